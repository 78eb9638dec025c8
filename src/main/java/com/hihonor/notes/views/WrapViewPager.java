/*
 * View pager whose swiping can be turned off with setScrollable. When scrolling is off, both touch
 * overrides return false without calling the pager. Otherwise they pass the event to HwViewPager,
 * and any exception it throws is caught and logged, and the event is reported as not handled.
 */
package com.hihonor.notes.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

public class WrapViewPager extends HwViewPager {
    private boolean scrollable = true;

    public WrapViewPager(Context context) {
        super(context);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays false if the superclass throws, so an event that fails is treated as not handled.
        boolean result = false;
        try {
            // 如果不可以滚动就直接返回false禁止滚动
            result = scrollable && super.onInterceptTouchEvent(event);

        } catch (IllegalArgumentException e) {
            Log.e("WrapViewPager", "onInterceptTouchEvent IllegalArgument error");
        } catch (Exception e) {
            Log.e("WrapViewPager", "onInterceptTouchEvent error");
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // 如果不可以滚动就直接返回false禁止滚动
            result = scrollable && super.onTouchEvent(event);

        } catch (IllegalArgumentException e) {
            Log.e("WrapViewPager", "onTouchEvent IllegalArgument error");
        } catch (Exception e) {
            Log.e("WrapViewPager", "onTouchEvent error");
        }
        return result;
    }

    /**
     * 设置是否可以滚动
     *
     * @param scrollable true-->可以 false-->不可以
     */
    @Override
    public void setScrollable(boolean scrollable) {
        // Read on each touch event, so a change takes effect from the next event of an ongoing
        // gesture.
        this.scrollable = scrollable;
    }
}
