package com.hihonor.intellianalytics.utils.log;

import android.util.Log;

/**
 * Stand-in for the maker's SDK run log (not in the tree): writes through android.util.Log.
 */
public final class RunLog {
    private RunLog() {
    }

    public static boolean isDebugEnable() {
        return Log.isLoggable("RunLog", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
