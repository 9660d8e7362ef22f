/*
 * Renders the last position as a busy_progress view when its entry is null and hands every other
 * position to ChannelAdapter. The inherited count still includes that marker row, so the spinner
 * occupies a real list position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class ChannelLoadingAdapter extends ChannelAdapter {
	public ChannelLoadingAdapter(Vector<ChannelInfo> channelInfos) {
		super(channelInfos);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();

		// a trailing null entry stands for the "loading more" row
		if (position == _channelList.size() - 1 && _channelList.lastElement() == null) {
			convertView = inflater.inflate(R.layout.busy_progress, null);
			return convertView;
		}

		return super.getView(position, convertView, parent);
	}
}
