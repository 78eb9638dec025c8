/* Stand-in for the dynamic animation library's helpers (outside code, not served). */
package com.hihonor.dynamicanimation.util;

public class Utils {
    private static final float FLOAT_EPSILON = 1e-6f;

    private Utils() {
    }

    public static boolean isFloatZero(float value) {
        return Math.abs(value) < FLOAT_EPSILON;
    }
}
