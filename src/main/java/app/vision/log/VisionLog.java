/*
 * Wraps android.util.Log, prefixing every tag with Vision_ and turning an empty message into an
 * empty string. Debug output is written only when the system property ro.logsystem.usertype is 3,
 * read once when the class loads; the same flag decides whether errorWithThrowable prints the
 * stack trace. Each method returns the value from Log, or 0 when it writes nothing.
 */
package app.vision.log;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

public class VisionLog {
    private static final String TAG_PRE = "Vision_";

    private static final boolean isDebugBuild = 3 == SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);

    public static int debug(String tag, String message) {
        return debugWithThrowable(tag, message, null);
    }

    /**
     * Returns 0 without logging on a non-debug build or an empty tag.
     */
    public static int debugWithThrowable(String tag, String message, Throwable tr) {
        if (!isDebugBuild) {
            return 0;
        }

        if (TextUtils.isEmpty(tag)) {
            return 0;
        }

        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        return tr != null ? Log.d(TAG_PRE + tag, message, tr) : Log.d(TAG_PRE + tag, message);
    }

    public static int error(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (TextUtils.isEmpty(tag)) {
            return 0;
        }

        return Log.e(TAG_PRE + tag, message);
    }

    /**
     * Unlike the other methods, an empty tag is not rejected here and logs under the bare prefix.
     */
    public static int errorWithThrowable(String tag, String message, Throwable tr) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (isDebugBuild && tr != null) {
            return Log.e(TAG_PRE + tag, message, tr);
        } else {
            return Log.e(TAG_PRE + tag, message);
        }
    }

    public static int info(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (TextUtils.isEmpty(tag)) {
            return 0;
        }

        return Log.i(TAG_PRE + tag, message);
    }

    public static int warn(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (TextUtils.isEmpty(tag)) {
            return 0;
        }

        return Log.w(TAG_PRE + tag, message);
    }
}
