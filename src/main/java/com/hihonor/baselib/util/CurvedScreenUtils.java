package com.hihonor.baselib.util;

import android.app.Activity;
import android.view.View;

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

    /**
     * Told the widths in pixels the content must keep from the curved start and end edges.
     */
    public interface CurvedSideCallback {
        void onCurvedSide(int start, int end);
    }

    private static int curvedStart() {
        return isCurvedScreen ? startSide : 0;
    }

    private static int curvedEnd() {
        return isCurvedScreen ? endSide : 0;
    }

    /**
     * Keeps the view's content off the curved edges (isAdapt) or puts it back to the edges.
     */
    public static void adaptCurvedSide(View view, boolean isAdapt) {
        if (view == null) {
            return;
        }
        int start = isAdapt ? curvedStart() : 0;
        int end = isAdapt ? curvedEnd() : 0;
        view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    /**
     * Keeps the activity's content view off the curved edges.
     */
    public static void fitCurvedScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        adaptCurvedSide(activity.findViewById(android.R.id.content), true);
    }

    /**
     * Hands the curved side widths to the callback when there is one; otherwise keeps the view (the
     * activity's content view when null) off the curved edges.
     */
    public static void applyCurvedScreen(Activity activity, View view, CurvedSideCallback callback) {
        if (activity == null) {
            return;
        }
        if (callback != null) {
            callback.onCurvedSide(curvedStart(), curvedEnd());
            return;
        }
        if (view != null) {
            adaptCurvedSide(view, true);
        } else {
            fitCurvedScreen(activity);
        }
    }
}
