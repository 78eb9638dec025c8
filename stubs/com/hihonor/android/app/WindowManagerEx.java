/* Stand-in for the device's app-level WindowManagerEx (outside code, not served): display sizes hand on to the framework's DisplayManager; the system's window exit animation info is not present here. */
package com.hihonor.android.app;

import android.os.RemoteException;
import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class WindowManagerEx {
    public static void getDisplaySize(int displayId, int flags, Point outSize) throws RemoteException {
        Application app = ActivityThread.currentApplication();
        DisplayManager manager = app == null ? null : app.getSystemService(DisplayManager.class);
        Display display = manager == null ? null : manager.getDisplay(displayId);
        if (display != null) {
            display.getRealSize(outSize);
        }
    }

    public static void setAppWindowExitInfo(Bundle extras, Bitmap snapshot) {
    }

    /** Height of the screen area an app may use: the largest window's height less the system bars. */
    public static int getRestrictedScreenHeight() {
        Application app = ActivityThread.currentApplication();
        WindowManager manager = app == null ? null : app.getSystemService(WindowManager.class);
        if (manager == null) {
            return 0;
        }
        WindowMetrics metrics = manager.getMaximumWindowMetrics();
        Insets bars = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        return metrics.getBounds().height() - bars.top - bars.bottom;
    }
}
