/*
 * Moves the song rows down by one to make room for a header row at position 0. getCount is one
 * more than the song list, and both getItemId and getView subtract one before reaching the song
 * list.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class HistoryAdapter extends SongAdapter {
	private static final String TAG = "AdapterHistory";

	public HistoryAdapter(Vector<Song> datas) {
		super(datas, AppConstants.PlaybackMode.Normal);
	}

	@Override
	public final int getCount() {
		return this._songList.size() + 1;
	}

	/**
	 * Row 0 reports id -1, and row 3 maps to song index 2.
	 */
	@Override
	public final long getItemId(int position) {
		return position - 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, TAG + " Adapter History");
		LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
		// the first row is the "clear history" row
		return position == 0 ? inflater.inflate(R.layout.row_clear_history, null) : super.getView(position - 1, convertView, parent);
	}
}
