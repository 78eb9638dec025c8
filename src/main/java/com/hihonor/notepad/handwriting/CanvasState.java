/*
 * A Canvas that also holds an integer state, which callers set and read.
 */
package com.hihonor.notepad.handwriting;

import android.graphics.Canvas;

/**
 * 带有状态值的canvas
 */
public class CanvasState extends Canvas {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
