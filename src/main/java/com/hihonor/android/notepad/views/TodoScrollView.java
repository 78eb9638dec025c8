/*
 * A ScrollView that reports through getIsTouching whether a touch gesture is under way. The flag
 * is set by touch events that reach this view and is cleared when the gesture ends.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TodoScrollView extends ScrollView {

    private boolean touching = false;

    public boolean getIsTouching() {
        return touching;
    }

    public TodoScrollView(Context context) {
        super(context);
    }

    public TodoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event marks the view as touched; ACTION_UP or ACTION_CANCEL clears it.
        touching = true;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        // The event still goes to ScrollView, so normal scrolling keeps working while the flag is
        // tracked.
        return super.onTouchEvent(event);
    }
}
