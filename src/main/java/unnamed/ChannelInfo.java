/*
 * Serializable data for a channel, with helpers that format its video and subscriber counts
 * through MediaUtils and use the singular word for 0 or 1.
 */
package unnamed;

import java.io.Serializable;

public final class ChannelInfo implements Serializable{
	public String id;
	public String userId;
	public String userName;
	public String title;
	public String thumbUrl;
	public int numVideos;
	public int numSubscribers;
	public String feedLink;
	
	public String getDisplayNumTracks(){
		return MediaUtils.formatCount(numVideos) + ((numVideos > 1) ? " videos" : " video");
	}
	
	public String getDisplayNumSubscribers(){
		return MediaUtils.formatCount(numSubscribers) + ((numSubscribers > 1) ? " subscribers" : " subscriber");
	}
}
