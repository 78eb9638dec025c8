/*
 * Relative layout that dispatches touch events to its children as usual but always reports them
 * handled, whatever the children return.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SubLayout extends RelativeLayout {
    public SubLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }
}
