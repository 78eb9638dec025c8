/* Stand-in for the pen kit's search log helper (outside code, not in the tree): writes to the Android log. */
package com.hihonor.penkit.impl.utils;

import android.util.Log;

public final class SearchLogUtils {
    private SearchLogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
