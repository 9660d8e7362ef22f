package fenbetra.musictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import fenbetra.musicforyoutube.R;

import org.junit.Test;

public class SearchTest extends AppDriver {

    SearchView searchBox() {
        return (SearchView) activity.mMenu.findItem(R.id.menu_search).getActionView();
    }

    void submit(String query) throws Exception {
        searchBox().setQuery(query, true);
        settle();
    }

    void selectTab(int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.content_frame).findViewById(R.id.pager)).setCurrentItem(position);
        settle();
    }

    @Test
    public void videosTabSearchesPagesAndSuggests() throws Exception {
        start();
        menu(R.id.menu_search);
        searchBox().setQuery("summer", false);
        settle();
        android.database.Cursor suggestions = searchBox().getSuggestionsAdapter().getCursor();
        suggestions.moveToFirst();
        assertEquals("Aria Vale - Summer Lights", suggestions.getString(1));

        submit("music");
        assertEquals("Search for 'music'", activity.getTitle().toString());
        ListView videos = firstList(activity.mSearchTracksTabView);
        assertEquals(21, videos.getAdapter().getCount());
        assertNull(videos.getAdapter().getItem(20));

        videos.setSelection(20);
        settle();
        activity.mSearchTracksTabView.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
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
        assertNull(channels.getAdapter().getItem(1));
        tapRow(channels, 0);
        assertEquals("Juniper Sky", activity.getTitle().toString());
        assertEquals("Juniper Sky - Northern Wind", texts(list().getAdapter().getView(0, null, list())).get(0));
    }

    /**
     * Scrolls the tab's list to its "load more" row and returns the title of row 20.
     */
    String rowAfterNextPage(AbsListView.OnScrollListener tab, ListView list) throws Exception {
        list.setSelection(20);
        settle();
        tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        return texts(list.getAdapter().getView(20, null, list)).get(0);
    }

    @Test
    public void playlistAndChannelPagesSkipNoResult() throws Exception {
        start();
        menu(R.id.menu_search);
        submit("weekend mix");
        selectTab(1);
        assertEquals("Weekend Mix 21", rowAfterNextPage(activity.mSearchYoutubePlaylistsTabView, firstList(activity.mSearchYoutubePlaylistsTabView)));

        submit("live session");
        selectTab(2);
        assertEquals("Live Session 21", rowAfterNextPage(activity.mSearchChannelTabView, firstList(activity.mSearchChannelTabView)));
    }
}
