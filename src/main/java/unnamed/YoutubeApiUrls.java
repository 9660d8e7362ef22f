/*
 * Holds URL strings, one for each kind of YouTube request: video info, comments, search, author
 * and playlist videos, suggestions and related videos, plus a shared parameter.
 */
package unnamed;

public final class YoutubeApiUrls {
	public String youtubeWebUrl;
	public String youtubeVideoInfo;
	public String youtubeVideoComments;
	public String youtubeSearchApiUrl;
	public String youtubeAuthorVideos;
	public String youtubeVideosInPlaylistApi;
	public String youtubeSearchChannelApi;
	public String youtubeSearchPlaylistApi;
	public String youtubeSuggestQuery;
	public String youtubeRelatedVideos;
	public String youtubeParam;
}
