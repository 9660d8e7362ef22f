// Stand-in for the StartApp ad SDK's banner, which no registry serves: an empty view.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
	}

	/**
	 * Shows nothing, unlike StartApp's banner.
	 */
	public void showBanner() {
	}
}
