/*
 * Shows a list of albums through AlbumAdapter. When the album vector ends with a null entry, the
 * last row becomes a progress spinner instead.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class BusyPlaylistAdapter extends AlbumAdapter {

	public BusyPlaylistAdapter(Vector<Album> albums) {
		super(albums);
	}

	@Override
	public final View getView(int wantedPosition, View convertView,
			ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
				.getLayoutInflater();
		if (wantedPosition == _playlists.size() - 1){
			Album pl = _playlists.lastElement();
			// A null last element is the placeholder. A new progress row is inflated each time,
			// and convertView is not reused for it.
			if (pl == null){
				View rowView = inflater.inflate(R.layout.busy_progress, null);
				return rowView;
			}
		}
		return super.getView(wantedPosition, convertView, parent);

	}

}
