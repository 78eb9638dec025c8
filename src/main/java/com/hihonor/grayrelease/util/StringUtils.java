/*
 * Null-tolerant string comparisons and emptiness checks, plus hashing helpers: SHA-256 rendered as
 * Base64 or as hex, and a 64-bit multiply-then-XOR hash.
 */
package com.hihonor.grayrelease.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    /**
     * equals 忽略null情况
     *
     * @param str1 str1
     * @param str2 str2
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls compare equal, and a null never equals a non-null string.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * equalsIgnoreCase 忽略null情况
     *
     * @param str1 str1
     * @param str2 str2
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    public static String getNotNullData(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判断字符串是否为null或空 <br>
     *
     * @param str 待校验字符串
     *
     * @return true：空或null；false：非空null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * target must be non-null. Its bytes come from the platform default charset, while the hex
     * variant uses UTF-8, so non-ASCII input can hash differently between the two. The 32-byte
     * digest becomes a 44-character Base64 string with no line breaks.
     */
    public static String transfer2Sha256Base64(String target) throws NoSuchAlgorithmException {
        // 获取SHA-256算法实例
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // 对字符串计算摘要
        digest.update(target.getBytes());
        // 获取摘要结果
        byte[] bytes = digest.digest();
        // 将结果转为BASE64字符串
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String transfer2Sha256Hex(String target) throws NoSuchAlgorithmException {
        // 获取SHA-256算法实例
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // 对字符串计算摘要
        digest.update(target.getBytes(StandardCharsets.UTF_8));
        // 获取摘要结果
        byte[] bytes = digest.digest();
        // 将结果转为字符串
        return new String(Hex.encode(bytes));
    }

    /**
     * 生成字符串的hash值（先乘后异或）
     *
     * @param s String
     *
     * @return long
     */
    public static long fnvHash(String s) {

        // Null and empty strings both hash to 0.
        if (isEmpty(s)) {
            return 0;
        }

        // The hex literal is an int, so it widens to long with sign extension; every
        // multiplication then wraps modulo 2^64.
        long fnvPrime = 0x811c9dc5;
        long hash = 0;
        for (int i = 0; i < s.length(); i++) {
            // The hash starts at 0, so the first character is only XORed in: "a" gives 97, and
            // "ab" gives 97 times the multiplier, XOR 98.
            hash *= fnvPrime;
            hash ^= s.charAt(i);
        }
        return hash;
    }
}
