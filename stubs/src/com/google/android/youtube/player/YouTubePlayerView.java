// Stand-in for the YouTube Android Player API's player view, which no registry serves: a plain
// view with the lifecycle calls YouTubeFragment makes. Its nested class d is the app's own: the
// shuffle and repeat choice, kept in the settings store.
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smaato.soma.SettingsStore;

import unnamed.AppConstants;
import unnamed.AppConstants.RepeatMode;
import unnamed.AppConstants.SwitchState;
import unnamed.AppState;

public class YouTubePlayerView extends FrameLayout {

	public YouTubePlayerView(Activity activity, AttributeSet attrs, int defStyle, com.startapp.android.publish.e.TextHelper developerKey) {
		super(activity, attrs, defStyle);
	}

	public void a() {
	}

	public void a(boolean isFinishing) {
	}

	public void b() {
	}

	public void b(boolean isFinishing) {
	}

	public void c() {
	}

	public void d() {
	}

	public Bundle e() {
		return new Bundle();
	}

	/**
	 * The player's shuffle and repeat choice, saved under AUDIO_SHUFFLE_TYPE and AUDIO_REPEAT_TYPE.
	 */
	public static final class d {

		/**
		 * The saved shuffle state, Off while none is saved.
		 */
		public static SwitchState a() {
			return SwitchState.valueOf(SettingsStore.getSettingValue(AppConstants.AUDIO_SHUFFLE_TYPE, SwitchState.Off.name()));
		}

		/**
		 * The saved repeat mode, RepeatAll while none is saved.
		 */
		public static RepeatMode b() {
			return RepeatMode.valueOf(SettingsStore.getSettingValue(AppConstants.AUDIO_REPEAT_TYPE, RepeatMode.RepeatAll.name()));
		}

		public static void a(RepeatMode mode) {
			AppState.saveSetting(AppConstants.AUDIO_REPEAT_TYPE, AppConstants.AUDIO_REPEAT_TYPE, mode.name());
		}

		public static void a(SwitchState state) {
			AppState.saveSetting(AppConstants.AUDIO_SHUFFLE_TYPE, AppConstants.AUDIO_SHUFFLE_TYPE, state.name());
		}
	}
}
