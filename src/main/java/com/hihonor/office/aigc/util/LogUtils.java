/*
 * Routes log calls to android.util.Log under one shared tag prefix, and provides masking helpers
 * that shorten or star out paths and values before they are written to the log. The debug level is
 * gated on whether the shared base tag is loggable, while the other levels always write.
 */
package com.hihonor.office.aigc.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static final String TAG = "HnOfficeLauncher_aigc";

    private static String addClassNameToTag(String tag) {
        return TAG + "_" + tag;
    }

    /**
     * The loggable check uses the base TAG, not the combined tag passed to Log.d.
     */
    public static void debug(String tag, String msg) {
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }
        Log.d(addClassNameToTag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(addClassNameToTag(tag), msg);
    }

    public static String encodeFilePath(String filePath) {
        if (filePath == null) {
            return "";
        }
        int index = filePath.lastIndexOf(".");
        int index2 = filePath.lastIndexOf("/");
        if (index == -1) {
            return encodeFolderPath(filePath);
        } else if (index > index2) {
            return encodeFolderPath(filePath.substring(0, index)) + filePath.substring(index);
        } else {
            // A dot before the last slash is inside a folder name, so the whole path is masked as
            // folders.
            return encodeFolderPath(filePath);
        }
    }

    /**
     * Replaces every other non-slash character with '*', starting with a star. The toggle is not
     * reset at a slash, so the pattern runs on across path segments.
     */
    private static String encodeFolderPath(String folderPath) {
        StringBuilder newPath = new StringBuilder();
        boolean status = false;
        for (int index = 0; index < folderPath.length(); index++) {
            if ('/' == folderPath.charAt(index)) {
                newPath.append("/");
            } else {
                if (status) {
                    newPath.append(folderPath.charAt(index));
                    status = false;
                } else {
                    newPath.append("*");
                    status = true;
                }
            }
        }
        return newPath.toString();
    }

    /**
     * Keeps only the first and last characters: "abcd" becomes "a**d", "ab" becomes "a*" and "x"
     * becomes "*". Null or empty input comes back unchanged.
     */
    public static String encodeValueForPrivacyProtect(String value) {
        String result = value;
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        if (value.length() == 1) {
            result = "*";
        } else if (value.length() == 2) {
            result = value.toCharArray()[0] + "*";
        } else {
            char[] chars = value.toCharArray();
            result = chars[0] + "**" + chars[chars.length - 1];
        }
        return result;
    }

    public static void info(String tag, String msg) {
        Log.i(addClassNameToTag(tag), msg);
    }

    /**
     * Hides the text entirely and keeps only its length: "hello" becomes "***5***", and null
     * becomes "***0***".
     */
    public static String strictEncodeString(String text) {
        int len = 0;
        if (!TextUtils.isEmpty(text)) {
            len = text.length();
        }
        return "***" + len + "***";
    }

    public static void warn(String tag, String msg) {
        Log.w(addClassNameToTag(tag), msg);
    }
}
