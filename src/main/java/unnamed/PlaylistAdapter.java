/*
 * Lists playlists with a fixed "add new playlist" row at position 0, so position n shows the
 * element at index n-1 of mPlaylists. Each playlist row has an action button whose popup leads to
 * renaming (showEditPlaylist) or deleting (showRemoveConfirmation). Both write through
 * PlaylistStore and then reload the whole list with setDataSource, limited to _playlistType when
 * that is set. Calling showEditPlaylist with null creates a new playlist instead of editing one.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smaato.soma.PlaylistStore;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import unnamed.AppConstants.ConnectionMode;

import java.util.UUID;
import java.util.Vector;

public final class PlaylistAdapter extends BaseAdapter {
	private Activity _context;
	public Vector<Playlist> mPlaylists;
	/**
	 * Null means all playlists are listed; otherwise only that mode is listed, and new playlists
	 * are locked to it.
	 */
	private ConnectionMode _playlistType;

	private static final String TAG = "Adapter Play list";

	public PlaylistAdapter(Activity context, Vector<Playlist> playlists, ConnectionMode playlistType) {
		_context = context;
		mPlaylists = playlists;
		_playlistType = playlistType;
	}

	/**
	 * Replaces the whole list and redraws it; every save and removal reloads through here.
	 */
	public final void setDataSource(Vector<Playlist> playlists) {
		mPlaylists = playlists;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, TAG + " " + TAG);

		LayoutInflater inflater = _context.getLayoutInflater();
		View rowView;
		// Position 0 is the add row and reads no playlist.
		if (position == 0) {
			rowView = inflater.inflate(R.layout.row_add_new_playlist, null);
		} else {
			// Positions are shifted by the add row: position 3 shows index 2.
			Playlist m = mPlaylists.elementAt(position - 1);
			rowView = inflater.inflate(R.layout.row_playlist, null);
			TextView textViewTitle = (TextView) rowView.findViewById(R.id.text_view_title);
			textViewTitle.setText(m.name);

			ImageView imageViewThumb = (ImageView) rowView.findViewById(R.id.image_view_thumb);
			// Thumbnail order: a cached bitmap stored under the first song's id, then the
			// playlist's image URL, and the cloud drawable when no first song is set or the loader
			// throws. With a first song id, no cached bitmap and no image URL, the layout's own
			// image stays.
			if (!AppUtils.isNullOrEmpty(m.firstSongId)) {
				String path = m.firstSongId;
				Bitmap image = MediaUtils.loadBitmap(AppConstants.FOLDER_CACHE, path);
				if (image != null) {
					imageViewThumb.setImageBitmap(image);
				} else {
					if (!AppUtils.isNullOrEmpty(m.imageUrl)) {
						try{

							new ImageLoader(MainActivity.getInstance()).displayImage(m.imageUrl, imageViewThumb,R.drawable.cloud);

						}catch (Throwable e){
							imageViewThumb.setBackgroundResource(R.drawable.cloud);
						}
					}
				}
			} else {
				imageViewThumb.setBackgroundResource(R.drawable.cloud);
			}

			TextView textViewNumSongs = (TextView) rowView.findViewById(R.id.text_view_song_count);
			textViewNumSongs.setText(m.getDisplayCount());

			ImageView dlImageView = (ImageView) rowView.findViewById(R.id.image_view_save);
			// Only offline playlists show the save icon; for the others it is hidden and given
			// zero size so it takes no space in the row.
			if (m.type != ConnectionMode.Offline) {
				dlImageView.setVisibility(View.INVISIBLE);
				dlImageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}

			ImageView imageViewAction = (ImageView) rowView.findViewById(R.id.image_view_action);
			// The popup handlers read the playlist back from this tag.
			imageViewAction.setTag(m);
			imageViewAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					showActionMenu(v);
				}
			});
		}

		return rowView;
	}

	@Override
	public final int getCount() {
		// One extra for the add row, so an empty list still gives one row.
		return mPlaylists.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// The add row has no data item.
		if (position == 0)
			return null;
		return mPlaylists.elementAt(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}

	public final void showActionMenu(final View v) {
		PopupMenu popup = new PopupMenu(_context, v);
		popup.getMenuInflater().inflate(R.menu.menu_row_playlist, popup.getMenu());
		popup.show();
		// The listener is attached after show, which still works because clicks arrive only later.
		// Rename and remove both read the playlist from the tag of the tapped button.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_item_rename) {
		            Playlist d = (Playlist)v.getTag();
		            showEditPlaylist(d);
				} else if (item.getItemId() == R.id.menu_item_remove) {
					final Playlist playlistInfo = (Playlist)v.getTag();

					showRemoveConfirmation(playlistInfo);
				}
				return false;
			}
		});
	}

	private void showRemoveConfirmation(final Playlist playlistInfo) {
		// Deletes by id only after the user confirms, then reloads the list; a store error is
		// shown as a message and the list is left as it was.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle("Confirmation");
		builder.setMessage(String.format("Delete playlist: %s?", playlistInfo.name));
		builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int id) {
				try {
					PlaylistStore.removePlaylist(playlistInfo.id);
					if (_playlistType == null)
						setDataSource(PlaylistStore.getAllPlaylists());
					else
						setDataSource(PlaylistStore.getAllPlaylists(_playlistType));
				} catch (Exception ex) {
					AppUtils.showErrorMessage(ex);
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	public final void showEditPlaylist(final Playlist playlistInfo) {
		// Shares one dialog for creating and editing. The type choice is hidden when EnableDL is
		// off. When creating under a fixed _playlistType both radio buttons are locked, with
		// Online checked for online lists. When editing, the name is filled in and the type can't
		// be changed.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		LayoutInflater inflater = _context.getLayoutInflater();
		View view = inflater.inflate(R.layout.playlist, null);
		builder.setView(view);

		ViewGroup layoutPlaylistType = (ViewGroup)view.findViewById(R.id.layout_playlist_type);
		if (!AppState.getVersionInfo().EnableDL) { // hide view manager playlist
			layoutPlaylistType.setVisibility(View.GONE);
		}

		final EditText editTextName = (EditText) view.findViewById(R.id.editTextName);
		final RadioButton radioButtonOffline = (RadioButton) view.findViewById(R.id.radio_button_offline);
		final RadioButton radioButtonOnline = (RadioButton) view.findViewById(R.id.radio_button_online);
		if (playlistInfo == null) {
			builder.setTitle("Create new Playlist");
			if (_playlistType != null)
			{
				radioButtonOffline.setEnabled(false);
				radioButtonOnline.setEnabled(false);
				if (_playlistType == ConnectionMode.Online)
					radioButtonOnline.setChecked(true);
			}
		} else {
			builder.setTitle("Edit Playlist");
			editTextName.setText(playlistInfo.name);
			if (playlistInfo.type == ConnectionMode.Online)
				radioButtonOnline.setChecked(true);
			radioButtonOffline.setEnabled(false);
			radioButtonOnline.setEnabled(false);
		}
		// An empty listener is needed so the dialog creates the positive button; the real handler
		// replaces it after show, since getButton has no button before then.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// A new playlist gets a random UUID as id. The type is Offline when that radio
				// button is checked and Online otherwise. A save error is shown, but the list is
				// still reloaded and the dialog still closed.
				Playlist p = playlistInfo;
				if (p == null) {
					p = new Playlist();
					p.id = UUID.randomUUID().toString();
				}
				p.name = editTextName.getText().toString();
				p.type = (radioButtonOffline.isChecked()) ? ConnectionMode.Offline : ConnectionMode.Online;

				try {
					PlaylistStore.savePlaylistInfo(p);
				} catch (Exception e) {
					AppUtils.showErrorMessage(e);
				}

				if (_playlistType == null)
					setDataSource(PlaylistStore.getAllPlaylists());
				else
					setDataSource(PlaylistStore.getAllPlaylists(_playlistType));
				dialog.cancel();
			}
		});
	}
}
