/*
 * An Android Canvas subclass that adds a getStrokeCount query to the drawing surface.
 */
package com.hihonor.notes.handwriting;

import android.graphics.Canvas;

public class HandwritingCanvas extends Canvas {

    public int getStrokeCount() {
        throw null;
    }

}
