// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (with GSYVideoView/GSYVideoControlView folded in):
// a player view that keeps url and state, plays through its manager (GSYVideoViewBridge), shows a
// start button, back, fullscreen and lock buttons and a thumb, and reports to VideoAllCallBack with
// the extras {title, player}.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrivia.aixuepinyin.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mLooping;
    protected float mSpeed = 1;
    /**
     * This stub only stores and copies the flag and has no touch gestures at all, unlike
     * GSYVideoPlayer, where the flag turns the swipes for seeking, volume and brightness on or
     * off.
     */
    protected boolean mIsTouchWiget = true;
    protected boolean mStartAfterPrepared = true;
    protected boolean mShowPauseCover = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mPauseBeforePrepared;
    protected boolean mIfCurrentIsFullscreen;
    protected long mCurrentPosition;
    protected long mLastRxBytes = -1;
    protected long mLastRxTime;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;

    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    /** The window fullscreen copy while it is shown (on the normal player). */
    protected GSYBaseVideoPlayer mFullPlayer;
    /** The normal player this fullscreen copy came from. */
    protected GSYBaseVideoPlayer mOriginPlayer;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A permanent loss of focus only pauses here, unlike GSYVideoPlayer, which by default
            // releases the video when focus is lost for good.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                onVideoPause();
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.gsy_start);
        mLoadingProgressBar = findViewById(R.id.gsy_loading);
        mBackButton = findViewById(R.id.gsy_back);
        mFullscreenButton = findViewById(R.id.gsy_fullscreen);
        mLockScreen = findViewById(R.id.gsy_lock);
        mThumbImageViewLayout = findViewById(R.id.gsy_thumb);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mLockScreen.setOnClickListener(v -> {
            // Locking here only flips the flag, sets the button's selected state and tells the
            // listener, unlike GSYVideoPlayer, which also hides the controls and ignores touches
            // while the screen is locked.
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        });
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    protected boolean backFromFull(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    protected int getFullId() {
        return R.id.gsy_full_id;
    }

    protected int getSmallId() {
        return R.id.gsy_small_id;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        // This stub only stores cacheWithPlay and caches nothing, unlike GSYVideoPlayer, which
        // plays through a local cache when it is true.
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts the url set by setUp; an empty url does nothing. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mUrl, mTitle, this);
        }
        startPrepare();
    }

    protected void startPrepare() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        manager.setListener(this);
        ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl, mLooping, mSpeed);
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            }
            startPrepare();
        }
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (!mStartAfterPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            return;
        }
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mUrl, mTitle, this);
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingClear();
            setStateAndUi(mBackUpPlayingBufferState);
        }
    }

    @Override
    public void onBackFullscreen() {
        GSYBaseVideoPlayer full = mIfCurrentIsFullscreen ? this : mFullPlayer;
        if (full != null) {
            full.clearFullscreenLayout();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (isCurrentMediaListener() && getGSYVideoManager().isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
        }
    }

    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            if (seek) {
                getGSYVideoManager().seekTo(mCurrentPosition);
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            mCurrentPosition = 0;
        }
    }

    /** Releases the manager's player if this view owns it. */
    public void release() {
        if (isCurrentMediaListener()) {
            releaseVideos();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
        } else if (state == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingShow();
        } else {
            // normal, pause, auto complete, error: start button shows "play"
            setViewShowState(mLoadingProgressBar, GONE);
            setViewShowState(mStartButton, VISIBLE);
            mStartButton.setSelected(false);
            setViewShowState(mThumbImageViewLayout, state != CURRENT_STATE_PAUSE || mShowPauseCover ? VISIBLE : INVISIBLE);
        }
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setSelected(true);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        setViewShowState(mLoadingProgressBar, GONE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Bytes received by this app per second since the last call, e.g. "12 KB/s". */
    public String getNetSpeedText() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = mLastRxBytes < 0 || bytes < 0 || now <= mLastRxTime ? 0 : (bytes - mLastRxBytes) * 1000 / (now - mLastRxTime) / 1024;
        mLastRxBytes = bytes;
        mLastRxTime = now;
        return speed + " KB/s";
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        // A small window copy is never returned here, unlike GSYVideoPlayer, which returns it when
        // no fullscreen copy is shown.
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        getGSYVideoManager().setSpeed(speed);
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /** Landscape opens window fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (mFullPlayer != null) {
                backFromFull(activity);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    /** Puts a copy of this player (same class, made with its (Context) constructor) over the activity's content. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub ignores actionBar and statusBar, so both bars stay as they are, unlike
        // GSYVideoPlayer, which hides them when the flags are true.
        ViewGroup content = CommonUtil.scanForActivity(context).findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer full = newCopy(context);
        full.setId(getFullId());
        full.mIfCurrentIsFullscreen = true;
        full.mOriginPlayer = this;
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullPlayer = full;
        full.setViewShowState(full.mLockScreen, mNeedLockFull ? VISIBLE : GONE);
        full.mBackButton.setVisibility(VISIBLE);
        full.mBackButton.setOnClickListener(v -> full.backFromFull(context));
        full.mFullscreenButton.setOnClickListener(v -> full.backFromFull(context));
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    /** Shows a copy of this player of the given size at the bottom end of the activity's content. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup content = CommonUtil.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer small = newCopy(getContext());
        small.setId(getSmallId());
        // This stub gives the small copy no touch handling, so it can't be dragged, unlike
        // GSYVideoPlayer's small window.
        content.addView(small, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mUrl, mTitle, small);
        }
        return small;
    }

    private GSYBaseVideoPlayer newCopy(Context context) {
        GSYBaseVideoPlayer copy;
        try {
            // This stub needs a public (Context) constructor, unlike GSYVideoPlayer, which builds
            // the copy through a (Context, Boolean) constructor.
            copy = getClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context) constructor", e);
        }
        copyState(this, copy);
        return copy;
    }

    /** Removes this fullscreen copy; the normal player takes its state and the manager back. */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer origin = mOriginPlayer;
        ((ViewGroup) getParent()).removeView(this);
        origin.mFullPlayer = null;
        copyState(this, origin);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, origin);
        }
    }

    private static void copyState(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mShowPauseCover = from.mShowPauseCover;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mBackUpPlayingBufferState = from.mBackUpPlayingBufferState;
        if (from.getGSYVideoManager().listener() == from) {
            from.getGSYVideoManager().setListener(to);
        }
        to.setStateAndUi(from.mCurrentState);
    }
}
