/* Stand-in for the device's HwNotchSizeUtil (outside code, not served): the size of the screen's notch as {width,
 * height} in pixels, read from the default display's cutout; {0, 0} without one. */
package com.hihonor.android.util;

import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    public static int[] getNotchSize() {
        Application app = ActivityThread.currentApplication();
        DisplayManager manager = app == null ? null : app.getSystemService(DisplayManager.class);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return new int[] {0, 0};
        }
        Rect rect = cutout.getBoundingRects().get(0);
        return new int[] {rect.width(), rect.height()};
    }
}
