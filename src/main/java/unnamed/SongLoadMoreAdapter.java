/*
 * Lets a list end with a null entry that is shown as a busy-progress row, with every other
 * position drawn by SongAdapter. The playback mode is fixed to Normal, and there is no event
 * listener.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import unnamed.AppConstants.PlaybackMode;

import java.util.Vector;

public final class SongLoadMoreAdapter extends SongAdapter {
	
	private static final String TAG = "AdapterSongLoadMore";

	public SongLoadMoreAdapter(Vector<Song> songList) {
		super(songList, PlaybackMode.Normal);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, TAG + " " + TAG);

		LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
		View rowView = null;
		// On an empty list no position equals -1, so lastElement is never reached; for [a, b,
		// null], position 2 shows the spinner.
		if (position == _songList.size() - 1 && _songList.lastElement() == null) {
			rowView = inflater.inflate(R.layout.busy_progress, null);
		} else {
			rowView = super.getView(position, convertView, parent);
		}
		return rowView;
	}
}
