/*
 * Shows the songs of an album or channel in a list that grows as the user scrolls to its end.
 * onCreateView builds the feed URL template from the arguments, loadData fetches the first batch,
 * and downloadCompleted appends each batch. A null entry at the end of _songList signals that more
 * may follow. That marker is dropped before each append, added again when a batch is large enough,
 * triggers searchMore from onScrollStateChanged, and is stripped from the play queue. _isLoading
 * lets only one download run at a time.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.smaato.soma.FeedParser;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.util.Vector;

public final class SongListFragment extends TitleFragment implements android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * URL template that loadData and searchMore pass to String.format with _pageIndex and
	 * AppConstants.PAGE_SIZE. It stays null without arguments, which keeps loading off.
	 */
	private String _feedLink;
	/**
	 * Start offset for the next request. It begins at 1 and grows by the number of entries in each
	 * batch.
	 */
	private int _pageIndex = 1;
	private Vector<Song> _songList = new Vector<Song>();
	private RelativeLayout _contentView;
	private BusyView _busyView;

	public SongListFragment() {
	}

	/**
	 * Stored under "ChannelInfo". onCreateView treats any arguments without "PlaylistInfo" as this
	 * case.
	 */
	public static SongListFragment newInstance(ChannelInfo channelInfo) {
		SongListFragment songListFragment = new SongListFragment();
		Bundle args = new Bundle();
		args.putSerializable("ChannelInfo", channelInfo);
		songListFragment.setArguments(args);
		return songListFragment;
	}

	public static SongListFragment newInstance(Album collection) {
		SongListFragment songListFragment = new SongListFragment();
		Bundle args = new Bundle();
		args.putSerializable("PlaylistInfo", collection);
		songListFragment.setArguments(args);
		return songListFragment;
	}

	public boolean mIsTracksSearched = false;
	SongLoadMoreAdapter _adapterSong;
	ListView _listView;
	String _title;
	View _viewNoItem;
	private boolean _isLoading = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_contentView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.container_view, null);

		// get playlist or channel info
		if (getArguments() != null) {
			if (getArguments().containsKey("PlaylistInfo")) {
				Album collectionInfo = (Album) getArguments().getSerializable("PlaylistInfo");
				// The album id is formatted into the playlist URL template held by the current
				// signal.
				_feedLink = String.format(AppState.getSignal().youtubeVideosInPlaylistApi, collectionInfo.id);
				_title = collectionInfo.title;
			} else {
				ChannelInfo channelInfo = (ChannelInfo) getArguments().getSerializable("ChannelInfo");
				_feedLink = channelInfo.feedLink;
				_title = channelInfo.title;
			}

			// The signal's extra parameters are appended to both album and channel links.
			_feedLink += AppState.getSignal().youtubeParam;
		}

		_contentView.setBackgroundColor(Color.WHITE);
		_contentView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The list and adapter must exist before loadData, because setDataSource, reached from the
		// download callback, uses _listView and _adapterSong.
		_contentView.addView(createView());
		loadData();
		setTitle(_title);
		return _contentView;
	}

	public final View createView() {
		this._listView = new ListView(MainActivity.getInstance());
		this._adapterSong = new SongLoadMoreAdapter(this._songList);
		this._listView.setAdapter(this._adapterSong);
		this._listView.setOnItemClickListener(this);
		this._listView.setOnScrollListener(this);
		this._listView.setId(AppUtils.generateViewId());
		return this._listView;
	}

	/**
	 * Swaps the list view for a "No Video found" view when the list is empty, and puts the list
	 * back otherwise. The placeholder is built once and reused. The lookup by generated id tells
	 * whether the list is still attached, so it is never added twice.
	 */
	public final void setDataSource(Vector<Song> songList) {
		if (songList.size() == 0) {
			this._contentView.removeView(this._listView);
			if (this._viewNoItem == null) {
				this._viewNoItem = AppUtils.createNoItem(this._contentView, "No Video found");
			}
			this._contentView.addView(this._viewNoItem);
		} else {
			View view = this._contentView.findViewById(this._listView.getId());
			if (this._viewNoItem != null) {
				this._contentView.removeView(this._viewNoItem);
			}

			if (view == null) {
				this._contentView.addView(this._listView);
			}
		}

		this._songList = songList;
		this._adapterSong.setDataSource(this._songList);
		this._adapterSong.notifyDataSetChanged();
	}

	private void loadData() {
		if (!AppUtils.isNullOrEmpty(_feedLink) && _isLoading == false) {
			_isLoading = true;
			_pageIndex = 1;
			// A view built again from the back stack loads the first page into a new list.
			_songList = new Vector<Song>();
			String link = String.format(_feedLink, _pageIndex, AppConstants.PAGE_SIZE);
			AppUtils.download(downloadCompleted, link);
			System.out.println(link);
			showBusyAnimation();
		}
	}

	private DownloadListener downloadCompleted = new DownloadListener() {
		@Override
		public final void onEvent(Object sender, int type, int length, Object data) {
			// All list and view changes are posted to the UI thread.
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// 3: the downloaded data has arrived
					if (type == 3) {
						try {
							String xml = new String((byte[]) data);
							System.out.println(xml);
							Vector<Song> videos = FeedParser.getVideos(com.startapp.android.publish.e.TextHelper.toText((byte[]) data));
							// Example: with 20 songs plus the marker, the marker is removed first,
							// so the new batch follows song 20 directly.
							if (_songList.size() > 0 && _songList.elementAt(_songList.size() - 1) == null) {
								_songList.remove(_songList.size() - 1);
							}
							// The offset advances by every video received, including those
							// getAvailableVideos drops. Starting from 1, a batch of 25 with 3
							// dropped moves the offset to 26 while adding only 22 songs.
							_pageIndex += videos.size();
							_songList.addAll(FeedParser.getAvailableVideos(videos));
							// A batch no larger than MIN_PAGE_SIZE is taken as the last one. No
							// marker is added, so scrolling stops requesting more.
							if (videos.size() > AppConstants.MIN_PAGE_SIZE) {
								_songList.add(null);
							}

							setDataSource(_songList);
						} catch (Throwable e) {
							// A parse failure is only logged. Control still reaches the lines that
							// hide the spinner and clear _isLoading.
							e.printStackTrace();
						}

						hideBusyAnimation();
						_isLoading = false;
					}

					// 9 and 10: the download failed
					if (type == 9 || type == 10) {
						AppUtils.showMessageToast("Network error!");
						hideBusyAnimation();
						_isLoading = false;
					}
				}
			});
		}
	};

	/**
	 * Requests the next batch from the current offset without resetting the list or showing the
	 * spinner. It does nothing while another download is pending.
	 */
	public final void searchMore() {
		if (_isLoading == false) {
			_isLoading = true;
			String link = String.format(_feedLink, _pageIndex, AppConstants.PAGE_SIZE);
			AppUtils.download(downloadCompleted, link);
		}
	}

	private void hideBusyAnimation() {
		BusyIndicator.getInstance().hideBusyAnimation(_contentView, _busyView);
	}

	private void showBusyAnimation() {
		// The returned view is kept so that hideBusyAnimation removes the same one.
		_busyView = BusyIndicator.getInstance().showBusyAnimation(_contentView, _busyView);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The null marker row plays nothing.
		if (_songList.elementAt((int) id) == null) {
			return;
		}
		// The queue gets its own vector filled from _songList, so later appends to the fragment's
		// list do not change it. The marker is then removed from that copy.
		PlayingQueue playingQueue = new PlayingQueue();
		playingQueue.currentSongInfo = _songList.elementAt((int) id);
		playingQueue.playingSongList = new Vector<Song>();
		playingQueue.playingSongList.addAll(_songList);

		if (playingQueue.playingSongList.size() > 0 && playingQueue.playingSongList.elementAt(playingQueue.playingSongList.size() - 1) == null) {
			playingQueue.playingSongList.remove(playingQueue.playingSongList.size() - 1);
		}

		// Published on AppState before playback starts.
		AppState.playingInfo = playingQueue;
		MainActivity.getInstance().play(playingQueue.currentSongInfo, true);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Runs only when scrolling has stopped with the last adapter row visible. The marker
			// check then asks for more only when the last batch promised more.
			if (this._listView.getLastVisiblePosition() == this._listView.getAdapter().getCount() - 1) {
				if (this._songList.size() > 0 && this._songList.elementAt(this._songList.size() - 1) == null) {
					searchMore();
				}
			}
		}
	}
}
