/*
 * Keeps the app-wide static state and the actions built on it. Stored values (the app config and
 * the URL templates) load lazily on the first get and stay cached in static fields until they are
 * set back to null. Settings go to SettingsStore as a key, name and value through saveSetting.
 * Dialogs come from showLinkDialog, which needs MainActivity.getInstance(); the public show
 * methods post it with runOnUiThread, so they may be called off the UI thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.smaato.soma.SettingsStore;
import com.smaato.soma.SignalReader;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.PlaylistSelectionActivity;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.AppConstants.ConnectionMode;
import unnamed.AppConstants.PlaybackMode;

/**
 * The app's shared state: the playing queue, the configuration, the URL templates, the nation
 * and quality settings, and the dialogs that VersionManager asks for.
 */
public final class AppState {
	public static PlayingQueue playingInfo;
	/**
	 * Set by addToPlaylist just before the selection activity starts; nothing here clears it.
	 */
	public static Song selectedSongInfo;
	/**
	 * Public so it can be set to null, which makes getVersionInfo ask VersionManager again. A null
	 * answer is not cached either, so each call retries until one arrives.
	 */
	public static AppConfig mVersionInfo;
	private static YoutubeApiUrls _signal;

	public static final String DEFAULT_NATION_CODE = "US";
	public static final String DEFAULT_NATION_NAME = "United States";
	/**
	 * The rate dialog shows at every tenth use.
	 */
	public static final int RATE_EVERY_USES = 10;

	public static AppConfig getVersionInfo() {
		if (mVersionInfo == null) {
			mVersionInfo = VersionManager.getVersionInfo();
		}
		return mVersionInfo;
	}

	/**
	 * The stored config.xml's templates, else the bundled ones.
	 */
	public static YoutubeApiUrls getSignal() {
		// When both reads give null, _signal stays null and the next call tries both again;
		// setSignal(null) has the same effect.
		if (_signal == null) {
			_signal = SignalReader.getSignal(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "config.xml"));
			if (_signal == null) {
				_signal = SignalReader.getSignal(FileUtils.readResourceAsString("config.xml"));
			}
		}
		return _signal;
	}

	public static void setSignal(YoutubeApiUrls signal) {
		_signal = signal;
	}

	/**
	 * The saved nation, else the default one.
	 */
	public static Genre getNation() {
		// A stored setting supplies its value as the code and its name as the name, the same order
		// in which setNation writes them.
		KeyValueItem setting = SettingsStore.getSettingInfo(AppConstants.NATION_SETTING);
		Genre nation = new Genre();
		nation.code = setting == null ? DEFAULT_NATION_CODE : setting.value;
		nation.name = setting == null ? DEFAULT_NATION_NAME : setting.name;
		return nation;
	}

	public static void setNation(Genre nation) {
		saveSetting(AppConstants.NATION_SETTING, nation.name, nation.code);
	}

	public static String getQuality() {
		return SettingsStore.getSettingValue(AppConstants.QUALITY_SETTING, AppConstants.DEFAULT_QUALITY);
	}

	public static void setQuality(String quality) {
		saveSetting(AppConstants.QUALITY_SETTING, quality, quality);
	}

	/**
	 * The action button of a song row, whose tag is the Song: add to playlist, and in a playlist
	 * remove, which the listener carries out.
	 */
	public static void showActionMenu(View view, PlaybackMode mode, final InfoEventListener listener) {
		// The tag is cast without a check, so the view must carry a Song.
		final Song song = (Song) view.getTag();
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		popup.getMenu().add(0, 0, 0, "Add to playlist");
		if (mode == PlaybackMode.Playlist) {
			popup.getMenu().add(0, 1, 1, "Remove");
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem item) {
				// Item 0 is Add to playlist, which always uses the online mode. Any other id is
				// Remove, which is shown only in Playlist mode and does nothing when the listener
				// is null.
				if (item.getItemId() == 0) {
					addToPlaylist(song, ConnectionMode.Online);
				} else if (listener != null) {
					listener.onEvent(song, InfoEventListener.EventAction.REMOVE);
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Opens the playlist selection for the song; MainActivity.onActivityResult refreshes the
	 * playlists afterwards.
	 */
	public static void addToPlaylist(Song song, ConnectionMode mode) {
		selectedSongInfo = song;
		Intent intent = new Intent(MainActivity.getInstance(), PlaylistSelectionActivity.class);
		// The mode travels as its enum ordinal, so the reader must index ConnectionMode.values()
		// with it.
		intent.putExtra(AppConstants.PLAYLIST_TYPE_PARAM, mode.ordinal());
		MainActivity.getInstance().startActivityForResult(intent, AppConstants.REQUEST_CODE_SELECT_PLAYLIST);
	}

	public static void showUpdateNewApp() {
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConfig config = getVersionInfo();
				showLinkDialog(config.UpdateAppTitle, config.UpdateAppMsg, "Update", config.AppLink);
			}
		});
	}

	/**
	 * Counts the uses and shows the rate dialog every RATE_EVERY_USES uses. Returns whether it
	 * showed.
	 */
	public static boolean showRateAndReview() {
		// The count is read, incremented and stored before the check, so every call counts. For
		// example, a stored 9 becomes 10, 10 % 10 is 0 and the dialog shows; a stored 10 becomes
		// 11 and the method returns false.
		int uses = AppUtils.parseInt(SettingsStore.getSettingValue(AppConstants.NUMUSESSETTING, "0")) + 1;
		saveSetting(AppConstants.NUMUSESSETTING, AppConstants.NUMUSESSETTING, Integer.toString(uses));
		if (uses % RATE_EVERY_USES != 0) {
			return false;
		}
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLinkDialog("Rate " + AppConstants.APP_NAME, "If you enjoy " + AppConstants.APP_NAME
						+ ", please take a moment to rate it.", "Rate", getVersionInfo().AppLink);
			}
		});
		return true;
	}

	/**
	 * Shows the house ad after the one shown last, from the stored houseAdsSettings.xml, unless
	 * its RotateTime (seconds) has not passed since then.
	 */
	public static void doShowHouseAds() {
		try {
			// A missing element makes item(0) return null, so a call below throws; the catch at
			// the end prints the trace and nothing shows.
			Document doc = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "houseAdsSettings.xml"));
			if (doc == null) {
				return;
			}
			AdConfig adConfig = new AdConfig();
			adConfig.version = doc.getElementsByTagName(AppConstants.VERSION).item(0).getTextContent();
			adConfig.rotateTime = AppUtils.parseInt(doc.getElementsByTagName(AppConstants.ROTATETIME).item(0).getTextContent());
			adConfig.adsAppList = new Vector<AdApp>();
			NodeList apps = ((Element) doc.getElementsByTagName(AppConstants.APPSNODE).item(0)).getElementsByTagName(AppConstants.APPNODE);
			for (int i = 0; i < apps.getLength(); i++) {
				AdApp app = (AdApp) AppUtils.populateHouseAds(new AdApp(), (Element) apps.item(i));
				if (app != null) {
					adConfig.adsAppList.add(app);
				}
			}

			AppSettings lastRun = new AppSettings();
			lastRun.lastRunAppId = SettingsStore.getSettingValue(AppConstants.ADSAPPID, null);
			String lastRunDate = SettingsStore.getSettingValue(AppConstants.LASTRUNSETTING, null);
			lastRun.lastRunDate = lastRunDate == null ? null : Long.valueOf(AppUtils.getLong(lastRunDate));
			long now = System.currentTimeMillis();
			// With rotateTime 3600 the wait is 3,600,000 ms, so an ad last shown 1,000,000 ms ago
			// is too recent and the method returns. With no stored date, an ad always shows.
			if (adConfig.adsAppList.isEmpty() || (lastRun.lastRunDate != null && now - lastRun.lastRunDate < adConfig.rotateTime * 1000L)) {
				return;
			}

			int next = 0;
			// The loop does not stop at a match, so the ad after the last match is taken; with no
			// match, next stays 0. With three ads and the last id at index 2, (2 + 1) % 3 wraps to
			// 0.
			for (int i = 0; i < adConfig.adsAppList.size(); i++) {
				if (adConfig.adsAppList.elementAt(i).AppId.equals(lastRun.lastRunAppId)) {
					next = (i + 1) % adConfig.adsAppList.size();
				}
			}
			final AdApp app = adConfig.adsAppList.elementAt(next);
			// The id and the time are saved before the dialog is posted, under the two keys read
			// above, so the next call measures from now.
			saveSetting(AppConstants.ADSAPPID, app.MessageTitle, app.AppId);
			saveSetting(AppConstants.LASTRUNSETTING, app.AppId, Long.toString(now));
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLinkDialog(app.MessageTitle, app.Message, app.ShowButtonTitle, app.AppURL);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three strings go into a new KeyValueItem; how a repeated key is stored is left to
	 * SettingsStore.
	 */
	public static void saveSetting(String key, String name, String value) {
		KeyValueItem setting = new KeyValueItem();
		setting.key = key;
		setting.name = name;
		setting.value = value;
		SettingsStore.saveSettingInfo(setting);
	}

	/**
	 * A dialog whose button opens the link; Later closes it.
	 */
	private static void showLinkDialog(String title, String message, String buttonTitle, final String link) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A link that no activity can open throws here; the trace is printed and the
					// dialog still closes.
					MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
}
