/* Stand-in for the gray release SDK's hex encoder (outside code, not served): bytes to lower-case hex digits. hex.Hex in the tree throws IOException, which StringUtils does not declare. */
package com.hihonor.grayrelease.util;

import java.nio.charset.StandardCharsets;

public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static byte[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out).getBytes(StandardCharsets.US_ASCII);
    }
}
