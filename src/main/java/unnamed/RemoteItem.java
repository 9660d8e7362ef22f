package unnamed;

/**
 * Plain data holder. Fields stay null or zero until assigned.
 */
public final class RemoteItem {
	public String name;
	public String thumbnailUrl;
	public int code;
}
