package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.main.PlayerYoutubeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

public class PlayerTest extends AppDriver {

    PlayerYoutubeView player() {
        return activity.currentPlayerView != null ? activity.currentPlayerView
                : (PlayerYoutubeView) ((android.view.ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0);
    }

    @Test
    public void playFindsLinksAndStartsMediaPlayer() throws Exception {
        start();
        tapRow(list(), 0);
        PlayerYoutubeView player = player();
        assertTrue(player.isPlaying());
        assertEquals("http://video.example/stream/v11/360.mp4", player.mMediaUrl);
        assertEquals("Open Road", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertTrue(((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).isPanelExpanded());

        click(player.controller.findViewById(R.id.button_pause));
        assertFalse(player.isPlaying());
        click(player.controller.findViewById(R.id.button_pause));
        assertTrue(player.isPlaying());

        click(player.controller.findViewById(R.id.button_next));
        assertEquals("v01", AppState.playingInfo.currentSongInfo.id);
        click(player.controller.findViewById(R.id.button_previous));
        assertEquals("v11", AppState.playingInfo.currentSongInfo.id);
        assertTrue(player.isPlaying());
    }
}
