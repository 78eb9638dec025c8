/*
 * Horizontal scroll view that decides whether it can scroll from its own offset and range, and
 * does not handle touches itself when its content fits.
 */
package com.hihonor.notepad.handwriting.views;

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
        // range is how far the content can scroll; 0 means the content fits the view.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        }
        // The right edge allows 1px of slack: with range 300, an offset of 299 already counts as
        // the end.
        return offset < range - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to other views when neither direction can scroll.
        if (!canScrollHorizontally(1) && !canScrollHorizontally(-1)) {
            // 不能滚动跳过滚动事件
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
