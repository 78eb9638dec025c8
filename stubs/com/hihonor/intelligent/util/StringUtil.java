package com.hihonor.intelligent.util;

/**
 * Stand-in for the intelligent voice kit's string helper (the kit's class is not in the tree):
 * empty checks, and the masking for logs that the voice access SDK in the tree uses
 * (com.hihonor.voiceaccess.utils.StringUtil): every third character from the first is starred.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String getSecureString(String sourceString) {
        if (isEmpty(sourceString)) {
            return "";
        }
        StringBuilder secureStr = new StringBuilder();
        boolean isLong = sourceString.length() > 3;
        for (int i = 0; i < sourceString.length(); i++) {
            secureStr.append(isLong && i % 3 != 0 ? sourceString.charAt(i) : '*');
        }
        return secureStr.toString();
    }
}
