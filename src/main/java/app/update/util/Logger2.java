/*
 * Writes every message to Android's log under the single fixed tag, placing the caller's tag in
 * front of the message followed by a colon. A null caller tag adds no prefix.
 */
package app.update.util;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "am-update-sdk";

    public static void logVerbose(String tag, String msg) {

    }

    /**
     * The throwable is added to the message through its toString(), so no stack trace is written.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (tag != null) {
            tag = tag + ":";
        } else {
            tag = "";
        }
        msg = msg + " " + tr;
        Log.e(TAG, tag + msg);
    }

    /**
     * For example, a caller tag of "DialogManager" and the message "x" produce the entry
     * "DialogManager:x" under the fixed tag.
     */
    public static void logError(String tag, String msg) {
        if (tag != null) {
            tag = tag + ":";
        } else {
            tag = "";
        }
        Log.e(TAG, tag + msg);
    }

    public static void logInfo(String tag, String msg) {
        if (tag != null) {
            tag = tag + ":";
        } else {
            tag = "";
        }

        Log.i(TAG, tag + msg);
    }

    public static void logWarning(String tag, String msg) {
        if (tag != null) {
            tag = tag + ":";
        } else {
            tag = "";
        }

        Log.w(TAG, tag + msg);
    }
}
