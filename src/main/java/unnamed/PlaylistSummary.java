/*
 * Serializable playlist summary. Below two songs, getDisplayCount formats the count through
 * MediaUtils with "song"; otherwise it prints the raw number with "songs".
 */
package unnamed;

import java.io.Serializable;

public final class PlaylistSummary implements Serializable {
	public String id;
	public String name;
	public int songCount;
	public String imageUrl;
	
	public String getDisplayCount(){
		if(songCount < 2){
			return MediaUtils.formatCount(songCount) + " song";
		}else{
			return songCount + " songs";
		}
	}
}
