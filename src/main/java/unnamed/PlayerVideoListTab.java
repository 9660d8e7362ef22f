/*
 * Shows a paged list of videos for one tab, either suggestions for a video or videos by an author,
 * chosen by the tab id in its arguments. Nothing loads when the view is created; loadData, called
 * by the owner, starts the first page once, and scrolling to the trailing null marker calls
 * loadDataMore for later pages from _index. The listener runs on the UI thread, ignores replies
 * from superseded requests, appends the available videos and re-adds the marker when a page is
 * larger than MIN_PAGE_SIZE. A failed first page shows a reload view, and tapping a video hands
 * the whole list to the player as its queue.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.smaato.soma.FeedParser;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.util.Vector;

public final class PlayerVideoListTab extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * Properties
	 */
	private boolean _isTabSuggestions;
	/**
	 * Set when a first load starts, so repeated loadData calls do nothing; cleared by resetData
	 * and when the first page fails, which lets loadData run again.
	 */
	public boolean mIsDataLoaded = false;
	private String _videoId;
	private String _authorId;
	/**
	 * Start index of the next page; 1 means nothing has loaded yet, which also decides whether the
	 * busy view shows and whether a failure offers reload.
	 */
	private int _index = 1;
	private boolean _isLoading = false;
	// The pending request; a reply from any other, older request is dropped.
	private Object _task;

	/**
	 *  Vars
	 */
	private FrameLayout relativeLayoutContainer;
	ListView _listView;
	SongLoadMoreAdapter _adapterSongLoadMore;
	Vector<Song> _videoList = new Vector<Song>();
	private View _viewReload;
	private BusyView _busyView;

	private DownloadListener downloadCompleted = new DownloadListener()
	{
		@Override
		public void onEvent(Object target, final int eventId, final int valueLength, final Object data)
		{
			MainActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (target != _task)
						return;
					//Check if the response is OK
					if (eventId == 3)
					{
						try
						{
							// Before onCreateView the list is null, so the reply is not parsed,
							// yet the flags below are still cleared.
							if (_listView != null)
							{
								Vector<Song> videos = FeedParser.getVideos(com.startapp.android.publish.e.TextHelper.parseXml(new String((byte[]) data, 0, valueLength)));
								if (_videoList.size() > 0 && _videoList.get(_videoList.size() - 1) == null)
									_videoList.remove(_videoList.size() - 1);

								// _index counts every parsed video while only available ones are
								// listed, e.g. 25 parsed with 3 left out gives _index 26 and 22
								// new rows, plus the marker if 25 exceeds MIN_PAGE_SIZE.
								_index += videos.size();
								_videoList.addAll(FeedParser.getAvailableVideos(videos));
								if (videos.size() > AppConstants.MIN_PAGE_SIZE)
									_videoList.add(null);

								_adapterSongLoadMore.setDataSource(_videoList);
							}
						}
						catch (Throwable t)
						{
							t.printStackTrace();
						}

						hideBusyAnimation();
						_isLoading = false;
					}

					// Loading failed
					if (eventId == 9
						|| eventId == 10)
					{
						AppUtils.showMessageToast("Network error!");

						_isLoading = false;
						hideBusyAnimation();

						// Reload is offered only when the first page failed; after a later failure
						// the marker is still at the end, so scrolling to it tries again.
						if (_index == 1)
						{
							mIsDataLoaded = false;
							initReloadEvent();
						}
					}
				}
			});
		}
	};

	public static PlayerVideoListTab newInstance(String videoId, int tabId, String authorId)
	{
		PlayerVideoListTab fragment = new PlayerVideoListTab();

		Bundle bundle = new Bundle();
		bundle.putString("VideoId", videoId);
		bundle.putInt("TabId", tabId);
		// A null or empty author id is left out of the bundle.
		if (!AppUtils.isNullOrEmpty(authorId))
			bundle.putString("UserId", authorId);
		fragment.setArguments(bundle);

		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		_videoId = getArguments().getString("VideoId");
		// Any tab id other than PLAYER_TAB_SUGGESTIONS is treated as the author tab.
		_isTabSuggestions = getArguments().getInt("TabId") == AppConstants.PLAYER_TAB_SUGGESTIONS;
		if (!_isTabSuggestions)
			_authorId = getArguments().getString("UserId");

		_listView = new ListView(getActivity());
		_listView.setOnScrollListener(this);
		_listView.setOnItemClickListener(this);
		_adapterSongLoadMore = new SongLoadMoreAdapter(_videoList);
		_listView.setAdapter(_adapterSongLoadMore);

		relativeLayoutContainer = (FrameLayout) inflater.inflate(R.layout.container_view_player, null);
		relativeLayoutContainer.addView(_listView);

		return relativeLayoutContainer;
	}

	public void resetData(String videoId, int tabId, String authorId, boolean loadData)
	{
		_videoId = videoId;
		_isTabSuggestions = tabId == 0;
		// Here tab id 0 means suggestions, which are always cleared and reloaded; an author tab
		// keeps its list when the author id matches the current one ignoring case, since its
		// request uses only the author id.
		if (_isTabSuggestions || AppUtils.isNullOrEmpty(_authorId) || !_authorId.equalsIgnoreCase(authorId))
		{
			if (!_isTabSuggestions)
				_authorId = authorId;
			if (_videoList != null)
				_videoList.clear();

			_index = 1;
			mIsDataLoaded = false;
			// A request for the previous item no longer holds back this one's.
			_isLoading = false;
			// With the handle dropped, the listener ignores any reply still pending for the old
			// item.
			_task = null;

			// With loadData false the list stays empty and mIsDataLoaded cleared, so the next
			// loadData call fetches it.
			if (loadData)
				loadData();
		}
	}

	public void loadData()
	{
		// The reload view is removed on every call, including the touch on it that leads here.
		if (_viewReload != null)
		{
			relativeLayoutContainer.removeView(_viewReload);
			_viewReload = null;
		}

		if (mIsDataLoaded)
			return;

		mIsDataLoaded = true;
		loadDataMore();
	}

	public void loadDataMore()
	{
		if (_isLoading)
			return;

		// The busy view shows only for the first page; later pages rely on the marker row.
		if (_index == 1)
			showBusyAnimation();
		_isLoading = true;
		// Suggestions are fetched by video id, author videos by author id, both with the page
		// start index.
		if (_isTabSuggestions)
			_task = AppUtils.download(downloadCompleted,
				String.format(AppState.getSignal().youtubeRelatedVideos, _videoId, _index));
		else
			_task = AppUtils.download(downloadCompleted,
				String.format(AppState.getSignal().youtubeAuthorVideos, _authorId, _index));
	}

	/**
	 * Private Methods
	 */
	private void hideBusyAnimation()
	{
		BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void showBusyAnimation()
	{
		_busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void initReloadEvent()
	{
		// Placed over the list in the container; its first touch calls loadData, which removes it.
		_viewReload = (ViewGroup) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.reload, null);
		relativeLayoutContainer.addView(_viewReload);
		_viewReload.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				loadData();
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		// The row id is cast and used directly as the index into _videoList.
		int index = (int) l;
		try
		{
			// The null marker row plays nothing.
			if (_videoList.elementAt(index) == null)
				return;
			PlayingQueue playingQueue = new PlayingQueue();
			playingQueue.currentSongInfo = _videoList.elementAt(index);
			// The queue holds this tab's vector itself, so later appends and clears here show
			// through the queue.
			playingQueue.playingSongList = _videoList;
			AppState.playingInfo = playingQueue;
			MainActivity.getInstance().play(playingQueue.currentSongInfo, true);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		// Requests more only when the list is idle, its last row is visible and that row is the
		// null marker.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (_listView.getLastVisiblePosition() == _listView.getAdapter().getCount() - 1 &&
					_listView.getAdapter().getCount() > 0 &&
					_listView.getAdapter().getItem(_listView.getAdapter().getCount() - 1) == null)
			{
				loadDataMore();
			}
		}
	}
}
