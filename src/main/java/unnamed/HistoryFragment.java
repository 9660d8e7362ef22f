/*
 * Shows the play history inside the shared container layout, or a No Video placeholder when the
 * history is empty; tapping plays a song or starts clearing the history. onCreateView must assign
 * containerView before createView runs, because the placeholder is built against it. _adapter
 * exists only after a non-empty history has been shown, so refreshData either rebuilds the whole
 * view or just swaps the adapter's list. Clearing goes through a confirmation dialog that wipes
 * the stored history and rebuilds the view.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class HistoryFragment extends TitleFragment implements AdapterView.OnItemClickListener {
	private HistoryAdapter _adapter;
	private RelativeLayout containerView;
	private Vector<Song> _songList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Assigned before createView so that AppUtils.createNoItem receives the container.
		containerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.container_view, null);
		View listView = createView();
		containerView.addView(listView);
		containerView.setBackgroundColor(0xffffffff);
		containerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setTitle("History");
		return containerView;
	}

	private View createView() {

		View result;
		_songList = LocalizedStrings.loadHistory();

		// With no history, no adapter is created and _adapter keeps its current value.
		if (_songList.size() == 0) result = AppUtils.createNoItem(containerView, "No Video");
		else {
			ListView historyList = new ListView(getActivity());
			_adapter = new HistoryAdapter(_songList);
			historyList.setAdapter(_adapter);
			historyList.setOnItemClickListener(this);
			result = historyList;
		}		
		return result;
	}

	public void refreshData() {
		// the empty history has no list to refresh yet: build the view again while it is shown
		if (_adapter == null) {
			if (isAdded()) {
				containerView.removeAllViews();
				containerView.addView(createView());
			}
			return;
		}
		// Reloads the history from storage and gives the new list to the existing adapter.
		_songList = LocalizedStrings.loadHistory();
		_adapter.setDataSource(_songList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int songIndex = (int) id;

		// id -1 is the entry that clears the history
		if (songIndex == -1) {

			showRemoveConfirmation();

		} else {

			PlayingQueue stat = new PlayingQueue();
			// Other ids index _songList directly. Unlike the other song lists, play gets a third
			// argument, true.
			stat.currentSongInfo = _songList.elementAt(songIndex);
			stat.playingSongList = _songList;

			AppState.playingInfo = stat;
			MainActivity.getInstance().play(stat.currentSongInfo, true, true);
		}

	}

	private void showRemoveConfirmation() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance(), AlertDialog.THEME_HOLO_DARK);
		alertDialogBuilder.setTitle("Confirmation");
		alertDialogBuilder.setMessage("Clear History");

		alertDialogBuilder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				try {

					// After clearing, createView finds an empty history and builds the placeholder
					// in place of the list.
					LocalizedStrings.clearHistory();
					containerView.removeAllViews();
					containerView.addView(createView());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		alertDialogBuilder.show();

	}

}
