/*
 * Checks the first screen after start(): its title, drawer entries, first song row and hidden
 * player panel. It then checks the files saved from the fetched configuration and the dialog shown
 * with them.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fenbetra.musicforyoutube.R;

import java.util.Arrays;

import org.junit.Test;

import unnamed.AppState;

public class StartAndConfigTest extends AppDriver {

    @Test
    public void startShowsDrawerAndTopSongs() throws Exception {
        start();
        assertEquals("All Genres", activity.getTitle().toString());
        assertEquals(Arrays.asList("FROM LOCAL", "Playlists", "History", "BROWSE", "Artists", "TOP - UNITED STATES", "Pop", "Rock", "Dance"),
                texts(activity.findViewById(R.id.left_drawer)));
        assertEquals(Arrays.asList("Open Road", "Ember Fox", "Rock"), rows(list()).get(0));
        assertTrue(((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).isPanelHidden());

        // With the version info cleared, a second start() must still let the home button open the
        // drawer at the start edge.
        AppState.mVersionInfo = null;
        start();
        menu(android.R.id.home);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void configUpdateDownloadsNewerFilesAndData() throws Exception {
        start();
        // Right after start(), the loaded version and every saved file must already hold the newer
        // data, 2 in app.xml and in the US list.
        assertEquals("2", AppState.getVersionInfo().MusicDataVersion);
        assertTrue(appFile("app.xml").contains("<MusicDataVersion value=\"2\"/>"));
        assertTrue(appFile("parse_code.txt").contains("getVideoUrl()"));
        assertTrue(appFile("config.xml").contains("youtubeSearchApiUrl"));
        assertTrue(appFile("Popular/US.xml").contains("<Version value=\"2\"/>"));
        assertEquals("Try our Radio app", org.robolectric.Shadows.shadowOf(dialog()).getTitle().toString());
    }
}
