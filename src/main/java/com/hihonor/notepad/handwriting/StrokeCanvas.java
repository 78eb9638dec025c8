/*
 * Canvas subclass whose getStrokeCount throws a NullPointerException on every call.
 */
package com.hihonor.notepad.handwriting;

import android.graphics.Canvas;

/**
 * StrokeCanvas.
 */
public class StrokeCanvas extends Canvas {

    /**
     * GetStrokeCount.
     *
     * @return int
     */
    public int getStrokeCount() {
        throw null;
    }
}
