package com.hihonor.notepad.handwriting;

import android.graphics.Canvas;
import android.view.View;

/**
 * ViewDrawer.
 */
public abstract class ViewDrawer {
    /**
     * Draw.
     *
     * @param caller        caller
     * @param canvas        canvas
     * @param index         index
     * @param isForeground  isForeground
     */
    public abstract void draw(View caller, Canvas canvas, int index, boolean isForeground);
}
