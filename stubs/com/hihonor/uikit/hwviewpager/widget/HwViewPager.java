/* Stand-in for the device UI kit's HwViewPager (outside code, not served): a plain androidx.viewpager.widget.ViewPager with the kit's constructors (ViewPager takes no default style, so defStyleAttr goes unused). */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HwViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean mIsScrollable = true;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /** Whether the user may swipe between pages. */
    public void setScrollable(boolean scrollable) {
        mIsScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsScrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsScrollable && super.onTouchEvent(event);
    }
}
