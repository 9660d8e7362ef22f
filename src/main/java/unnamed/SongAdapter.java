/*
 * Shows a vector of songs as list rows in one of two layouts. Songs flagged by getIsItunesSong
 * show artist and genre, and the others show likes, plays and duration. Both layouts load
 * thumbnails through the shared imageLoader with the cloud drawable as placeholder. Their action
 * button hands the song, through its tag, to AppState.showActionMenu together with this list's
 * playback mode and event listener. SongLoadMoreAdapter reuses these rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import unnamed.AppConstants.PlaybackMode;

import java.util.Vector;

//Load data to song view
public class SongAdapter extends BaseAdapter {

	private static final String TAG = "AdapterSong";
	/**
	 * Read directly by SongLoadMoreAdapter.
	 */
	public Vector<Song> _songList;

	private PlaybackMode _songListType;
	/**
	 * Stays null when the two-argument constructor is used, and is passed on as is to the action
	 * menu.
	 */
	private InfoEventListener _eventListener;
	public ImageLoader imageLoader; 
    
	public SongAdapter(Vector<Song> songList, PlaybackMode songListType) {
		
		this._songList = songList;
		this._songListType = songListType;
		imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext()); 
	}

	public SongAdapter(Vector<Song> songList, PlaybackMode songListType, InfoEventListener eventListener) {
		this._songList = songList;
		this._songListType = songListType;
		this._eventListener = eventListener;
		
		imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext()); 
	}

	public void setDataSource(Vector<Song> songList) {
		this._songList = songList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		

		// Only positions inside the list build a row.
		if(position < _songList.size())
		{
			Song song = _songList.elementAt(position);
			LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
	
			if (song.getIsItunesSong()) {
				rowView = inflater.inflate(R.layout.row_song_itunes, null);
				TextView textViewTitle = (TextView) rowView.findViewById(R.id.text_view_title);
				textViewTitle.setText(song.title);
	
	
				ImageView song_thumb = (ImageView) rowView.findViewById(R.id.image_view_thumb);
				imageLoader.displayImage(song.thumbnailUrl, song_thumb,R.drawable.cloud);
				
				TextView textViewArtist = (TextView) rowView.findViewById(R.id.text_view_author);
				textViewArtist.setText(song.artist);
	
				TextView textViewGenre = (TextView) rowView.findViewById(R.id.text_view_genre);
				textViewGenre.setText(song.genre);
	
				ImageView imageViewAction = (ImageView) rowView.findViewById(R.id.image_view_action);
				imageViewAction.setTag(song);
				imageViewAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// The action menu gets the song from the view's tag, so the tag must be
						// set before a click.
						AppState.showActionMenu(v, _songListType, _eventListener);
					}
				});
	
			} else {
	
	
				rowView = inflater.inflate(R.layout.row_song, null);
				TextView textViewTitle = (TextView) rowView.findViewById(R.id.text_view_title);
				textViewTitle.setText(song.getTitle());
	
	
				ImageView song_thumb = (ImageView) rowView.findViewById(R.id.image_view_thumb);
	            imageLoader.displayImage(song.thumbnailUrl, song_thumb,R.drawable.cloud);
				
				TextView textViewNumLikes = (TextView) rowView.findViewById(R.id.text_view_num_likes);
				textViewNumLikes.setText(AppUtils.getDisplayLikes(song.numLikes));
	
				TextView textViewNumPlays = (TextView) rowView.findViewById(R.id.text_view_num_plays);
				textViewNumPlays.setText(AppUtils.getDisplayViews(song.totalView));
	
				TextView textViewTime = (TextView) rowView.findViewById(R.id.text_view_time);
				// The duration is cut to an int before formatting.
				textViewTime.setText(MediaUtils.formatDuration((int) song.duration));
	
				ImageView imageViewAction = (ImageView) rowView.findViewById(R.id.image_view_action);
				imageViewAction.setTag(song);
				imageViewAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						AppState.showActionMenu(v, _songListType, _eventListener);
					}
				});
	
			}
		}
		return rowView;
	}

	@Override
	public int getCount() {
		// One row per song, so an empty list shows no rows.
		return _songList.size();
	}

	@Override
	public Object getItem(int position) {
		return _songList.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
