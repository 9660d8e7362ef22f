// Stand-in for the Smaato ad SDK's BannerStatus, which no registry serves.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
	SUCCESS, ERROR
}
