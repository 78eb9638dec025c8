/*
 * Makes a horizontal row act as one touch target. It consumes every touch event and, on ACTION_UP,
 * calls the click handler of the child whose equal-width slot holds the touch point, mirroring the
 * index in right-to-left locales.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.android.notepad.util.IntentUtils;

public class PaintLinearLayout extends LinearLayout {

    public PaintLinearLayout(Context context) {
        super(context);
    }

    public PaintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getChildCount() != 0) {
                // Forward the tap to the child under the touch position, mirrored for RTL.
                int index = (int) Math.floor(event.getX() / (getWidth() / (double) getChildCount()));
                View view = getChildAt(index);
                if (view != null && IntentUtils.isRtlLocale(view)) {
                    view = getChildAt(getChildCount() - index - 1);
                }
                if (view != null) {
                    view.callOnClick();
                }
            }
        }
        // Returning true for every action keeps ACTION_UP arriving here.
        return true;
    }
}
