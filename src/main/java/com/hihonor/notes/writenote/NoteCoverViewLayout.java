/*
 * A frame layout overlay that takes every touch, so neither its children nor views beneath it
 * receive any.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Cover layout that consumes all touch events.
 */
public class NoteCoverViewLayout extends FrameLayout {
    /**
     * constructor function.
     */
    public NoteCoverViewLayout(Context context) {
        super(context);
    }

    /**
     * constructor function.
     */
    public NoteCoverViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true without calling super skips both child dispatch and this layout's own
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
