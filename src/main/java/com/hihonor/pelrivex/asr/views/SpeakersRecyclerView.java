/*
 * Caps the list's height at an optional maximum and keeps the parent from taking touches while a
 * finger is on the list. It also tracks whether the user is scrolling. The flag turns on at
 * touch-down or move and drops 3 seconds after the finger lifts or the gesture is cancelled; a new
 * touch in that window cancels the pending reset.
 */
package com.hihonor.pelrivex.asr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.qualanex.VoiceLogger;

public class SpeakersRecyclerView extends HwRecyclerView {
    /**
     * Pixels; 0 or less means no cap. The one-argument constructor leaves it at 0, and
     * wrap_content or match_parent read as negative, so they also mean no cap.
     */
    private int maxHeight;
    private boolean isScrolling = false;
    /**
     * Posted with a delay after up or cancel, and removed on the next down or move.
     */
    private final Runnable scrollIdleRunnable = new Runnable() {
        @Override
        public void run() {
            isScrolling = false;
        }
    };

    public SpeakersRecyclerView(Context context) {
        super(context);
    }

    public SpeakersRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxHeightAttr(context, attrs);
    }

    public SpeakersRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMaxHeightAttr(context, attrs);
    }

    private void readMaxHeightAttr(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Falls back to the current value, 0 at construction, when the attribute is missing.
        maxHeight = t.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        t.recycle();
    }

    /**
     * Stays true for 3 seconds after the finger lifts, not only while the list moves.
     */
    public boolean getIsScrolling() {
        return isScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            VoiceLogger.logError("DistinguishSpeakersRecyclerView", "onInterceptTouchEvent: motionEvent is null");
            return false;
        }
        // Keep the parent from intercepting while the finger is on the list
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Gives interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        // 自定义最大高度
        // Custom maximum height
        if (maxHeight > 0) {
            // The parent's height spec is replaced entirely. Example: a maxHeight of 600 with
            // items needing 900 measures 600 and scrolls, while items needing 300 measure 300.
            height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        // 调用 super 以执行实际测量
        // Invoke super to perform the actual measurement
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Uses the unmasked action, so multi-pointer events fall to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isScrolling = true;
                // Stops a delay left over from an earlier lift from clearing the flag during this
                // gesture.
                if (getHandler() != null && getHandler().hasCallbacks(scrollIdleRunnable)) {
                    getHandler().removeCallbacks(scrollIdleRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getHandler() != null) {
                    // Each lift or cancel posts a new 3000 ms reset.
                    getHandler().postDelayed(scrollIdleRunnable, 3000);
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
