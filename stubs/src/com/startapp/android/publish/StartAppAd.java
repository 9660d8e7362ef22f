// Stand-in for the StartApp ad SDK's interstitial, which no registry serves: no ad is ever ready,
// and each load reports that it failed.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void loadAd(AdEventListener listener) {
		// Fails at once, where StartApp's loadAd fetches an ad and may succeed.
		listener.onFailedToReceiveAd(this);
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}
}
