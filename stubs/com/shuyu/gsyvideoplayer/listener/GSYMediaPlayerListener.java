// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: what a manager reports to the player view
// that currently owns it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBackFullscreen();
}
