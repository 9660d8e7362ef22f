/*
 * Plays a song's video through an Android MediaPlayer inside a frame layout, and passes user
 * actions from a controller view back to the player. The constructor inflates the layout, builds
 * the controller and starts a VideoUrlLoader, which later calls onVideoMp4URLSuccess or
 * onVideoMp4URLFailed. On success the player is reset, given mMediaUrl and prepared
 * asynchronously. onPrepared then binds the SurfaceView, resumes at mPosition, starts playback and
 * installs the completion, buffering and touch listeners. Track changes read and write the shared
 * AppState.playingInfo list, then ask MainActivity to play the chosen song.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayerView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BusyIndicator;
import unnamed.AppConstants.ConnectionMode;
import unnamed.AppConstants.RepeatMode;
import unnamed.AppConstants.SwitchState;
import unnamed.MediaUtils;
import unnamed.Song;
import unnamed.VideoUrlLoader;

public class PlayerYoutubeView extends FrameLayout implements
		MediaPlayer.OnPreparedListener {

	/**
	 * Set to null by cleanMediaPlayer and recreated by resetMediaPlayer; the getters and transport
	 * controls check for null before use.
	 */
	MediaPlayer player;
	/**
	 * Assigned only in setDisplay(), so it stays null until a prepared video has been shown in the
	 * foreground.
	 */
	SurfaceView videoSurface;
	private BusyView _busyView;

	/**
	 * HD state used by changeQuality; the mapping is read only with the keys "360" and "720".
	 */
	public boolean mIsHDExisted;
	public boolean mIsQualityHD;
	public String mMediaUrl;
	/**
	 * Position in milliseconds that onPrepared seeks to; 0 means start from the beginning.
	 */
	public int mPosition;
	public String mQuality;
	public Dictionary<String, String> mQualityUrlMapping;
	public PlayerYoutubeControllerView controller;
	public RepeatMode mRepeatType = RepeatMode.RepeatAll;
	public boolean mIsNetworkError;
	public boolean mIsRotationLocked = false;
	public SwitchState mShuffleType = YouTubePlayerView.d.a();
	/**
	 * True only between onPrepared and the next reset or clean, so position reads and seeks are
	 * skipped on an unprepared player.
	 */
	private boolean _isReady = false;
	private boolean isFullScreen;
	private ViewGroup containerView;
	private Song playingVideo;
	private VideoUrlLoader mp4urlDetector;
	/**
	 * Kept so setDisplay can unregister the previous callback before adding a new one.
	 */
	private SurfaceHolder.Callback surfaceCallback;

	public SurfaceView getVideoSurface() {
		return videoSurface;
	}


	public PlayerYoutubeView(Context context, View rootView, Song videoInfo) {
		super(context);

		mRepeatType = YouTubePlayerView.d.b();

		playingVideo = videoInfo;
		containerView = (ViewGroup) MainActivity.getInstance()
				.getLayoutInflater().inflate(R.layout.youtube_player, null);

		controller = new PlayerYoutubeControllerView(
				containerView.getContext(), rootView);

		player = new MediaPlayer();
		mIsNetworkError = false;
		mp4urlDetector = new VideoUrlLoader(this);
		// URL lookup starts here; its result arrives through onVideoMp4URLSuccess or
		// onVideoMp4URLFailed.
		mp4urlDetector.loadVideoMp4URL(playingVideo);

		addView(containerView);

		setPlayerController();

		controller.hide();
		controller.setSongTitle(playingVideo.getTitle());
	}

	/**
	 * Reuses the same player and controller. The network-error flag and banner are cleared first,
	 * so a failure from the previous song does not carry over to this one.
	 */
	public void updateNewVideo(Song videoInfo) {
		playingVideo = videoInfo;
		mIsNetworkError = false;

		controller.hideNetworkError();
		controller.setSongTitle(playingVideo.getTitle());
		mp4urlDetector.loadVideoMp4URL(playingVideo);
		showBusyAnimation();
	}

	public MediaPlayer getMediaPlayer() {
		return player;
	}

	public SurfaceView getSurfaceView() {
		return videoSurface;
	}

	/**
	 * Reset first because setDataSource is valid only on an idle player; playback itself begins in
	 * onPrepared. Exceptions reach the caller, and changeQuality catches them.
	 */
	public void onVideoMp4URLSuccess() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		resetMediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDataSource(containerView.getContext(), Uri.parse(mMediaUrl));
		player.setOnPreparedListener(PlayerYoutubeView.this);

		player.prepareAsync();
		if (mIsHDExisted) {
            controller.visibleHDButton(true);
		}

        // Called whether or not HD exists; the HD button is only made visible when mIsHDExisted is
        // set.
        controller.displayHDButton();
	}

	/**
	 * Posted to the UI thread because it touches views and shows a toast. Only failure types 9 and
	 * 10 set the network-error state; every failure shows the toast and hides the busy view.
	 */
	public void onVideoMp4URLFailed(final Song videoInfo,
			final String textForToast, final int failedType) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (failedType == 10 || failedType == 9) {
					mIsNetworkError = true;
					controller.updateNetworkError();
				}

				AppUtils.showMessageToast(textForToast);
				hideBusyAnimation();
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Marked ready before the seek so position reads from here on return real values.
		_isReady = true;
		hideBusyAnimation();
		setDisplay();

		// Non-zero when resuming; for example, changeQuality stores 95000 so the new stream
		// continues at 95 s.
		if (mPosition != 0) {
			player.seekTo(mPosition);
		}
		player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Counts as the end of the track only within 500 ms of the duration. For example,
				// duration 200000 and position 199700 leave 300, so it advances. A completion
				// reported earlier than that does not advance.
				if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 500) { // < 500ms
					doNext(false);
				}
			}
		});

		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showBusyAnimation();
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					hideBusyAnimation();
				}
				// Returning false leaves the info event unhandled, so other handling still
				// applies.
				return false;
			}
		});

		videoSurface.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				controller.show();
				// Returning false lets the touch continue past this listener after the controller
				// is shown.
				return false;
			}
		});

		// Playback has just started, so the play/pause button is brought in line with it.
		this.controller.updatePausePlay();
	}

	/**
	 * Does nothing while MainActivity reports the app in the background. If the surface is not yet
	 * valid, nothing is attached.
	 */
	public void setDisplay() {
		if (!MainActivity.getInstance().mIsInBackground) {
			videoSurface = (SurfaceView) containerView
					.findViewById(R.id.videoSurface);
			SurfaceHolder videoHolder = videoSurface.getHolder();
			if (videoSurface.getHolder().getSurface().isValid()) {
				PlayerYoutubeView.this.setDisplay(videoHolder);
			}
		}
	}

	/**
	 * A null holder detaches the video output.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		if (player == null) {
			return;
		}
		if (surfaceHolder == null) {
			player.setDisplay(null);
		} else {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// Keeps the player's display in step with the surface: it is detached when the surface
			// is destroyed and reattached when the surface is recreated. The callback of an earlier
			// call is replaced, so only one is registered.
			surfaceHolder.removeCallback(surfaceCallback);
			surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Errors are ignored here, including the case where cleanMediaPlayer has
					// already set player to null.
					try {
						player.setDisplay(null);
						MediaUtils.logMessage("SET SURFACE OFF - surface DESTROYED");
					} catch (Throwable ex) {
					}
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					try {
                        MediaUtils
                                .logMessage("------------SURFACE CREATED");
                        MediaUtils
                                .logMessage("SET SURFACE ON - surface created");
                        player.setDisplay(holder);
					} catch (Throwable ex) {
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder,
						int format, int width, int height) {
					try {
						MediaUtils.logMessage("------------SURFACE size changed, w/h="
								+ width + "/" + height);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			});

			// Attaches at once as well, because surfaceCreated does not fire again for a surface
			// that already exists.
			if (surfaceHolder.getSurface() != null) {
				try {
					MediaUtils.logMessage("SET SURFACE ON");
					player.setDisplay(surfaceHolder);
				} catch (Throwable ex) {
				}
			}
		}
	}

	/**
	 * Stops playback, detaches listeners and releases the native player, then clears all quality,
	 * URL and position state. After this only resetMediaPlayer, reached through
	 * onVideoMp4URLSuccess, creates a new player.
	 */
	public void cleanMediaPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.setOnCompletionListener(null);
				player.setOnErrorListener(null);
				player.setOnPreparedListener(null);
				player.reset();
				player.release();
				player = null;

				mIsQualityHD = false;
				mQuality = null;
				mMediaUrl = null;
				mIsHDExisted = false;
				mQualityUrlMapping = new Hashtable<String, String>();
				mPosition = 0;
				this.controller.visibleHDButton(false);
				_isReady = false;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A stopped MediaPlayer must be prepared again before start can play.
	 */
	public void stopMedia() {
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * Clears readiness in both branches, so callers must wait for onPrepared before seeking.
	 */
	public void resetMediaPlayer() {
		try {
			_isReady = false;
			if (player != null) {
				player.reset();
			} else {
				player = new MediaPlayer();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public void showBusyAnimation() {
		ViewGroup container = (ViewGroup) containerView
				.findViewById(R.id.videoSurfaceContainer);
		// The returned view is stored so hideBusyAnimation removes that same overlay.
		_busyView = BusyIndicator.getInstance().showBusyAnimation(container,
				_busyView);
		// The overlay covers the surface, so it also opens the controller when touched.
		_busyView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				controller.show();
				return false;
			}
		});
	}

	public void hideBusyAnimation() {


		ViewGroup container = (ViewGroup) containerView
				.findViewById(R.id.videoSurfaceContainer);
		BusyIndicator.getInstance().hideBusyAnimation(container, _busyView);
	}

	/**
	 * Jumps back 15 s, clamped at 0: for example, 10000 becomes -5000, then 0.
	 */
	public void seekBackward() {
		if (player != null && _isReady) {
			int position = this.getCurrentPosition() - 15 * 1000;
			if (position < 0) {
				position = 0;
			}

			this.player.seekTo(position);
		}
	}

	public void seekForward() {
		if (player != null && _isReady) {
			int position = this.getCurrentPosition() + 15 * 1000;
			// Past the end, the seek lands 1 s before the end: with duration 180000, 170000 +
			// 15000 = 185000 becomes 179000.
			if (position > this.player.getDuration()) {
				position = this.player.getDuration() - 1000;
			}

			this.player.seekTo(position);
		}
	}

	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * Reports 0 until onPrepared, so the controller never reads the position of an unprepared
	 * player.
	 */
	public int getCurrentPosition() {
		if (player == null || !_isReady)
			return 0;
		return player.getCurrentPosition();
	}

	public int getDuration() {
		if (player == null)
			return 0;
		return player.getDuration();
	}

	public boolean isPlaying() {
		if (player == null)
			return false;
		return player.isPlaying();
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public void seekTo(int i) {
		if (player != null) {
			player.seekTo(i);
		}
	}

	public void start() {
	    if (player != null) {
            player.start();
        }
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Switches between the "360" and "720" URLs, saves the choice in AppState and reloads from the
	 * current position. The HD flag flips only if the reload did not throw; for example, HD on
	 * selects the "360" URL and ends with HD off.
	 */
	public void changeQuality() {
		if (mIsHDExisted) {
			if (mIsQualityHD) {
				AppState.setQuality("360");
				mMediaUrl = mQualityUrlMapping.get("360");
			} else {
				AppState.setQuality("720");
				mMediaUrl = mQualityUrlMapping.get("720");
			}

			try {
				showBusyAnimation();
				mPosition = getCurrentPosition();
				onVideoMp4URLSuccess();
				mIsQualityHD = !mIsQualityHD;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void setFullScreen(boolean fullScreen) {
		this.isFullScreen = fullScreen;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-anchors and re-shows the controller after a rotation or other configuration change.
		this.setPlayerController();
	}

	public void setPlayerController() {
		// The controller receives this view as its player, so its buttons call back into the
		// methods below.
		controller.setMediaPlayer(this);

		controller.setAnchorView((ViewGroup) containerView
				.findViewById(R.id.videoSurfaceContainer));
		controller.show();
		controller.setSongTitle(playingVideo.getTitle());
	}

	/**
	 * In full screen, back is consumed by forcing sensor portrait, and true tells the caller it
	 * was handled; otherwise false lets normal back handling run.
	 */
	public boolean onBackPressed() {
		if (isFullScreen) {
			MainActivity.getInstance().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			controller.show();
			return true;
		} else {
			return false;
		}
	}





	public void visibleController(boolean visible) {
        if(visible){
            this.controller.show();
        } else {
            this.controller.hide();
        }
	}

	/**
	 * Shuffle picks a random index, which may be the current song. Otherwise it steps back and
	 * wraps from the first song to the last: with 5 songs, index 0 becomes 4. An empty list does
	 * nothing.
	 */
	public void doPrevious() {
		try {
			if (AppState.playingInfo.playingSongList.size() > 0) {
				int index = AppState.playingInfo.getCurrentIndex();

				if (this.mShuffleType == SwitchState.On) {
					Random rand = new Random();
					index = rand.nextInt(AppState.playingInfo.playingSongList
							.size());
					AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList
							.elementAt(index);
					MainActivity.getInstance().play(
							AppState.playingInfo.currentSongInfo, false);
				}
				else if (index > 0) {
					index--;
					AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList
							.elementAt(index);
					MainActivity.getInstance().play(
							AppState.playingInfo.currentSongInfo, false);
				} else {
					index = AppState.playingInfo.playingSongList.size() - 1;
					AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList
							.elementAt(index);
					MainActivity.getInstance().play(
							AppState.playingInfo.currentSongInfo, false);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached after completion on RepeatOne; the player is then not playing, so start() plays the
	 * track again from the beginning.
	 */
	private void replay() {
		if(player != null) {
			if(player.isPlaying()){
				player.pause();
			} else {
				player.start();
			}
			controller.updatePausePlay();
		}
	}

    /**
     * isUserClick is false when called from the completion listener. Shuffle takes precedence over
     * repeat. RepeatAll wraps, so 3 songs at index 2 go to 0. RepeatOne replays on automatic
     * completion but advances on a click. With repeat off, only a click advances; completion just
     * refreshes the play/pause button.
     */
    public void doNext(boolean isUserClick) {

        try {
            if (AppState.playingInfo.playingSongList.size() > 0) {
                int index = AppState.playingInfo.getCurrentIndex();
                if(this.mShuffleType == SwitchState.On){
                    Random rand = new Random();
                    index = rand.nextInt(AppState.playingInfo.playingSongList.size());
                    AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList.elementAt(index);
                    MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                }else if (this.mRepeatType == RepeatMode.RepeatAll) {
                    if (index < AppState.playingInfo.playingSongList.size() - 1) {
                        index++;
                    } else {
                        index = 0;
                    }
                    AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList.elementAt(index);
                    MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                } else if (this.mRepeatType == RepeatMode.RepeatOne) {
                    if (isUserClick) {
                        if (index < AppState.playingInfo.playingSongList.size() - 1) {
                            index++;
                        } else {
                            index = 0;
                        }
                        AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList.elementAt(index);
                        MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                    } else {
                        replay();
                    }
                } else {
                    if (isUserClick) {
                        if (index < AppState.playingInfo.playingSongList.size() - 1) {
                            index++;
                        } else {
                            index = 0;
                        }
                        AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList.elementAt(index);
                        MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                    } else {
                        controller.updatePausePlay();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * Advances without wrapping and ignores shuffle and repeat; at the last song it does nothing.
	 */
	public void doNext() {
		int index = AppState.playingInfo.getCurrentIndex();
		if (index < AppState.playingInfo.playingSongList.size() - 1) {
			index++;
			AppState.playingInfo.currentSongInfo = AppState.playingInfo.playingSongList
					.elementAt(index);
			MainActivity.getInstance().play(
					AppState.playingInfo.currentSongInfo, false);
		}
	}

	public void collapse() {
		MainActivity.getInstance().collapsePlayer();
	}

	public void close() {
		MainActivity.getInstance().closePlayer();
	}

	/**
	 * Cycles RepeatAll → RepeatOne → Off → RepeatAll, then hands the new mode on.
	 */
	public void doRepeatAction() {
			this.mRepeatType = (this.mRepeatType == RepeatMode.RepeatAll ? RepeatMode.RepeatOne : this.mRepeatType == RepeatMode.RepeatOne ? RepeatMode.Off : RepeatMode.RepeatAll);
            YouTubePlayerView.d.a(this.mRepeatType);
	}

	public void doShuffleAction() {
		this.mShuffleType = (this.mShuffleType == SwitchState.On ? SwitchState.Off: SwitchState.On);
        YouTubePlayerView.d.a(this.mShuffleType);
	}

	public void addToPlaylist() {
		// Adds the current song in online mode.
		AppState.addToPlaylist(this.playingVideo, ConnectionMode.Online);
	}

	/**
	 * Forces sensor landscape until unlockRotation returns orientation to the system default.
	 */
	public void lockRotation() {
		MainActivity.getInstance().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		this.mIsRotationLocked = true;
	}

	public void unlockRotation() {
		MainActivity.getInstance().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.mIsRotationLocked = false;
	}



}
