/*
 * Sends each touch gesture in this layout to two linked view pagers at once, so they move
 * together. Until linkViewPagers has set both, the intercept and touch methods log an error and
 * use normal LinearLayout handling. Once both are set, onInterceptTouchEvent takes every event
 * from the children, and onTouchEvent gives the same MotionEvent to the left pager, then the
 * right.
 */
package com.hihonor.notes.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import logging2.NotePadLog;

public class RootLinearLayout extends LinearLayout {
    private HwViewPager leftPager;
    private HwViewPager rightPager;

    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RootLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void linkViewPagers(HwViewPager left, HwViewPager right) {
        this.leftPager = left;
        this.rightPager = right;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (leftPager == null || rightPager == null) {
            NotePadLog.error("RootLinearLayout", "onInterceptTouchEvent viewpager is null");
            return super.onInterceptTouchEvent(ev);
        }
        // 两个 ViewPager 都已设置时拦截全部事件，由 onTouchEvent 同时分发给二者
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (leftPager == null || rightPager == null) {
            NotePadLog.error("RootLinearLayout", "onTouchEvent viewpager is null");
            return super.onTouchEvent(event);
        }
        // Both pagers get the same event object in turn; returning true keeps the rest of the
        // gesture coming to this layout.
        leftPager.onTouchEvent(event);
        rightPager.onTouchEvent(event);
        return true;
    }
}
