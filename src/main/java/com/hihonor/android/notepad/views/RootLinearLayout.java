/*
 * Linear layout that, once both pagers are set through setPagers, intercepts every touch event and
 * replays it into the left and right RtlViewPager, so one gesture drives both pagers. Until both
 * are set, it falls back to normal LinearLayout touch handling and logs an error on each event.
 */
package com.hihonor.android.notepad.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.ui.RtlViewPager;

public class RootLinearLayout extends LinearLayout {
    private RtlViewPager leftPager;
    private RtlViewPager rightPager;

    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both pagers must be non-null for forwarding to start; passing either as null restores
     * default handling.
     */
    public void setPagers(RtlViewPager left, RtlViewPager right) {
        leftPager = left;
        rightPager = right;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pagers set, every touch event is taken over by this layout
        if (leftPager != null && rightPager != null) {
            return true;
        }
        AppLogger.e("RootLinearLayout", "onInterceptTouchEvent viewpager is null");
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forward the touch event to both pagers; without them the default handling applies
        if (leftPager != null && rightPager != null) {
            // The same MotionEvent object goes to the left pager first and then to the right, and
            // their return values are ignored.
            leftPager.onTouchEvent(event);
            rightPager.onTouchEvent(event);
            return true;
        }
        AppLogger.e("RootLinearLayout", "onTouchEvent viewpager is null");
        return super.onTouchEvent(event);
    }
}
