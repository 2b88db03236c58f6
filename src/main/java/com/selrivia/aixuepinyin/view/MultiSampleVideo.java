/*
 * Extends the GSY standard player with a network speed label and its own video manager lookup.
 * While the player is preparing or buffering, a timer reads the player's speed text every 1.5
 * seconds and sets it on the label on the main thread. Reaching playing, an error or detaching
 * from the window disposes that timer. Manager lookup, full-screen exit and release all pass
 * getKey(), which is built from mPlayPosition and mPlayTag, so the key changes with both and they
 * need setting before these calls.
 */
package com.selrivia.aixuepinyin.view;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.selrivia.aixuepinyin.R;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import videomanager.VideoManager;

public class MultiSampleVideo extends StandardGSYVideoPlayer {
    public TextView netSpeedView;
    /**
     * Holds the running speed timer, if any; startSpeedTimer replaces it and disposeSpeedTimer
     * ends it.
     */
    public Disposable speedDisposable;
    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        // Only the label is hidden here; the timer keeps running until playing, an error or
        // detaching disposes it.
        setViewShowState(netSpeedView,INVISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(netSpeedView,VISIBLE);
        startSpeedTimer();

    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(netSpeedView,INVISIBLE);
        disposeSpeedTimer();
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(netSpeedView,VISIBLE);
        startSpeedTimer();

    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        disposeSpeedTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeSpeedTimer();
    }

    public final void disposeSpeedTimer() {
        // Does nothing for a null or already disposed timer, so calling it before any timer
        // started, or twice in a row, is harmless.
        if (speedDisposable!=null&&!speedDisposable.isDisposed()){
            speedDisposable.dispose();
        }
    }

    public void startSpeedTimer(){
        // Ending the earlier timer first keeps at most one subscription, so repeated preparing or
        // buffering callbacks don't stack label updates.
        disposeSpeedTimer();
        // interval runs on RxJava's computation scheduler and emits at once, then every 1500 ms,
        // so getNetSpeedText runs off the main thread and only setText is moved onto it.
        speedDisposable = Observable.interval(0, 1500, TimeUnit.MILLISECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        return getNetSpeedText();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        netSpeedView.setText(s);
                    }
                });
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // The manager for this key is given the application context, not the view's, before it is
        // returned.
        VideoManager.getManager(getKey()).initContext(getContext().getApplicationContext());
        return VideoManager.getManager(getKey());
    }

    @Override
    public int getFullId() {
        return 0;
    }

    @Override
    public int getSmallId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The thumbnail is forced visible only in state -1, CURRENT_STATE_NORMAL or CURRENT_STATE_ERROR.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // Replaces the focus listener with one whose callback is empty, so focus changes reaching
        // this listener are ignored.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // The layout from getLayoutId() has to contain tv_netSpeed; the state callbacks and the
        // timer all use this field.
        netSpeedView = findViewById(R.id.tv_netSpeed);

    }

    public String getKey() {
        // Missing values are only logged and the key is still built, e.g. position 3 and tag
        // "list" give "MultiSampleVideo3list".
        if (mPlayPosition == -22) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return "MultiSampleVideo" + mPlayPosition + mPlayTag;
    }

    @Override
    public boolean backFromFull(Context context) {
        // Uses the same key as getGSYVideoManager, so exit and release reach the manager this
        // player looked up.
        return VideoManager.backFromFull(context, getKey());
    }

    @Override
    public void releaseVideos() {
        VideoManager.releaseVideos(getKey());
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        MultiSampleVideo sampleVideo = (MultiSampleVideo) super.showSmallVideo(size, actionBar, statusBar);
        // The floating small-window copy shows no start button, and its mStartButton is null
        // afterwards, so code touching it on that copy needs a null check.
        sampleVideo.mStartButton.setVisibility(GONE);
        sampleVideo.mStartButton = null;
        return sampleVideo;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        MultiSampleVideo gsyVideoPlayer = (MultiSampleVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        return gsyVideoPlayer;
    }

}
