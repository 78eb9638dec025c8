/*
 * A horizontal row that spreads children of equal width evenly across its width and turns a tap
 * anywhere in the row into a click on the nearest child. onMeasure and onTouchEvent compute the
 * same gap from the first child's width, so the hit-testing matches the laid-out positions.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RichTextPanelLinearLayout extends LinearLayout {
    /**
     * Constructor
     *
     * @param context
     */
    public RichTextPanelLinearLayout(Context context) {
        super(context);
    }

    public RichTextPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both the gap and the hit-test use the content width inside the start and end padding.
        int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();

        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }
        int childWidth = getChildAt(0).getMeasuredWidth();
        // Gap between neighbours: a width of 500 with 4 children 80 wide gives (500 - 320) / 3 =
        // 60.
        int margin = (width - childWidth * childCount) / (childCount - 1);
        for (int index = 0; index < childCount; index++) {
            ViewGroup.LayoutParams layoutParams = getChildAt(index).getLayoutParams();
            if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
                // When a child's params are not LinearLayout params, the loop stops and the
                // remaining children keep their margins.
                return;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            // The first child sits flush at the start, and every later child gets the gap as its
            // start margin.
            if (index == 0) {
                params.setMarginStart(0);
                params.setMarginEnd(0);
                getChildAt(index).setLayoutParams(params);
            } else {
                params.setMarginStart(margin);
                params.setMarginEnd(0);
                getChildAt(index).setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
            int childCount = getChildCount();
            int childWidth = getChildAt(0).getMeasuredWidth();
            if (childCount <= 1) {
                return super.onTouchEvent(ev);
            }
            int margin = (width - childWidth * childCount) / (childCount - 1);
            // The tap x plus half a gap, divided by one slot (child plus gap), gives the index: x
            // = 170 with no padding, child 80 and gap 60 gives (170 + 30) / 140 = 1.
            int position = (int) (ev.getX() - getPaddingStart() + margin / 2.0) / (childWidth + margin);
            // Taps in the padding beyond either end are clamped to the first or last child.
            if (position < 0) {
                position = 0;
            }
            if (position >= childCount) {
                position = childCount - 1;
            }

            if (position >= 0 && position < childCount) {
                getChildAt(position).callOnClick();
            }
        }

        return super.onTouchEvent(ev);
    }
}
