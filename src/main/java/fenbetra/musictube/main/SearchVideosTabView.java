/*
 * Shows video search results in a paged list and plays the tapped video, with the other results as
 * its queue. search empties the list and downloads the first page. downloadCompleted parses each
 * reply on the UI thread and appends only the videos that FeedParser.getAvailableVideos keeps. It
 * ends the list with a null marker when the page was larger than AppConstants.MIN_PAGE_SIZE. When
 * scrolling stops on the last row and the marker is present, searchMore fetches the next page.
 * Both search methods return early while _isLoading is set, and the listener clears it.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.smaato.soma.FeedParser;
import com.startapp.android.publish.e.TextHelper;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.net.URLEncoder;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BusyIndicator;
import unnamed.DownloadListener;
import unnamed.PlayingQueue;
import unnamed.Song;
import unnamed.SongLoadMoreAdapter;

public class SearchVideosTabView extends FrameLayout implements
		OnScrollListener, OnItemClickListener {

	/**
	 * _pageIndex counts parsed videos, not shown rows, so unavailable videos that are filtered out
	 * still move it forward.
	 */
	private int _pageIndex = 1;
	private Vector<Song> _songList = new Vector<Song>();

	ListView _listView;
	SongLoadMoreAdapter _adapterSong;
	private BusyView _busyView;
	private FrameLayout _contentView;
	String _query;
	View _viewNoItem;
	public boolean mIsSearched = false;
	private boolean _isLoading = false;

	public SearchVideosTabView(Context context) {
		super(context);
		if (_contentView == null) {
			createMainView();
		}
		this.addView(_contentView);
	}

	private void createMainView() {
		FrameLayout _contentView = new FrameLayout(MainActivity.getInstance());
		_contentView.addView(createView());
		this._contentView = _contentView;
	}

	public View createView() {
		// Each call builds a new ListView and adapter and replaces both fields. The constructor
		// reaches it once, through createMainView.
		this._listView = new ListView(MainActivity.getInstance());
		_adapterSong = new SongLoadMoreAdapter(_songList);
		this._listView.setAdapter(_adapterSong);
		this._listView.setOnItemClickListener(this);
		this._listView.setOnScrollListener(this);
		this._listView.setId(AppUtils.generateViewId());
		return this._listView;
	}

	public void setDataSource(Vector<Song> songList) {

		// With no songs the list view is detached and the "No Video found" view takes its place;
		// that view is made once and reused.
		if (songList.size() == 0) {
			_contentView.removeView(_listView);

			if (_viewNoItem == null) {
				_viewNoItem = AppUtils
						.createNoItem(_contentView, "No Video found");
			}

			_contentView.addView(_viewNoItem);
		} else {
			// findViewById returns null when an earlier empty result removed the list, so it is
			// added back.
			View view = _contentView.findViewById(_listView.getId());
			if (_viewNoItem != null) {
				_contentView.removeView(_viewNoItem);
			}

			if (view == null) {
				_contentView.addView(_listView);
			}
		}

		this._songList = songList;
		_adapterSong.setDataSource(_songList);
		_adapterSong.notifyDataSetChanged();
	}

	private void resetDataSource() {
		if (_contentView == null) {
			createMainView();
		}

		_listView.setSelectionFromTop(0, 0);
		if (_viewNoItem != null) {
			_contentView.removeView(_viewNoItem);
		}

		_songList = new Vector<Song>();
		_adapterSong.setDataSource(_songList);
		_adapterSong.notifyDataSetChanged();

		// The index is set directly here rather than from the list size, because the listener
		// advances it per parsed page.
		_pageIndex = 1;
	}

	public void search(String query) {
		if (AppUtils.isNullOrEmpty(query)) {
			return;
		}

		// A new search is ignored while any request is pending, including a searchMore page.
		if (_isLoading) {
			return;
		}

		_isLoading = true;

		resetDataSource();

		_query = URLEncoder.encode(query);
		String url = String.format(AppState.getSignal().youtubeSearchApiUrl, _query,
				Integer.valueOf(_pageIndex), Integer.valueOf(AppConstants.PAGE_SIZE));
		AppUtils.download(downloadCompleted, url);
		showBusyAnimation();
	}

	public void searchMore() {
		if (_isLoading) {
			return;
		}

		_isLoading = true;

		String url = String.format(AppState.getSignal().youtubeSearchApiUrl, _query,
				Integer.valueOf(_pageIndex), Integer.valueOf(AppConstants.PAGE_SIZE));
		AppUtils.download(downloadCompleted, url);
	}

	private DownloadListener downloadCompleted = new DownloadListener() {
		@Override
		public void onEvent(final Object sender, final int event,
				final int eventNumber, final Object eventData) {
			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 3: the response data has arrived
					if (event == 3) {
						try {
							String content = TextHelper
									.toText((byte[]) eventData);
							Vector<Song> newList = FeedParser
									.getVideos(content);

							// drop the trailing null entry that marks "more results"
							if (_songList.size() > 0 && _songList
									.elementAt(_songList.size() - 1) == null) {
								_songList.remove(_songList.size() - 1);
							}

							// The index advances by every parsed item before filtering. For
							// example, starting from 1 with 20 parsed videos of which 3 are
							// unavailable, 17 rows are added and the next request uses 21.
							_pageIndex += newList.size();
							_songList.addAll(FeedParser
									.getAvailableVideos(newList));

							// Only a page larger than MIN_PAGE_SIZE adds the marker, so a short
							// page stops further loading on scroll.
							if (newList.size() > AppConstants.MIN_PAGE_SIZE) {
								_songList.add(null);
							}

							setDataSource(_songList);
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
						// These run after the try block, so a failed parse still hides the busy
						// view and unblocks later requests.
						hideBusyAnimation();
						_isLoading = false;
					}

					// 9 and 10: the download failed
					if (event == 9 || event == 10) {
						AppUtils.showMessageToast("Network error!");
						hideBusyAnimation();
						_isLoading = false;
					}
				}
			});
		}
	};

	private void hideBusyAnimation() {
		BusyIndicator.getInstance().hideBusyAnimation(_contentView, _busyView);
	}

	private void showBusyAnimation() {
		this._busyView = BusyIndicator.getInstance().showBusyAnimation(
				this._contentView, this._busyView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The null marker row plays nothing.
		if (_songList.elementAt((int) id) == null) {
			return;
		}

		// The queue gets its own copy of the results without the trailing marker, so later pages
		// appended to _songList leave it as it is. It is stored in AppState.playingInfo before
		// playback starts.
		PlayingQueue info = new PlayingQueue();
		info.currentSongInfo = _songList.elementAt((int) id);
		info.playingSongList = new Vector<Song>();
		info.playingSongList.addAll(_songList);
		if (info.playingSongList.size() > 0
				&& info.playingSongList
						.elementAt(info.playingSongList.size() - 1) == null) {
			info.playingSongList.remove(info.playingSongList.size() - 1);
		}
		AppState.playingInfo = info;

		MainActivity.getInstance().play(info.currentSongInfo, true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int currentVisibleItemCount = _listView.getLastVisiblePosition();
			int totalItemCount = _listView.getAdapter().getCount();

			// getLastVisiblePosition is zero-based, so the last row is visible when it equals the
			// adapter count minus one. More results load only if that last entry is the null
			// marker.
			if (currentVisibleItemCount == totalItemCount - 1) {
				if (this._songList.size() > 0
						&& this._songList.elementAt(this._songList.size() - 1) == null) {
					searchMore();
				}
			}
		}
	}
}
