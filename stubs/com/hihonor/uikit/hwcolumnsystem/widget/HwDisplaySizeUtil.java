/* Stand-in for the device UI kit's HwDisplaySizeUtil (outside code, not served): the display's safe insets (the parts a
 * cutout takes), read from the default display's cutout; empty without one. */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

public final class HwDisplaySizeUtil {
    private HwDisplaySizeUtil() {
    }

    public static Rect getDisplaySafeInsets() {
        Application app = ActivityThread.currentApplication();
        DisplayManager manager = app == null ? null : app.getSystemService(DisplayManager.class);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetBottom());
    }
}
