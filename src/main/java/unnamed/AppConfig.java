/*
 * Plain holder for app settings: version strings, contact and link fields, ad placement flags and
 * ad unit ids, and update prompt texts.
 */
package unnamed;

public final class AppConfig {
	public String Version;
	public String ParseCodeVersion;
	public String MusicDataVersion;
	public String SignalVersion;
	public String PopupAdVersion;

	public String SupportEmail;
	public String DevId;
	public String AppVersion;
	public String AdsId;
	public String AppLink;
	public String YoutubeLink;
	public String ArtistDataVersion;

	public String IntersitialAdsTypeWhenRunning;
	/**
	 * These two fields are the only ones with starting values, 10000 and 300000; every other field
	 * starts as null, false or 0.
	 */
	public int ShowAdsInRunningTime = 10000;
	public int ShowAdsInRunningRepeatTime = 300000;
	public String ShowUpdateApp;
	public String UpdateAppTitle;
	public String UpdateAppMsg;
	public boolean EnableDL;
	public String ShowIntersitialAdsWhenExit;

	public String ShowIntersitialAdsWhenExitOnly;
	public String AdmobAdUnitId;
	public String AdmobIntersitialAdUnitId;

	public String ShowBannerAds;
	public String BannerTypes;

	public int SmaatoPublisherId;
	public int SmaatoAdspaceId;
}
