/*
 * Lists all artists and opens an ArtistSongsFragment for the one that is tapped. createView loads
 * the stored artist list together with its version string and shows it at once. It downloads a
 * fresh artists.txt only when that version differs from ArtistDataVersion. The download listener
 * parses the text, swaps the adapter's data and saves the file over the stored copy. No busy
 * indicator is used here, so a failure only shows a toast.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fenbetra.musictube.MainActivity;

import java.util.Map;
import java.util.Vector;

public final class ArtistsFragment extends TitleFragment {
    Vector<PlaylistSummary> _artists;
    ArtistAdapter _adapter;

	public static ArtistsFragment newInstance() {
		ArtistsFragment f = new ArtistsFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View container_view = createView();
		AppUtils.setFullScreen(container_view);
		setTitle("Artists");
		return container_view;
	}

	private View createView() {
		// The entry's key is the version of the stored list and its value is the artists; the key
		// is read again below to decide whether to download.
		Map.Entry<String, Vector<PlaylistSummary>> data = ImageLoader.PhotoToLoad.loadArtists();
		_artists = data.getValue();
		ListView artistList = new ListView(MainActivity.getInstance());
		_adapter = new ArtistAdapter(MainActivity.getInstance(), _artists);
		artistList.setAdapter(_adapter);
		artistList.setBackgroundColor(0xffffffff);

		artistList.setFastScrollEnabled(true);
		artistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // The item id indexes _artists, which the download listener may already have
			    // replaced with the downloaded list.
			    ArtistSongsFragment fragment = ArtistSongsFragment.newInstance(_artists.elementAt((int) id));
				MainActivity.getInstance().launchFragment(fragment);
			}
		});

		String oldVersion = data.getKey();

		if (!AppState.getVersionInfo().ArtistDataVersion.equals(oldVersion)) {
			String URL = AppUtils.combinePaths("http://downloads.example/android_apps/music_tube", String.format("Artist_%s", AppState.getVersionInfo().ArtistDataVersion), "artists.txt");
			// The file is saved in the Artist folder as artists.txt; the listener reads this
			// folder and name back from the task's label and title.
			String folder = AppUtils.combinePaths(AppConstants.FOLDER_APP, "Artist");
			AppUtils.download(downloadCompleted, URL, folder, "artists.txt");
		}

		return artistList;

	}

	private DownloadListener downloadCompleted = new DownloadListener() {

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
							Map.Entry<String, Vector<PlaylistSummary>> artistData = ImageLoader.PhotoToLoad.parseArtists(result);
							_artists = artistData.getValue();
							// When the parse yields no artists, the adapter keeps its data and the
							// file is not saved.
							if (_artists.size() > 0) {

								_adapter.setDataSource(_artists);
								FileUtils.saveFile((byte[]) data, 0, totalLength, folder, fileName);

							}

						} catch (Throwable e) {
							e.printStackTrace();
						}

					}

					// 9, 10: network errors
					if (state == 9 || state == 10) {

						AppUtils.showMessageToast("Network error!");

					}
				}
			});
		}
	};

}
