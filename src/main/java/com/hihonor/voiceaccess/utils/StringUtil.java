/*
 * Masks a string with asterisks. A string longer than three characters keeps two of every three
 * characters, and a shorter one is hidden completely.
 */
package com.hihonor.voiceaccess.utils;

public class StringUtil {

    private StringUtil() {}

    /**
     * mask string
     *
     * @param sourceString source string
     * @return mask string
     */
    public static String getSecureString(String sourceString) {
        if (sourceString == null || sourceString.isEmpty()) {
            return "";
        }
        try {
            StringBuilder secureStr = new StringBuilder();
            if (sourceString.length() > 3) {
                for (int i = 0; i < sourceString.length(); i++) {
                    // Every index divisible by three is starred, so "abcdef" becomes "*bc*ef".
                    if (i % 3 != 0) {
                        secureStr.append(sourceString.charAt(i));
                    } else {
                        secureStr.append("*");
                    }
                }
            } else {
                // A string of one to three characters becomes the same number of asterisks, so
                // "abc" becomes "***".
                for (int i = 0; i < sourceString.length(); i++) {
                    secureStr.append("*");
                }
            }
            return secureStr.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
