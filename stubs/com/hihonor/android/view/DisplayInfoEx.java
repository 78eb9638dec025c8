/* Stand-in for the device's DisplayInfoEx (outside code, not served): the logical (real) size of a display, as the framework's Display reports it. */
package com.hihonor.android.view;

import android.graphics.Point;
import android.view.Display;

public class DisplayInfoEx {
    private int logicalWidth;

    private int logicalHeight;

    public static void getDisplayInfo(Display display, DisplayInfoEx info) {
        Point size = new Point();
        display.getRealSize(size);
        info.logicalWidth = size.x;
        info.logicalHeight = size.y;
    }

    public int getLogicalWidth() {
        return logicalWidth;
    }

    public int getLogicalHeight() {
        return logicalHeight;
    }
}
