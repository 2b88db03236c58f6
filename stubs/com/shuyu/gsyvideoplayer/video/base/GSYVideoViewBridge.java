// Stand-in for GSYVideoPlayer's GSYVideoViewBridge: the manager side a player view talks to.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    /**
     * This stub takes no headers and no cache settings, unlike GSYVideoPlayer's prepare.
     */
    void prepare(String url, boolean looping, float speed);

    void releaseMediaPlayer();

    void setSpeed(float speed);

    long getCurrentPosition();

    long getDuration();

    void seekTo(long time);

    void start();

    void pause();

    boolean isPlaying();
}
