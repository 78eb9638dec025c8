/*
 * Passes each touch event to its children as usual but always reports it as handled, so the layout
 * consumes every event it receives.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SubLayout extends RelativeLayout {
    public SubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

}
