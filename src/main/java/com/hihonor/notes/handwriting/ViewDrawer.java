package com.hihonor.notes.handwriting;

import android.graphics.Canvas;
import android.view.View;

/**
 * Draws onto a view's canvas.
 *
 */
public abstract class ViewDrawer {

    /**
     * draw
     *
     * @param view        view
     * @param canvas        canvas
     * @param index        index
     * @param isSelected        isSelected
     */
    public abstract void draw(View view, Canvas canvas, int index, boolean isSelected);
}
