/*
 * Converts songs between Song objects and XML elements for bundled song lists, stored lists,
 * history and playlists. getSongList prefers the copy in the app folder and falls back to the
 * bundled resource, and every list reader hands each Song element to getVideoInfo.
 * createXmlElement writes the attributes that getVideoInfo reads back, skipping empty strings
 * through set. A song's lyrics video is stored only as an id and is rebuilt on read from the
 * parent's attributes.
 */
package com.smaato.soma;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.Song;

/**
 * The song files (top songs, genres, artists: a Version element and Song elements) and the Video
 * elements of history and playlists. Both carry a song in the attributes that getVideoInfo reads.
 */
public final class SongXml {

	/**
	 * The copy in AppConstants.FOLDER_APP, else the bundled one.
	 */
	public static Vector<Song> getSongList(String relativePath) {
		String xml = FileUtils.readFileAsString(AppConstants.FOLDER_APP, relativePath);
		// Only a missing or empty stored file triggers the fallback; malformed stored text goes on
		// to getSongListByContent and yields an empty list.
		if (AppUtils.isNullOrEmpty(xml)) {
			xml = FileUtils.readResourceAsString(relativePath);
		}
		return getSongListByContent(xml);
	}

	public static Vector<Song> getSongListInStorage(String relativePath) {
		return getSongListByContent(FileUtils.readFileAsString(AppConstants.FOLDER_APP, relativePath));
	}

	public static Vector<Song> getSongListByContent(String xml) {
		Vector<Song> songs = new Vector<Song>();
		for (Element element : FeedParser.elements(com.startapp.android.publish.e.TextHelper.parseXml(xml), AppConstants.SONGNODE)) {
			songs.add(getVideoInfo(element));
		}
		return songs;
	}

	public static Element createXmlElement(Song song, Document doc) {
		Element element = doc.createElement(AppConstants.VIDEO_NODE);
		set(element, AppConstants.VIDEO_ID, song.id);
		set(element, "Title", song.title);
		set(element, "YoutubeTitle", song.youtubeTitle);
		set(element, "Artist", song.artist);
		set(element, "Genre", song.genre);
		set(element, "Thumbnail", song.thumbnailUrl);
		set(element, "AuthorId", song.authorId);
		set(element, "AuthorName", song.authorName);
		set(element, "Category", song.category);
		set(element, "Duration", Long.toString(song.duration));
		set(element, "Views", Long.toString(song.totalView));
		set(element, "Likes", Integer.toString(song.numLikes));
		set(element, "Dislikes", Integer.toString(song.numDislikes));
		set(element, "Rating", Float.toString(song.rating));
		// Written only when true, so a false flag simply has no attribute.
		if (song.isLyricsSong) {
			set(element, "IsLyrics", "true");
		}
		// Only the lyrics video's id is kept; getVideoInfo rebuilds its other fields from this
		// element's attributes.
		if (song.VideoInfoLyrics != null) {
			set(element, "LyricsVideoId", song.VideoInfoLyrics.id);
		}
		// The description goes in the element text, which getVideoInfo reads with getTextContent;
		// absent text reads back as an empty string, not null.
		if (song.description != null) {
			element.setTextContent(song.description);
		}
		return element;
	}

	public static Song getVideoInfo(Element element) {
		Song song = new Song();
		song.id = element.getAttribute(AppConstants.VIDEO_ID);
		song.title = element.getAttribute("Title");
		song.youtubeTitle = element.getAttribute("YoutubeTitle");
		song.artist = element.getAttribute("Artist");
		song.genre = element.getAttribute("Genre");
		song.thumbnailUrl = element.getAttribute("Thumbnail");
		song.authorId = element.getAttribute("AuthorId");
		song.authorName = element.getAttribute("AuthorName");
		song.category = element.getAttribute("Category");
		song.duration = AppUtils.getLong(element.getAttribute("Duration"));
		song.totalView = AppUtils.getLong(element.getAttribute("Views"));
		song.numLikes = AppUtils.parseInt(element.getAttribute("Likes"));
		song.numDislikes = AppUtils.parseInt(element.getAttribute("Dislikes"));
		song.rating = AppUtils.parseFloat(element.getAttribute("Rating"));
		// createXmlElement writes no Deleted attribute, so this flag only comes from feed or file
		// elements that carry it.
		song.isDeleted = AppUtils.parseBoolean(element.getAttribute("Deleted"));
		song.isLyricsSong = AppUtils.parseBoolean(element.getAttribute("IsLyrics"));
		song.description = element.getTextContent();
		String lyricsId = element.getAttribute("LyricsVideoId");
		if (!AppUtils.isNullOrEmpty(lyricsId)) {
			// The lyrics video the player falls back to: the same song under another video id.
			Element lyrics = (Element) element.cloneNode(true);
			// Removing the attribute on the clone stops the recursive call from finding it again
			// and recursing without end.
			lyrics.removeAttribute("LyricsVideoId");
			song.VideoInfoLyrics = getVideoInfo(lyrics);
			song.VideoInfoLyrics.id = lyricsId;
			song.VideoInfoLyrics.isLyricsSong = true;
		}
		return song;
	}

	private static void set(Element element, String name, String value) {
		if (!AppUtils.isNullOrEmpty(value)) {
			element.setAttribute(name, value);
		}
	}
}
