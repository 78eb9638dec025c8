package com.hihonor.baselib.util;

/**
 * Reads boxed booleans that may be null.
 */
public class BooleanUtil {
    /**
     * True only for a non-null TRUE; null counts as false.
     */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
