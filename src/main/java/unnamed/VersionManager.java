/*
 * Compares a newly downloaded app configuration with the current one and fetches whatever changed.
 * processUpdateVersion saves the new XML under Caches and starts downloads for the signal, parse
 * code and house-ads settings whose versions differ. It then chooses between an update prompt, a
 * rate prompt and an interstitial ad. Static flags track which of the signal and parse code are
 * still pending. Each listener sets its flag and calls updateNewVersion, which promotes the cached
 * app.xml only once both have arrived.
 */
package unnamed;

import com.smaato.soma.SignalReader;

import fenbetra.musictube.MainActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VersionManager {
	/**
	 * The XML is saved before it is parsed, so even unparseable text lands in Caches/app.xml. If
	 * parsing fails, nothing else runs.
	 */
	public static void processUpdateVersion(String newXml) {
		String fileName = AppUtils.combinePaths("Caches", "app.xml");
		FileUtils.saveFile(newXml.getBytes(), AppConstants.FOLDER_APP, fileName);
		boolean newVersion = false;
		AppConfig appConfigNew = getVersionInfo(newXml);
		if (appConfigNew != null) {
			AppConfig appConfigOld = AppState.getVersionInfo();
			// check update new signal
			if (!appConfigNew.SignalVersion.equals(appConfigOld.SignalVersion)) {
				String signalLink = AppUtils.buildUrlNoCache(AppUtils.combinePaths("https://updates.example/apps/player", "config.xml"));
				AppUtils.download(downloadSignalCompleted, signalLink);
				_isSignalDownloaded = false;
			} else {
				_isSignalDownloaded = true;
			}
			// True exactly when a new signal was requested. updateNewVersion uses it to decide
			// whether to refresh the genre data after promotion.
			_isHaveNewMusicData = !_isSignalDownloaded;
			// check update new parse code
			if (!appConfigNew.ParseCodeVersion.equals(appConfigOld.ParseCodeVersion)) {
				String parseCodeLink = AppUtils.buildUrlNoCache(AppUtils.combinePaths("https://updates.example/apps/player",
						"parse_code.txt"));
				AppUtils.download(downloadParseCodeCompleted, parseCodeLink);
				_isParseCodeDownloaded = false;
			} else {
				_isParseCodeDownloaded = true;
			}

			// Set the same way for the parse code.
			_isHaveNewParseCode = !_isParseCodeDownloaded;
			// check new version app
			if (!"1.0.0".equals(appConfigNew.AppVersion) && ImageLoader.isShowUpdateApp()) {
				AppState.showUpdateNewApp();
				newVersion = true;
			} else {
				newVersion |= AppState.showRateAndReview();
			}

			// interstitial ads only when no other dialog was shown
			if (!newVersion) {
				MainActivity.getInstance().showIntersitialAds(true);
			}

			// house ads
			if (!appConfigNew.PopupAdVersion.equals(appConfigOld.PopupAdVersion)) {
				String houseAdsLink = AppUtils.combinePaths("https://updates.example/apps/player", "houseAdsSettings.xml");
				AppUtils.download(downloadHouseAdsCompleted, houseAdsLink);
			} else {
				AppState.doShowHouseAds();
			}

			// This call covers the case where no download was started: both flags are already
			// true, so the cache is promoted right away. When downloads are pending, this call
			// does nothing and a listener calls updateNewVersion again.
			updateNewVersion();
		}
	}

	/**
	 * Static state shared by processUpdateVersion and the download listeners. A later update run
	 * overwrites it.
	 */
	private static boolean _isSignalDownloaded;
	private static boolean _isParseCodeDownloaded;
	private static boolean _isHaveNewMusicData;
	private static boolean _isHaveNewParseCode;

	/**
	 * Acts only once both flags are true. For example, if the signal changed but the parse code
	 * did not, the first call does nothing and the signal listener's call performs the rename. If
	 * the rename fails, mVersionInfo and the genre data are left unchanged.
	 */
	private static void updateNewVersion() {
		String appFile = AppUtils.combinePaths("Caches", "app.xml");
		if (_isSignalDownloaded && _isParseCodeDownloaded) {
			if (FileUtils.rename(AppConstants.FOLDER_APP, appFile, "app.xml")) {
				// Reread from the renamed file so the config in memory matches the one on disk.
				AppState.mVersionInfo = getVersionInfo();
				if (_isHaveNewMusicData) {
					// downloads finish on their own threads; the screens change on the UI thread
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.getInstance().updateNewGenreData(false);
						}
					});
				}
			}
		}
	}

	/**
	 * Prefers the saved app.xml. A saved copy that fails to parse is deleted, so later calls go
	 * straight to the bundled resource, whose parse result is returned even when null.
	 */
	public static AppConfig getVersionInfo() {
		String xml = FileUtils.readFileAsString(AppConstants.FOLDER_APP, "app.xml");
		if (!AppUtils.isNullOrEmpty(xml)) {
			AppConfig ret = getVersionInfo(xml);
			if (ret != null) {
				return ret;
			}

			FileUtils.removeFile(AppConstants.FOLDER_APP, "app.xml");
		}

		xml = FileUtils.readResourceAsString("app.xml");
		return VersionManager.getVersionInfo(xml);
	}

	/**
	 * Every tag read here must be present. item(0) is null for a missing tag, so getAttribute
	 * throws and the catch makes the whole result null. A null document from parseXml also gives
	 * null. EnableDL is true only for the exact value "yes".
	 */
	public static AppConfig getVersionInfo(String xml) {
		AppConfig appConfig = null;
		try {
			appConfig = new AppConfig();
			Document doc = com.startapp.android.publish.e.TextHelper.parseXml(xml);
			if (doc != null) {
				appConfig.Version = ((Element) doc.getElementsByTagName("Version").item(0)).getAttribute("value");
				appConfig.MusicDataVersion = ((Element) doc.getElementsByTagName("MusicDataVersion").item(0)).getAttribute("value");
				appConfig.ArtistDataVersion = ((Element) doc.getElementsByTagName("ArtistDataVersion").item(0)).getAttribute("value");
				appConfig.PopupAdVersion = ((Element) doc.getElementsByTagName("PopupAdVersion").item(0)).getAttribute("value");
				appConfig.SignalVersion = ((Element) doc.getElementsByTagName("SignalVersion").item(0)).getAttribute("value");
				appConfig.EnableDL = "yes".equals(((Element) doc.getElementsByTagName("EnableDL").item(0)).getAttribute("value"));
				appConfig.YoutubeLink = ((Element) doc.getElementsByTagName("YoutubeLink").item(0)).getAttribute("value");
				appConfig.ParseCodeVersion = ((Element) doc.getElementsByTagName("ParseCodeVersion").item(0)).getAttribute("value");
				appConfig.AdsId = ((Element) doc.getElementsByTagName("AdsId").item(0)).getAttribute("value");
				appConfig.DevId = ((Element) doc.getElementsByTagName("DevId").item(0)).getAttribute("value");
				appConfig.ShowIntersitialAdsWhenExit = ((Element) doc.getElementsByTagName("ShowIntersitialAdsWhenExit").item(0))
						.getAttribute("value");
				appConfig.ShowIntersitialAdsWhenExitOnly = ((Element) doc.getElementsByTagName("ShowIntersitialAdsWhenExitOnly").item(0))
						.getAttribute("value");
				appConfig.IntersitialAdsTypeWhenRunning = ((Element) doc.getElementsByTagName("IntersitialAdsTypeWhenRunning").item(0))
						.getAttribute("value");
				appConfig.ShowUpdateApp = ((Element) doc.getElementsByTagName("ShowUpdateApp").item(0)).getAttribute("value");
				appConfig.SmaatoPublisherId = AppUtils.getInt(((Element) doc.getElementsByTagName("SmaatoPublisherId").item(0))
						.getAttribute("value"));
				appConfig.SmaatoAdspaceId = AppUtils.getInt(((Element) doc.getElementsByTagName("SmaatoAdspaceId").item(0))
						.getAttribute("value"));
				appConfig.BannerTypes = ((Element) doc.getElementsByTagName("BannerTypes").item(0)).getAttribute("value");
				appConfig.AdmobAdUnitId = ((Element) doc.getElementsByTagName("AdmobAdUnitId").item(0)).getAttribute("value");
				appConfig.AdmobIntersitialAdUnitId = ((Element) doc.getElementsByTagName("AdmobIntersitialAdUnitId").item(0))
						.getAttribute("value");
				appConfig.ShowAdsInRunningTime = AppUtils.getInt((((Element) doc.getElementsByTagName("ShowAdsInRunningTime").item(0))
						.getAttribute("value")), 10000);
				appConfig.ShowAdsInRunningRepeatTime = AppUtils.getInt(((Element) doc.getElementsByTagName("ShowAdsInRunningRepeatTime")
						.item(0)).getAttribute("value"), 300000);
				appConfig.ShowBannerAds = ((Element) doc.getElementsByTagName("ShowBannerAds").item(0)).getAttribute("value");
				appConfig.AppVersion = ((Element) doc.getElementsByTagName("AppVersion").item(0)).getAttribute("value");
				appConfig.AppLink = ((Element) doc.getElementsByTagName("AppLink").item(0)).getAttribute("value");
				appConfig.UpdateAppMsg = ((Element) doc.getElementsByTagName("UpdateAppMsg").item(0)).getAttribute("value");
				appConfig.UpdateAppTitle = ((Element) doc.getElementsByTagName("UpdateAppTitle").item(0)).getAttribute("value");
				appConfig.SupportEmail = ((Element) doc.getElementsByTagName("SupportEmail").item(0)).getAttribute("value");
			} else {
				appConfig = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			appConfig = null;
		}

		return appConfig;
	}

	/**
	 * Reads the saved file first and falls back to the bundled resource when the saved copy is
	 * missing or empty.
	 */
	public static String getVersion(String fileName) {
		String xml = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
		if (!AppUtils.isNullOrEmpty(xml)) {
			return VersionManager.getVersionByContent(xml);
		}

		xml = FileUtils.readResourceAsString(fileName);
		return VersionManager.getVersionByContent(xml);
	}

	public static String getVersionByContent(String xml) {
		try {
			Document doc = com.startapp.android.publish.e.TextHelper.parseXml(xml);
			if (doc != null) {
				NodeList nodeList = doc.getElementsByTagName("Version");
				if (nodeList.getLength() > 0) {
					return ((Element) nodeList.item(0)).getAttribute("value");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Returned for a missing Version tag, for unparseable text, or after any exception.
		return "1";
	}

	private static DownloadListener downloadParseCodeCompleted = new DownloadListener() {
		@Override
		public final void onEvent(Object sender, int type, int length, Object data) {
			try {
				// 3: the downloaded data has arrived
				if (type == 3) {
					// Only the first length bytes of the buffer are decoded, checked and saved.
					String xml = new String((byte[]) data, 0, length);
					// Text without "getVideoUrl()" is discarded unsaved. The parse code then stays
					// pending, so updateNewVersion will not promote the cache during this run.
					if (xml.contains("getVideoUrl()")) {
						FileUtils.saveFile((byte[]) data, 0, length, AppConstants.FOLDER_APP, "parse_code.txt");
						_isParseCodeDownloaded = true;
						updateNewVersion();
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// 9 and 10: the download failed
			if (type == 9 || type == 10) {
				AppUtils.showMessageToast("Network error!");
			}
		}
	};

	private static DownloadListener downloadSignalCompleted = new DownloadListener() {
		@Override
		public final void onEvent(Object sender, int type, int length, Object data) {
			try {
				if (type == 3) {
					// The body is saved and applied only when SignalReader returns a non-null
					// result. Otherwise the signal stays pending.
					YoutubeApiUrls youtubeApiUrls = SignalReader.getSignal(new String((byte[]) data, 0, length));
					if (youtubeApiUrls != null) {
						FileUtils.saveFile((byte[]) data, 0, length, AppConstants.FOLDER_APP, "config.xml");
						AppState.setSignal(youtubeApiUrls);
						_isSignalDownloaded = true;
						updateNewVersion();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (type == 9 || type == 10) {
				AppUtils.showMessageToast("Network error!");
			}
		}
	};

	private static DownloadListener downloadHouseAdsCompleted = new DownloadListener() {
		@Override
		public final void onEvent(Object sender, int type, int length, Object data) {
			if (type == 3) {
				try {
					// Saves the whole array rather than the first length bytes, then shows the
					// house ads. A failed download calls doShowHouseAds as well.
					FileUtils.saveFile((byte[]) data, AppConstants.FOLDER_APP, "houseAdsSettings.xml");
					AppState.doShowHouseAds();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (type == 9 || type == 10) {
				AppUtils.showMessageToast("Network error!");
				AppState.doShowHouseAds();
			}
		}
	};

	/**
	 * Returns the text of the first descendant with that name. A missing element makes item(0)
	 * null, so the call throws.
	 */
	private static String getContentByNodeName(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent();
	}

	/**
	 * Reads the Name and Code attributes into a new Genre and returns null if anything throws.
	 */
	public static Genre Populate(Element element) {
		Genre genre = null;
		try {
			genre = new Genre();
			genre.name = element.getAttribute("Name");
			genre.code = element.getAttribute("Code");
		} catch (Throwable e) {
			genre = null;
		}

		return genre;
	}
}
