/*
 * Tool row that, on each measure pass, rewrites its children's margins so they spread across the
 * row, and that turns a tap anywhere on the row into a click on the child under it. onMeasure
 * takes child 0's width and start margin as the pattern for all children, and once any child
 * exists it needs at least two children and a RelativeLayout parent. onTouchEvent splits the row
 * into equal slices, one per child, and mirrors the index for right-to-left layouts.
 */
package com.hihonor.notepad.handwriting;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;

/**
 * 重写onMeasure自适应位置和宽度.
 */
public class GuideLinearLayoutSketch extends LinearLayout {
    public GuideLinearLayoutSketch(Context context) {
        super(context);
    }

    public GuideLinearLayoutSketch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayoutSketch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = this.getMeasuredWidth();
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // Every child is treated as being as wide as child 0.
        int childWidth = getChildAt(0).getMeasuredWidth();
        LayoutParams layoutParams = (LayoutParams) getChildAt(0).getLayoutParams();
        LayoutParams childParams = (LayoutParams) getChildAt(1).getLayoutParams();
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            parentParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 0.0F);
            setLayoutParams(parentParams);

            // A single params object is shared by the children from index 1 on; the last child gets
            // its own copy, so only it has the end margin.
            for (int i = 1; i < count; i++) {
                // With exactly two children the copy for the last child is taken before any 16dp
                // start margin is set, so it keeps childParams' own start margin.
                if (i == count - 1) {
                    LayoutParams lastParams = new LayoutParams(childParams);
                    lastParams.setMarginEnd(layoutParams.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    childParams.setMarginStart(CommonUtils2.dpToPx(getContext(), 16.0F));
                    getChildAt(i).setLayoutParams(childParams);
                }
            }

            // The row is each child's width plus 16dp gaps on both outer sides and between
            // children: five 40dp children give 200 + 16 × 6 = 296dp.
            int width = childWidth * count + CommonUtils2.dpToPx(getContext(), 16.0F) * (count + 1);
            setMeasuredDimension(width, this.getMeasuredHeight());
        }
        else {

            parentParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 0.0F);
            setLayoutParams(parentParams);

            // Free space left after the children and equal start and end padding, shared among the
            // count - 1 gaps; 360px wide, five 48px children and 12px padding give 360 - 240 - 24
            // = 96, so 24px per gap.
            int spaceMargin = totalWidth - childWidth * count - getPaddingStart() * 2;
            childParams.setMarginStart(spaceMargin / (count - 1));
            for (int i = 1; i < count; i++) {
                if (i == count - 1) {
                    // The last child copies the gap as its start margin and adds child 0's start
                    // margin at its end.
                    LayoutParams lastParams = new LayoutParams(childParams);
                    lastParams.setMarginEnd(layoutParams.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    getChildAt(i).setLayoutParams(childParams);
                }
            }
        }
        this.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && this.getChildCount() != 0) {
            // On a 300px row with five children each slice is 60px, so x = 70 gives index 1, which
            // becomes child 3 in a right-to-left layout.
            int index = (int) Math.floor(event.getX() / ((double) this.getWidth() / (double) this.getChildCount()));
            View childView = this.getChildAt(index);
            // The direction is read from the child at the unmirrored index; getChildAt returns
            // null past the last child, so a touch beyond the width clicks nothing.
            if (childView != null && NotesUtils.isRtlLayout(childView)) {
                childView = this.getChildAt(this.getChildCount() - index - 1);
            }
            if (childView != null) {
                childView.callOnClick();
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture with this view
        // so its ACTION_UP arrives here.
        return true;
    }
}
