/*
 * Tests the storage and loading rules beneath the screens: the history cap and order, the playlist
 * store, downloads driven by version numbers, and the reports for video link failures. song and
 * playlist build minimal models, and playlist also saves itself through PlaylistStore so it exists
 * in the store at once. play replaces AppState.playingInfo with a one-song queue before asking the
 * activity to play, so the queue and the current song agree. Non-public members of VersionManager
 * and PlayerYoutubeView are reached through reflection to drive their failure paths directly.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smaato.soma.PlaylistStore;

import fenbetra.musictube.main.PlayerYoutubeView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppConstants.ConnectionMode;
import unnamed.AppState;
import unnamed.DownloadListener;
import unnamed.FileUtils;
import unnamed.LocalizedStrings;
import unnamed.PlayingQueue;
import unnamed.Playlist;
import unnamed.Song;
import unnamed.VersionManager;
import unnamed.VideoUrlLoader;

public class RulesTest extends AppDriver {

    static Song song(String id) {
        Song song = new Song();
        song.id = id;
        // A title derived from the id shows which saved copy survives, as the s50 check does.
        song.title = "Song " + id;
        return song;
    }

    static Playlist playlist(String id, ConnectionMode type) throws Exception {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.name = "List " + id;
        playlist.type = type;
        PlaylistStore.savePlaylistInfo(playlist);
        return playlist;
    }

    void play(Song song) throws Exception {
        PlayingQueue queue = new PlayingQueue();
        queue.currentSongInfo = song;
        queue.playingSongList = new Vector<Song>();
        queue.playingSongList.add(song);
        AppState.playingInfo = queue;
        activity.play(song, true);
        settle();
    }

    @Test
    public void historyKeepsTheHundredNewestAndMovesARepeatToTheFront() throws Exception {
        start();
        // 101 saves against a cap of 100: s1 is dropped, so s101 is first and s2 is last.
        for (int i = 1; i <= 101; i++) {
            LocalizedStrings.saveToHistory(song("s" + i));
        }
        Vector<Song> history = LocalizedStrings.loadHistory();
        assertEquals(100, history.size());
        assertEquals("s101", history.firstElement().id);
        assertEquals("s2", history.lastElement().id);

        // Saving s50 again keeps the size at 100 and moves the entry to the front instead of
        // adding a duplicate; s101 shifts to index 1.
        LocalizedStrings.saveToHistory(song("s50"));
        history = LocalizedStrings.loadHistory();
        assertEquals(100, history.size());
        assertEquals("s50", history.firstElement().id);
        assertEquals("s101", history.elementAt(1).id);
        assertEquals("Song s50", history.firstElement().title);
    }

    @Test
    public void playlistStoreFiltersAddsOnceRenamesAndRemoves() throws Exception {
        start();
        playlist("a", ConnectionMode.Online);
        Playlist offline = playlist("b", ConnectionMode.Offline);
        // With no argument getAllPlaylists returns both modes; with Offline it returns only b.
        assertEquals(2, PlaylistStore.getAllPlaylists().size());
        assertEquals("b", PlaylistStore.getAllPlaylists(ConnectionMode.Offline).firstElement().id);

        Song first = song("v01");
        first.thumbnailUrl = "http://thumbs/v01.png";
        // addSongToPlaylist returns true for a new song, and false both for an id already in the
        // list (v01 again) and for an unknown playlist id.
        assertTrue(PlaylistStore.addSongToPlaylist(first, "a"));
        assertTrue(PlaylistStore.addSongToPlaylist(song("v02"), "a"));
        assertFalse(PlaylistStore.addSongToPlaylist(song("v01"), "a"));
        assertFalse(PlaylistStore.addSongToPlaylist(song("v03"), "missing"));

        // Renaming means saving again under the same id. The online playlist's summary comes from
        // its songs: count 2, first song v01, and image from v01's thumbnail.
        offline.name = "Renamed";
        PlaylistStore.savePlaylistInfo(offline);
        Playlist online = PlaylistStore.getAllPlaylists(ConnectionMode.Online).firstElement();
        assertEquals(2, online.songCount);
        assertEquals("v01", online.firstSongId);
        assertEquals("http://thumbs/v01.png", online.imageUrl);
        assertEquals("Renamed", PlaylistStore.getAllPlaylists(ConnectionMode.Offline).firstElement().name);

        // Removing v01 leaves v02 first; removing the playlist leaves one playlist and an empty
        // song lookup for a.
        PlaylistStore.removeSongInPlaylist("v01", "a");
        assertEquals("v02", PlaylistStore.getSongsInPlaylist("a").firstElement().id);
        PlaylistStore.removePlaylist("a");
        assertEquals(1, PlaylistStore.getAllPlaylists().size());
        assertTrue(PlaylistStore.getSongsInPlaylist("a").isEmpty());
    }

    @Test
    public void versionCheckDownloadsOnlyWhatChangedAndNeedsWorkingParseCode() throws Exception {
        start();
        // The stored app.xml is the baseline; config.xml and parse_code.txt are deleted so the
        // checks below show which files each update fetches.
        String current = appFile("app.xml");
        FileUtils.removeFile(AppConstants.FOLDER_APP, "config.xml");
        FileUtils.removeFile(AppConstants.FOLDER_APP, "parse_code.txt");
        // Raising only ParseCodeVersion from 2 to 3 fetches parse_code.txt but not config.xml, and
        // writes the new version into app.xml.
        VersionManager.processUpdateVersion(current.replace("<ParseCodeVersion value=\"2\"/>", "<ParseCodeVersion value=\"3\"/>"));
        settle();
        assertNull(appFile("config.xml"));
        assertTrue(appFile("parse_code.txt").contains("function getVideoUrl()"));
        assertTrue(appFile("app.xml").contains("<ParseCodeVersion value=\"3\"/>"));

        // Feeding the baseline again fetches no config and leaves ParseCodeVersion at 2; text that
        // is not a config changes nothing.
        VersionManager.processUpdateVersion(current);
        settle();
        assertNull(appFile("config.xml"));
        assertEquals("2", AppState.mVersionInfo.ParseCodeVersion);
        VersionManager.processUpdateVersion("not a config");
        assertEquals("2", AppState.mVersionInfo.ParseCodeVersion);

        FileUtils.removeFile(AppConstants.FOLDER_APP, "parse_code.txt");
        // The completion listener is read from the static field and given parse code without
        // getVideoUrl; parse_code.txt must then not be written.
        Field field = VersionManager.class.getDeclaredField("downloadParseCodeCompleted");
        field.setAccessible(true);
        byte[] broken = "function other() { return '[]'; }".getBytes();
        ((DownloadListener) field.get(null)).onEvent(null, 3, broken.length, broken);
        assertFalse(new File(AppConstants.FOLDER_APP, "parse_code.txt").exists());
    }

    @Test
    public void videoLinksFallBackToLyricsAndReportMissingPages() throws Exception {
        start();
        Song blocked = song("v05");
        // v06 is marked as the lyrics fallback of v05, so playing v05 ends with v06 current and
        // its 360 link loaded.
        blocked.VideoInfoLyrics = song("v06");
        blocked.VideoInfoLyrics.isLyricsSong = true;
        play(blocked);
        assertEquals("v06", AppState.playingInfo.currentSongInfo.id);
        PlayerYoutubeView player = activity.currentPlayerView == null
                ? (PlayerYoutubeView) ((android.view.ViewGroup) activity.findViewById(fenbetra.musicforyoutube.R.id.layout_video)).getChildAt(0)
                : activity.currentPlayerView;
        assertEquals("http://video.example/stream/v06/360.mp4", player.mMediaUrl);

        // links without their url fail like no links
        Field loader = PlayerYoutubeView.class.getDeclaredField("mp4urlDetector");
        loader.setAccessible(true);
        ((VideoUrlLoader) loader.get(player)).taskProcessVideoLinks("[{\"quality\":\"360\"}]");
        settle();
        assertTrue(ShadowToast.showedToast("Can not play the video"));

        // v05 without a fallback reports the removed or unavailable toast, while v99 ends in the
        // network error.
        play(song("v05"));
        assertTrue(ShadowToast.showedToast("This video is removed from youtube or unavailable in your country"));

        play(song("v99"));
        assertEquals("Network error.", ShadowToast.getTextOfLatestToast());
    }
}
