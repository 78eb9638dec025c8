/* Stand-in for the device's curved-side display region (outside code, not served): the widths of the screen's curved (waterfall) edges that the framework's display cutout reports. */
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = new Rect(safeInsets);
    }

    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }

    /** Width of one curved edge: 0 left, 1 top, 2 right, 3 bottom. */
    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return safeInsets.left;
            case 1:
                return safeInsets.top;
            case 2:
                return safeInsets.right;
            case 3:
                return safeInsets.bottom;
            default:
                return 0;
        }
    }
}
