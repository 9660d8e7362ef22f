/*
 * Holds the app's shared constants: the app name and version, XML node and attribute names,
 * settings keys, parameter keys, HTTP method codes, paging and download limits, and small enums
 * for download, connection, playback, repeat and switch states. Most members are static final. The
 * others (folder names, XML_FILE_FORMAT, the all-genre id and name, and the default song index)
 * are plain static fields that any code can reassign, so their current values are shared across
 * the whole process.
 */
package unnamed;

/**
 * The class is final and holds only static members, so it carries no instance state.
 */
public final class AppConstants {
	public static final String APP_NAME = "Music Tube";
	
	public static final String APPVERSION = "1.0.0";
	
	public static final String ADSAPPID = "ads_app_id";
	
	// true, if in test/developer mode
	public static final boolean IS_TEST_MODE = true;
	
	// cache, temp folder name
	public static String FOLDER_APP;
	
	/**
	 * FOLDER_APP and FOLDER_CACHE have no initializer, so they are null until something assigns
	 * them. AppUtils.addThumbCacheFile deletes evicted files from FOLDER_CACHE and writes its
	 * index there.
	 */
	public static String FOLDER_CACHE;
	
	// Mp3 download folder name
	public static final String FOLDER_MP3DATA = "mp3_data";
	/*
	 * Default quality
	 * */
	public static final String DEFAULT_QUALITY = "360";
	
	public static final String HD_QUALITY = "720";
	
	public static final String APPNODE = "App";
	
	public static final String APPSNODE = "Apps";
	
	public static final String APPDESCRIPTOR = "AppDescriptor";
	
	/**
	 * This is a String.format pattern: String.format(XML_FILE_FORMAT, "Root") gives "Root.xml".
	 * The field is not final, so the pattern can be replaced at runtime.
	 */
	public static String XML_FILE_FORMAT = "%s.xml";
	
	public static final String ROOT_NODE = "Root";
	
	public static final String PLAYLIST_NODE = "Playlist";
	
	public static final String SONGNODE = "Song";
	
	public static final String VIDEO_NODE = "Video";
	
	public static final String USER_NODE = "User";
	
	// HOST_URL for unique application
	public static final String HOST_URL = "http://appvendor.example/android_apps/music_tube";
	
	// file url
	public static final String HOST_URL_DATA = "http://appvendor.example/android_apps/music_tube";
	
	public static final String DEFAULT_VERSION = "1";
	
	/**
	 * The method codes 0 to 3 stand for GET, POST, PUT and DELETE only by this mapping, so their
	 * numbers must stay distinct.
	 */
	public static final int HTTP_METHOD_GET = 0;
	
	public static final int HTTP_METHOD_POST = 1;
	
	public static final int HTTP_METHOD_PUT = 2;
	
	public static final int HTTP_METHOD_DELETE = 3;

	/**
	 * PROPVALUE and PROP_VALUE hold the same string. AppUtils.populate reads the attribute named
	 * by PROPVALUE from each child element.
	 */
	public static final String PROPVALUE = "value";

	public static final String PROP_VALUE = "value";

	/**
	 * This is the index file that addThumbCacheFile rewrites under FOLDER_CACHE: an int count
	 * followed by one writeUTF string per cached entry.
	 */
	public static final String FILE_THUMB_CACHE = "thumb.index";
	
	/*
	 * Genre
	 * */
	public static int ALL_GENRE_ID = 0;
	
	/**
	 * ALL_GENRE_ID and ALL_GENRE_NAME are mutable statics, so 0 and "All Genres" are only their
	 * starting values.
	 */
	public static String ALL_GENRE_NAME = "All Genres";
	
	public static final String VERSION = "Version";
	
	public static final String VIDEO_INFO = "VideoInfo";
	
	public static final String ROTATETIME = "RotateTime";
	
	public static final String SONGINFO = "SongInfo";
	
	public static final String VIDEO_ID = "VideoId";
	
	public static final String SONGMP3 = "song.mp3";
	
	public static final String SONGMP3TEMP = "song.tmp";
	
	public static final String SONGID = "SongId";
	
	public static final String NUMUSESSETTING = "num_of_uses_setting";
	
	public static final String LASTRUNSETTING = "last_run_setting";
	
	public static final String AUDIO_REPEAT_TYPE = "audio_repeat_type";

	public static final String AUDIO_SHUFFLE_TYPE = "audio_shuffle_type";
		
	public static final String NATION_SETTING = "nation_setting";
	
	// quality setting
	public static final String QUALITY_SETTING = "quality_setting";
	
	// setting name
	public static final String SETTING_NAME = "name";
	
	// setting value
	public static final String SETTING_VALUE="value";
	/*
	 * Public fields
	 * */
	public static int DEFAULT_SONG_INDEX = 0;
	
	/*
	 * USER_ID
	 * */
	public static final String USER_ID = "UserId";
	
	public static final String USER_ID_PARAM = "UserId";
	
	public static final String GROUP_ID_PARAM = "GroupId";
	
	public static final String NAME_PARAM = "Name";
	
	public static final String USER_INFO_PARAM = "UserInfo";
	
	public static final String GENRE_CODE_PARAM = "GenreCode";
	
	public static final String GENRE_NAME_PARAM = "GenreName";
	
	public static final String CHANNEL_INFO_PARAM = "ChannelInfo";
	
	public static final String ARTIST_INFO_PARAM = "ArtistInfo";
	
	public static final String PLAYLIST_INFO_PARAM = "PlaylistInfo";
	
	public static final String IS_FOLLOWING_OR_FOLLOWER_PARAM = "IsFollowingOrFollower";
	
	public static final String PLAYLIST_TYPE_PARAM = "PlaylistTypeParam";
	
	public static final String FRAGMENT_ID_PARAM = "FragmentId";
	
	public static final String GETURL = "getVideoUrl()";
	
	public static final int MAXDOWNLOADING = 2;
	
	public static final int MAXRECEIVEBYTES = 51200;

	public static final int DEFAULT_BACKGROUND_COLOR_TRANSPARENT = -1;
	
	public static final String PLAYLIST_ID_PARAM = "PlaylistId";
	
	public static final int PLAYER_TAB_SUGGESTIONS = 0;
	
	public static final int PLAYER_TAB_AUTHOR = 1;
	
	public static final String PLAYER_TAB_ID = "TabId";
	
	public static final int REQUEST_CODE_SELECT_PLAYLIST = 1;
	
	public static final int MIN_PAGE_SIZE = 9;
	
	public static final int PAGE_SIZE = 20;
	
	/**
	 * AppUtils uses this as the initial capacity (100) of its thumbnail-cache vector. It is not a
	 * limit: the vector grows past it, and eviction there is bounded at 512 entries.
	 */
	public static final int HISTORY_COUNT = 100;
	
	public static final int LONG_PLAYER_CONTROL_DURATION = 300000;
	
	/*
	 * Enums
	 * */
	public enum DownloadStatus{
		/**
		 * Ordinals follow declaration order (Queue 0, Started 1, Downloading 2, Cached 3), so
		 * reordering the constants changes any ordinal that is stored or compared.
		 */
		Queue,
		Started,
        Downloading,
        Cached
	}
	
	public enum ConnectionMode{
		Offline,
		Online
	}
	
	public enum PlaybackMode{
		Normal,
		Playlist
	}
	
	public enum RepeatMode{
		RepeatAll,
		RepeatOne,
		Off
	}
	
	public enum SwitchState{
		On,
		Off
	}
}
