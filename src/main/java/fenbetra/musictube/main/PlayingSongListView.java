/*
 * Shows the shared AppState.playingInfo.playingSongList in a white ListView through a SongAdapter
 * in Normal mode. Tapping a row only makes that entry the current song; it does not start
 * playback. updateSongList rebinds the adapter to the list and refreshes the rows after the list
 * changes.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import fenbetra.musictube.MainActivity;

import unnamed.AppState;
import unnamed.AppConstants.PlaybackMode;
import unnamed.SongAdapter;

public class PlayingSongListView extends FrameLayout implements AdapterView.OnItemClickListener {
	private static final String TAG = "PlayingSongListView";

	public SongAdapter mAdapterSong;

	public PlayingSongListView(Context context) {
		super(context);

		ListView list = new ListView(MainActivity.getInstance());
		mAdapterSong = new SongAdapter(AppState.playingInfo.playingSongList, PlaybackMode.Normal);
		list.setAdapter(mAdapterSong);
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(this);
		
		addView(list);
		
		Log.i(TAG, "PlayingSongListView");
	}

	public void updateSongList() {
		mAdapterSong.setDataSource(AppState.playingInfo.playingSongList);
		mAdapterSong.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into playingSongList, so the adapter's ids must equal
		// list positions.
		AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList.elementAt((int) id);
	}

}
