/*
 * A horizontal scroll view that leaves touches unhandled whenever its content cannot scroll either
 * way, so they go on to parent views. Whether it can scroll is worked out from the scroll offset,
 * range and extent.
 */
package com.hihonor.notes.handwriting.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

public class HnHorizontalScrollView extends HwHorizontalScrollView {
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
        // How far the content can move: content 1000px wide in a 600px viewport gives 400.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        boolean horizontalScrollable = false;
        if (range == 0) return false;
        if (direction < 0) {
            horizontalScrollable = offset > 0;
        } else {
            // Forward scrolling stops one pixel short. With range 400, an offset of 399 already
            // counts as the end.
            horizontalScrollable = offset < range - 1;
        }
        return horizontalScrollable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when neither direction can scroll lets the parent receive the gesture
        // instead.
        if (!canScrollHorizontally(1) && !canScrollHorizontally(-1)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
