/*
 * Holds the screen point where a pen box menu is placed, along with an enum of six menu positions
 * (left or right, at top, center or bottom) with fixed values 0 to 5.
 */
package com.hihonor.notes.penbox;

import android.graphics.PointF;

public class PenBoxBean {
    private PointF point;

    public PenBoxBean(BoxMenuStatus status, PointF point) {
        this.point = point;
    }

    public PointF getPoint() {
        return point;
    }

    public enum BoxMenuStatus {
        LEFT_TOP(0),
        LEFT_CENTER(1),
        LEFT_BOTTOM(2),
        RIGHT_TOP(3),
        RIGHT_CENTER(4),
        RIGHT_BOTTOM(5);

        private int value;

        BoxMenuStatus(int value) {
            this.value = value;
        }
    }
}
