package com.hihonor.smartsearch.dev.util;

public class TextUtils {
    /**
     * Returns true if both the Strings are equal or both are NULL
     *
     * @param a first sequence
     * @param b second sequence
     * @return whether both sequences have the same characters
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // Same reference, including both null, counts as equal.
        if (a == b) {
            return true;
        }
        int length;
        // The length is captured once so the char loop and the length check agree. A null on only
        // one side is never equal.
        if (a != null && b != null && (length = a.length()) == b.length()) {
            // Two Strings use String.equals. Any other mix, such as a String against a
            // StringBuilder, is compared char by char.
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the middle part of a message longer than maxLength with "*".
     *
     * @param data      msg
     * @param maxLength length above which the message is anonymized
     * @return the anonymized message, or "" for null or empty input
     */
    public static String getAnonymizeMessage(String data, int maxLength) {
        if (data != null && !data.isEmpty()) {
            int len = data.length();
            if (len > maxLength) {
                // Keeps 1 char at each end, or 3 for strings longer than 6. For example,
                // "abcdefgh" with maxLength 4 becomes "abc*fgh".
                int preLen = 1;
                if (len == 1) {
                    preLen = 0;
                } else if (len > 6) {
                    preLen = 3;
                }
                try {
                    StringBuilder sb = new StringBuilder(data);
                    // For length 2 the whole tail after the first char is replaced, so "ab"
                    // becomes "a*". Otherwise the middle between preLen and len-preLen collapses
                    // to a single "*".
                    sb.replace(preLen, len == 2 ? data.length() : data.length() - preLen, "*");
                    data = sb.toString();
                } catch (StringIndexOutOfBoundsException ignored) {
                    /* Do nothing. */
                }
            }
            return data;
        } else {
            return "";
        }
    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 脱敏字符串,把脱敏数据的中间字符用*表示
     *
     * @param originData 原始字符串
     * @return String  * 表示脱敏部分的字符串
     */
    public static String maskString(String originData) {
        StringBuilder newString = new StringBuilder();
        if (TextUtils.isEmpty(originData)) {
            return newString.toString();
        }
        if (originData.length() == 1) {
            newString.append("*");
        } else {
            newString.append(originData.charAt(0));
            // Every inner char becomes its own "*", so the length is kept: "abcd" becomes "a**d".
            for (int i = 1; i < originData.length() - 1; i++) {
                newString.append("*");
            }
            // A two-char input masks its last char too, so "ab" becomes "a*".
            newString.append(originData.length() == 2 ? "*" : originData.charAt(originData.length() - 1));
        }
        return newString.toString();
    }

    /**
     * 全角符号转成半角
     *
     * @param source 输入字符串
     * @return 处理完的字符串
     */
    public static StringBuilder toHalfWidth(StringBuilder source) {
        if (source == null) {
            return new StringBuilder();
        }
        // Edits the given builder in place and returns that same instance.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Full-width ASCII forms U+FF01..U+FF5E map to U+0021..U+007E by subtracting 0xFEE0.
            // For example, U+FF21 becomes 'A'.
            if (c >= '\uFF01' && c <= '\uFF5E') {
                source.setCharAt(i, (char) (c - '\uFEE0'));
            } else if (c == '\u3000') { // 空格符号的全半角
                source.setCharAt(i, ' ');
            }
        }
        return source;
    }

    /**
     * 全角转半角
     *
     * @param source origin String
     * @return target String
     */
    public static String toHalfWidth(String source) {
        if (isEmpty(source)) {
            // Returns null or "" unchanged rather than a new empty string.
            return source;
        }
        return toHalfWidth(new StringBuilder(source)).toString();
    }
}
