/*
 * Holds the queued songs and the current song, and finds where the current song sits in the queue
 * by its id.
 */
package unnamed;

import java.util.Vector;

public final class PlayingQueue {

	public Vector<Song> playingSongList;
	public Song currentSongInfo;

	public final int getCurrentIndex() {
		try {
			for (int i = 0; i < this.playingSongList.size(); i++) {
				Song _song = this.playingSongList.elementAt(i);
				if (this.currentSongInfo.id.equals(_song.id)) {
					return i;
				}
			}
		} catch (Throwable e) {
			return AppConstants.DEFAULT_SONG_INDEX;
		}
		return AppConstants.DEFAULT_SONG_INDEX;
	}

}
