package com.hihonor.baselib.util;

/**
 * Whether the display has curved sides, and how wide they are, as the screen that reads the window
 * insets records it.
 */
public class CurvedScreenUtils {
    private static volatile boolean isCurvedScreen = false;
    private static volatile int startSide = 0;
    private static volatile int endSide = 0;
    private static volatile int sideMargin = 0;

    public static void setCurvedFlag(boolean isCurved) {
        isCurvedScreen = isCurved;
    }

    public static boolean isCurvedScreen() {
        return isCurvedScreen;
    }

    /**
     * The widths in pixels the curved start and end edges take, as the main screen records them.
     */
    public static int getStartSide() {
        return startSide;
    }

    public static void setStartSide(int side) {
        startSide = side;
    }

    public static int getEndSide() {
        return endSide;
    }

    public static void setEndSide(int side) {
        endSide = side;
    }

    /**
     * The margin content keeps from each curved edge.
     */
    public static int getSideMargin() {
        return sideMargin;
    }

    public static void setSideMargin(int margin) {
        sideMargin = margin;
    }
}
