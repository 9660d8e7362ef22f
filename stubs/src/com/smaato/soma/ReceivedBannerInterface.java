// Stand-in for the Smaato ad SDK's ReceivedBannerInterface, which no registry serves.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();
}
