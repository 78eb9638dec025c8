/*
 * Stand-in for the multilingual translation SDK log helper (outside code, not in the tree; named as its callers name it): writes to the
 * Android log under the caller's tag.
 */
package sdklog;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
