// Stand-in for the Smaato ad SDK's AdSettings, which no registry serves.
package com.smaato.soma;

public class AdSettings {
	/**
	 * Ignored here; Smaato's AdSettings keeps the id.
	 */
	public void setPublisherId(int publisherId) {
	}

	public void setAdspaceId(int adspaceId) {
	}
}
