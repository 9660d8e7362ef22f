/*
 * Resolves a playable stream URL for a song. It downloads the song's page from a link template in
 * AppState and loads the bytes into a hidden WebView. A parse script is injected there, and the
 * script's JSON list of quality and URL pairs comes back through a JavaScript alert. onEvent
 * receives download events and checks that the task is still current before passing the data to
 * taskProcessJavaScript. The alert result goes to taskProcessVideoLinks, which picks a URL by
 * quality and hands it to the player view; mLoadingVideo and mHttpScriptLoader let stale results
 * be dropped.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.PlayerYoutubeView;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each HttpDownloadTask started here gets this object as its listener, so download events come
 * back through onEvent.
 */
public final class VideoUrlLoader implements DownloadListener {

	/**
	 * Javascript Evaluation
	 */
	static final int NET_GETTING_JAVASCRIPT_FILE = 1;

	@Override
	protected final void finalize() throws Throwable {
		MediaUtils.logMessage("#########PlayerActivity DESTROYED");

		super.finalize();
	}

	public VideoUrlLoader(PlayerYoutubeView playingVideoView) {
		super();
		this.mPlayingVideoView = playingVideoView;
	}

	/**
	 * Song whose links are being fetched. Results are checked against the current song using it,
	 * and it is the failure target when parsing fails.
	 */
	@SuppressWarnings("unused")
	Song mLoadingVideo = null;
	/**
	 * Most recent download task. Completions from any other task are ignored, and it is cleared
	 * once its completion is handled.
	 */
	HttpDownloadTask mHttpScriptLoader;
	/**
	 * Single-use WebView that runs the parse script; it is set to null after its first alert.
	 */
	WebView mWebScriptor;
	PlayerYoutubeView mPlayingVideoView;
	BusyIndicator mContext;
	boolean mIsExited = false; // exit program
	/**
	 * Once exited, onEvent ignores all further events, and the player view reference is dropped.
	 */
	public final void exit(){
		mIsExited = true;
		mPlayingVideoView = null;
	}

	final void _loadVideoEntry() {

		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {

					synchronized (mLoadingVideo) {
						Song videoInfo = AppState.playingInfo.currentSongInfo;
					}
				} catch (Throwable e) {
					e.printStackTrace();
					String error = e.getMessage();
					if (error != null) {
						error.length();

					}

				}
			}
		}).start();
	}

	/**
	 * Records the song as the loading target and cancels any download in flight. A null song
	 * clears the target and stops there.
	 */
	public final void loadVideoEntry(Song videoInfo) {

		this.mLoadingVideo = videoInfo;
		if (videoInfo == null)
			return;
		if (mHttpScriptLoader != null) {
			synchronized (mHttpScriptLoader) {
				try {
					mHttpScriptLoader.cancel();
					mHttpScriptLoader = null;
				} catch (Throwable e) {
				}
			}
		}

		_loadVideoEntry();

	}

	/**
	 * Starts the page download for a song, showing the busy animation first. While something is
	 * playing, only a request for the current song goes ahead. The AppState link template is
	 * formatted with the song id as its argument.
	 */
	public final void loadVideoMp4URL(Song mediaInfo) {

		this.mLoadingVideo = mediaInfo;
		mPlayingVideoView.showBusyAnimation();
		if (mPlayingVideoView.isPlaying()){
			if (mediaInfo != AppState.playingInfo.currentSongInfo) { //the video that is needed to load is different to one that is playing
				return;
			}
		}
		
		String url = String.format(AppState.getVersionInfo().YoutubeLink,
				mediaInfo.id);
		MediaUtils.logMessage("Song-Script:" + url);
		HttpDownloadTask task = new HttpDownloadTask(this, url);
		task.setStateReady(1);
		task.reset(0);
		task.start();
		// Kept so onEvent can match this task's completion and loadVideoEntry can cancel it.
		mHttpScriptLoader = task;

	}

	/**
	 * Prefers the parse script saved in the app folder. It falls back to the bundled resource when
	 * that file is missing or shorter than 512 characters. The javascript: prefix makes loadUrl
	 * run the script in the loaded page.
	 */
	final String getJavaScriptCode() {
		String fileContent = FileUtils.readFileAsString(
				AppConstants.FOLDER_APP, "parse_code.txt");
		if (fileContent == null || fileContent.length() < 512)
			fileContent = FileUtils
					.readResourceAsString("parse_code.txt");
		return "javascript:" + fileContent;
	}

	/**
	 * data holds the valid byte count at index 0 and the downloaded bytes at index 1, as packed by
	 * onEvent. WebView work must run on the UI thread, so everything happens in a posted Runnable.
	 * The catch below sees only failures in posting, not those inside the Runnable.
	 */
	public final void taskProcessJavaScript(final Vector<Object> data) {

		try {

			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public final void run() {

					Integer totalChars = (Integer) data.elementAt(0);
					byte[] bytes = (byte[]) data.elementAt(1);

					mWebScriptor = new WebView(MainActivity.getInstance());

					final WebSettings settings = mWebScriptor.getSettings();
					settings.setJavaScriptEnabled(true);

					// Only the first totalChars bytes are decoded, using the platform default
					// charset.
					String content = new String(bytes, 0, totalChars);
					String jsContent = getJavaScriptCode();

					mWebScriptor.loadDataWithBaseURL(null, content, "text/html",
							"UTF-8", null);

					mWebScriptor.loadUrl(jsContent);

					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					final WebChromeClient client = new WebChromeClient() {
						// the parse script reports its result through alert()
						@Override
						public final boolean onJsAlert(WebView view, String url,
								String message, final JsResult result) {

							// A null message counts as a failed parse and takes the fallback path
							// in _taskProcessVideoLinks.
							if (message == null) {

								taskProcessVideoLinks(null);

								// confirm() releases the script that is waiting on the alert.
								result.confirm();

							} else {

								MediaUtils.logMessage("==========VIDEO============");
								MediaUtils.logMessage(message);
								MediaUtils.logMessage("===========================");

								taskProcessVideoLinks(message);

								result.confirm();

							}

							// The WebView is single use: after the first alert it loses its
							// clients and is dropped. The link handler above may already have
							// cleared mWebScriptor, so the alerting view is torn down.
							try {
								if (view != null) {
									synchronized (view) {
										view.getSettings().setJavaScriptEnabled(
												false);
										view.setWebChromeClient(null);
										view.setWebViewClient(null);

										view.clearCache(true);
										view.stopLoading();
										mWebScriptor = null;
									}
								}
							} catch (Throwable bah) {
								bah.printStackTrace();
							}

							// Returning true marks the alert as handled, so the WebView shows no
							// dialog.
							return true;

						}
					};

					WebViewClient wClient = new WebViewClient() {

						@Override
						public final void onPageFinished(WebView view, String url) {
							
							// Runs when the page has loaded. The call becomes
							// javascript:alert(getVideoUrl());, so the value of getVideoUrl()
							// reaches the chrome client's onJsAlert.
							String jsFrmtCode = String.format(
									"javascript:alert(%s);", "getVideoUrl()");
							mWebScriptor.loadUrl(jsFrmtCode);

						}
					};
					mWebScriptor.setWebChromeClient(client);
					mWebScriptor.setWebViewClient(wClient);
				}
			});
		} catch (Throwable e) {
			MediaUtils.logMessage(e.toString());
			showMessageBox(e.toString());
		}

	}

	/**
	 * The toast appears only while the player view reports playing; otherwise the message is
	 * dropped.
	 */
	public final void taskShowMessage(final String message) {
		if (mPlayingVideoView.isPlaying())
			Toast.makeText(MainActivity.getInstance(), message,
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Prints and swallows anything _taskProcessVideoLinks throws, so the alert callback and
	 * UI-thread callers never see an exception.
	 */
	public final void taskProcessVideoLinks(final String message) {

		try {
			 _taskProcessVideoLinks(message);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The guards come first. Nothing happens without a BusyIndicator instance or after exit, or
	 * while the player is playing a song other than the loading one.
	 */
	public final void _taskProcessVideoLinks(final String message)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		
		if (BusyIndicator.getInstance() != null){
			Song videoInfo = AppState.playingInfo.currentSongInfo;
			if (mPlayingVideoView.isPlaying())
				if (videoInfo != mLoadingVideo) { //another video is playing
					return;
				}
			if (mIsExited)
				return;
			
		} else {
			return;
		}

		// A null message means no links at all. If the current song is not a lyrics song and has a
		// lyrics alternative, that alternative becomes the current song and is played. Otherwise
		// the failure is reported and the player moves to the next song.
		if (message == null) {
			Song videoInfo = AppState.playingInfo.currentSongInfo;
			if (!videoInfo.isLyricsSong && videoInfo.VideoInfoLyrics != null) {
				// embed fail
				AppState.playingInfo.currentSongInfo = videoInfo.VideoInfoLyrics;

				videoInfo = AppState.playingInfo.currentSongInfo;

				MainActivity.getInstance().play(videoInfo, false);

			} else {
				// lyric fail
				mPlayingVideoView.onVideoMp4URLFailed(videoInfo, "This video is removed from youtube or unavailable in your country", 0);
				mPlayingVideoView.doNext();
			}
			return;
		}

		mWebScriptor = null;

		// An empty string from the script fails like null, but without the lyrics fallback.
		if (message == null || message.length() == 0) {
			// failed to retrieve the mp4 url
			Song videoInfo = AppState.playingInfo.currentSongInfo;
			mPlayingVideoView.onVideoMp4URLFailed(videoInfo, "This video is removed from youtube or unavailable in your country", 0);

			mPlayingVideoView.doNext();

			return;
		}

		// The requested song, not AppState's current song, is the failure target below.
		Song videoInfo = mLoadingVideo;

		try {
			// put parsed links to the collection

			JSONArray array = new JSONArray(message);

			Dictionary<String, String> qualityMapping = new Hashtable<String, String>();

			// Each item needs string fields quality and url; a missing field throws and ends in
			// the catch below. Only the first URL for each quality is kept. For example, 360:a,
			// 720:b, 360:c maps 360 to a and 720 to b.
			for (int i = 0; i < array.length(); i++) {

				JSONObject item = (JSONObject) array.get(i);

				String quality = item.getString("quality");
				String url = item.getString("url");

				// add items
				if (qualityMapping.get(quality) == null)
					qualityMapping.put(quality, url);

			}

			// now finding the best quality possible
			String wantedQuality = AppState.getQuality();
			// The wanted quality is used when present, otherwise 360. Continuing the example with
			// 1080 wanted gives url a, quality 360, mIsHDExisted true and mIsQualityHD false. With
			// neither quality present, url stays null and the view is left as is.
			boolean isHDExisted = qualityMapping.get("720") != null;
			String url = null;
			if (qualityMapping.get(wantedQuality) != null) {
				url = qualityMapping.get(wantedQuality);
			} else {
				url = qualityMapping.get("360");
				wantedQuality = "360";
			}
			if (url != null) {
				mPlayingVideoView.mQuality = wantedQuality;
				mPlayingVideoView.mIsQualityHD = wantedQuality.equals("720");
				mPlayingVideoView.mMediaUrl = url;
				mPlayingVideoView.mQualityUrlMapping = qualityMapping;
				mPlayingVideoView.mIsHDExisted = isHDExisted;

				if (mPlayingVideoView != null)
					mPlayingVideoView.onVideoMp4URLSuccess();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// unreadable links fail like missing ones, and playback moves on
			mPlayingVideoView.onVideoMp4URLFailed(videoInfo, CAN_NOT_PLAY, 0);
			mPlayingVideoView.doNext();
		}

	}

	// --- Net call back ----
	@Override
	public final void onEvent(Object source, final int eventID, int lparam,
			Object data) {

		// Download callback for tasks started by loadVideoMp4URL. eventID selects the case, and
		// lparam carries the status or the byte count. Events are ignored when there is no
		// activity instance or after exit.
		if (MainActivity.getInstance() == null)
			return;

		if (mIsExited)
			return;
		
		// redirected
		if (eventID == 11){
			HttpDownloadTask task = (HttpDownloadTask) source;
			MediaUtils.logMessage("evt net url redirected");
			task.cancel();
		}
		// network error
		if (eventID == 9) {
			// A 404 status is reported with type 12 and any other error with type 9.
			int eventType = lparam == 404 ? 12
					: 9;
			if (mPlayingVideoView != null)
				mPlayingVideoView.onVideoMp4URLFailed(mLoadingVideo, "Network error.", eventType);
			Log.e("Network", "Network error.");
		}
		// network down
		if (eventID == 10) {
			if (mPlayingVideoView != null)
				mPlayingVideoView.onVideoMp4URLFailed(mLoadingVideo, "Network error.", 10);
			Log.e("Network", "Network down.");
		}
		

		// downloading javascript completed
		if (eventID == 3) {

			HttpDownloadTask task = (HttpDownloadTask) source;
			task.getState();
			// avoid multiple times of calling
			try {
				// Only the task in mHttpScriptLoader is processed. If that field is already null,
				// the synchronized statement throws and the catch below drops the event.
				synchronized (mHttpScriptLoader) {
					if (task == mHttpScriptLoader) {
						byte[] bytes = (byte[]) data;
						MediaUtils.logMessage("---------SCRIPT-Length:" + lparam);
						// A page under 600 bytes counts as unusable. The null-message fallback is
						// posted to the UI thread, and the failure is reported with type 12. A
						// longer page is packed as length and bytes for taskProcessJavaScript.
						if (lparam < 600) {
							// data can not retrieve from youtube; the fallback plays on the UI thread
							MainActivity.getInstance().runOnUiThread(new Runnable() {
								@Override
								public final void run() {
									taskProcessVideoLinks(null);
								}
							});
							if (mPlayingVideoView != null)
								mPlayingVideoView.onVideoMp4URLFailed(mLoadingVideo, "Could not load script", 12);
						} else {
							Vector<Object> userdata = new Vector<Object>(2);
							userdata.add(new Integer(lparam));
							userdata.add(bytes);
							taskProcessJavaScript(userdata);
						}
						// Cleared under the lock, so a second completion for this task finds no
						// match.
						mHttpScriptLoader = null;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows an error dialog with one OK button that cancels it. It can be called from any thread,
	 * because the dialog is built inside runOnUiThread.
	 */
	final void showMessageBox(final String message) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				android.app.AlertDialog.Builder feedStorage = new AlertDialog.Builder(
						MainActivity.getInstance(), 0x00000002);
				feedStorage.setTitle("Error!");
				feedStorage.setIcon(android.R.drawable.ic_dialog_alert);
				feedStorage.setMessage(message);
				feedStorage.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				feedStorage.show();
			}
		});
	}

	/**
	 * Failure text used when the returned links cannot be parsed.
	 */
	static final String CAN_NOT_PLAY = "Can not play the video";
};
