/*
 * Horizontal scroll view whose finger scrolling can be switched off through setScroll.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

public class FunctionSrcollView extends HwHorizontalScrollView {
    /**
     * Defaults to true, so scrolling works until setScroll(false) is called.
     */
    private boolean scroll = true;

    public FunctionSrcollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When disabled, touch events are reported as consumed without reaching the parent class,
        // so the view does not scroll.
        if (scroll) {
            return super.onTouchEvent(motionEvent);
        } else {
            return true;
        }
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public FunctionSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionSrcollView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }
}
