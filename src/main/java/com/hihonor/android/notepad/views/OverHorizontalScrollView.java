/*
 * Horizontal scroll view that lets its content be over-scrolled sideways by up to half of
 * DeviceUtils.getMaxWidth(context, 1000). That limit is computed once in every constructor and
 * used in place of the horizontal over-scroll distance the framework passes in. All other
 * over-scroll arguments reach the base class unchanged.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.example.android.notepad.util.DeviceUtils;

public class OverHorizontalScrollView extends HorizontalScrollView {
    private int overScrollLimit;

    public OverHorizontalScrollView(Context context) {
        super(context);
        initViews(context);
    }

    public OverHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OverHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public OverHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Read only at construction, so the limit does not follow later window or configuration
        // changes during this view's lifetime.
        overScrollLimit = DeviceUtils.getMaxWidth(context, 1000) / 2;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
        int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only maxOverScrollX is replaced; the vertical limit is passed through as received.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            overScrollLimit, maxOverScrollY, isTouchEvent);
    }
}
