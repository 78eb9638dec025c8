/*
 * Lays out the sketch tool row in one of two ways depending on orientation and turns taps into
 * clicks on its children. In landscape, the row shrinks to fit its children with a fixed gap and
 * reports that width as its own measured width. Otherwise it keeps the width it was given and
 * splits the leftover space evenly between the children. Both branches clear the row's bottom
 * margin in its RelativeLayout parent and request another layout pass.
 */
package com.hihonor.notes.handwriting;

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
 * Sketch tool bar that spaces its children and forwards taps to them.
 *
 */

public class GuideLinearLayoutSketch extends LinearLayout {

    public GuideLinearLayoutSketch(Context context) {
        super(context);
    }

    public GuideLinearLayoutSketch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayoutSketch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        int itemCount = getChildCount();
        // With no children there is nothing to space, so the measurement from the superclass is
        // kept.
        if (itemCount == 0) {
            return;
        }
        int imageSize = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) getLayoutParams();

        // Only landscape is tested, so portrait and undefined orientations take the evenly split
        // branch below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 0.0f);
            setLayoutParams(linearParams);
            // In landscape the gap is fixed at 16dp; the later children share one params object,
            // and the last child gets its own copy, so only it has the end margin.
            for (int i = 1; i < itemCount; i++) {
                if (i == itemCount - 1) {
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(params1);
                    lastParams.setMarginEnd(params.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    params1.setMarginStart(CommonUtils2.dpToPx(getContext(), 16.0f));
                    getChildAt(i).setLayoutParams(params1);
                }
            }
            // This is the width needed for the children plus a 16dp gap before, between and after
            // them; for 5 children of 48 px with 16dp = 48 px, that is 240 + 48 * 6 = 528 px.
            int remainingWidth = imageSize * itemCount + CommonUtils2.dpToPx(getContext(), 16.0f) * (itemCount + 1);
            // Replaces the width from the superclass measure while keeping its height.
            setMeasuredDimension(remainingWidth, getMeasuredHeight());
            requestLayout();
            return;
        }
        linearParams.bottomMargin = CommonUtils2.dpToPx(getContext(), 0.0f);
        setLayoutParams(linearParams);
        // For example, a row 300 px wide with 3 children of 60 px and 30 px start padding leaves
        // 300 - 180 - 60 = 60, giving 30 px to each of the 2 gaps.
        int remainingWidth = parentWidth - itemCount * imageSize - getPaddingStart() * 2;
        params1.setMarginStart(remainingWidth / (itemCount - 1));
        for (int i = 1; i < itemCount; i++) {
            if (i == itemCount - 1) {
                LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(params1);
                lastParams.setMarginEnd(params.getMarginStart());
                getChildAt(i).setLayoutParams(lastParams);
            } else {
                getChildAt(i).setLayoutParams(params1);
            }

        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && 0 != getChildCount()) {
            // Picks a slot from equal-width slots, mirrored below for right-to-left layout, as in
            // the other tool rows.
            int index = (int) Math.floor(event.getX() / (getWidth() / (double) getChildCount()));
            View view = getChildAt(index);
            if (view != null && NotesUtils.isRtlLayout(view)) {
                view = getChildAt(getChildCount() - index - 1);
            }
            if (view != null) {
                view.callOnClick();
            }
        }
        // Consumes every event so the row receives the ACTION_UP it acts on.
        return true;
    }
}
