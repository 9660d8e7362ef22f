/*
 * Holds an ad config version, a list of advertised apps and a rotate time.
 */
package unnamed;

import java.util.Vector;

public final class AdConfig {
	public String version;
	public Vector<AdApp> adsAppList;
	public int rotateTime;
}
