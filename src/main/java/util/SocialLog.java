/*
 * Debug-only logging under one tag. log and warn print nothing until setDebug(true) is called,
 * because debug starts false.
 */
package util;

import android.util.Log;

/**
 * 第三方平台模块日志，init 时决定是否打印
 */
public class SocialLog {
    public static final String TAG = "SocialComponent";
    /**
     * Public and static, so one switch covers the whole process.
     */
    public static boolean debug;

    public static void setDebug(boolean debug) {
        SocialLog.debug = debug;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }
}
