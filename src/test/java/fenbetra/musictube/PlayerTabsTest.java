/*
 * Checks the three tabs of the player's bottom pager: song info with paged comments, related
 * videos, and the author's videos. pager and tab reach the tabs through the fragment at
 * layout_player_bottom, so a song must be playing before either is called. scrollToEnd stands in
 * for a user's fling to make a tab load more. playTwoSongsQuickly starts a second song before the
 * first one's tab replies arrive, and the tests check that the tabs end up on the later song.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import fenbetra.musicforyoutube.R;

import java.util.List;

import org.junit.Test;

import unnamed.AppState;

public class PlayerTabsTest extends AppDriver {

    ViewPager pager() {
        Fragment bottom = activity.getSupportFragmentManager().findFragmentById(R.id.layout_player_bottom);
        return (ViewPager) bottom.getView().findViewById(R.id.pager);
    }

    Fragment tab(int position) {
        // The adapter's item for the position is used as that tab's live fragment, so its view
        // must already exist when callers read it.
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(position);
    }

    /**
     * Scrolls the tab's list to its end, as a user's fling would, and lets it load more.
     */
    void scrollToEnd(int position) throws Exception {
        ListView list = firstList(tab(position).getView());
        // The last row is selected, and the idle scroll state is then sent by hand to the tab's
        // listener, which is what makes it load more; settle runs after each step.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        ((AbsListView.OnScrollListener) tab(position)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /**
     * Plays the song of one row and, before its tabs have their replies, the song of another.
     */
    void playTwoSongsQuickly(ListView songs, int first, int second) throws Exception {
        // The first play goes straight through performItemClick instead of tapRow, so the second
        // tap follows it at once.
        songs.performItemClick(songs.getAdapter().getView(first, null, songs), first, songs.getAdapter().getItemId(first));
        tapRow(songs, second);
    }

    @Test
    public void infoTabShowsDetailsAndPagesComments() throws Exception {
        start();
        ListView songs = list();
        tapRow(songs, 1);
        ListView info = firstList(tab(0).getView());
        List<String> details = texts(info.getAdapter().getView(0, null, info));
        assertEquals("Aria Vale - Summer Lights", details.get(0));
        assertTrue(details.contains("Aria Vale"));
        // Two detail rows, ten comments, and a final row whose item is null: 2 + 10 + 1 = 13, with
        // index 12 the null row.
        assertEquals(2 + 10 + 1, info.getAdapter().getCount());
        assertNull(info.getAdapter().getItem(12));

        scrollToEnd(0);
        // After scrolling, twelve comments follow the two detail rows and the null row is gone,
        // giving 2 + 12 = 14.
        assertEquals(2 + 12, info.getAdapter().getCount());
        assertEquals("ella", texts(info.getAdapter().getView(11, null, info)).get(0));

        playTwoSongsQuickly(songs, 3, 4);
        // After the quick double play, the header shows row 4's song rather than row 3's.
        assertEquals("Blue Meridian - Midnight Run", texts(info.getAdapter().getView(0, null, info)).get(0));
    }

    @Test
    public void suggestionAndAuthorTabsListVideosThatPlay() throws Exception {
        start();
        ListView songs = list();
        tapRow(songs, 1);
        pager().setCurrentItem(1);
        settle();
        ListView related = firstList(tab(1).getView());
        assertEquals("Delta Nine - Golden Hour", texts(related.getAdapter().getView(0, null, related)).get(0));

        pager().setCurrentItem(2);
        settle();
        ListView author = firstList(tab(2).getView());
        assertEquals(5, author.getAdapter().getCount());
        tapRow(author, 1);
        assertEquals("v07", AppState.playingInfo.currentSongInfo.id);
        // Playing from the author tab turns that tab's list into the queue: the current song is
        // the very object at index 1 of playingSongList.
        assertTrue(AppState.playingInfo.currentSongInfo == AppState.playingInfo.playingSongList.elementAt(1));

        playTwoSongsQuickly(songs, 3, 4);
        assertEquals("Blue Meridian - Midnight Run", texts(author.getAdapter().getView(0, null, author)).get(0));
    }
}
