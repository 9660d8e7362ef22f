/*
 * Unchecked wrapper that carries a RemoteException as its cause.
 */
package unnamed;

import android.os.RemoteException;

public final class PlayerRemoteException extends RuntimeException
{
  public PlayerRemoteException(RemoteException e)
  {
    super(e);
  }
}
