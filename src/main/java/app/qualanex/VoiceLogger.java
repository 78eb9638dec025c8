package app.qualanex;

import android.util.Log;

/**
 * Writes logs under the common voice log tag.
 */
public class VoiceLogger {
    private static final String LOG_PREFIX = "notePelriVex";

    /**
     * Logs an info message under the voice log tag.
     *
     * @param tag  TAG
     * @param message Log Message
     */
    public static void logInfo(String tag, String message) {
        // Every message goes out under the one shared tag, so the caller's tag is folded into the
        // text as "tag::message" to tell sources apart.
        Log.i(LOG_PREFIX, tag + "::" + message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(LOG_PREFIX, tag + "::" + message);
    }

    public static void logError(String tag, String message) {
        Log.e(LOG_PREFIX, tag + "::" + message);
    }
}
