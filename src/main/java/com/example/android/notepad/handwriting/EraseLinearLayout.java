/*
 * Lays out a horizontal row that sits inside a RelativeLayout and hands taps to its children. Each
 * measure pass sets its own bottom margin from orientation and multi-window mode and spreads the
 * leftover width among the children as start margins. When it holds exactly one child and setWidth
 * has stored a non-zero width, it also fixes its own width and either centers itself or aligns to
 * the parent's end. It consumes every touch event and, on ACTION_UP, clicks the child under the
 * finger.
 */
package com.example.android.notepad.handwriting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

public class EraseLinearLayout extends LinearLayout implements
        GuideLinearLayout.EraseTarget {
    /**
     * Width given through setWidth; 0 means unset, and it is only read in onMeasure when there is
     * exactly one child.
     */
    private int width = 0;

    public EraseLinearLayout(Context context) {
        super(context);
    }

    public EraseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent must be a RelativeLayout, because these params are cast to that type and
        // later get RelativeLayout rules.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // The context is checked to be an Activity before asking for multi-window mode, like the
        // check further down.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && !(getContext() instanceof Activity
                && ((Activity) getContext()).isInMultiWindowMode())) {
            // Full-screen landscape gets a 4dp bottom margin, while portrait or multi-window gets
            // 8dp.
            params.bottomMargin = DeviceUtils.dipToPixel(getContext(), 4.0f);
            setLayoutParams(params);
        } else {
            params.bottomMargin = DeviceUtils.dipToPixel(getContext(), 8.0f);
            setLayoutParams(params);
        }

        int w = getMeasuredWidth();
        int childCount = getChildCount();
        // Child 0's measured width stands in for every child's width, so the spacing math assumes
        // equal-width children.
        int childWidth = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams childrenParams = (LinearLayout.LayoutParams) getChildAt(0)
                .getLayoutParams();
        if (1 < childCount) {
            // Spread the remaining width evenly between the children.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getChildAt(1)
                    .getLayoutParams();
            // Padding is counted twice, once for each side. For example, with w=1000, four 100px
            // children and 20px padding, 1000-400-40=560 is left, and 560/3 gaps gives 186px per
            // start margin after integer division.
            int width = (w - (childWidth * childCount) - (getPaddingStart() * 2));

            // Each later child gets the same start margin on its own params, and only the last
            // child gets the end margin.
            params1.setMarginStart(width / (childCount - 1));
            for (int index = 1; index < childCount; index++) {
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) getChildAt(index)
                        .getLayoutParams();
                childParams.setMarginStart(width / (childCount - 1));
                if (index == childCount - 1) {
                    // The last child's end margin copies child 0's start margin, so both outer
                    // edges get the same spacing.
                    childParams.setMarginEnd(childrenParams.getMarginStart());
                    getChildAt(index).setLayoutParams(childParams);
                } else {
                    getChildAt(index).setLayoutParams(childParams);
                }
            }
        }

        // With one child, the stored width replaces the layout's own width, and the gap spreading
        // above does not run.
        if (childCount == 1 && this.width != 0) {
            params.width = this.width;

            boolean portrait = getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            Context context = getContext();
            if (portrait || (context instanceof Activity && ((Activity) context).isInMultiWindowMode())) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            setLayoutParams(params);
        }
        // Asks for another layout pass so the margins and width changed during this measure take
        // effect.
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getChildCount() != 0) {
                // Forward the tap to the child under the touch position, mirrored for RTL.
                int index = (int) Math.floor(event.getX() / (getWidth() / (double) getChildCount()));
                View view = getChildAt(index);
                if (view != null && IntentUtils.isRtlLocale(view)) {
                    view = getChildAt(getChildCount() - index - 1);
                }
                if (view != null) {
                    view.callOnClick();
                }
            }
        }
        // Returning true for every action keeps this layout receiving the gesture through to
        // ACTION_UP.
        return true;
    }

    public void setWidth(int widthValue) {
        this.width = widthValue;
        // Only stores the width; it is applied on a later measure pass.
        invalidate();
    }
}
