/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at the debug, info
 * and verbose levels.
 */
package app.common;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
