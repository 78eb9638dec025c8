/*
 * Parses decimal strings into int or long values, returning 0 or a caller-given default when the
 * text is null, empty or not a valid number, and logging the failure.
 */
package app.pelrivex.util;

import android.util.Log;

public class NumberUtils {
    public static int parseIntOrZero(String intStr) {
        try {
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            Log.e("NumberUtils", " int parse exception :" + e.getMessage());
            return 0;
        }
    }

    public static int parseIntOrDefault(String intStr, int defaultValue) {
        try {
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            Log.e("NumberUtils", " int parse exception :" + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Catches only NumberFormatException, which Long.parseLong also throws for null, so this
     * covers the same inputs as the int versions.
     */
    public static long parseLongOrZero(String longStr) {
        try {
            return Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            Log.e("NumberUtils", " long parse exception ");
            return 0;
        }
    }
}
