/*
 * Shows the song passed to newInstance in three swipeable pages: an info page, a suggestions list
 * and an author list. createView builds the three child fragments up front and hands them to
 * TabsAdapter, which returns them by position. The indicator's page listener asks a list page to
 * load when that page is selected. resetData pushes a new song into all three pages, and reads
 * _pager, so it relies on createView having run first.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

public final class PlayerBottomFragment extends Fragment
{
	/**
	 * Properties
	 */
	public Song _videoInfo;
	private final String INFO = "Info";
	private final String RELATED = "Suggestions";
	private final String MORE = "Author";
	/**
	 * Tab titles in page order; getCount and getPageTitle both read this array, so its length
	 * fixes the number of pages.
	 */
	private final String TABS[] = new String[] { INFO, RELATED, MORE };

	/**
	 *  Controls
	 */
	ViewPager _pager;
	PlayerInfoTab _playerBottomInfoTab;
	PlayerVideoListTab _playerBottomRelatedTab;
	PlayerVideoListTab _playerBottomMoreTab;


	/**
	 * Stores the song in the arguments under "VideoInfo", where onCreateView reads it back.
	 */
	public static PlayerBottomFragment newInstance(Song info)
	{
		PlayerBottomFragment fragment = new PlayerBottomFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("VideoInfo", info);
		fragment.setArguments(bundle);

		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		_videoInfo = (Song) getArguments().getSerializable("VideoInfo");

		return createView();
	}

	private View createView()
	{
		View view = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.search_view, null);

		// init data
		_playerBottomInfoTab = PlayerInfoTab.newInstance(_videoInfo);
		// The suggestions tab gets an empty author id, so its bundle carries no "UserId"; the
		// author tab gets the song's author id.
		_playerBottomRelatedTab = PlayerVideoListTab.newInstance(_videoInfo.id, AppConstants.PLAYER_TAB_SUGGESTIONS, "");
		_playerBottomMoreTab = PlayerVideoListTab.newInstance(_videoInfo.id, AppConstants.PLAYER_TAB_AUTHOR, _videoInfo.authorId);

		// init view
		TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(),
			_playerBottomInfoTab, _playerBottomRelatedTab, _playerBottomMoreTab);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// A limit of 4 is above the 3 pages, so every page is kept alive while swiping and none is
		// torn down.
		pager.setOffscreenPageLimit(4);

		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position)
			{
				// Page 0 loads itself when its view is created; pages 1 and 2 load only on
				// selection, e.g. swiping to index 2 requests the author's videos.
				if (position == 1)
					_playerBottomRelatedTab.loadData();
				if (position == 2)
					_playerBottomMoreTab.loadData();
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});

		_pager = pager;
		return view;
	}

	public void resetData(Song info)
	{
		_videoInfo = info;
		// The tabs are null until createView has built them.
		if (_playerBottomInfoTab != null)
			_playerBottomInfoTab.resetData(_videoInfo);
		if (_playerBottomRelatedTab != null)
			_playerBottomRelatedTab.resetData(_videoInfo.id, 0, "", _pager.getCurrentItem() == 1);
		if (_playerBottomMoreTab != null)
			_playerBottomMoreTab.resetData(_videoInfo.id, 1, _videoInfo.authorId, _pager.getCurrentItem() == 2);
	}

	/**
	 * Serves the tab fragments built in createView instead of creating new ones per position.
	 */
	final class TabsAdapter extends FragmentPagerAdapter
	{
		PlayerInfoTab _playerBottomInfoTab;
		PlayerVideoListTab _playerBottomRelatedTab;
		PlayerVideoListTab _playerBottomMoreTab;

		public TabsAdapter(FragmentManager fm, PlayerInfoTab playerBottomInfoTab, PlayerVideoListTab playerBottomRelatedTab,
		                   PlayerVideoListTab playerBottomMoreTab)
		{
			super(fm);

			_playerBottomInfoTab = playerBottomInfoTab;
			_playerBottomRelatedTab = playerBottomRelatedTab;
			_playerBottomMoreTab = playerBottomMoreTab;
		}

		@Override
		public Fragment getItem(int position)
		{
			if (position == 0)
				return _playerBottomInfoTab;
			if (position == 1)
				return _playerBottomRelatedTab;

			// Any position other than 0 or 1 gives the author tab; with getCount at 3, only
			// position 2 reaches here.
			return _playerBottomMoreTab;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps the index inside TABS; for positions 0 to 2 it is the position
			// itself, e.g. 1 gives "SUGGESTIONS".
			int index = position % TABS.length;
			return TABS[index].toUpperCase();
		}

		@Override
		public int getCount()
		{
			return TABS.length;
		}
	}
}
