/*
 * Shows playlist search results in a paged list and opens a playlist's songs when a row is tapped.
 * search empties _playlists, resets the page index and downloads the first page. downloadCompleted
 * parses each reply on the UI thread, appends the albums, and adds a null marker at the end
 * whenever the page was not empty. Scrolling to the bottom of a list that ends in the marker calls
 * searchMore. searchMore requests from the _pageIndex that setDataSource derives from the list
 * length.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.smaato.soma.FeedParser;
import com.startapp.android.publish.e.TextHelper;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.net.URLEncoder;
import java.util.Vector;

import unnamed.Album;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BusyIndicator;
import unnamed.BusyPlaylistAdapter;
import unnamed.DownloadListener;
import unnamed.SongListFragment;

public class SearchYoutubePlaylistsTabView extends FrameLayout implements
		OnScrollListener, OnItemClickListener {

	/**
	 * The 1-based index sent with the next request, kept in step with _playlists by setDataSource.
	 */
	private int _pageIndex = 1;
	private Vector<Album> _playlists = new Vector<Album>();

	ListView _listView;
	BusyPlaylistAdapter _adapterSet;
	private BusyView _busyView;
	private RelativeLayout _contentView;
	String _query;
	private boolean _isLoading = false;
	View _viewNoItem;
	public boolean mIsSearched;

	public SearchYoutubePlaylistsTabView(Context context) {
		super(context);
		if (_contentView == null) {
			createMainView();
		}
		this.addView(_contentView);
	}

	/**
	 * The content layout wraps the list with top, horizontally centred gravity. The field is
	 * assigned only after the list is inside it.
	 */
	private void createMainView() {
		RelativeLayout _contentView = new RelativeLayout(
				MainActivity.getInstance());
		_contentView.addView(createView());
		this._contentView = _contentView;
		_contentView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public View createView() {
		// This guard makes repeated calls return the same ListView and BusyPlaylistAdapter instead
		// of building new ones.
		if (this._listView == null) {
			this._listView = new ListView(MainActivity.getInstance());
			_adapterSet = new BusyPlaylistAdapter(_playlists);
			this._listView.setAdapter(_adapterSet);
			this._listView.setOnItemClickListener(this);
			this._listView.setOnScrollListener(this);
			this._listView.setId(AppUtils.generateViewId());
		}
		return this._listView;
	}

	public void setDataSource(Vector<Album> playlists) {

		// With no albums the list view is detached and the "No Playlist found" view takes its
		// place; that view is made once and reused.
		if (playlists.size() == 0) {
			_contentView.removeView(this._listView);

			if (_viewNoItem == null) {
				_viewNoItem = AppUtils.createNoItem(_contentView,
						"No Playlist found");
			}

			_contentView.addView(_viewNoItem);
		} else {
			// The list's generated id shows whether it is still a child. It is re-added only if an
			// earlier empty result removed it.
			View view = _contentView.findViewById(this._listView.getId());
			if (_viewNoItem != null) {
				_contentView.removeView(_viewNoItem);
			}

			if (view == null) {
				_contentView.addView(this._listView);
			}
		}

		// The adapter now shares this Vector, which the download listener keeps appending to.
		this._playlists = playlists;
		_adapterSet.setDataSource(_playlists);
		_adapterSet.notifyDataSetChanged();

		// The trailing null marker is no result. For example, 20 results plus the marker give 21
		// entries, so the next index is 21.
		_pageIndex = _playlists.size() + (_playlists.contains(null) ? 0 : 1);
	}

	private void resetDataSource() {
		if (_contentView == null) {
			createMainView();
		}

		this._listView.setSelectionFromTop(0, 0);
		if (this._viewNoItem != null) {
			_contentView.removeView(this._viewNoItem);
		}

		// A fresh, empty Vector gives a page index of 0 + 1 = 1 below.
		this._playlists = new Vector<Album>();
		_adapterSet.setDataSource(_playlists);
		_adapterSet.notifyDataSetChanged();

		_pageIndex = _playlists.size() + 1;
	}

	public void search(String query) {
		if (AppUtils.isNullOrEmpty(query)) {
			return;
		}

		resetDataSource();

		this._pageIndex = 1;
		// The encoded query is saved for searchMore. The one-argument encode uses the platform
		// default charset.
		_query = URLEncoder.encode(query);
		String url = String.format(AppState.getSignal().youtubeSearchPlaylistApi,
				_query, Integer.valueOf(this._pageIndex), Integer.valueOf(AppConstants.PAGE_SIZE));
		AppUtils.download(downloadCompleted, url);
		showBusyAnimation();
	}

	public void searchMore() {
		// Only one page request runs at a time; both outcomes clear _isLoading.
		if (_isLoading) {
			return;
		}

		_isLoading = true;

		// Asks for the same query starting at the current _pageIndex, with AppConstants.PAGE_SIZE
		// items.
		String url = String.format(AppState.getSignal().youtubeSearchPlaylistApi,
				_query, Integer.valueOf(this._pageIndex), Integer.valueOf(AppConstants.PAGE_SIZE));
		AppUtils.download(downloadCompleted, url);
	}

	private DownloadListener downloadCompleted = new DownloadListener() {
		@Override
		public void onEvent(final Object sender, final int event,
				final int eventNumber, final Object eventData) {
			// runOnUiThread moves the handling onto the main thread, where the list and adapter
			// may be changed.
			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 3: the response data has arrived
					if (event == 3) {
						try {
							String content = TextHelper
									.toText((byte[]) eventData);
							Vector<Album> newList = FeedParser
									.getPlaylists(content);

							// drop the trailing null entry that marks "more results"
							if (_playlists.size() > 0 && _playlists
									.elementAt(_playlists.size() - 1) == null) {
								_playlists.remove(_playlists.size() - 1);
							}

							_playlists.addAll(newList);

							// An empty page leaves the list without a marker, so
							// onScrollStateChanged stops asking for more.
							if (newList.size() > 0) {
								_playlists.add(null);
							}

							setDataSource(_playlists);
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
						// These sit outside the try block, so a reply that fails to parse still
						// clears the busy view and _isLoading.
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

		// The row id indexes _playlists directly. Tapping the null marker row does nothing.
		Album item = _playlists.elementAt((int) id);

		if (item != null) {
			SongListFragment fragment = SongListFragment.newInstance(item);
			MainActivity.getInstance().launchFragment(fragment);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int currentVisibleItemCount = this._listView
					.getLastVisiblePosition();
			int totalItemCount = this._listView.getAdapter().getCount();

			if (currentVisibleItemCount == totalItemCount - 1) {
				// Fires when scrolling stops with the last adapter row visible, and only while the
				// list ends with the null marker.
				if (this._playlists.size() > 0
						&& this._playlists.elementAt(this._playlists.size() - 1) == null) {
					searchMore();
				}
			}
		}
	}
}
