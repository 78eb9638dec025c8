/*
 * Sends every log line under one shared tag and masks file paths and values before logging. A
 * debug flag, fixed at class load from whether that tag is loggable at DEBUG level, lets unmasked
 * text and debug lines through.
 */
package com.hihonor.fileservice.global.Utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static final String TAG = "HnFileIntelligent";

    public static final boolean IS_INTELLIGENT_DEBUG;
    public static final boolean IS_LOCAL_DEBUG = false;

    static {
        // Evaluated once during static init, so changing the log property later has no effect in a
        // running process.
        IS_INTELLIGENT_DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    }

    private static boolean isDebuggable() {
        return false;
    }

    /**
     * encode FilePath For Privacy Protect
     *
     * @param filePath filePath
     * @return string result
     */
    public static String encodeFilePathForPrivacyProtection(String filePath) {
        if (isDebuggable()) {
            return filePath;
        }
        if (filePath == null) {
            return "";
        }
        if (IS_INTELLIGENT_DEBUG) {
            return filePath;
        }
        // A dot before the last slash, as in "/a.b/c", is inside a folder name and not an
        // extension, so the whole path is masked as folders.
        int tempIndex = filePath.lastIndexOf(".");
        int slash = filePath.lastIndexOf("/");
        if (tempIndex == -1) {
            return encodeFolderPath(filePath);
        }
        if (tempIndex > slash) {
            return encodeFolderPath(filePath.substring(0, tempIndex)) + filePath.substring(tempIndex);
        }
        return encodeFolderPath(filePath);
    }

    /**
     * Replaces every other non-slash character with '*', starting with the first. Slashes are kept
     * and do not reset the toggle, so the alternation carries across folder boundaries.
     */
    private static String encodeFolderPath(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean substring = false;
        for (int i = 0; i < filePath.length(); i++) {
            if ('/' == filePath.charAt(i)) {
                stringBuilder.append("/");
            } else if (!substring) {
                stringBuilder.append("*");
                substring = true;
            } else {
                stringBuilder.append(filePath.charAt(i));
                substring = false;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Encode value for privacy protection
     *
     * @param info String to be encoded
     * @return Encoded content
     */
    public static String encodeValueForPrivacyProtect(String info) {
        if (isDebuggable()) {
            return info;
        }
        // Null and empty input come back unchanged, so a null argument yields null.
        if (TextUtils.isEmpty(info)) {
            return info;
        }
        // Longer values keep only their first and last characters with exactly two stars between,
        // so the original length is hidden; for example, "secret" becomes "s**t".
        if (info.length() == 1) {
            return "*";
        } else if (info.length() == 2) {
            char[] strCharsArray = info.toCharArray();
            return "" + strCharsArray[0] + "*";
        } else {
            char[] strCharsArray = info.toCharArray();
            return "" + strCharsArray[0] + "**" + strCharsArray[strCharsArray.length-1];
        }
    }

    public static String strictEncodeString(String text){
        // Outside debug mode this returns a fixed marker whatever the input, unlike the partial
        // masks above.
        if (IS_INTELLIGENT_DEBUG) {
            return text;
        }
        return "***";
    }

    public static void info(String tag, String msg) {
        // The caller's tag is folded into the message text, while the platform log always sees the
        // shared TAG.
        Log.i(TAG, tag + " info: " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + " error: " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + " warn: " + msg);
    }

    public static void debug(String tag, String msg) {
        // Debug lines are dropped unless the flag was set at class load; info, warn and error
        // always log.
        if (IS_INTELLIGENT_DEBUG) {
            Log.d(TAG, tag + " debug: " + msg);
        }
    }
}
