/*
 * Debounces clicks across the app with one shared timestamp. A click within 400 ms of the last
 * accepted one (500 ms for the strict check) is rejected, and only accepted clicks move the
 * timestamp.
 */
package com.hihonor.baselib.util;

public class FastClickGuard {
    /**
     * Shared by both checks, so normal and strict calls throttle each other.
     */
    static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 400) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isFastClickStrict() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
