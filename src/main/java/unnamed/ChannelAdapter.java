/*
 * Builds list rows for ChannelInfo items from the row_channel layout, showing a title, a
 * thumbnail, a track count and a subscriber count. The vector is held by reference, and
 * ChannelLoadingAdapter reads the same vector to find its trailing marker entry. setDataSource
 * swaps the vector and refreshes the list.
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

public class ChannelAdapter extends BaseAdapter {
	public Vector<ChannelInfo> _channelList;
	ImageLoader imageLoader;

	public ChannelAdapter(Vector<ChannelInfo> channelInfos) {
		super();
		_channelList = channelInfos;
		// The image loader is built with the application context taken from MainActivity's
		// instance.
		imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext());
	}

	public void setDataSource(Vector<ChannelInfo> datas) {
		_channelList = datas;
		notifyDataSetChanged();
	}

	/**
	 * Inflates a new row on each call and never reuses convertView. A position must be below the
	 * vector's size before anything is read from it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (position < _channelList.size()) {
			ChannelInfo channelInfo = _channelList.elementAt(position);
			LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_channel, null);
			// get title
			TextView textView_title = (TextView) rowView.findViewById(R.id.text_view_title);
			textView_title.setText(channelInfo.title);
			// get cover image
			ImageView imageView_thumb = (ImageView) rowView.findViewById(R.id.image_view_thumb);

			// A null or empty thumbnail URL leaves the inflated image view as it is. If the loader
			// throws, the cloud drawable is set as the background so the row still renders.
			if (!AppUtils.isNullOrEmpty(channelInfo.thumbUrl)) {
				try {
					imageLoader.displayImage(channelInfo.thumbUrl, imageView_thumb, R.drawable.cloud);
				} catch (Throwable e) {
					imageView_thumb.setBackgroundResource(R.drawable.cloud);
				}
			}

			// get number of tracks
			TextView textView_numTracks = (TextView) rowView.findViewById(R.id.text_view_num_songs);
			textView_numTracks.setText(channelInfo.getDisplayNumTracks());
			// get number of subscribers
			TextView textView_numSubsriber = (TextView) rowView.findViewById(R.id.text_view_num_subscribers);
			textView_numSubsriber.setText(channelInfo.getDisplayNumSubscribers());
		}

		return rowView;
	}

	@Override
	public int getCount() {
		return _channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return _channelList.elementAt(position);
	}

	/**
	 * Ids equal positions.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
