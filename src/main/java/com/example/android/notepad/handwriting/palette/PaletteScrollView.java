/*
 * Scrolls only when its content is taller than itself, and lets a shared settings flag decide
 * whether ancestors may intercept its touches.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PaletteScrollView extends ScrollView {
    public PaletteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked again on every event, so a change to the flag takes effect mid-gesture.
        requestDisallowInterceptTouchEvent(PaletteSettings.isInterceptDisallowed());
        super.dispatchTouchEvent(ev);
        // Always reports the event as handled, even when neither children nor onTouchEvent
        // consumed it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child, or a child no taller than the view, the touch is declined and nothing
        // scrolls.
        if (getChildCount() > 0 && (getChildAt(0)).getHeight() > getHeight()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
