/*
 * Remote player interface in the Binder IInterface style, where every call can throw
 * RemoteException. It covers the player lifecycle (start, resume, pause, stop, release), key and
 * configuration events, fullscreen, instance retention, and saveState, which returns the state as
 * a Bundle. PlayerProxy wraps each call.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

public abstract interface IPlayerService extends IInterface {
	public abstract void onConfigurationChanged(
			Configuration newConfig) throws RemoteException;

	public abstract void setFullscreen(boolean fullscreen)
			throws RemoteException;

	public abstract boolean onKeyDown(int keyCode, KeyEvent event)
			throws RemoteException;

	public abstract void start() throws RemoteException;

	public abstract void setRetainInstance(boolean retain)
			throws RemoteException;

	public abstract boolean onKeyUp(int keyCode, KeyEvent event)
			throws RemoteException;

	public abstract void resume() throws RemoteException;

	public abstract void pause() throws RemoteException;

	public abstract void stop() throws RemoteException;

	public abstract void release() throws RemoteException;

	public abstract Bundle saveState() throws RemoteException;
}
