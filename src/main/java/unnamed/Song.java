/*
 * Serializable song record with video details, view and like counts, lyrics links and a saved
 * playback position.
 */
package unnamed;

import java.io.Serializable;

public final class Song implements Serializable {
	public String id;
	public String name;
	public String artist;
	public String title;
	public String authorUri;
	public String authorId;
	public long duration;
	public String genre;
	public float rating;
	public long totalView;
	public int numLikes;
	public int numDislikes;
	public String authorName;
	public String youtubeTitle;
	public String thumbnailUrl;
	public boolean isDeleted;
	public Song VideoInfoLyrics;
	public String category;
	public String description;

	public int currentAudioPosition;
	public boolean isLyricsSong;

	/**
	 * The only test is whether title is non-empty; youtubeTitle plays no part in it.
	 */
	public final boolean getIsItunesSong() {
		return !AppUtils.isNullOrEmpty(title);
	}

	public final String getTitle() {
		// Falls back to youtubeTitle when title is null or empty, so a song with neither returns
		// youtubeTitle as it is, which may be null.
		return AppUtils.isNullOrEmpty(title) ? youtubeTitle : title;
	}
}
