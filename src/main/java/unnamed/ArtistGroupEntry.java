package unnamed;

import java.util.Vector;

public final class ArtistGroupEntry implements java.util.Map.Entry<String, Vector<PlaylistSummary>> {
	private Vector<PlaylistSummary> value;

	private final String finalVersion;

	private Vector artistList;

	public ArtistGroupEntry(String nameKey, Vector artistList1) {
		this.finalVersion = nameKey;
		this.artistList = artistList1;
	}

	public final String getKey() {
		return finalVersion;
	}

	public final Vector<PlaylistSummary> getValue() {
		return artistList;
	}

	public final Vector<PlaylistSummary> setValue(Vector<PlaylistSummary> object) {
		Vector<PlaylistSummary> ret = artistList;
		artistList = object;
		return ret;
	}
}
