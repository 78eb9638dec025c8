/*
 * Sends each message to the Android log under one shared tag, prefixed by the caller's tag and a
 * colon.
 */
package app.logging;

import android.util.Log;

public class RsLogger {
    public static void logError(String tag, String msg) {
        Log.e("RSLog", tag + ":" + msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i("RSLog", tag + ":" + msg);
    }
}
