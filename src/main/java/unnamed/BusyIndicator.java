/*
 * Adds a BusyView to a container and removes it again. The constructor records itself in a static
 * field, so getInstance returns the most recently built instance, or null before any has been
 * built.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import fenbetra.musictube.views.BusyView;

/**
 * Puts a BusyView over a container and takes it away. MainActivity creates the one instance.
 */
public final class BusyIndicator {
	private static BusyIndicator _instance;
	private final Context _context;

	public BusyIndicator(Context context) {
		_context = context;
		_instance = this;
	}

	public static BusyIndicator getInstance() {
		return _instance;
	}

	/**
	 * Reuses the given view, moving it over the container when it sits elsewhere.
	 */
	public final BusyView showBusyAnimation(ViewGroup container, BusyView busyView) {
		if (busyView == null) {
			busyView = new BusyView(_context);
		}
		// A view already in this container is only brought to the front. A view in another parent
		// is detached first, since addView throws when the child already has a parent.
		if (busyView.getParent() != container) {
			if (busyView.getParent() != null) {
				((ViewGroup) busyView.getParent()).removeView(busyView);
			}
			container.addView(busyView);
		}
		busyView.bringToFront();
		return busyView;
	}

	public final void hideBusyAnimation(ViewGroup container, BusyView busyView) {
		if (container != null && busyView != null) {
			container.removeView(busyView);
		}
	}
}
