/*
 * Extends BaseInterface with methods to register an ad listener and to remove one, with removal
 * reporting a boolean.
 */
package unnamed;

import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BaseInterface;

public abstract interface AdController extends BaseInterface{

	  public abstract void addAdListener(AdListenerInterface listener);

	  public abstract boolean removeAdListener(AdListenerInterface listener);
}
