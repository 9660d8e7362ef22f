/*
 * Exercises the local library: play history, named playlists, and adding songs to a playlist from
 * a song row and from the expanded player. rowAction drives the action popups on rows, nameDialog
 * fills the naming dialog, and selectFirstPlaylist completes the picker activity and feeds its
 * result back into the main activity. The tests rely on row order. Row 0 of Playlists is the entry
 * that opens the name dialog, and new playlists follow it in creation order.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.main.PlayerYoutubeView;
import fenbetra.musictube.main.PlaylistSelectionActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.Playlist;

public class LibraryTest extends AppDriver {

    /**
     * Taps the action button of the list's row, then the popup's item with the title.
     */
    void rowAction(ListView list, int position, String item) throws Exception {
        // A fresh row view is built for the position instead of finding a visible child, and its
        // action image is clicked; the popup this shows is then read back as the latest popup.
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.image_view_action));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // Every item whose title matches is run through the popup's own listener. If no title
        // matches, nothing is clicked and the test fails only at a later assertion.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        settle();
    }

    /**
     * Types the name into the dialog's editTextName field and confirms with the positive button.
     */
    void nameDialog(String name) throws Exception {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void historyKeepsPlaysNewestFirstReplaysAndClears() throws Exception {
        start();
        openDrawerEntry("History");
        // Before anything has played, the content frame holds only the empty text "No Video".
        assertEquals(Collections.singletonList("No Video"), texts(activity.findViewById(R.id.content_frame)));
        openDrawerEntry("Pop");
        tapRow(list(), 1);
        // While a song plays the drawer is locked closed, so each back press returns to the Pop
        // list before the next row is tapped.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        activity.onBackPressed();
        tapRow(list(), 0);
        activity.onBackPressed();

        openDrawerEntry("History");
        assertEquals("History", activity.getTitle().toString());
        // Row 0 of History is the Clear history action, and plays follow newest first: Summer
        // Lights was tapped last, so it sits above Golden Hour.
        assertEquals(Arrays.asList("Clear history"), rows(list()).get(0));
        assertEquals(Arrays.asList("Summer Lights", "Aria Vale", "Pop"), rows(list()).get(1));
        assertEquals(Arrays.asList("Golden Hour", "Delta Nine", "Pop"), rows(list()).get(2));
        openDrawerEntry("History");
        // Next in the mini player plays Golden Hour again, which moves it back to row 1; row 2
        // then replays v01.
        click(activity.findViewById(R.id.layout_miniplayer).findViewById(R.id.button_next));
        assertEquals(Arrays.asList("Golden Hour", "Delta Nine", "Pop"), rows(list()).get(1));
        tapRow(list(), 2);
        assertEquals("v01", AppState.playingInfo.currentSongInfo.id);
        activity.onBackPressed();

        // Tapping the Clear history row asks for confirmation, and the positive button empties the
        // history back to "No Video".
        tapRow(list(), 0);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Collections.singletonList("No Video"), texts(activity.findViewById(R.id.content_frame)));
    }

    @Test
    public void localPlaylistsAreCreatedRenamedAndDeleted() throws Exception {
        start();
        openDrawerEntry("Playlists");
        // A fresh Playlists screen has one row, the create entry. Playlists created from it follow
        // in order, so Road trip is at 1 and Evening at 2.
        assertEquals(1, list().getAdapter().getCount());
        tapRow(list(), 0);
        nameDialog("Road trip");
        tapRow(list(), 0);
        nameDialog("Evening");
        assertEquals(Arrays.asList("Road trip", "0 song"), rows(list()).get(1));
        assertEquals("Evening", ((Playlist) list().getAdapter().getItem(2)).name);

        // Rename reuses the naming dialog, and the new name reaches playlists.xml as well as the
        // row.
        rowAction(list(), 1, "Rename");
        nameDialog("Long drive");
        assertEquals(Arrays.asList("Long drive", "0 song"), rows(list()).get(1));
        assertTrue(appFile("playlists.xml").contains("Long drive"));

        // Remove asks for confirmation first; the count then drops from 3 to 2.
        rowAction(list(), 2, "Remove");
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void songIsAddedThroughPlaylistSelectionThenPlayedAndRemoved() throws Exception {
        start();
        openDrawerEntry("Playlists");
        tapRow(list(), 0);
        nameDialog("Favourites");
        openDrawerEntry("Pop");

        // Add to playlist does not add the song directly; it starts the picker for a result, which
        // selectFirstPlaylist completes.
        rowAction(list(), 0, "Add to playlist");
        selectFirstPlaylist();

        openDrawerEntry("Playlists");
        assertEquals(Arrays.asList("Favourites", "1 song"), rows(list()).get(1));
        tapRow(list(), 1);
        assertEquals("Favourites", activity.getTitle().toString());
        assertEquals(Arrays.asList("Summer Lights", "Aria Vale", "Pop"), rows(list()).get(0));
        tapRow(list(), 0);
        assertEquals("v01", AppState.playingInfo.currentSongInfo.id);
        // Either no current player view exists or it is playing.
        assertTrue(activity.currentPlayerView == null || activity.currentPlayerView.isPlaying());

        activity.onBackPressed();
        settle();
        // Remove on a song inside the playlist drops it both from the list and from playlists.xml.
        rowAction(list(), 0, "Remove");
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(!appFile("playlists.xml").contains("v01"));

        openDrawerEntry("Playlists");
        openDrawerEntry("Playlists");
        ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).expandPanel();
        settle();
        // The add button in the controller of the player found in layout_video takes the same
        // picker path, so Favourites holds one song again.
        click(((PlayerYoutubeView) ((ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0)).controller.findViewById(R.id.button_add));
        selectFirstPlaylist();
        activity.onBackPressed();
        assertEquals(Arrays.asList("Favourites", "1 song"), rows(list()).get(1));
    }

    /**
     * Picks the first playlist in the selection the app started, and hands its result back.
     */
    void selectFirstPlaylist() throws Exception {
        // The request must carry the select-playlist request code and the Online mode ordinal
        // under PlaylistTypeParam; the -1 default makes a missing extra fail the assertion.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppConstants.REQUEST_CODE_SELECT_PLAYLIST, request.requestCode);
        assertEquals(AppConstants.ConnectionMode.Online.ordinal(), request.intent.getIntExtra("PlaylistTypeParam", -1));
        PlaylistSelectionActivity selection = Robolectric.buildActivity(PlaylistSelectionActivity.class, request.intent).setup().get();
        ListView choices = firstList(selection.findViewById(R.id.content_frame));
        // Tapping row 1 must toast Added, finish the picker and set RESULT_OK.
        tapRow(choices, 1);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        // The result is handed to the main activity by hand, with the request intent and no data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
    }
}
