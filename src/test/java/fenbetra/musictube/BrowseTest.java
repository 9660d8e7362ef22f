/*
 * Drives the main activity through its browsing screens using the inherited AppDriver helpers, and
 * checks what each screen lists and writes. Each test calls start first so that activity is ready,
 * and calls settle after steps such as a dialog choice or a genre selection before it reads the
 * result. Drawer genres, the nation choice, a genre without data and the artist list are each
 * checked in three ways: the title, the rows of the current list, and the files that appear under
 * the app folder.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import fenbetra.musicforyoutube.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.FileUtils;
import unnamed.RemoteItem;

public class BrowseTest extends AppDriver {

    @Test
    public void drawerGenreOpensItsDownloadedSongs() throws Exception {
        start();
        openDrawerEntry("Rock");
        assertEquals("Rock", activity.getTitle().toString());
        // The first Rock row reads title, artist, genre, and the genre file under GenreData/US
        // holds the same song, so the list is built from that downloaded file.
        assertEquals(Arrays.asList("Midnight Run", "Blue Meridian", "Rock"), rows(list()).get(0));
        assertTrue(appFile("GenreData/US/Rock.xml").contains("Midnight Run"));
        // On a genre screen the home button opens the navigation drawer at the start edge rather
        // than going back.
        menu(android.R.id.home);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void chosenNationIsSavedAndReloadsGenresAndTopSongs() throws Exception {
        start();
        menu(R.id.menu_item_choose_nation);
        AlertDialog dialog = dialog();
        assertEquals("United States", shadowOf(dialog).getItems()[0].toString());
        // Item 1 is the second nation, GB; choosing it replaces the drawer's top heading and
        // genres and reloads the list with that nation's songs.
        shadowOf(dialog).clickOnItem(1);
        settle();
        assertEquals("GB", AppState.getNation().code);
        assertEquals(Arrays.asList("FROM LOCAL", "Playlists", "History", "BROWSE", "Artists", "TOP - UNITED KINGDOM", "Pop", "Rock"),
                texts(activity.findViewById(R.id.left_drawer)));
        assertEquals(Arrays.asList("Firefly", "Delta Nine", "Pop"), rows(list()).get(0));

        // a start with no genres stored for the nation downloads them
        FileUtils.removeFile(AppConstants.FOLDER_APP, "GenreData/GB/genres.xml");
        // AppState.mVersionInfo is cleared before the second start, as PlayerTest also does before
        // a restart.
        AppState.mVersionInfo = null;
        start();
        assertTrue(texts(activity.findViewById(R.id.left_drawer)).contains("TOP - UNITED KINGDOM"));
        assertTrue(texts(activity.findViewById(R.id.left_drawer)).contains("Rock"));
    }

    @Test
    public void missingGenreDataShowsANetworkError() throws Exception {
        start();
        RemoteItem genre = new RemoteItem();
        // Code 9 is a genre with no data behind it, so selecting it ends in the network error
        // toast and leaves the list empty.
        genre.code = 9;
        genre.name = "Jazz";
        activity.selectGenre(genre);
        settle();
        assertEquals("Network error!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void artistsListOpensAnArtistsSongsThatPlay() throws Exception {
        start();
        openDrawerEntry("Artists");
        assertEquals("Artists", activity.getTitle().toString());
        assertEquals(Arrays.asList("Aria Vale", "5 songs"), rows(list()).get(0));
        assertEquals(4, list().getAdapter().getCount());
        // Row 3 is Juniper Sky; opening it writes Artist/u06.xml, and row 1 of that artist's songs
        // then plays v12.
        tapRow(list(), 3);
        assertEquals("Juniper Sky", activity.getTitle().toString());
        assertTrue(appFile("Artist/u06.xml").contains("Northern Wind"));
        tapRow(list(), 1);
        assertEquals("v12", AppState.playingInfo.currentSongInfo.id);
        // From the playing artist screen, two home presses are needed to get the Artists title
        // back.
        menu(android.R.id.home);
        menu(android.R.id.home);
        assertEquals("Artists", activity.getTitle().toString());
    }
}
