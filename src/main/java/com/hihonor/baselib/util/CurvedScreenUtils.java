package com.hihonor.baselib.util;

/**
 * Whether the display has curved sides, as the screen that reads the window insets records it.
 */
public class CurvedScreenUtils {
    private static volatile boolean isCurvedScreen = false;

    public static void setCurvedFlag(boolean isCurved) {
        isCurvedScreen = isCurved;
    }

    public static boolean isCurvedScreen() {
        return isCurvedScreen;
    }
}
