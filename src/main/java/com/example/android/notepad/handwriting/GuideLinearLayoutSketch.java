/*
 * Lays out a horizontal row of equal-width children inside a RelativeLayout and forwards taps to
 * them. Each measure pass clears its bottom margin and then spaces the children by orientation. In
 * landscape, the gaps are a fixed 16dp and the measured width shrinks to fit the children. In
 * other orientations, the leftover width is spread evenly. Child 1's LayoutParams object is reused
 * for every middle child, and the last child always gets a copy with its own end margin.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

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
        int w = getMeasuredWidth();
        int childCount = getChildCount();
        // With no children nothing is adjusted, and the method returns before any child is read.
        if (childCount == 0) {
            return;
        }
        int childWidth = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams childrenParams = (LinearLayout.LayoutParams) getChildAt(0)
                .getLayoutParams();
        // This one params object is assigned to every middle child, so those children share a
        // single LayoutParams instance; changing it moves all of them.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getChildAt(1)
                .getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: fixed 16dp gaps, and the layout shrinks to fit its children.
            params.bottomMargin = DeviceUtils.dipToPixel(getContext(), 0.0f);
            setLayoutParams(params);
            for (int index = 1; index < childCount; index++) {
                if (index == childCount - 1) {
                    // A copy keeps the end margin off the shared params1 instance.
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(params1);
                    lastParams.setMarginEnd(childrenParams.getMarginStart());
                    getChildAt(index).setLayoutParams(lastParams);
                } else {
                    // Set only on middle children, but the last child's params are copied from
                    // params1, so it also ends up with this start margin.
                    params1.setMarginStart(DeviceUtils.dipToPixel(getContext(), 16.0f));
                    getChildAt(index).setLayoutParams(params1);
                }
            }
            // There are childCount+1 gaps: one before each child and one after the last. For
            // example, four 100px children with 16dp equal to 32px give 400+5*32=560px.
            setMeasuredDimension((childWidth * childCount)
                            + ((childCount + 1) * DeviceUtils.dipToPixel(getContext(), 16.0f)),
                    getMeasuredHeight());
        } else {
            // Portrait: spread the remaining width evenly between the children.
            params.bottomMargin = DeviceUtils.dipToPixel(getContext(), 0.0f);
            setLayoutParams(params);
            // Worked example: w=900, three 200px children and 30px padding leave 900-600-60=240px,
            // so each start margin is 240/2=120px.
            int width = (w - (childWidth * childCount) - (getPaddingStart() * 2));
            params1.setMarginStart(width / (childCount - 1));
            for (int index = 1; index < childCount; index++) {
                if (index == childCount - 1) {
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(params1);
                    lastParams.setMarginEnd(childrenParams.getMarginStart());
                    getChildAt(index).setLayoutParams(lastParams);
                } else {
                    getChildAt(index).setLayoutParams(params1);
                }
            }
        }
        // Asks for another layout pass so the new margins take effect.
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
        // Consumes every touch event so this layout sees the gesture through to ACTION_UP.
        return true;
    }
}
