/*
 * Serializable album record with a label for its video count.
 */
package unnamed;

import java.io.Serializable;

public final class Album implements Serializable {
	public String id;
	public String userId;
	public String title;
	public int numVideos;
	public String userName;
	public String thumbUrl;

	public final String getDisplayNumTracks() {
		// Only counts above 1 take the plural, so both 0 and 1 read as "video"; the number itself
		// is formatted by MediaUtils.formatCount.
		return MediaUtils.formatCount(numVideos) + ((numVideos > 1) ? " videos" : " video");
	}
}
