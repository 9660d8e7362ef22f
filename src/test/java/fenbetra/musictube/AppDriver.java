/*
 * Base class for end-to-end tests. Each test starts MainActivity with start() and then acts
 * through click, menu, tapRow and openDrawerEntry, each of which calls settle on the decor view
 * before returning. resetState runs before every test, clears AppState's static caches and calls
 * Host.prepare. The lookup helpers search the live view tree for a text or for a shown list that
 * has an adapter.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;

import host.Host;
import host.HostSurfaceView;
import host.JsWebView;
import host.Launcher;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConstants;
import unnamed.AppState;

/**
 * Starts MainActivity under Robolectric with the stub server, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { JsWebView.class, HostSurfaceView.class }, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppDriver {
    protected MainActivity activity;

    @Before
    public void resetState() throws Exception {
        // These fields are static, so without the reset a config or URL set loaded by one test
        // would carry over to the next.
        AppState.mVersionInfo = null;
        AppState.setSignal(null);
        AppState.playingInfo = null;
        AppState.selectedSongInfo = null;
        Host.prepare();
    }

    protected MainActivity start() throws Exception {
        // setup() takes the activity through create, start and resume before the view tree is
        // settled.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    protected void settle() throws Exception {
        Host.settle(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View view) {
        return Launcher.texts(view);
    }

    protected void click(View view) throws Exception {
        // Fails with an assertion rather than a NullPointerException when a lookup found no view.
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /**
     * The view under root whose text is the given one.
     */
    protected static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the drawer entry with the text; the entry is the row that holds it.
     */
    protected void openDrawerEntry(String text) throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Only the drawer's first child is searched, and a text that is not found throws
        // NullPointerException here.
        click((View) withText(drawer.getChildAt(0), text).getParent());
    }

    protected void menu(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    /**
     * The list of the screen on top, under the content frame.
     */
    protected ListView list() {
        return firstList(activity.findViewById(R.id.content_frame));
    }

    protected static ListView firstList(View root) {
        if (root instanceof ListView && root.isShown() && ((ListView) root).getAdapter() != null) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched from last to first, so the list drawn on top wins over those
            // beneath it.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                ListView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void tapRow(ListView list, int position) throws Exception {
        // The row view passed to the click is built fresh from the adapter, not taken from the
        // list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /**
     * The texts of each row of the list.
     */
    protected static List<List<String>> rows(ListView list) {
        java.util.ArrayList<List<String>> rows = new java.util.ArrayList<List<String>>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A null row, as AlbumAdapter gives past its end, is kept as a null entry so that
            // positions still line up.
            rows.add(row == null ? null : texts(row));
        }
        return rows;
    }

    protected static AlertDialog dialog() {
        // Robolectric keeps the most recently shown AlertDialog, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String appFile(String path) {
        return unnamed.FileUtils.readFileAsString(AppConstants.FOLDER_APP, path);
    }
}
