/*
 * Shows the songs of the playlist passed in the "PlaylistInfo" argument, or a "No Video"
 * placeholder when it has none, and plays a tapped song with the whole list as the queue. Removal
 * requests arrive through onEvent from the song adapter; the song is deleted from the stored
 * playlist, the activity refreshes its playlists, and the songs are read back for the adapter.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.smaato.soma.PlaylistStore;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.util.Vector;

public final class PlaylistFragment extends TitleFragment implements AdapterView.OnItemClickListener,
	InfoEventListener
{
	/**
	 *  Controls and Data
	 */
	private RelativeLayout containerView;
	private Vector<Song> _songList;
	private Playlist _playlistInfo;
	private SongAdapter _adapterSong;
	private BusyView _busyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		containerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.container_view,
				null);

		// Without this argument the container is returned with no content and no title set.
		if (getArguments() != null && getArguments().containsKey("PlaylistInfo"))
		{
			_playlistInfo = (Playlist) getArguments().getSerializable("PlaylistInfo");
			setTitle(_playlistInfo.name);
			// The no-argument createView builds the content, and the one-argument one swaps it
			// into the container.
			createView(createView());
			containerView.setBackgroundColor(Color.WHITE);
			containerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}

		return containerView;
	}

	private void createView(View view)
	{
		containerView.removeAllViews();
		containerView.addView(view);
	}

	private View createView()
	{
		View view;
		_songList = _playlistInfo.songList;

		// An empty playlist gets a placeholder and no adapter, so _adapterSong stays null and
		// rebindData then only updates _songList.
		if (_songList.size() == 0)
			view = AppUtils.createNoItem(containerView, "No Video");
		else
		{
			ListView listView = new ListView(getActivity());
			_adapterSong = new SongAdapter(_songList, AppConstants.PlaybackMode.Playlist, this);
			listView.setAdapter(_adapterSong);
			listView.setOnItemClickListener(this);
			view = listView;
		}

		return view;
	}

	private void rebindData()
	{
		// The songs are read back from the store, so both the adapter and _songList, which
		// onItemClick indexes, reflect the removal.
		_songList = PlaylistStore.getSongsInPlaylist(_playlistInfo.id);
		if (_adapterSong != null)
			_adapterSong.setDataSource(_songList);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		PlayingQueue playingQueue = new PlayingQueue();
		// The row id is used as the index into _songList.
		playingQueue.currentSongInfo = _songList.elementAt((int) l);
		playingQueue.playingSongList = _songList;
		AppState.playingInfo = playingQueue;
		MainActivity.getInstance().play(playingQueue.currentSongInfo, true);
	}

	@Override
	public void onEvent(Song info, InfoEventListener.EventAction action)
	{
		// Only REMOVE is handled; any other action is ignored.
		if (action == InfoEventListener.EventAction.REMOVE)
		{
			PlaylistStore.removeSongInPlaylist(info.id, _playlistInfo.id);
			MainActivity.getInstance().refreshPlaylist();
			rebindData();
		}
	}

	public void updateProgress(String songId, int progress, AppConstants.DownloadStatus status)
	{

	}
}
