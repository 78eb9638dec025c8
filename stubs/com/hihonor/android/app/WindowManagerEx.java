/* Stand-in for the device's app-level WindowManagerEx (outside code, not served): display sizes hand on to the framework's DisplayManager; the system's window exit animation info is not present here. */
package com.hihonor.android.app;

import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;

public class WindowManagerEx {
    public static void getDisplaySize(int displayId, int flags, Point outSize) {
        Application app = ActivityThread.currentApplication();
        DisplayManager manager = app == null ? null : app.getSystemService(DisplayManager.class);
        Display display = manager == null ? null : manager.getDisplay(displayId);
        if (display != null) {
            display.getRealSize(outSize);
        }
    }

    public static void setAppWindowExitInfo(Bundle extras, Bitmap snapshot) {
    }
}
