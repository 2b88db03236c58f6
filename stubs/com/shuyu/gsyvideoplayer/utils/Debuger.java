// Stand-in for GSYVideoPlayer's Debuger: writes to the Android log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static final String LOG_TAG = "GSYVideoPlayer";

    /**
     * This stub always writes to the log, unlike GSYVideoPlayer's Debuger, which logs only after
     * Debuger.enable() has been called.
     */
    public static void printfError(String log) {
        Log.e(LOG_TAG, log);
    }

    public static void printfWarning(String log) {
        Log.w(LOG_TAG, log);
    }
}
