/*
 * Horizontal scroll view that handles touches only while its content can actually scroll, leaving
 * touches on content that fits to the views behind it.
 */
package com.hihonor.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HnHorizontalScrollView extends HorizontalScrollView {
    public HnHorizontalScrollView(Context context) {
        super(context);
    }

    public HnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // The range is how far the content can scroll; 0 means the content fits entirely.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            // The right edge counts as reached one pixel early: with a range of 100, offsets from
            // 99 on report no further scrolling.
            return offset < range - 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollHorizontally(1) || canScrollHorizontally(-1)) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the touch unconsumed, so it goes on to the views behind.
            return false;
        }
    }
}
