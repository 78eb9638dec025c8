/*
 * Turns a tap on the row into a click on one child by splitting the width into equal slots, one
 * per child, regardless of each child's real size.
 */
package com.hihonor.notes.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.util.NotesUtils;

/**
 * Layout that forwards a tap to the child in the touched slot.
 *
 */
public class PaintLinearLayout extends LinearLayout {
    public PaintLinearLayout(Context context) {
        super(context);
    }

    public PaintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && 0 != getChildCount()) {
            // For example, 4 children in 400 px and a lift at x = 130 give floor(130 / 100) = 1;
            // in right-to-left layout that becomes child 4 - 1 - 1 = 2.
            int index = (int)Math.floor(event.getX() / (getWidth() / (double)getChildCount()));
            View view = getChildAt(index);
            if (view != null && NotesUtils.isRtlLayout(view)) {
                view = getChildAt(getChildCount() - index - 1);
            }
            if (view != null) {
                view.callOnClick();
            }
        }
        return true;
    }
}
