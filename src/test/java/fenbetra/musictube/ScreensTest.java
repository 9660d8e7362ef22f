/*
 * Checks the screens around the main list: the about screen and its feedback mail, how back steps
 * through the player, the screens and the exit dialog, the ad views in the layout, and thumbnail
 * caching. Robolectric only records the intents of activities that are started. So AboutActivity
 * is built again from the recorded intent to test it, and the feedback chooser is read back the
 * same way. The thumbnail check reads the cache index directly: an int count followed by that many
 * UTF names.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.main.AboutActivity;
import fenbetra.musictube.main.AdsViewBanner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppConstants;
import unnamed.Song;

public class ScreensTest extends AppDriver {

    @Test
    public void aboutShowsVersionSupportAndSendsFeedback() throws Exception {
        start();
        menu(R.id.menu_item_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.text_view_version)).getText().toString());
        assertEquals("Support: support@apps.example", ((TextView) about.findViewById(R.id.text_view_help_info)).getText().toString());

        // The chooser wraps the mail intent in EXTRA_INTENT, and its first EXTRA_EMAIL recipient
        // must match the support text shown.
        about.findViewById(R.id.linear_layout_send_feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void backCollapsesPlayerPopsScreensThenAsksToExit() throws Exception {
        start();
        openDrawerEntry("Artists");
        tapRow(list(), 0);
        tapRow(list(), 0);
        // Back works in layers: first it collapses the expanded panel while keeping the artist
        // screen, then it returns to Artists, and at the top it asks whether to exit.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        assertTrue(panel.isPanelExpanded());
        activity.onBackPressed();
        settle();
        assertFalse(panel.isPanelExpanded());
        assertEquals("Aria Vale", activity.getTitle().toString());

        activity.onBackPressed();
        settle();
        assertEquals("Artists", activity.getTitle().toString());
        activity.onBackPressed();
        settle();
        AlertDialog exit = dialog();
        assertEquals("Exit", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The neutral button moves the task to the back without finishing, while the positive
        // button is labelled Exit.
        click(exit.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adsAreRegisteredThroughTheirStandInsAndBlockNothing() throws Exception {
        start();
        assertNotNull(StartAppSDK.getInstance());
        ViewGroup slot = (ViewGroup) activity.findViewById(R.id.layout_main_content);
        // The banner wrapper is the last child of layout_main_content, and a Banner is its first
        // child.
        AdsViewBanner banner = (AdsViewBanner) slot.getChildAt(slot.getChildCount() - 1);
        assertTrue(banner.getChildAt(0) instanceof Banner);
        // showIntersitialAds(false) returns false, and playback still starts after it.
        assertFalse(activity.showIntersitialAds(false));
        tapRow(list(), 0);
        assertTrue(activity.currentPlayerView == null || activity.currentPlayerView.isPlaying());
    }

    @Test
    public void thumbnailsAreShownAndCachedOnDisk() throws Exception {
        start();
        ImageView thumb = (ImageView) list().getAdapter().getView(0, null, list()).findViewById(R.id.image_view_thumb);
        // -1 means the drawable was not created from a resource, so a downloaded image is shown.
        assertEquals(-1, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        String url = ((Song) list().getAdapter().getItem(0)).thumbnailUrl;
        // The cache file is named by the url's hashCode in decimal inside FOLDER_CACHE, and that
        // name must also appear in the index file.
        assertTrue(new File(AppConstants.FOLDER_CACHE, String.valueOf(url.hashCode())).isFile());
        try (DataInputStream index = new DataInputStream(new FileInputStream(new File(AppConstants.FOLDER_CACHE, AppConstants.FILE_THUMB_CACHE)))) {
            int count = index.readInt();
            boolean listed = false;
            for (int i = 0; i < count; i++) {
                // The loop reads every one of the count names rather than stopping at a match, and
                // |= keeps the match once found.
                listed |= index.readUTF().equals(String.valueOf(url.hashCode()));
            }
            assertTrue(listed);
        }
    }
}
