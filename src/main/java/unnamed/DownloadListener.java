package unnamed;

/**
 * Receives every task event as source, event code, an integer argument and a payload.
 */
public abstract interface DownloadListener {
	public abstract void onEvent(Object paramObject1, int paramInt1,
			int paramInt2, Object paramObject2);
}
