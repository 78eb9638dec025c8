/*
 * Stand-in for the device UI kit's HwScrollView (outside code, not served): a plain android.widget.ScrollView
 * with the kit's constructors, which keeps the vertical velocity of the last touch move and, when its padding
 * area is hidden from the user (content under bars), scrolls focused children clear of the padding. The kit's
 * bounce of content that fits one screen is not rebuilt: such content never scrolls, whatever
 * setSupportOneScreenScroll was given.
 */
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class HwScrollView extends android.widget.ScrollView {
    private static final int UNITS_PER_SECOND = 1000;

    private VelocityTracker velocityTracker;

    private float velocityY;

    private boolean paddingAreaVisibleToUser = true;

    private boolean supportOneScreenScroll = true;

    public HwScrollView(Context context) {
        super(context);
    }

    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(UNITS_PER_SECOND);
            velocityY = velocityTracker.getYVelocity();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Vertical velocity of the last touch, in pixels per second. */
    public float getVelocityY() {
        return velocityY;
    }

    public void setSupportOneScreenScroll(boolean isSupport) {
        supportOneScreenScroll = isSupport;
    }

    /**
     * Enforced overscroll: the edge effect shows even when the content fits and cannot scroll;
     * off, it shows only for content that scrolls.
     */
    public void setEnforceableOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public void setPaddingAreaVisibleToUser(boolean visible) {
        paddingAreaVisibleToUser = visible;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (paddingAreaVisibleToUser) {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        }
        Rect padded = new Rect(rect);
        padded.top -= getPaddingTop();
        padded.bottom += getPaddingBottom();
        return super.computeScrollDeltaToGetChildRectOnScreen(padded);
    }
}
