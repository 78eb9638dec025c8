/*
 * Stand-in for the multilingual translation client log helper (outside code, not in the tree; named as its callers name it): writes to the
 * Android log under the caller's tag.
 */
package applog;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
