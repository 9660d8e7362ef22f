/*
 * Serializable playlist record with its songs and a label for its song count.
 */
package unnamed;

import java.io.Serializable;
import java.util.Vector;

public final class Playlist implements Serializable {
	private static final long serialVersionUID = -6973860080543590613L;
	public String id;
	public String name;
	public int songCount;
	public AppConstants.ConnectionMode type;
	public String imageUrl;
	public Vector<Song> songList = new Vector<Song>();
	public String firstSongId;

	public final String getDisplayCount() {
		String text = "";
		// Below 2 the count is formatted and stays singular, so 0 reads as "… song"; from 2 up,
		// the plain number is joined to "songs".
		if (songCount < 2) {
			text = MediaUtils.formatCount(songCount) + " song";
		} else {
			text = songCount + " songs";
		}
		return text;
	}
}
