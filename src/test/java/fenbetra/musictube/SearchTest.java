/*
 * Drives the app's search screen. Each test starts the activity, opens the search action, then
 * types or submits queries. It switches the pager's result tabs and scrolls a tab's list to its
 * next page. Finally it checks the title, the row counts and the row texts. Every helper here ends
 * with settle(), which the tests also call after calling views directly.
 */
package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import fenbetra.musicforyoutube.R;

import org.junit.Test;

import unnamed.AppState;

public class SearchTest extends AppDriver {

    /**
     * Read from the options menu, so menu(R.id.menu_search) must have run before this, as it does
     * in every test.
     */
    SearchView searchBox() {
        return (SearchView) activity.mMenu.findItem(R.id.menu_search).getActionView();
    }

    void submit(String query) throws Exception {
        // true submits the query; the suggestion test passes false, which only types it.
        searchBox().setQuery(query, true);
        settle();
    }

    void selectTab(int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.content_frame).findViewById(R.id.pager)).setCurrentItem(position);
        settle();
    }

    /**
     * Scrolls the tab's list to its "load more" row, as a user would, stopping there twice before
     * the page arrives, and returns the list.
     */
    ListView nextPage(View tab) throws Exception {
        ListView list = firstList(tab);
        // Row 20 comes right after the first 20 rows: it is the row with a null item that the
        // videos test taps.
        list.setSelection(20);
        settle();
        ((AbsListView.OnScrollListener) tab).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ((AbsListView.OnScrollListener) tab).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        return list;
    }

    @Test
    public void videosTabSearchesPagesAndSuggests() throws Exception {
        start();
        menu(R.id.menu_search);
        searchBox().setQuery("summer", false);
        settle();
        android.database.Cursor suggestions = searchBox().getSuggestionsAdapter().getCursor();
        // Typing without submitting fills the suggestions cursor, and column 1 holds the suggested
        // title.
        suggestions.moveToFirst();
        assertEquals("Aria Vale - Summer Lights", suggestions.getString(1));

        submit("music");
        assertEquals("Search for 'music'", activity.getTitle().toString());
        ListView videos = firstList(activity.mSearchTracksTabView);
        // 21 rows, the last with a null item; tapping that row leaves AppState.playingInfo null.
        assertEquals(21, videos.getAdapter().getCount());
        assertNull(videos.getAdapter().getItem(20));
        tapRow(videos, 20);
        assertNull(AppState.playingInfo);

        nextPage(activity.mSearchTracksTabView);
        // 28 rows with a track at index 27, the last, so no null row closes the list any more.
        assertEquals(28, videos.getAdapter().getCount());
        assertEquals("Juniper Sky - Hometown", texts(videos.getAdapter().getView(27, null, videos)).get(0));
    }

    @Test
    public void playlistAndChannelResultsOpenTheirVideos() throws Exception {
        start();
        menu(R.id.menu_search);
        submit("hits");
        selectTab(1);
        ListView playlists = firstList(activity.mSearchYoutubePlaylistsTabView);
        assertEquals("Summer Pop Hits", texts(playlists.getAdapter().getView(0, null, playlists)).get(0));
        tapRow(playlists, 0);
        assertEquals("Summer Pop Hits", activity.getTitle().toString());
        assertEquals(5, list().getAdapter().getCount());

        activity.onBackPressed();
        settle();
        submit("juniper");
        selectTab(2);
        ListView channels = firstList(activity.mSearchChannelTabView);
        assertEquals("Juniper Sky", texts(channels.getAdapter().getView(0, null, channels)).get(0));
        // Row 1 already has a null item, right after the single channel row.
        assertNull(channels.getAdapter().getItem(1));
        tapRow(channels, 0);
        assertEquals("Juniper Sky", activity.getTitle().toString());
        assertEquals("Juniper Sky - Northern Wind", texts(list().getAdapter().getView(0, null, list())).get(0));
    }

    @Test
    public void playlistAndChannelPagesSkipNoResult() throws Exception {
        start();
        menu(R.id.menu_search);
        submit("weekend mix");
        selectTab(1);
        ListView playlists = nextPage(activity.mSearchYoutubePlaylistsTabView);
        // Row 20, which held the null row before, now shows the 21st result, and one more row
        // follows it.
        assertEquals("Weekend Mix 21", texts(playlists.getAdapter().getView(20, null, playlists)).get(0));
        assertEquals(22, playlists.getAdapter().getCount());

        submit("live session");
        selectTab(2);
        ListView channels = nextPage(activity.mSearchChannelTabView);
        assertEquals("Live Session 21", texts(channels.getAdapter().getView(20, null, channels)).get(0));
        assertEquals(22, channels.getAdapter().getCount());
    }

    @Test
    public void playlistMarkerPlaysNothingAndSearchTabsShowAgain() throws Exception {
        start();
        menu(R.id.menu_search);
        submit("road trip");
        selectTab(1);
        tapRow(firstList(activity.mSearchYoutubePlaylistsTabView), 0);
        // 11 videos plus one extra row at index 11, which the next tap hits.
        assertEquals(11 + 1, list().getAdapter().getCount());
        tapRow(list(), 11);
        assertNull(AppState.playingInfo);

        openDrawerEntry("History");
        menu(R.id.menu_search);
        submit("music");
        selectTab(2);
        // After the History screen and a trip to another tab and back, the videos tab must still
        // hold its 21 rows.
        selectTab(0);
        assertEquals(21, firstList(activity.mSearchTracksTabView).getAdapter().getCount());
    }
}
