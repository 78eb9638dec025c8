/*
 * Wraps a single content child, reports touches that nothing inside handles, and squashes the
 * child vertically on narrow windows. dispatchTouchEvent calls the OnOutsideTouchListener whenever
 * normal dispatch returns false. onLayout measures the activity's visible window width in dp after
 * each layout and sets the child's vertical scale to match.
 */
package com.example.android.notepad.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ScaleLayout extends FrameLayout {
    private OnOutsideTouchListener outsideTouchListener;

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Fires for any event that neither this layout nor its children consumed, which covers
        // touches on empty space.
        if (!result && this.outsideTouchListener != null) {
            this.outsideTouchListener.onOutsideTouch();
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        if (context instanceof Activity) {
            Rect outRect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // The visible frame's width converted from pixels to dp using the display density.
            float currentWidth = ((float) outRect.width()) / scale;
            // Shrink the content vertically on narrow windows
            if (currentWidth < 360.0f) {
                View contentLayout = getChildAt(0);
                contentLayout.setPivotX(0.0f);
                // A pivot at the bottom-left edge keeps the child's bottom in place while it
                // shrinks upward.
                contentLayout.setPivotY((float) contentLayout.getMeasuredHeight());
                // For example, a 320dp window gives (320 - 40) / 312 ≈ 0.897; the factor reaches 1
                // at 352dp and is capped there.
                contentLayout.setScaleY(Math.min(1.0f, (currentWidth - 40.0f) / 312.0f));
            } else if (getChildAt(0) != null) {
                // Wider windows restore full height, undoing an earlier squash.
                getChildAt(0).setScaleY(1.0f);
            }
        }
    }

    public void setOutSideTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }
}
