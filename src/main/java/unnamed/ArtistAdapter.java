/*
 * Fills a list view with one row per PlaylistSummary, showing its name, a thumbnail loaded through
 * ImageLoader with the cloud drawable as placeholder, and its display count. The adapter reads
 * straight from the Vector it was given. Call setDataSource whenever that list is replaced so that
 * the view refreshes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class ArtistAdapter extends BaseAdapter {

	/**
	 * Held by reference. getCount, getItem and getView all read this vector, and a position must
	 * stay below its size or elementAt throws.
	 */
	public Vector<PlaylistSummary> mArtists;
	ImageLoader _imageLoader;

	public ArtistAdapter(Context context, Vector<PlaylistSummary> data) {
		super();
		this.mArtists = data;
		this._imageLoader = new ImageLoader(MainActivity.getInstance());
	}

	public final void setDataSource(Vector<PlaylistSummary> data) {
		this.mArtists = data;
		notifyDataSetChanged();
	}

	/**
	 * Inflates a new row on every call and never reuses convertView.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;

		LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
		PlaylistSummary artistInfo = this.mArtists.elementAt(position);
		rowView = inflater.inflate(R.layout.row_artist, null);
		TextView textView_title = (TextView) rowView.findViewById(R.id.text_view_title);
		textView_title.setText(artistInfo.name);

		ImageView imageView_thumb = (ImageView) rowView.findViewById(R.id.image_view_thumb);
		this._imageLoader.displayImage(artistInfo.imageUrl, imageView_thumb, R.drawable.cloud);

		TextView textView_numSongs = (TextView) rowView.findViewById(R.id.text_view_song_count);
		textView_numSongs.setText(artistInfo.getDisplayCount());

		return rowView;
	}

	public final int getCount() {
		return this.mArtists.size();
	}

	public final Object getItem(int position) {
		return this.mArtists.elementAt(position);
	}

	/**
	 * The id is just the position, so ids shift whenever the list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
