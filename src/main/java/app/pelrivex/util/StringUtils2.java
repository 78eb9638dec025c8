/*
 * Null-tolerant string helpers: a length that treats null as 0, a whitespace-only test, and two
 * substring variants that return "" instead of throwing.
 */
package app.pelrivex.util;

import android.text.TextUtils;

public class StringUtils2 {
    public static int safeLength(CharSequence source) {
        return source == null ? 0 : source.length();
    }

    /**
     * Null or empty counts as blank; the loop returns false at the first non-whitespace character.
     */
    public static boolean isBlank(CharSequence source) {
        boolean result;
        int length = safeLength(source);
        if (length != 0) {
            result = false;
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(source.charAt(i))) {
                    return result;
                }
            }
        }
        result = true;
        return result;
    }

    public static String substringStrict(String text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        // Any bound past the length gives "", so ("abc", 1, 5) returns "".
        if (start < 0 || end < 0 || start > end || start > length || end > length) {
            return "";
        }
        return text.substring(start, end);
    }

    public static String substringClamped(String text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        if (start < 0 || end < 0 || start > end) {
            return "";
        }
        // Bounds are trimmed to the length, so ("abc", 1, 5) returns "bc" and ("abc", 5, 7)
        // returns "" because both clamp to 3.
        int safeStart = Math.min(start, length);
        int safeEnd = Math.min(end, length);
        return text.substring(safeStart, safeEnd);
    }
}
