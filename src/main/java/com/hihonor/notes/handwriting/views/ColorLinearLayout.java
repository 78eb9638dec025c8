/*
 * Widens the tap area of a row of colour swatches. On a finger-down anywhere in the row, the touch
 * x is turned into a child index using the first child's measured width plus fixed dimension
 * margins, and that child's click handler runs. Normal touch handling then continues.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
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

    /**
     * 颜色选择扩大点击范围
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int count = super.getChildCount();
            if (count <= 1 || getContext() == null || getContext().getResources() == null) {
                return super.onTouchEvent(event);
            }

            int w = getChildAt(0).getMeasuredWidth();
            int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            int startEnd =  getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
            // The cast truncates the offset before the integer division. For example, with w=100,
            // margin=8 and startEnd=20 px, x=250 gives (250-8-20)/108 = 222/108 = 2. Java division
            // truncates toward zero, so x=10 gives -18/108 = 0.
            int index = (int) (event.getX() - margin - startEnd) / (w + margin);
            if (index < 0) {
                index = 0;
            }
            if (index >= count) {
                index = count - 1;
            }
            // Mirrored layouts place the children in reverse order, so the index is flipped. With
            // 5 children, index 1 becomes 3.
            if (CommonUtils2.isRtlLayout()) {
                index = count - 1 - index;
            }
            if (index >= 0 && index < count) {
                View child = getChildAt(index);
                child.callOnClick();
            }
        }
        return super.onTouchEvent(event);
    }
}
