/*
 * Arranges an eraser tool row inside a RelativeLayout and turns taps on it into clicks on its
 * children. Each measure pass sets the row's bottom margin by orientation and multi-window mode,
 * then splits the leftover width evenly between the children. When there is a single child and
 * setWidth gave a width, the row is pinned to that width and centred or end-aligned. Taps map to
 * equal-width slots, not to the children's real bounds.
 */
package com.hihonor.notes.handwriting;

import android.app.Activity;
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
 * Eraser tool bar that spreads its children evenly and forwards taps to them.
 *
 */
public class EraseLinearLayout extends LinearLayout {

    /**
     * Zero means no fixed width; a nonzero value is applied only while the row has exactly one
     * child.
     */
    private int mFixedWidth = 0;

    public EraseLinearLayout(Context context) {
        super(context);
    }

    public EraseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cast requires a RelativeLayout parent; these params hold the margin, width and
        // alignment rules set below.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The context is checked to be an Activity before asking for multi-window mode, like the
        // later branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || (getContext() instanceof Activity && ((Activity) getContext()).isInMultiWindowMode())) {
            linearParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 8.0f);
            setLayoutParams(linearParams);
        } else {
            linearParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 4.0f);
            setLayoutParams(linearParams);
        }
        int parentWidth = getMeasuredWidth();
        int itemCount = getChildCount();
        int imageSize = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
        if (1 < itemCount) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
            // For example, a row 400 px wide with 4 children of 60 px and 20 px start padding
            // gives 400 - 240 - 40 = 120, so each of the 3 gaps gets 40 px.
            int remainingWidth = parentWidth - itemCount * imageSize - getPaddingStart() * 2;
            params1.setMarginStart(remainingWidth / (itemCount - 1));
            // All children after the first share the same params object; the last child gets its
            // own copy, so only it has the end margin.
            for (int i = 1; i < itemCount; i++) {
                if (i == itemCount - 1) {
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(params1);
                    // Copies the first child's start margin to the end so both outer edges match.
                    lastParams.setMarginEnd(params.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    getChildAt(i).setLayoutParams(params1);
                }
            }
        }
        if (itemCount == 1 && mFixedWidth != 0) {
            linearParams.width = mFixedWidth;
            Context context = getContext();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || ((context instanceof Activity) && ((Activity) context).isInMultiWindowMode())) {
                linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linearParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                linearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                linearParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            setLayoutParams(linearParams);
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && 0 != getChildCount()) {
            // With a width of 300 and 3 children, x = 250 gives floor(250 / 100) = 2; in
            // right-to-left layout that becomes child 3 - 2 - 1 = 0.
            int index = (int) Math.floor(event.getX() / (getWidth() / (double) getChildCount()));
            View view = getChildAt(index);
            if (view != null && NotesUtils.isRtlLayout(view)) {
                view = getChildAt(getChildCount() - index - 1);
            }
            if (view != null) {
                view.callOnClick();
            }
        }
        // Returns true for every event so the row keeps getting the gesture up to ACTION_UP.
        return true;
    }

    /**
     * Set width.
     *
     * @param width width.
     */
    public void setWidth(int width) {
        // The width is read only in onMeasure, so it takes effect on the next measure pass.
        mFixedWidth = width;
        invalidate();
    }
}
