/*
 * Callback for download events: sender, event code, length and payload.
 */
package unnamed;

public abstract interface DownloadListener {
	public abstract void onEvent(Object sender, int event,
			int length, Object data);
}
