/*
 * Spreads its children evenly across the content width and maps a tap anywhere on the row to the
 * nearest child. After the normal measure, onMeasure computes one gap from the width left after
 * the paddings and the first child's width times the child count. It gives every child except the
 * first that gap as its start margin. onTouchEvent recomputes the same gap at ACTION_UP, turns the
 * touch x into a slot index and clicks that child. Both steps assume every child is as wide as the
 * first.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RichTextPanelLinearLayout extends LinearLayout {
    private static final int DOUBLE = 2;

    private static final int CHILD_INDEX_ONE = 1;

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
        int widthMode = getMeasuredWidth();
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        // Width between the start and end padding, shared by the children and the gaps.
        int contentWidth = widthMode - paddingStart - paddingEnd;
        int count = getChildCount();
        if (count > CHILD_INDEX_ONE) {
            int zeroMeasuredWidth = getChildAt(0).getMeasuredWidth();
            // Example: content 300, child width 60 and four children give (300 - 240) / 3 = 20 px
            // per gap. Integer division drops any remainder, so a 302 px content width still gives
            // 20. If the children need more room than there is, the gap is negative.
            int margin = (contentWidth - (zeroMeasuredWidth * count)) / (count - 1);
            for (int index = 0; index < count; index++) {
                ViewGroup.LayoutParams params = getChildAt(index).getLayoutParams();
                // Stops at the first child without LinearLayout params, leaving it and later
                // children with their previous margins.
                if (!(params instanceof LayoutParams)) {
                    return;
                }
                LayoutParams px = (LayoutParams) params;
                if (index == 0) {
                    px.setMarginStart(0);
                    px.setMarginEnd(0);
                    getChildAt(index).setLayoutParams(px);
                } else {
                    px.setMarginStart(margin);
                    px.setMarginEnd(0);
                    getChildAt(index).setLayoutParams(px);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 整个宽度, 要去去除两边的padding
            int widthMode = getMeasuredWidth();
            int startY = getPaddingStart();
            int endd = getPaddingEnd();
            int contentWidth = widthMode - startY - endd;
            int count = getChildCount();
            int zeroMeasuredWidth = getChildAt(0).getMeasuredWidth();
            // With one child there are no gaps to divide by, so normal handling is used.
            if (count <= CHILD_INDEX_ONE) {
                return super.onTouchEvent(event);
            }
            int margin = (contentWidth - (zeroMeasuredWidth * count)) / (count - 1);
            // Adding half a gap puts each slot boundary in the middle of a gap. Example: with the
            // numbers above and zero padding, x 75 gives (75 + 10) / 80 = 1, the second child,
            // which spans 80 to 140.
            int index = (int) (event.getX() - getPaddingStart() + ((double) margin / DOUBLE)) / (zeroMeasuredWidth + margin);
            if (index < 0) {
                index = 0;
            }
            // Touches past the last slot go to the last child.
            if (index >= count) {
                index = count - 1;
            }
            if (index >= 0 && index < count) {
                getChildAt(index).callOnClick();
            }
        }
        return super.onTouchEvent(event);
    }
}
