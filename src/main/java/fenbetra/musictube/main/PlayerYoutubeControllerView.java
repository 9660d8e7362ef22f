/*
 * Builds and drives a playback controller overlay for a PlayerYoutubeView, and wires a subset of
 * the same controls (play, previous, next, close, title) inside a separately supplied mini
 * controller view. setAnchorView inflates the layout and connects each button to a listener that
 * calls into the player and then redraws icons from the player's fields. show attaches the overlay
 * to the bottom of the anchor and records the time. A one-second timer, started in the
 * constructor, hides the overlay once five seconds pass without dragging or a network error, and
 * refreshes the seek bar and time labels. On a network error the play buttons are temporarily
 * rewired to replay the current song.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.AppUtils;

public class PlayerYoutubeControllerView extends FrameLayout
{
    private static final String TAG = "VideoControllerView";

    private PlayerYoutubeView mPlayer;
    private Context mContext;
    private ViewGroup mAnchor;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private TextView textViewTitle,textViewTitleMini;
    private boolean mShowing;
    private boolean mDragging;
    /**
     * Auto-hide delay in milliseconds, compared against the time since the last show().
     */
    private static final int sDefaultTimeout = 5000;
    private View mRoot;
    private Button buttonPlay, buttonPlayMini, buttonForward, buttonRewind, buttonNext, buttonNextMini, buttonPrevious, buttonPreviousMini,
    buttonClose,buttonCloseMini, buttonAdd, buttonLockRotation, buttonCollapse,buttonRepeat,buttonShuffle,buttonHD;
    private ViewGroup layoutBody;
    private RelativeLayout layoutNetworkError;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * Last orientation received in onConfigurationChanged. It starts at 0, which is not landscape,
     * so the non-landscape icon set is used until a configuration change arrives.
     */
    public int mNewConfig;
    private Timer _timer;
    /**
     * Wall-clock milliseconds of the last show(). Before the first show it is 0, so the elapsed
     * time already exceeds the timeout and every tick tries to hide.
     */
    long _startedTime;
    private TimerTask _task;
    /**
     * Never added to this view; its buttons are found by the same ids as the main layout and share
     * listeners with them.
     */
    private View mMiniControllerView;

    public PlayerYoutubeControllerView(Context context,View miniControllerView)
    {
        super(context);
        mContext = context;
        this.mMiniControllerView=miniControllerView;
        Log.i(TAG, "VideoControllerView");
        // The timer starts before any views or player exist; setProgress returns early while
        // mPlayer is null.
        startProgress();
    }

    @Override
    public void onFinishInflate()
    {
        // Re-runs the wiring only if the layout has already been inflated by makeControllerView.
        if (mRoot != null) initControllerView(mRoot);
    }

    /**
     * Must be called before setAnchorView, because initControllerView reads mPlayer fields without
     * a null check. The icon refresh here does nothing until the layout exists.
     */
    public void setMediaPlayer(PlayerYoutubeView player)
    {
        this.mPlayer = player;
        updatePausePlay();
    }

    public void setAnchorView(ViewGroup view)
    {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Clears any earlier inflated layout, so calling this again rebuilds a fresh controller.
        // The overlay joins the anchor only when show() runs.
        removeAllViews();
        View frameView = makeControllerView();
        addView(frameView, frameParams);
    }

    protected View makeControllerView()
    {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the root's XML layout params, so addView supplies
        // MATCH_PARENT for both dimensions.
        mRoot = inflate.inflate(R.layout.youtube_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }

    /**
     * Each lookup in the main layout is null-guarded, so layouts without a given button still
     * work. The mini controller view itself must be non-null.
     */
    private void initControllerView(View v)
    {
        buttonPlay = (Button) v.findViewById(R.id.button_pause);
        if (buttonPlay != null)
        {
            buttonPlay.requestFocus();
            buttonPlay.setOnClickListener(mPauseListener);
        }
        buttonPlayMini=(Button)mMiniControllerView.findViewById(R.id.button_pause);
        if(buttonPlayMini!=null){buttonPlayMini.setOnClickListener(mPauseListener);}

        buttonPrevious = (Button) v.findViewById(R.id.button_previous);
        buttonNext = (Button) v.findViewById(R.id.button_next);
        buttonPreviousMini=(Button)mMiniControllerView.findViewById(R.id.button_previous);
        buttonNextMini=(Button)mMiniControllerView.findViewById(R.id.button_next);
        buttonForward = (Button) v.findViewById(R.id.button_forward);
        buttonRewind = (Button) v.findViewById(R.id.button_rewind);
        buttonCollapse = (Button) v.findViewById(R.id.button_collapse);
        buttonClose = (Button) v.findViewById(R.id.button_close);
        buttonLockRotation= (Button) v.findViewById(R.id.button_lock_rotation);
        buttonCloseMini = (Button) mMiniControllerView.findViewById(R.id.button_close);
        buttonAdd = (Button) v.findViewById(R.id.button_add);
        buttonHD= (Button) v.findViewById(R.id.button_hd);
        buttonRepeat=(Button)v.findViewById(R.id.button_repeat);
        buttonShuffle=(Button)v.findViewById(R.id.button_shuffle);
        textViewTitleMini=(TextView)mMiniControllerView.findViewById(R.id.textview_title);
        textViewTitle=(TextView)v.findViewById(R.id.song_title);
        layoutNetworkError=(RelativeLayout)v.findViewById(R.id.layout_network_error);
        layoutBody=(ViewGroup) v.findViewById(R.id.layout_body);

        if (buttonForward != null) buttonForward.setOnClickListener(mFfwdListener);
        if (buttonRewind != null) buttonRewind.setOnClickListener(mRewListener);
        if (buttonClose != null) buttonClose.setOnClickListener(mCloseListener);
        if (buttonCloseMini != null) buttonCloseMini.setOnClickListener(mCloseListener);
        if (buttonCollapse != null) buttonCollapse.setOnClickListener(mCollapseListener);
        if (buttonHD != null) buttonHD.setOnClickListener(mHDListener);
        if (buttonShuffle != null) buttonShuffle.setOnClickListener(mShuffleListener);
        if (buttonRepeat != null) buttonRepeat.setOnClickListener(mRepeatListener);
        if (buttonAdd != null) buttonAdd.setOnClickListener(mAddListener);
        if (buttonLockRotation != null) buttonLockRotation.setOnClickListener(mLockRotationListener);
        if (layoutBody != null)
        {
            // Tapping the body hides the overlay, except while a network error is shown, so the
            // error panel stays visible.
            layoutBody.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mPlayer.mIsNetworkError) hide();
                }
            });
        }

        mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null)
        {
            if (mProgress instanceof SeekBar)
            {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Placeholder maximum; the first setProgress replaces it with the duration in seconds.
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        installPrevNextListeners();
        // Syncs the HD, rotation, shuffle and repeat icons with the player's current state.
        visibleHDButton(mPlayer.mIsHDExisted);
        displayHDButton();
        displayLockRotationButton();
        bindShuffleType();
        bindRepeatType();

        // If the player is already in an error state when the layout is built, the error panel
        // appears immediately.
        if (mPlayer.mIsNetworkError)
        {
            updateNetworkError();
        }
    }

    private void bindShuffleType()
    {
        if (mPlayer == null || buttonShuffle == null) return;
        // Any shuffle value other than Off shows the "on" icon.
        int res = (mPlayer.mShuffleType == AppConstants.SwitchState.Off ? R.drawable.ic_action_shuffle_off : ((mPlayer.mShuffleType == AppConstants.SwitchState.On) ? R.drawable.ic_action_shuffle_on : R.drawable.ic_action_shuffle_on));
        buttonShuffle.setBackgroundDrawable(MainActivity.getInstance().getResources().getDrawable(res));
    }

    private void bindRepeatType()
    {
        if (mPlayer == null || buttonRepeat == null) return;
        // RepeatAll maps to the all icon, RepeatOne to the one icon, and every other value to the
        // off icon.
        int res = (mPlayer.mRepeatType == AppConstants.RepeatMode.RepeatAll ? R.drawable.ic_action_repeat_all : ((mPlayer.mRepeatType == AppConstants.RepeatMode.RepeatOne) ? R.drawable.ic_action_repeat_one : R.drawable.ic_action_repeat_off));
        buttonRepeat.setBackgroundDrawable(MainActivity.getInstance().getResources().getDrawable(res));
    }

    public void setSongTitle(String title)
    {
        if(textViewTitleMini!=null){textViewTitleMini.setText(title);}
        if(textViewTitle!=null){textViewTitle.setText(title);}
    }

    public void show()
    {
        // In mini-player mode the overlay is never attached.
        if(MainActivity.getInstance().isMiniPlayer()) return;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        );
        // A view can have only one parent, so the overlay is detached from any current parent
        // before being added to the anchor.
        if(getParent()!=null){((ViewGroup)getParent()).removeView(this);}
        mAnchor.addView(this, frameParams);
        mShowing = true;

        // Restarts the auto-hide countdown. Ticks are not aligned with show(), so hiding happens
        // on the first tick after five seconds, between 5 and 6 seconds later.
        _startedTime = (new Date()).getTime();
    }

    public void startProgress()
    {
        // The null check keeps this to a single timer even if called more than once.
        if (_timer == null)
        {
            _timer = new Timer();
            _task = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread must not touch views, so each tick's work is posted to the
                    // UI thread.
                    MainActivity.getInstance().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                long delta = (new Date()).getTime() - _startedTime;
                                if (delta > sDefaultTimeout && !mDragging && !mPlayer.mIsNetworkError)
                                {
                                    hide();
                                }
                                setProgress();
                            }
                            catch (Throwable ex)
                            {
                                // Any exception from a tick is printed and swallowed, so the next
                                // tick still runs.
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            };
            _timer.schedule(_task, 1000, 1000);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide()
    {
        // Without an anchor there is nothing to detach from. mShowing is left unchanged in that
        // case.
        if (mAnchor == null) return;

        try
        {
            mAnchor.removeView(this);
        }
        catch (IllegalArgumentException ex)
        {
            Log.w("MediaController", "already removed");
        }
        // Cleared even when removal failed, because the overlay is not attached either way.
        mShowing = false;
    }

    public int getProgress()
    {
        // After the first refresh the value is in seconds, matching the seek bar maximum.
        if (mProgress == null) return 0;
        return mProgress.getProgress();
    }

    private void setProgress()
    {
        // Skipped while the user drags, so the timer does not move the thumb under their finger.
        if (mPlayer == null || mDragging)
        {
            return;
        }
        // Milliseconds are truncated to whole seconds, e.g. a position of 125,900 ms becomes 125.
        int position = mPlayer.getCurrentPosition()/1000;
        int duration = mPlayer.getDuration()/1000;

        // durations above ten hours are not shown
        if (duration > 60 * 60 * 10) return;
        if (mProgress != null)
        {
            // Using seconds as the bar's unit lets onStopTrackingTouch convert back to
            // milliseconds by multiplying by 1000.
            mProgress.setMax(duration);
            mProgress.setProgress(position);
        }

        mEndTime.setText(AppUtils.secondToString(duration));
        if (mCurrentTime!= null)
        {
            mCurrentTime.setText(AppUtils.secondToString(position));
        }
    }

    public void updatePausePlay()
    {
        if (mRoot == null || buttonPlay == null||mPlayer==null) return;
        updatePlayIcon(mPlayer.isPlaying());
    }

    private void updatePlayIcon(boolean isPlaying)
    {
        if (isPlaying)
        {
            // Landscape uses one icon set and any other orientation uses the _1 set. The mini
            // button always gets the same drawable as the main one.
            int r = mNewConfig == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.ic_action_pause : R.drawable.ic_action_pause_1;
            buttonPlay.setBackgroundResource(r);
            buttonPlayMini.setBackgroundResource(r);
        }
        else
        {
            int r = mNewConfig == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.ic_action_play : R.drawable.ic_action_play_1;
            buttonPlay.setBackgroundResource(r);
            buttonPlayMini.setBackgroundResource(r);
        }
    }

    public void hideNetworkError()
    {
        if (layoutNetworkError != null) layoutNetworkError.setVisibility(View.GONE);
    }

    /**
     * Forces the overlay visible, shows the error panel and the play icon, then swaps both play
     * buttons to one-shot retry handlers.
     */
    public void updateNetworkError()
    {
        if (mRoot == null || buttonPlay == null||mPlayer==null || layoutNetworkError == null) return;
        show();
        layoutNetworkError.setVisibility(View.VISIBLE);
        updatePlayIcon(false);
        buttonPlay.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A retry hides the panel, replays the current song from AppState, and restores
                // pause/resume on both buttons so later taps behave normally.
                layoutNetworkError.setVisibility(View.GONE);
                MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                buttonPlay.setOnClickListener(mPauseListener);
                if (buttonPlayMini != null) buttonPlayMini.setOnClickListener(mPauseListener);
            }
        });
        if (buttonPlayMini != null) {
            buttonPlayMini.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutNetworkError.setVisibility(View.GONE);
                    MainActivity.getInstance().play(AppState.playingInfo.currentSongInfo, false);
                    buttonPlayMini.setOnClickListener(mPauseListener);
                    buttonPlay.setOnClickListener(mPauseListener);
                }
            });
        }
    }

    /**
     * Toggles on the player's own isPlaying state, then redraws the icon from the new state.
     */
    private void doPauseResume()
    {
        if (mPlayer != null)
        {
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
            }
            else
            {
                mPlayer.start();
            }
            updatePausePlay();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the main layout's controls are toggled; the mini controller's buttons keep their
        // state.
        if (buttonPlay != null) { buttonPlay.setEnabled(enabled); }
        if (buttonForward != null) { buttonForward.setEnabled(enabled); }
        if (buttonRewind != null) { buttonRewind.setEnabled(enabled); }
        if (buttonNext != null) { buttonNext.setEnabled(enabled); }
        if (buttonPrevious != null) { buttonPrevious.setEnabled(enabled); }
        if (mProgress != null) { mProgress.setEnabled(enabled); }
        super.setEnabled(enabled);
    }

    private void installPrevNextListeners() {
        if (buttonNext != null) {
            buttonNext.setVisibility(View.VISIBLE);
            buttonNext.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Next passes true to doNext; previous takes no argument.
                    if (mPlayer != null) mPlayer.doNext(true);
                }
            });
        }
        if (buttonNextMini != null) {
            buttonNextMini.setVisibility(View.VISIBLE);
            buttonNextMini.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mPlayer != null) mPlayer.doNext(true);
                }
            });
        }

        if (buttonPrevious != null) {
            buttonPrevious.setVisibility(View.VISIBLE);
            buttonPrevious.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mPlayer != null) mPlayer.doPrevious();
                }
            });
        }
        if (buttonPreviousMini != null) {
            buttonPreviousMini.setVisibility(View.VISIBLE);
            buttonPreviousMini.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mPlayer != null) mPlayer.doPrevious();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation before redrawing, since updatePlayIcon reads mNewConfig to
        // pick the icon set.
        mNewConfig = newConfig.orientation;
        updatePausePlay();
    }


    //region Listeners
    private View.OnClickListener mPauseListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            doPauseResume();
        }
    };

    private View.OnClickListener mHDListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Does nothing while mIsHDExisted is false.
            if (mPlayer.mIsHDExisted)
            {
                mPlayer.changeQuality();
                displayHDButton();
            }
        }
    };

    private View.OnClickListener mShuffleListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer == null) return;
            mPlayer.doShuffleAction();
            bindShuffleType();
        }
    };

    private View.OnClickListener mRepeatListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer == null) return;
            mPlayer.doRepeatAction();
            bindRepeatType();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            // Setting this flag suspends both the timer's auto-hide and setProgress until the drag
            // ends.
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            if (mPlayer == null) return;
            // The value is in seconds because the bar's maximum is the duration in seconds. For
            // example, a thumb at 90 seeks to 90,000 ms and the label shows 90 seconds.
            int newposition = bar.getProgress();
            mPlayer.pause();
            mPlayer.seekTo(newposition*1000);
            // start() always follows the seek, so playback resumes even if it was paused before
            // the drag.
            mPlayer.start();
            if (mCurrentTime != null ) mCurrentTime.setText(AppUtils.secondToString(newposition));
            mDragging = false;
            // Restarts the auto-hide countdown after the drag.
            show();
        }
    };

    private View.OnClickListener mRewListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer == null) return;
            mPlayer.seekBackward();
            // Refreshes immediately instead of waiting up to a second for the next tick, and
            // restarts the countdown.
            setProgress();
            show();
        }
    };

    private View.OnClickListener mFfwdListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer == null) return;

            mPlayer.seekForward();
            // Same immediate refresh and countdown restart as rewind.
            setProgress();
            show();
        }
    };

    private View.OnClickListener mCollapseListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer != null) mPlayer.collapse();
        }
    };

    private View.OnClickListener mCloseListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer != null) mPlayer.close();
        }
    };

    private View.OnClickListener mAddListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer != null) mPlayer.addToPlaylist();
        }
    };

    private View.OnClickListener mLockRotationListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mPlayer == null || buttonLockRotation == null) return;
            // The icon is switched from the flag's value before the toggle, so it shows the state
            // the player is about to enter.
            if (mPlayer.mIsRotationLocked)
            {
                buttonLockRotation.setBackgroundResource(R.drawable.ic_action_screen_rotation);
                mPlayer.unlockRotation();
            }
            else
            {
                buttonLockRotation.setBackgroundResource(R.drawable.ic_action_screen_rotation_lock);
                mPlayer.lockRotation();
            }
        }
    };
    //endregion


    public void visibleHDButton(boolean isVisible)
    {
        // Hides the button completely (GONE), so it takes no layout space.
        if (buttonHD != null) buttonHD.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void displayHDButton()
    {
        if (mPlayer == null || buttonHD == null) return;
        // The icon reflects mIsQualityHD, and the HD listener calls this after each quality
        // change.
        int res = mPlayer.mIsQualityHD ? R.drawable.ic_action_hd_pressed : R.drawable.ic_action_hd;
        buttonHD.setBackgroundResource(res);
    }

    public void displayLockRotationButton()
    {
        if (mPlayer == null || buttonLockRotation == null) return;
        // Called during wiring so the icon matches a lock state set before the layout was built.
        int res = mPlayer.mIsRotationLocked ? R.drawable.ic_action_screen_rotation_lock : R.drawable.ic_action_screen_rotation;
        buttonLockRotation.setBackgroundResource(res);
    }
}
