// Stand-in for GSYVideoPlayer's GSYVideoManager: the shared manager of the standard player views.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static GSYVideoManager videoManager;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /**
     * Leaves window fullscreen (of any player view in the activity); true when there was one.
     */
    public static boolean backFromWindowFull(Context context) {
        return backFromWindowFull(context, null);
    }

    public static void releaseAllVideos() {
        if (instance().listener() != null) {
            instance().listener().onCompletion();
        }
        instance().releaseMediaPlayer();
    }
}
