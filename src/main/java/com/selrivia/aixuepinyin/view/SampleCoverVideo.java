/*
 * Extends the GSY standard player with a network speed label that refreshes while buffering.
 * Entering buffering shows the label and starts a one-second timer whose speed text reaches the
 * label through MainThreadExecutor's scheduler. Reaching playing hides the label and, like an
 * error or detaching, disposes the timer. The nested executor posts each task to the looper of
 * whichever thread first asked for its scheduler.
 */
package com.selrivia.aixuepinyin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public TextView netSpeedView;
    public Disposable speedDisposable;
    /**
     * This is the only constructor and it takes just a Context, so the player is built in code;
     * inflating it from XML needs a constructor taking an AttributeSet.
     */
    public SampleCoverVideo(Context context) {
        super(context);
    }

    /**
     * Does nothing when no timer exists or it is already disposed, so the three stop paths may
     * overlap.
     */
    public final void disposeSpeedTimer() {
        if (speedDisposable!=null&&!speedDisposable.isDisposed()){
            speedDisposable.dispose();
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(netSpeedView,VISIBLE);
        // Ending the previous timer first keeps repeated buffering callbacks from leaving several
        // subscriptions updating the label.
        disposeSpeedTimer();
        // Emits immediately, then every second, until playing, an error or detaching disposes it.
        speedDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        return getNetSpeedText();
                    }
                })
                .observeOn(MainThreadExecutor.getScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        netSpeedView.setText(s);
                    }
                });
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(netSpeedView,INVISIBLE);
        disposeSpeedTimer();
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

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }


    @Override
    public void init(Context context) {
        super.init(context);
        netSpeedView = findViewById(R.id.tv_netSpeed);
    }

    /**
     * Runs tasks on the looper of the thread that first asked for the scheduler.
     */
    public static class MainThreadExecutor implements Executor {
        /**
         * Created lazily, once, by getScheduler; synchronized makes concurrent first calls share
         * one instance.
         */
        public static MainThreadExecutor instance;
        /**
         * Bound to the creating thread's looper, so the first getScheduler call must come from the
         * main thread for label updates to run there.
         */
        public final Handler handler = new Handler(Looper.myLooper());
        /**
         * Schedulers.from wraps this executor, so observeOn sends each item through execute.
         */
        public final Scheduler scheduler = Schedulers.from(this);
        public static synchronized Scheduler getScheduler() {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
            return instance.scheduler;
        }

        @Override
        public void execute(Runnable r) {
            // post queues the task even when called on that looper, so items run in order on a
            // later loop pass.
            handler.post(r);

        }
    }
}
