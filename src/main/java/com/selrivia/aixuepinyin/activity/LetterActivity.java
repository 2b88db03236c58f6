/*
 * Plays one bundled raw video with GSYVideoPlayer, using the Exo engine, and lets the user switch
 * it to full screen. onCreate reads the type and raw resource id from the intent, sets the title,
 * configures the player and starts playback. OrientationUtils stays disabled until the clip is
 * prepared and while the player is locked. The lifecycle overrides pause, resume and release the
 * player along with the activity, and back leaves window full screen before it closes the screen.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selrivia.aixuepinyin.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

/**
 * 声母/韵母详情: plays the letter's raw clip.
 */
public class LetterActivity extends BaseActivity {

    public StandardGSYVideoPlayer videoPlayer;
    public OrientationUtils orientationUtils;
    /**
     * 0 声母, 1 韵母
     */
    public int type;
    public int rawResId;

    /**
     * The extra keys must match the ones read in onCreate; a missing RAW_ID falls back to 0.
     */
    public static Intent createIntent(Context context, int type, int rawResId) {
        return new Intent(context, LetterActivity.class).putExtra("TYPE", type).putExtra("RAW_ID", rawResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_activity);
        intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        rawResId = intent.getIntExtra("RAW_ID", 0);
        // Any type other than 0 shows the 韵母 title.
        tvBaseTitle.setText(type == 0 ? "声母" : "韵母");
        videoPlayer = findView(R.id.video_player);
        initVideoPlayer();
        playRawResource();
    }

    public final void initVideoPlayer() {
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Rotation stays off until onPrepared, so the screen does not turn before there is video
        // to show.
        orientationUtils.setEnable(false);
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setNeedLockFull(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        orientationUtils.setEnable(true);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        orientationUtils.backToProtVideo();
                    }
                })
                .setLockClickListener((view, lock) -> orientationUtils.setEnable(!lock))
                .build(videoPlayer);
        // The full-screen button first lets OrientationUtils rotate, then opens the player in
        // window full screen.
        videoPlayer.getFullscreenButton().setOnClickListener(view -> {
            orientationUtils.resolveByClick();
            videoPlayer.startWindowFullscreen(this, true, true);
        });
    }

    public final void playRawResource() {
        // The engine is set through a static factory before setUp, so the choice applies
        // process-wide, not only to this player.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoManager.instance().initContext(getApplicationContext());
        videoPlayer.setUp("rawresource://" + getPackageName() + "/" + rawResId, true, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onPause() {
        // Goes through getCurrentPlayer, so the call also reaches the full-screen player when one
        // is open.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after super.onDestroy, and the orientation listener is dropped as
        // well.
        videoPlayer.getCurrentPlayer().release();
        orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // Orientation goes back to portrait first. If the player was in window full screen,
        // backFromWindowFull leaves it and consumes the key; otherwise the activity closes
        // normally.
        orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player can enter or leave full screen to match the new orientation.
        videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
    }
}
