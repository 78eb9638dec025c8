/*
 * Pairs one of six anchor positions with a PointF offset; only the offset can be read back, and
 * each AnchorPosition constant carries a fixed int code from 0 to 5.
 */
package com.hihonor.notes.penbox;

import android.graphics.PointF;

public class PenBoxAnchor {
    private AnchorPosition anchor;
    private PointF offset;

    public PenBoxAnchor(AnchorPosition anchor, PointF offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public PointF getOffset() {
        return offset;
    }

    public enum AnchorPosition {
        LEFT_TOP(0),
        LEFT_CENTER(1),
        LEFT_BOTTOM(2),

        RIGHT_TOP(3),
        RIGHT_CENTER(4),
        RIGHT_BOTTOM(5);

        private int value;

        AnchorPosition(int value){
            this.value = value;
        }
    }
}
