/*
 * Null-safe Boolean check: only a non-null TRUE yields true.
 */
package com.hihonor.baselib.util;

public class AiResult {
    public static boolean isTrue(Boolean result) {
        return result != null && result;
    }
}
