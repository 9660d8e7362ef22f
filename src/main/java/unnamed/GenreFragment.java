/*
 * Shows a song list for either the all-genre view (the popular songs of the current nation) or a
 * single genre, and plays a song when it is tapped. onCreateView calls selectGenre when the
 * arguments carry GenreCode and bindTopView otherwise, in both cases after createView has made the
 * adapter. Both paths read a cached XML list, compare its stored version with MusicDataVersion and
 * download a replacement when they differ; genre files are also downloaded when no cache exists.
 * updateNewData repeats this check for the current genre. Two listeners apply a finished download
 * to _songList and the adapter, save it over the cache and hide the busy indicator.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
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

public final class GenreFragment extends TitleFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = "GenreView";
	/**
	 * The current genre; updateNewData reads it to choose which file to check, and null is treated
	 * like the all-genre view.
	 */
	private RemoteItem _genreInfo;
	private RelativeLayout relativeLayoutContainer;
	private BusyView _busyView;
	private SongAdapter _adapter;
	private Vector<Song> _songList = new Vector<Song>();

	/**
	 * Only FragmentId is set, so onCreateView finds no GenreCode and shows the all-genre list.
	 */
	public static GenreFragment newInstance() {
		GenreFragment f = new GenreFragment();
		Bundle b = new Bundle();
		b.putString("FragmentId", Integer.toString(AppConstants.ALL_GENRE_ID));

		f.setArguments(b);
		return f;
	}

	/**
	 * Code and name are stored as separate values because onCreateView rebuilds a RemoteItem from
	 * these two fields only.
	 */
	public static GenreFragment newInstance(RemoteItem genre) {
		GenreFragment f = new GenreFragment();
		Bundle b = new Bundle();
		b.putInt("GenreCode", genre.code);
		b.putString("FragmentId", Integer.toString(genre.code));
		b.putString("GenreName", genre.name);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "GenreView Genre View");
		View container_view = createView();
		try {

			// Any exception while binding is printed and the list view is still returned, possibly
			// empty.
			if (getArguments() != null && getArguments().containsKey("GenreCode")) {
				int code = getArguments().getInt("GenreCode");
				String name = getArguments().getString("GenreName");
				RemoteItem genre = new RemoteItem();
				genre.code = code;
				genre.name = name;
				selectGenre(genre);
			} else bindTopView();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return container_view;
	}

	private void bindTopView() {
		RemoteItem genre = new RemoteItem();
		genre.code = AppConstants.ALL_GENRE_ID;
		genre.name = AppConstants.ALL_GENRE_NAME;
		_genreInfo = genre;
		// Popular data is stored per nation: the Popular folder plus the nation code in
		// XML_FILE_FORMAT.
		String relativePath = AppUtils.combinePaths("Popular", String.format(AppConstants.XML_FILE_FORMAT, AppState.getNation().code));
		// Unlike the genre path, this reads the cache without first checking that the file exists,
		// and shows it before any download.
		_songList = SongXml.getSongList(relativePath);
		_adapter.setDataSource(_songList);

		String version = VersionManager.getVersion(relativePath);
		// Only a version mismatch starts a download. No busy indicator is shown for it, although
		// the listener calls hideBusyAnimation when it finishes.
		if (!AppState.getVersionInfo().MusicDataVersion.equals(version)) {
			String downloadURL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("Popular_%s", AppState.getVersionInfo().MusicDataVersion),
					String.format(AppConstants.XML_FILE_FORMAT, AppState.getNation().code));
			AppUtils.download(downloadTop100Completed, downloadURL, AppConstants.FOLDER_APP, relativePath);
		}
		setTitle(AppConstants.ALL_GENRE_NAME);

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

	public void selectGenre(RemoteItem genre) {
		_genreInfo = genre;

		// Choosing the all-genre name through selectGenre leads to bindTopView instead of the
		// genre cache.
		if (genre.name.equals(AppConstants.ALL_GENRE_NAME)) bindTopView();
		else {

			// The previous genre's songs are cleared first, so a genre with no cache shows an
			// empty list while its download runs.
			_songList = new Vector<Song>();
			_adapter.setDataSource(_songList);
			// The URL-encoded genre name becomes the file name, used both for the cache path under
			// the nation's GenreData folder and for the remote path.
			String genreSongName = AppUtils.urlEncode(genre.name);
			String relativePath = AppUtils.combinePaths("GenreData", AppState.getNation().code, String.format(AppConstants.XML_FILE_FORMAT, genreSongName));
			boolean showProgress = false;
			if (FileUtils.isFileExist(AppConstants.FOLDER_APP, relativePath)) {

				String version = VersionManager.getVersion(relativePath);
				// A missing file, or a stored version other than MusicDataVersion, leads to a
				// download; if a cached list exists it is still shown while the download runs.
				showProgress = !AppState.getVersionInfo().MusicDataVersion.equals(version);
				_songList = SongXml.getSongListInStorage(relativePath);
				_adapter.setDataSource(_songList);

			} else showProgress = true;

			setTitle(genre.name);

			if (showProgress) {

				// The remote path mirrors the cache path, with the data version added to the top
				// folder, so the listener can save the response at relativePath.
				String URL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("GenreData_%s", AppState.getVersionInfo().MusicDataVersion), AppState.getNation().code, String.format(
						AppConstants.XML_FILE_FORMAT, genreSongName));
				AppUtils.download(downloadCompleted, URL, AppConstants.FOLDER_APP, relativePath);
				showBusyAnimation();
			}

		}

	}

	/**
	 * With forceDownload true, resets to the all-genre view and rebinds it; bindTopView reloads
	 * the cache and downloads only on a version mismatch.
	 */
	public void updateNewData(boolean forceDownload) {

		if (forceDownload) {

			RemoteItem genre = new RemoteItem();
			genre.code = AppConstants.ALL_GENRE_ID;
			genre.name = AppConstants.ALL_GENRE_NAME;
			_genreInfo = genre;
			bindTopView();
		} else {

			if (_genreInfo == null || (_genreInfo != null && _genreInfo.name.equals(AppConstants.ALL_GENRE_NAME))) {

				// For the all-genre view only the version is checked; the list on screen is not
				// reloaded from storage and is replaced only when the listener receives a
				// download.
				String relativePath = AppUtils.combinePaths("Popular", String.format(AppConstants.XML_FILE_FORMAT, AppState.getNation().code));
				String version = VersionManager.getVersion(relativePath);

				if (!AppState.getVersionInfo().MusicDataVersion.equals(version)) {
					String downloadURL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("Popular_%s", AppState.getVersionInfo().MusicDataVersion),
							String.format(AppConstants.XML_FILE_FORMAT, AppState.getNation().code));
					AppUtils.download(downloadTop100Completed, downloadURL, AppConstants.FOLDER_APP, relativePath);

				}

			} else {

				String genreSongName = AppUtils.urlEncode(_genreInfo.name);
				String relativePath = AppUtils.combinePaths("GenreData", AppState.getNation().code, String.format(AppConstants.XML_FILE_FORMAT,
						genreSongName));
				boolean showProgress = false;
				// This makes the same decision as selectGenre, but the cached list is not read
				// again here.
				if (FileUtils.isFileExist(AppConstants.FOLDER_APP, relativePath)) {

					String version = VersionManager.getVersion(relativePath);
					showProgress = !AppState.getVersionInfo().MusicDataVersion.equals(version);

				} else showProgress = true;

				if (showProgress) {

					String URL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("GenreData_%s", AppState.getVersionInfo().MusicDataVersion), AppState.getNation().code,
							String.format(AppConstants.XML_FILE_FORMAT, genreSongName));
					AppUtils.download(downloadCompleted, URL, AppConstants.FOLDER_APP, relativePath);
					showBusyAnimation();
				}

			}
		}
	}

	private void hideBusyAnimation() {
		BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void showBusyAnimation() {
		_busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
	}

	/**
	 * Handles genre downloads; downloadTop100Completed below handles popular downloads with the
	 * same steps.
	 */
	private DownloadListener downloadCompleted = new DownloadListener() {

		@Override
		public void onEvent(final Object sender, final int state, final int totalLength, final Object data) {

			HttpDownloadTask mSender = (HttpDownloadTask) sender;
			final String folder = mSender.label;
			final String fileName = mSender.title;

			// Work moves to the UI thread because the adapter and the busy view are changed.
			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// 3: download finished
					if (state == 3) {

						try {

							String result = new String((byte[]) data, 0, totalLength);
							_songList = SongXml.getSongListByContent(result);
							// An empty parse leaves the adapter's data and the cached file as they
							// were.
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

	private DownloadListener downloadTop100Completed = new DownloadListener() {

		@Override
		public void onEvent(final Object sender, final int state, final int totalLength, final Object data) {

			HttpDownloadTask mSender = (HttpDownloadTask) sender;
			final String folder = mSender.label;
			final String fileName = mSender.title;

			MainActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// 3: download finished
					if (state == 3) {

						try {

							String result = new String((byte[]) data, 0, totalLength);
							_songList = SongXml.getSongListByContent(result);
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
		// The id is used as the index into _songList; an index outside the current list throws and
		// is only printed.
		int songIndex = (int) id;
		try {
			PlayingQueue stat = new PlayingQueue();
			stat.currentSongInfo = _songList.elementAt(songIndex);
			stat.playingSongList = _songList;

			AppState.playingInfo = stat;
			MainActivity.getInstance().play(stat.currentSongInfo, true);

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
