/*
 * Binds a Vector of Album objects to a list. getCount and getItem read the vector directly, and
 * getView inflates the row layout, fills in the title, author and track count, and asks the shared
 * ImageLoader for the thumbnail, with the cloud drawable as the fallback. The inflater and the
 * loader's context come from MainActivity.getInstance(), so that instance must exist before the
 * adapter is built or a row is drawn. setDataSource swaps the vector and notifies the list.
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

import java.util.Vector;

/**
 * One row per album; a new row is inflated on every call and convertView is not reused.
 */
public class AlbumAdapter extends BaseAdapter {
	/**
	 * The vector is kept by reference, not copied, so later changes by its owner are seen by
	 * getCount and getView.
	 */
	public AlbumAdapter(Vector<Album> albums) {
		super();
		this._playlists = albums;
		// One loader is built per adapter and shared by all rows.
		imageLoader = new ImageLoader(MainActivity.getInstance()
				.getApplicationContext());

	}

	/**
	 * Replaces the list reference and redraws at once.
	 */
	public void setDataSource(Vector<Album> albums) {
		this._playlists = albums;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int wantedPosition, View convertView, ViewGroup parent) {
		View rowView = null;

		// Positions past the end of _playlists give a null view.
		if (wantedPosition < _playlists.size()) {
			Album album = _playlists.elementAt(wantedPosition);
			LayoutInflater inflater = (LayoutInflater) MainActivity
					.getInstance().getLayoutInflater();

			// With a null parent, the layout parameters declared on the row's root element are not
			// applied.
			rowView = inflater.inflate(R.layout.row_youtube_playlist, null);
			TextView textViewTitle = (TextView) rowView
					.findViewById(R.id.text_view_title);
			textViewTitle.setText(album.title);

			ImageView imageViewThumbnail = (ImageView) rowView
					.findViewById(R.id.image_view_thumb);

			// With no thumbnail URL the image is left as laid out; if the load throws, the cloud
			// drawable is set as the background.
			if (!AppUtils.isNullOrEmpty(album.thumbUrl)) {
				try {
					imageLoader.displayImage(album.thumbUrl,
							imageViewThumbnail, R.drawable.cloud);
				} catch (Throwable e) {
					imageViewThumbnail
							.setBackgroundResource(R.drawable.cloud);
				}
			}

			TextView userName = (TextView) rowView
					.findViewById(R.id.text_view_author);
			userName.setText(album.userName);

			TextView textviewNumSongs = (TextView) rowView
					.findViewById(R.id.text_view_num_songs);

			textviewNumSongs.setText(album.getDisplayNumTracks());

		}
		return rowView;
	}

	@Override
	public int getCount() {
		return _playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return _playlists.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an item's id shifts when items before it are added or removed.
		return position;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	// ---------------------------fields------
	public Vector<Album> _playlists;
	ImageLoader imageLoader ;

}
