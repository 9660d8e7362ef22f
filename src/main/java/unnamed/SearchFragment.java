/*
 * Builds the search screen: videos, playlists and channels tabs in a ViewPager, tied to the action
 * bar's SearchView. The query is kept in MainActivity.mSearchQuery. Submitting clears every tab's
 * searched flag, and each tab then runs its search once, the first time it is selected or scrolled
 * to. Typing requests up to five suggestions through an async download, strips the callback
 * wrapper from the response and rebuilds a MatrixCursor that feeds the SearchView's suggestion
 * adapter. onCreateView must run after the activity's menu exists, since it takes the search item
 * from it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import com.viewpagerindicator.TabPageIndicator;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;

public final class SearchFragment extends TitleFragment
{

        /**
         * The order of TABS sets the tab titles and count and must match the index order in
         * SearchPagerAdapter.getItem.
         */
        public SearchFragment()
        {
            TABS = (new String[] {
                VIDEOS, PLAYLISTS, CHANNELS
            });
        }

        /**
         * Creates new child fragments on each call; an offscreen limit of 4, above the three tabs,
         * keeps every page alive so its tab view stays attached.
         */
        private View createView()
        {
        	View view = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.search_view, null);
            _searchVideosTab = new SearchVideosFragment();
            _searchYoutubePlaylistsTab = new SearchPlaylistsFragment();
            _searchPeopleTab = new SearchChannelFragment();
            SearchPagerAdapter searchPagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), _searchVideosTab, _searchYoutubePlaylistsTab, _searchPeopleTab);
            ViewPager pager = (ViewPager)view.findViewById(R.id.pager);
            pager.setAdapter(searchPagerAdapter);
            pager.setOffscreenPageLimit(4);
            TabPageIndicator indicator = (TabPageIndicator)view.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            // The indicator becomes the pager's page-change listener and forwards to this one, so
            // the listener is set on the indicator.
            indicator.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

                public final void onPageSelected(int i)
                {
                    doSearch();
                    // Saving the current tab lets a recreated fragment reopen it.
                    MainActivity.getInstance().mSearchCurrentTabIndex = _pager.getCurrentItem();
                }

                // Fires many times during a swipe, but the mIsSearched flags let each tab search
                // at most once per query.
                public final void onPageScrolled(int i, float f, int j)
                {
                	doSearch();
                	MainActivity.getInstance().mSearchCurrentTabIndex = _pager.getCurrentItem();
                }

                public final void onPageScrollStateChanged(int i)
                {

                }

            });
            // Must be set before setCurrentItem below, which can fire the listener, and the
            // listener reads _pager.
            _pager = pager;
            // Page 0 is the default, so only the other tabs need restoring.
            if (MainActivity.getInstance().mSearchCurrentTabIndex > 0)
            {
            	pager.setCurrentItem(MainActivity.getInstance().mSearchCurrentTabIndex);
            }
            return view;
        }

        /**
         * Does nothing until all three tab views exist, meaning each child fragment has created
         * its view. Page 0 uses MainActivity's videos tab view, the same object
         * SearchVideosFragment stores.
         */
        private void doSearch()
        {
            if (_searchVideosTab.mSearchTracksTabView == null || _searchYoutubePlaylistsTab.mSearchSetsTabView == null || _searchPeopleTab.mSearchChannelTabView == null)
            {
                return;
            }
            int pos = _pager.getCurrentItem();
            if (pos == 0)
            {
                if (!MainActivity.getInstance().mSearchTracksTabView.mIsSearched)
                {
                	MainActivity.getInstance().mSearchTracksTabView.mIsSearched = true;
                	MainActivity.getInstance().mSearchTracksTabView.search(MainActivity.getInstance().mSearchQuery);
                }
            } else
            if (pos == 1)
            {
                if (!_searchYoutubePlaylistsTab.mSearchSetsTabView.mIsSearched)
                {
                	_searchYoutubePlaylistsTab.mSearchSetsTabView.mIsSearched = true;
                	_searchYoutubePlaylistsTab.mSearchSetsTabView.search(MainActivity.getInstance().mSearchQuery);
                }
            } else
            if (pos == 2 && !_searchPeopleTab.mSearchChannelTabView.mIsSearched)
            {
            	_searchPeopleTab.mSearchChannelTabView.mIsSearched = true;
            	_searchPeopleTab.mSearchChannelTabView.search(MainActivity.getInstance().mSearchQuery);
            }
        }


        private void initSearch()
        {
        	MainActivity.getInstance().getSystemService("search"); //Context.SEARCH_SERVICE);
            // The title shows the current query, or plain "Search" when there is none.
            if (AppUtils.isNullOrEmpty(MainActivity.getInstance().mSearchQuery))
            {
                this.setTitle("Search");
            } else
            {
            	this.setTitle(String.format("Search for '%s'", new Object[] {
                	MainActivity.getInstance().mSearchQuery
                }));
            }
            android.widget.SearchView.OnQueryTextListener queryTextListener = new android.widget.SearchView.OnQueryTextListener() {

                @SuppressLint("NewApi")
				public final boolean onQueryTextSubmit(String query)
                {
                    // Returning false for an empty query leaves the SearchView to its default
                    // handling.
                    if (AppUtils.isNullOrEmpty(query))
                    {
                        return false;
                    }

                    // Must come before storing the query: the reset clears every searched flag and
                    // also blanks mSearchQuery.
                    resetSearch();
                    MainActivity.getInstance().mSearchQuery = query;
                    doSearch();
                    // Collapsing the action view hides the keyboard and the suggestion list once
                    // the search starts.
                    mSearchMenuItem.collapseActionView();
                    setTitle(String.format("Search for '%s'", new Object[] {
                        MainActivity.getInstance().mSearchQuery
                    }));
                    return true;
                }

                // Every keystroke requests new suggestions; searchSuggestions cancels the request
                // still running for the previous text.
                public final boolean onQueryTextChange(String s) {
                	searchSuggestions(s);
                    return true;
                }

            };
            mSearchView.setOnQueryTextListener(queryTextListener);
            mSearchView.setOnSearchClickListener(new View.OnClickListener()
            {

                @Override
				public final void onClick(View view)
                {
                    // Opening the search box prefills the last query so it can be edited.
                    if (!AppUtils.isNullOrEmpty(MainActivity.getInstance().mSearchQuery))
                    {
                        mSearchView.setQuery(MainActivity.getInstance().mSearchQuery, false);
                    }
                }
            });
            mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener()
            {

                @Override
				public final boolean onSuggestionSelect(int position)
                {
                    // Rejects positions outside the current suggestion cursor.
                    if (position < 0 || position >= mSearchCursor.getCount())
                    {
                        return false;
                    } else
                    {
                        return true;
                    }
                }

                @Override
				public final boolean onSuggestionClick(int position)
                {
                    try
                    {
                        // Cursor rows are built from _suggestions in order, so the position
                        // indexes both; an out-of-range position is caught. Passing true submits
                        // the query, which runs onQueryTextSubmit.
                        String query = _suggestions[position];
                        mSearchView.setQuery(query, true);
                    }
                    catch (Throwable e)
                    {
                    	e.printStackTrace();
                    }
                    return false;
                }

            });
        }

        private void setOnQueryTextListener(android.widget.SearchView.OnQueryTextListener onQueryTextListener) {
        }

        public final void onViewCreated(View v, Bundle savedInstanceState)
        {
            // Switches the activity's home icon for the search screen once the view exists.
            MainActivity.getInstance().setHomeIconForSearch(false);
        }

        /**
         * Skipped while any tab view is missing, and then the query is not cleared either.
         */
        private void resetSearch()
        {
        	if (_searchVideosTab.mSearchTracksTabView == null || _searchYoutubePlaylistsTab.mSearchSetsTabView == null || _searchPeopleTab.mSearchChannelTabView == null)
            {
                return;
            } else
            {
                _searchVideosTab.mSearchTracksTabView.mIsSearched = false;
                _searchYoutubePlaylistsTab.mSearchSetsTabView.mIsSearched = false;
                _searchPeopleTab.mSearchChannelTabView.mIsSearched = false;
                MainActivity.getInstance().mSearchQuery = "";
                return;
            }
        }

        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        	// Needs MainActivity.mMenu to be populated already, or the lookups fail.
        	mSearchMenuItem = MainActivity.getInstance().mMenu.findItem(R.id.menu_search);
            mSearchView = (SearchView)MainActivity.getInstance().mMenu.findItem(R.id.menu_search).getActionView();
            initSearch();
            return createView();
        }

        private static final String VIDEOS = "videos";
        private static final String PLAYLISTS = "playlists";
        private static final String CHANNELS = "channels";
        private final String TABS[];
        private SearchView mSearchView;
        MenuItem mSearchMenuItem;

        private SearchVideosFragment _searchVideosTab;
        private SearchPlaylistsFragment _searchYoutubePlaylistsTab;
        private SearchChannelFragment _searchPeopleTab;
        ViewPager _pager;
        private boolean _isTracksSearched;

        /**
         * Rebuilt for each suggestion response; the previous one is closed before being replaced.
         */
        MatrixCursor mSearchCursor;
        String _suggestions[];
        /**
         * The suggestion download in flight, kept so a newer keystroke can cancel it.
         */
        HttpDownloadTask _xHttpGetFile;

        public List<Fragment> listFragments;

        final class SearchPagerAdapter extends FragmentPagerAdapter
        {

            /**
             * Index 0 is videos, 1 playlists, anything else channels, matching TABS.
             */
            public final Fragment getItem(int index)
            {
                if (index == 0)
                {
                	return _searchTracksTab;
                } else
                if (index == 1)
                {
                	return _searchYoutubePlaylistsTab;
                } else
                {
                	return _searchPeopleTab;
                }
            }

            public final CharSequence getPageTitle(int position)
            {
                // The modulo keeps any position inside TABS; titles display upper-cased, such as
                // "VIDEOS".
                return (TABS[position % TABS.length].toUpperCase());
            }

            public final int getCount()
            {
                return TABS.length;
            }


            SearchVideosFragment _searchTracksTab;
            SearchPlaylistsFragment _searchYoutubePlaylistsTab;
            SearchChannelFragment _searchPeopleTab;

            public SearchPagerAdapter(FragmentManager fragmentmanager, SearchVideosFragment videosTab, SearchPlaylistsFragment playlistsTab, SearchChannelFragment channelsTab) {
                super(fragmentmanager);
                _searchTracksTab = videosTab;
                _searchYoutubePlaylistsTab = playlistsTab;
                _searchPeopleTab = channelsTab;
            }
        }

        /**
         * Fetches suggestions for the text typed so far. The download listener can be called off
         * the UI thread, so handling is posted to the UI thread before touching the SearchView.
         */
        final void searchSuggestions(String query)
        {
            DownloadListener listener = new DownloadListener()
            {
            	public void onEvent(Object sender, int event, int length, Object data)
                {
            		MainActivity.getInstance().runOnUiThread(new Runnable()
                    {

                        public final void run()
                        {
                        	// On event 3, data holds the response bytes and length their count.
                        	if (event == 3)
                            {
                        		try {
                                    {
                                        // The response is wrapped in a callback call: text after
                                        // the first '(' up to, but not including, the last
                                        // character is kept. For cb(["q",[["a",0],["b",0]]]) that
                                        // leaves ["q",[["a",0],["b",0]]], whose element 1 holds
                                        // the suggestion arrays.
                                        String result = new String((byte[]) data, 0, length);
                                        int start = result.indexOf('(');
                                        result = result.substring(start + 1, result.length() - 1);
                                        JSONArray jArr = new JSONArray(result);
                                        if (jArr.length() > 1)
                                        {
                                            int count = 0;
                                            JSONArray suggestArr = (JSONArray) jArr.get(1);
                                            // At most five suggestions are shown, so a list of
                                            // eight gives count 5 and a list of three gives 3.
                                            if (suggestArr.length() < 5)
                                            {
                                                count = suggestArr.length();
                                            }
                                            else
                                            {
                                                count = 5;
                                            }
                                            String[] suggestions = new String[count];
                                            for (int i = 0; i < count; i++)
                                            {
                                                JSONArray txtArr = (JSONArray) suggestArr.get(i);
                                                // The first item of each inner array is the
                                                // suggestion text; double quotes are stripped from
                                                // it.
                                                String suggestion = txtArr.get(0).toString().replace("\"", "");
                                                suggestions[i] = suggestion;
                                            }
                                            _suggestions = suggestions;
                                            setSuggestionForSearchView();
                                        }
                                    }
                                } catch (Throwable e){
                                    e.printStackTrace();
                                }


                            }
                            if (event == 9 || event == 10)
                            {
                                // handle net error
                                System.out.println("Network error!");
                            }
                        }

                    });
                }

            };
            // The typed text is URL-encoded and formatted into the query template from
            // AppState.getSignal(), then passed through AppUtils.buildUrlNoCache.
            String suggestUrl = AppUtils.buildUrlNoCache(String.format(AppState.getSignal().youtubeSuggestQuery, new Object[] {
            	URLEncoder.encode(query)
            }));
            // Cancelling the earlier request keeps a slow reply for older text from overwriting
            // newer suggestions.
            if (_xHttpGetFile != null)
            {
            	_xHttpGetFile.cancel();
            }
            _xHttpGetFile = AppUtils.download(listener, suggestUrl);
        }

        /**
         * Closes the suggestion cursor and clears the field so a second call does nothing; any
         * error is printed.
         */
        final void closeSearchCursor()
        {
            try
            {
                if (mSearchCursor != null)
                {
                	mSearchCursor.close();
                	mSearchCursor = null;
                }
            }
            catch (Throwable e)
            {
            	e.printStackTrace();
            }
        }

        /**
         * Same steps as closeSearchCursor: close, clear, print any error.
         */
        final void closeSearchDB()
        {
            try
            {
                if (mSearchCursor != null)
                {
                	mSearchCursor.close();
                	mSearchCursor = null;
                }
            }
            catch (Throwable e)
            {
            	e.printStackTrace();
            }
        }

    	final void setSuggestionForSearchView() {
            String columns[] = new String[] {
                "_id", "text"
            };
            // Rebuilt on every response, closing the previous one. CursorAdapter requires the "_id"
            // column.
            closeSearchCursor();
            mSearchCursor = new MatrixCursor(columns);
            String arr[] = new String[2];
            // Row ids run 0 to n-1 in suggestion order, which keeps cursor positions equal to
            // indexes in _suggestions.
            int i = 0;
            int j = _suggestions.length;
            for (int k = 0; k < j; k++)
            {
                String suggestion = _suggestions[k];
                arr[0] = Integer.toString(i);
                arr[1] = suggestion;
                mSearchCursor.addRow(arr);
                i++;
            }
            
            String from[] = new String[] {
                "text"
            };
            int to[] = new int[] {
                R.id.row_suggestion
            };
            // Binds the "text" column to row_suggestion in each suggestion row.
            SimpleCursorAdapter suggestAdapter = new SimpleCursorAdapter(MainActivity.getInstance(), R.layout.row_search_suggestion, mSearchCursor, from, to);            
            mSearchView.setSuggestionsAdapter(suggestAdapter);

        }

}
