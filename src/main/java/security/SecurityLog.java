package security;

import android.util.Log;

/**
 * Securitylog encapsulation of android.util.Log
 */
public class SecurityLog {
    /**
     * Every tag logged through this class carries this prefix, so filtering on it catches all of
     * them.
     */
    private static final String TAG_PREFIX = "SecurityComp10105302: ";

    private static String wrapperTag(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * debug log
     *
     * @param tag Label
     * @param msg Log information
     */
    public static void logDebug(String tag, String msg) {
        // Debug output is disabled.
    }

    /**
     * info log
     *
     * @param tag Label
     * @param msg Log information
     */
    public static void logInfo(String tag, String msg) {
        // Info and error calls go straight to the platform log with the wrapped tag.
        Log.i(wrapperTag(tag), msg);
    }

    /**
     * error log
     *
     * @param tag Label
     * @param msg Log information
     */
    public static void logError(String tag, String msg) {
        Log.e(wrapperTag(tag), msg);
    }
}
