/*
 * Pairs a name key with a vector of PlaylistSummary entries as a Map.Entry. getValue and setValue
 * read and replace the vector passed to the constructor.
 */
package unnamed;

import java.util.Vector;

public final class ArtistGroupEntry implements java.util.Map.Entry<String, Vector<PlaylistSummary>> {
	private Vector<PlaylistSummary> value;

	private final String nameKey;

	private Vector artistList;

	public ArtistGroupEntry(String nameKey, Vector artistList) {
		this.nameKey = nameKey;
		this.artistList = artistList;
	}

	public final String getKey() {
		return nameKey;
	}

	public final Vector<PlaylistSummary> getValue() {
		return artistList;
	}

	/**
	 * Hands back the previous vector after storing the new one.
	 */
	public final Vector<PlaylistSummary> setValue(Vector<PlaylistSummary> object) {
		Vector<PlaylistSummary> ret = artistList;
		artistList = object;
		return ret;
	}
}
