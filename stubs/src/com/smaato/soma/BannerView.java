// Stand-in for the Smaato ad SDK's banner view, which no registry serves: an empty view where no
// banner ever arrives.
package com.smaato.soma;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
	private final AdSettings adSettings = new AdSettings();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	/**
	 * Loads nothing, so added listeners never hear back, unlike Smaato's view, which fetches a
	 * banner.
	 */
	public void asyncLoadNewBanner() {
	}

	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void addAdListener(AdListenerInterface listener) {
	}
}
