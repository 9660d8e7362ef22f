/*
 * Checks the video player view: starting playback from a list row, the controller buttons, the
 * repeat, shuffle and HD choices that outlive a restart, the mini player, and leaving full screen.
 * player() returns activity.currentPlayerView when it is set, and otherwise the first child of
 * layout_video. The tests then press buttons on player.controller and read the player's fields and
 * AppState. In the starting list, row 0 is Open Road (v11) and the next row is v01.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.main.PlayerYoutubeView;

import org.junit.Test;

import unnamed.AppConstants.RepeatMode;
import unnamed.AppConstants.SwitchState;
import unnamed.AppState;

public class PlayerTest extends AppDriver {

    PlayerYoutubeView player() {
        // currentPlayerView may be null, so the view inside layout_video is used in its place.
        return activity.currentPlayerView != null ? activity.currentPlayerView
                : (PlayerYoutubeView) ((android.view.ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0);
    }

    @Test
    public void playFindsLinksAndStartsMediaPlayer() throws Exception {
        start();
        tapRow(list(), 0);
        PlayerYoutubeView player = player();
        assertTrue(player.isPlaying());
        // With no quality chosen, v11 plays its 360 link.
        assertEquals("http://video.example/stream/v11/360.mp4", player.mMediaUrl);
        assertEquals("Open Road", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertTrue(((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).isPanelExpanded());

        // button_pause toggles: the first click pauses and the second resumes.
        click(player.controller.findViewById(R.id.button_pause));
        assertFalse(player.isPlaying());
        click(player.controller.findViewById(R.id.button_pause));
        assertTrue(player.isPlaying());

        // Next goes from v11 to v01, previous comes back to v11, and playback is still running
        // afterwards.
        click(player.controller.findViewById(R.id.button_next));
        assertEquals("v01", AppState.playingInfo.currentSongInfo.id);
        click(player.controller.findViewById(R.id.button_previous));
        assertEquals("v11", AppState.playingInfo.currentSongInfo.id);
        assertTrue(player.isPlaying());
    }

    @Test
    public void repeatAndShuffleChoicesAreKeptForANewPlayer() throws Exception {
        start();
        tapRow(list(), 0);
        PlayerYoutubeView player = player();
        // A new player starts at RepeatAll with shuffle Off. One click on each button moves repeat
        // to RepeatOne and turns shuffle On, and both values reach the player made after the
        // restart.
        assertEquals(RepeatMode.RepeatAll, player.mRepeatType);
        assertEquals(SwitchState.Off, player.mShuffleType);
        click(player.controller.findViewById(R.id.button_repeat));
        click(player.controller.findViewById(R.id.button_shuffle));

        AppState.mVersionInfo = null;
        start();
        tapRow(list(), 2);
        assertEquals(RepeatMode.RepeatOne, player().mRepeatType);
        assertEquals(SwitchState.On, player().mShuffleType);
    }

    @Test
    public void hdSwitchPlaysTheOtherQualityAndIsKept() throws Exception {
        start();
        tapRow(list(), 0);
        PlayerYoutubeView player = player();
        assertEquals(View.VISIBLE, player.controller.findViewById(R.id.button_hd).getVisibility());
        // The HD button switches to the 720 link and stores "720" in AppState, so the next song,
        // v01, also opens its 720 link.
        click(player.controller.findViewById(R.id.button_hd));
        assertEquals("http://video.example/stream/v11/720.mp4", player.mMediaUrl);
        assertTrue(player.mIsQualityHD);
        assertEquals("720", AppState.getQuality());
        assertTrue(player.isPlaying());

        click(player.controller.findViewById(R.id.button_next));
        assertEquals("http://video.example/stream/v01/720.mp4", player.mMediaUrl);
    }

    @Test
    public void collapseShowsTheMiniPlayerAndCloseStopsIt() throws Exception {
        start();
        tapRow(list(), 0);
        PlayerYoutubeView player = player();
        // Collapsing leaves the panel unexpanded and shows the mini player; close in the mini
        // player then hides the panel and stops playback.
        click(player.controller.findViewById(R.id.button_collapse));
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        assertFalse(panel.isPanelExpanded());
        assertTrue(activity.isMiniPlayer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_miniplayer).getVisibility());

        menu(R.id.menu_search);
        click(activity.findViewById(R.id.layout_miniplayer).findViewById(R.id.button_close));
        assertTrue(panel.isPanelHidden());
        assertFalse(player.isPlaying());
        // Two back stack entries remain after close, including the search screen opened first.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backInFullScreenReturnsToPortrait() throws Exception {
        start();
        tapRow(list(), 0);
        // Lock rotation asks for sensor landscape, and the landscape configuration is then
        // delivered by hand so the activity acts as if the screen turned.
        click(player().controller.findViewById(R.id.button_lock_rotation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        settle();

        // Back in full screen requests sensor portrait and keeps the panel expanded rather than
        // collapsing it.
        activity.onBackPressed();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).isPanelExpanded());
    }
}
