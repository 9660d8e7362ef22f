/*
 * Keeps the user's local playlists in one XML file that is read and rewritten whole on every
 * change. Each operation loads the document through SettingsStore.load, which supplies an empty
 * root when the file is absent or unreadable. It then locates the Playlist element by its id
 * attribute with find, edits the DOM and writes everything back with save. Songs are stored as
 * Video elements built by SongXml.createXmlElement and read back by SongXml.getVideoInfo inside
 * toPlaylist. Readers swallow errors and return empty results, while writers other than
 * removeSongInPlaylist pass exceptions on to the caller.
 */
package com.smaato.soma;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.AppConstants;
import unnamed.AppConstants.ConnectionMode;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.Playlist;
import unnamed.Song;

/**
 * The local playlists: playlists.xml in AppConstants.FOLDER_APP, a Playlist element (id, name,
 * type) per playlist holding its songs as Video elements.
 */
public final class PlaylistStore {
	static final String FILE_NAME = "playlists.xml";

	public static Vector<Playlist> getAllPlaylists() {
		return getAllPlaylists(null);
	}

	/**
	 * The playlists of the given type, all of them for null, with their songs.
	 */
	public static Vector<Playlist> getAllPlaylists(ConnectionMode type) {
		Vector<Playlist> playlists = new Vector<Playlist>();
		try {
			// Any failure ends the loop and returns the playlists collected so far, for example a
			// type attribute that makes valueOf throw.
			NodeList nodes = SettingsStore.load(FILE_NAME).getDocumentElement().getElementsByTagName(AppConstants.PLAYLIST_NODE);
			for (int i = 0; i < nodes.getLength(); i++) {
				Playlist playlist = toPlaylist((Element) nodes.item(i));
				if (type == null || playlist.type == type) {
					playlists.add(playlist);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return playlists;
	}

	/**
	 * Adds a new playlist, or renames the one with the same id.
	 */
	public static void savePlaylistInfo(Playlist playlist) throws Exception {
		Document doc = SettingsStore.load(FILE_NAME);
		Element element = find(doc, playlist.id);
		if (element == null) {
			element = doc.createElement(AppConstants.PLAYLIST_NODE);
			element.setAttribute("id", playlist.id);
			// The type is written only on creation, so renaming never changes it; for a new
			// playlist type must be non-null or name() throws.
			element.setAttribute("type", playlist.type.name());
			doc.getDocumentElement().appendChild(element);
		}
		element.setAttribute("name", playlist.name);
		save(doc);
	}

	public static void removePlaylist(String playlistId) throws Exception {
		Document doc = SettingsStore.load(FILE_NAME);
		Element element = find(doc, playlistId);
		if (element != null) {
			doc.getDocumentElement().removeChild(element);
			save(doc);
		}
	}

	public static Vector<Song> getSongsInPlaylist(String playlistId) {
		try {
			Element element = find(SettingsStore.load(FILE_NAME), playlistId);
			if (element != null) {
				// Returns the vector filled by toPlaylist, so an unknown id or any error gives an
				// empty vector instead.
				return toPlaylist(element).songList;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return new Vector<Song>();
	}

	/**
	 * False when the playlist is missing or already holds the song.
	 */
	public static boolean addSongToPlaylist(Song song, String playlistId) throws Exception {
		Document doc = SettingsStore.load(FILE_NAME);
		Element element = find(doc, playlistId);
		// Duplicates are detected by comparing the song's id with the VIDEO_ID attribute, so the
		// same video never appears twice in one playlist.
		if (element == null || findSong(element, song.id) != null) {
			return false;
		}
		element.appendChild(SongXml.createXmlElement(song, doc));
		save(doc);
		return true;
	}

	public static void removeSongInPlaylist(String songId, String playlistId) {
		try {
			Document doc = SettingsStore.load(FILE_NAME);
			Element element = find(doc, playlistId);
			// Nothing is written when either the playlist or the song is missing, and errors are
			// only printed.
			Element song = element == null ? null : findSong(element, songId);
			if (song != null) {
				element.removeChild(song);
				save(doc);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static Playlist toPlaylist(Element element) {
		Playlist playlist = new Playlist();
		playlist.id = element.getAttribute("id");
		playlist.name = element.getAttribute("name");
		playlist.type = ConnectionMode.valueOf(element.getAttribute("type"));
		NodeList songs = element.getElementsByTagName(AppConstants.VIDEO_NODE);
		for (int i = 0; i < songs.getLength(); i++) {
			playlist.songList.add(SongXml.getVideoInfo((Element) songs.item(i)));
		}
		// songCount is the number of Video elements read. firstSongId and imageUrl come from the
		// first song, and with no songs they keep whatever Playlist initialises them to.
		playlist.songCount = playlist.songList.size();
		if (playlist.songCount > 0) {
			playlist.firstSongId = playlist.songList.firstElement().id;
			playlist.imageUrl = playlist.songList.firstElement().thumbnailUrl;
		}
		return playlist;
	}

	private static Element find(Document doc, String playlistId) {
		NodeList nodes = doc.getDocumentElement().getElementsByTagName(AppConstants.PLAYLIST_NODE);
		for (int i = 0; i < nodes.getLength(); i++) {
			// getAttribute gives an empty string for a missing id, so a null playlistId never
			// matches and find returns null.
			if (((Element) nodes.item(i)).getAttribute("id").equals(playlistId)) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static Element findSong(Element playlist, String songId) {
		NodeList nodes = playlist.getElementsByTagName(AppConstants.VIDEO_NODE);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (((Element) nodes.item(i)).getAttribute(AppConstants.VIDEO_ID).equals(songId)) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	private static void save(Document doc) throws Exception {
		// getBytes() encodes the serialized text with the platform's default charset.
		FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppConstants.FOLDER_APP, FILE_NAME);
	}
}
