/*
 * Stand-in for the device's WindowManagerEx (outside code, not served). Curved side regions hand on to the
 * framework's waterfall display cutout (null on a screen without curved edges), the blur feature to the framework's
 * cross-window blur; the device's private window
 * flags have no framework counterpart and change nothing here.
 */
package com.hihonor.android.view;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            Insets waterfall = cutout.getWaterfallInsets();
            if (Insets.NONE.equals(waterfall)) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(waterfall.left, waterfall.top, waterfall.right, waterfall.bottom));
        }

        /** Mode 1 lets the window into the curved side region: the framework's cutout mode "always". */
        public void setDisplaySideMode(int mode) {
            params.layoutInDisplayCutoutMode = mode == 1
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }

        public void addHnPrivateFlags(int flags) {
        }

        public void addHwFlags(int flags) {
        }
    }

    /** Whether the system draws blur behind windows (cross-window blur): hands on to the framework's WindowManager. */
    public static boolean getBlurFeatureEnabled() {
        android.app.Application app = android.app.ActivityThread.currentApplication();
        WindowManager wm = app == null ? null : app.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }
}
