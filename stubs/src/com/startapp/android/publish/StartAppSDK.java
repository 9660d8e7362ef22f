// Stand-in for the StartApp ad SDK's entry point, which no registry serves: it keeps the
// registration and shows no ad.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	private static StartAppSDK instance;

	/**
	 * Ignores the ids, which StartApp's init uses to register the app.
	 */
	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
		instance = new StartAppSDK();
	}

	public static StartAppSDK getInstance() {
		return instance;
	}

	public void setAutoExitAdEnable(boolean enabled) {
	}
}
