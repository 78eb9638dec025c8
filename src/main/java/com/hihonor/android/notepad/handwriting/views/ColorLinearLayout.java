/*
 * Linear layout that, on each touch-down, works out which child lies under the touch from the
 * first child's width and fixed spacing, and clicks that child; the event then still goes to the
 * normal LinearLayout handling.
 */
package com.hihonor.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

public class ColorLinearLayout extends LinearLayout {
    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int childCount = this.getChildCount();
            // With one child or none, or no resources to read the spacing from, no child is
            // clicked.
            if (childCount <= 1 || getContext() == null || getContext().getResources() == null) {
                return super.onTouchEvent(event);
            }
            View firstChild = this.getChildAt(0);
            int childWidth = firstChild.getMeasuredWidth();
            int mediumDimens = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            int sideDimens = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
            // Children are treated as equal-width cells after a side margin plus one gap; e.g.
            // with 8 and 20 px, a width of 40 and x = 100: (100 - 28) / 48 = 1, the second child.
            int clickedIndex = (int) (event.getX() - mediumDimens - sideDimens) / (childWidth + mediumDimens);
            clickedIndex = clickedIndex >= 0 ? clickedIndex : 0;
            clickedIndex = clickedIndex < childCount ? clickedIndex : childCount - 1;
            if (DeviceUtils.isLayoutRtl()) {
                // In right-to-left layouts the index counted from the left is mirrored, so index 0
                // of 3 children becomes 2.
                clickedIndex = childCount - 1 - clickedIndex;
            }
            if (clickedIndex >= 0 && clickedIndex < childCount) {
                this.getChildAt(clickedIndex).callOnClick();
            }
        }
        return super.onTouchEvent(event);
    }
}
