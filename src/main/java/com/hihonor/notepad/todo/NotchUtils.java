package com.hihonor.notepad.todo;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The side of the window that the display notch (cutout) is on.
 */
public final class NotchUtils {
    /** No notch reaches into the window. */
    public static final int SIDE_NONE = -1;

    private NotchUtils() {
    }

    /**
     * The side the notch is on, numbered as the display rotations that bring a top notch there:
     * 0 top, 1 left, 2 bottom, 3 right; SIDE_NONE without a notch.
     */
    public static int getNotchSide(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return SIDE_NONE;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return SIDE_NONE;
        }
        if (cutout.getSafeInsetTop() > 0) {
            return 0;
        }
        if (cutout.getSafeInsetLeft() > 0) {
            return 1;
        }
        if (cutout.getSafeInsetBottom() > 0) {
            return 2;
        }
        return cutout.getSafeInsetRight() > 0 ? 3 : SIDE_NONE;
    }
}
