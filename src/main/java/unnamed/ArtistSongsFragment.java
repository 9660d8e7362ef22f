/*
 * Shows the songs of one artist, passed in as a serialized PlaylistSummary, and plays a song when
 * it is tapped. newInstance stores the artist in the arguments. onCreateView builds the list first
 * and binds data after it, because bindData fills the adapter that createView makes. bindData
 * shows a cached XML list at once, and starts a download when there is no cache or the cache's
 * stored version differs from ArtistDataVersion. The download listener replaces _songList and the
 * adapter's data, saves the bytes as the new cache, and hides the busy indicator that bindData
 * showed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.smaato.soma.SongXml;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.util.Vector;

public final class ArtistSongsFragment extends TitleFragment implements AdapterView.OnItemClickListener {
	private PlaylistSummary _artistInfo;
	private RelativeLayout relativeLayoutContainer;
	private BusyView _busyView;
	private SongAdapter _adapter;
	/**
	 * Starts empty so the adapter built in createView has a list before any data is bound; later
	 * steps replace this reference rather than filling the list.
	 */
	private Vector<Song> _songList = new Vector<Song>();

	public static ArtistSongsFragment newInstance(PlaylistSummary artist) {
	    
		ArtistSongsFragment f = new ArtistSongsFragment();
		Bundle b = new Bundle();
		b.putSerializable("ArtistInfo", artist);

		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View container_view = createView();
		AppUtils.setFullScreen(container_view);
		try {

			// Without the argument nothing is bound and the list stays empty; any failure while
			// binding is printed and the view is still returned.
			if (getArguments() != null && getArguments().containsKey("ArtistInfo")) {
				_artistInfo = (PlaylistSummary) getArguments().getSerializable("ArtistInfo");
				bindData();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return container_view;
	}

	private View createView() {
		relativeLayoutContainer = (RelativeLayout) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.container_view, null);

		final ListView _songListView = (ListView) relativeLayoutContainer.findViewById(R.id.list_video_view);
		_adapter = new SongAdapter(_songList, AppConstants.PlaybackMode.Normal);
		_songListView.setAdapter(_adapter);

		relativeLayoutContainer.setBackgroundColor(0xffffffff);
		_songListView.setOnItemClickListener(this);
		return relativeLayoutContainer;
	}

	private void bindData() {
		
		boolean showProgress = false;

		// The cache path is the Artist folder plus the artist id in XML_FILE_FORMAT; the same path
		// is given to the download, so a finished download overwrites this cache.
		String relativePath = AppUtils.combinePaths("Artist", String.format(AppConstants.XML_FILE_FORMAT, _artistInfo.id));
		if (FileUtils.isFileExist(AppConstants.FOLDER_APP, relativePath)) {

			_songList = SongXml.getSongList(relativePath);
			_adapter.setDataSource(_songList);

			String version = VersionManager.getVersion(relativePath);
			// The cached list stays on screen and a refresh starts only when the version stored
			// for this path is not equal to the current ArtistDataVersion.
			showProgress = !AppState.getVersionInfo().ArtistDataVersion.equals(version);

		} else showProgress = true;

		if (showProgress) {

			String URL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("Artist_%s", AppState.getVersionInfo().ArtistDataVersion),
					String.format(AppConstants.XML_FILE_FORMAT, _artistInfo.id));
			AppUtils.download(downloadSongsCompleted, URL, AppConstants.FOLDER_APP, relativePath);
			showBusyAnimation();

		}

		setTitle(_artistInfo.name);

	}

	private void hideBusyAnimation() {
		BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void showBusyAnimation() {
		// Keeps the view returned here so hideBusyAnimation removes that same one.
		_busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private DownloadListener downloadSongsCompleted = new DownloadListener() {

		@Override
		public void onEvent(final Object sender, final int state, final int totalLength, final Object data) {

			// The task's label and title carry the folder and file name given to
			// AppUtils.download, so the save below writes to the cache path that bindData checked.
			HttpDownloadTask mSender = (HttpDownloadTask) sender;
			final String folder = mSender.label;
			final String fileName = mSender.title;

			// Handling moves to the UI thread because it changes the adapter and the busy view.
			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// 3: download finished
					if (state == 3) {

						try {

							String result = new String((byte[]) data, 0, totalLength);

							_songList = SongXml.getSongListByContent(result);
							// If the parse yields no songs, the adapter keeps its previous data
							// and the cache file is not rewritten.
							if (_songList.size() > 0) {

								_adapter.setDataSource(_songList);
								FileUtils.saveFile((byte[]) data, 0, totalLength, folder, fileName);

							}

						} catch (Throwable e) {
							e.printStackTrace();
						}

						hideBusyAnimation();
					}

					// 9, 10: network errors
					if (state == 9 || state == 10) {

						AppUtils.showMessageToast("Network error!");
						hideBusyAnimation();

					}
				}
			});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item id is used as the index into _songList, so the adapter's ids must match list
		// positions; an out-of-range index throws and is only printed.
		int songIndex = (int) id;
		try {
			PlayingQueue stat = new PlayingQueue();
			stat.currentSongInfo = _songList.elementAt(songIndex);
			// The whole list becomes the playing queue and is stored in AppState before playback
			// starts.
			stat.playingSongList = _songList;

			AppState.playingInfo = stat;
			MainActivity.getInstance().play(stat.currentSongInfo, true);

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
