/*
 * Full-screen overlay that inflates the busy progress layout into itself and sizes itself to fill
 * its parent.
 */
package fenbetra.musictube.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fenbetra.musicforyoutube.R;

public class BusyView extends FrameLayout {

	public BusyView(Context context) {
		super(context);

		// inflate view content from XML
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.busy_progress, this);

		// set view properties
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// Being clickable makes this view consume taps, so the views beneath it don't get them
		// while it is shown.
		setClickable(true);
	}

}
