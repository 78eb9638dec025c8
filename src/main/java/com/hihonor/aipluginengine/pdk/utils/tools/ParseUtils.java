package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

/**
 * class ParseUtils
 */
public class ParseUtils {
    private static final String LOG_TAG = "ParseUtils";

    /**
     * Returned for a null uri and when the last path segment is not a number.
     */
    private static final long PARSE_ID_ERROR_NUM = -1;

    private ParseUtils() {
    }

    /**
     * getSafeIntentBoolean
     *
     * @param intent       intent
     * @param name         name
     * @param defaultValue defaultValue
     * @return the extra value, or defaultValue on error
     */
    public static boolean getSafeIntentBoolean(Intent intent, String name, boolean defaultValue) {
        // RuntimeException is caught so malformed extras from another process fall back to the
        // default instead of crashing; a null intent also ends here.
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentBoolean error: " + e.getClass().getSimpleName(), e);
        }

        return defaultValue;
    }

    /**
     * getSafeIntentBundle
     *
     * @param intent intent
     * @param name   name
     * @return the extra bundle, or null on error
     */
    public static Bundle getSafeIntentBundle(Intent intent, String name) {
        try {
            return intent.getBundleExtra(name);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentBundle error: " + e.getClass().getSimpleName(), e);
        }

        return null;
    }

    /**
     * getSafeIntentByteArray
     *
     * @param intent intent
     * @param name   name
     * @return the extra byte array, or null on error
     */
    public static byte[] getSafeIntentByteArray(Intent intent, String name) {
        // The ArrayIndexOutOfBoundsException branch only logs differently; both branches return
        // null.
        try {
            return intent.getByteArrayExtra(name);
        } catch (ArrayIndexOutOfBoundsException e) {
            RunLog.e(LOG_TAG,
                "getSafeIntentByteArray ArrayIndexOutOfBoundsException: " + e.getClass()
                    .getSimpleName(), e);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentByteArray error: " + e.getClass().getSimpleName(), e);
        }

        return null;
    }

    /**
     * getSafeIntentInt
     *
     * @param intent       intent
     * @param name         name
     * @param defaultValue defaultValue
     * @return the extra value, or defaultValue on error
     */
    public static int getSafeIntentInt(Intent intent, String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentInt error: " + e.getClass().getSimpleName(), e);
        }

        return defaultValue;
    }

    /**
     * getSafeIntentLong
     *
     * @param intent       intent
     * @param name         name
     * @param defaultValue defaultValue
     * @return the extra value, or defaultValue on error
     */
    public static long getSafeIntentLong(Intent intent, String name, long defaultValue) {
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentLong error: " + e.getClass().getSimpleName(), e);
        }

        return defaultValue;
    }

    /**
     * getSafeIntentString
     *
     * @param intent intent
     * @param name   name
     * @return the extra string, or null on error
     */
    public static String getSafeIntentString(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentString error: " + e.getClass().getSimpleName(), e);
        }

        return null;
    }

    /**
     * getSafeIntentString
     *
     * @param intent       intent
     * @param name         name
     * @param defaultValue defaultValue
     * @return the extra string, or defaultValue if absent or on error
     */

    public static String getSafeIntentString(Intent intent, String name, String defaultValue) {
        try {
            // A present but null extra is also replaced by defaultValue.
            String value = intent.getStringExtra(name);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentString error: " + e.getClass().getSimpleName(), e);
        }

        return defaultValue;
    }

    /**
     * parseFloat
     *
     * @param num num
     * @return the parsed value, or 0.0f if empty or invalid
     */
    public static float parseFloat(String num) {
        // Null, empty and unparsable strings all map to 0.0f, so a real "0" cannot be told apart.
        if (TextUtils.isEmpty(num)) {
            return 0.0f;
        }

        try {
            return Float.parseFloat(num);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /**
     * parseId
     *
     * @param uri uri
     * @return the parsed id, or -1 on error
     */
    public static long parseId(Uri uri) {
        if (uri == null) {
            return PARSE_ID_ERROR_NUM;
        }

        try {
            // Only these two exceptions are caught; others propagate to the caller.
            return ContentUris.parseId(uri);
        } catch (UnsupportedOperationException | NumberFormatException e) {
            RunLog.e(LOG_TAG, "parseId error: " + e.getClass().getSimpleName(), e);
        }

        return PARSE_ID_ERROR_NUM;
    }

    /**
     * parseInt
     *
     * @param num         num
     * @param isParseMode isParseMode
     * @return the parsed value; if invalid, the string's hash code when isParseMode is set, else 0
     */
    public static int parseInt(String num, boolean isParseMode) {
        if (TextUtils.isEmpty(num)) {
            return 0;
        }

        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            // In parse mode any non-numeric string maps to a stable int, e.g. "a" gives 97;
            // different strings can collide, and a result may equal a real parsed number.
            return isParseMode ? (num.hashCode()) : 0;
        }
    }
}
