/*
 * Lists playlists from PlaylistStore in a white ListView. Row 0 opens the playlist editor, and row
 * n maps to playlist n−1. With a ConnectionMode set, the view works as a picker: tapping adds
 * AppState.selectedSongInfo to that playlist, shows a toast with the result and finishes the host
 * activity with RESULT_OK. With a null type it lists every playlist, and tapping opens that
 * playlist in a PlaylistFragment through MainActivity.
 */
package fenbetra.musictube.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.smaato.soma.PlaylistStore;

import fenbetra.musictube.MainActivity;

import java.util.Vector;

import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.AppConstants.ConnectionMode;
import unnamed.Playlist;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistFragment;

public class PlaylistView extends RelativeLayout {
	/**
	 * Null selects browse mode over all playlists; any value selects picker mode filtered to that
	 * type.
	 */
	ConnectionMode _playlistType;
	private Activity _context;
	PlaylistAdapter _adapter;

	public PlaylistView(Activity context, ConnectionMode playlistType) {
		super(context);

		_playlistType = playlistType;
		_context = context;

		View playlistView = createView();
		AppUtils.setFullScreen(playlistView);
		addView(playlistView);
	}

	/**
	 * Repeats the query from createView so the adapter shows playlists added or removed since
	 * then.
	 */
	public void rebindData() {
		Vector<Playlist> list = _playlistType == null ? PlaylistStore.getAllPlaylists() : PlaylistStore.getAllPlaylists(_playlistType);
		if (_adapter != null) {
			_adapter.setDataSource(list);
		}
	}

	private View createView() {
		Vector<Playlist> playlists = _playlistType == null ? PlaylistStore.getAllPlaylists() : PlaylistStore.getAllPlaylists(_playlistType);
		ListView list = new ListView(_context);
		_adapter = new PlaylistAdapter(_context, playlists, _playlistType);
		list.setAdapter(_adapter);
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long index) {

				// The row id is the index: 0 is the create entry, and id 3 maps to
				// mPlaylists.elementAt(2).
				int idx = (int) index;

				if (idx == 0) {
					_adapter.showEditPlaylist(null);
				} else {
					if (_playlistType != null) {
						if (AppState.selectedSongInfo != null) {
							try {
								// Exceptions from the store are printed and the activity still
								// finishes below.
								boolean success = PlaylistStore.addSongToPlaylist(AppState.selectedSongInfo, _adapter.mPlaylists.elementAt(idx - 1).id);

								if (success) {
									AppUtils.showMessageToast("Added");
								} else {
									AppUtils.showMessageToast("An error occurred!");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Runs even when no song was selected or the add failed, so choosing a
						// playlist always closes the picker.
						if (_playlistType != null) {
							// close playlist selection activity
							Intent intent = new Intent();
							// The result intent carries no extras; the caller only learns that a
							// playlist was chosen.
							_context.setResult(Activity.RESULT_OK, intent);
							_context.finish();

						}
					} else {
						// go to playlist detail

						PlaylistFragment plView = new PlaylistFragment();
						Bundle b = new Bundle();
						// The playlist object itself is passed to the fragment as a serializable
						// argument.
						b.putSerializable("PlaylistInfo", _adapter.mPlaylists.elementAt(idx - 1));
						plView.setArguments(b);
						MainActivity.getInstance().launchFragment(plView);
					}
				}

			}
		});

		return list;
	}
}
