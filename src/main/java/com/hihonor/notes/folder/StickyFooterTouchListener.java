/*
 * Routes RecyclerView touches to the footer drawn by StickyFooterDecoration. A down inside the
 * footer is intercepted, so RecyclerView hands the rest of that gesture to onTouchEvent instead of
 * the list. Down and up or cancel toggle the pressed look through handleTouchEvent. A single tap
 * still inside the footer calls the registered click listener.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class StickyFooterTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Watches the intercepted gesture's events to detect a single tap.
     */
    private final GestureDetector mTapDetector;
    private final StickyFooterDecoration mDecor;
    /**
     * May stay null; taps on the footer are still consumed without a callback.
     */
    private OnFooterViewClickListener mOnFooterViewClickListener;

    public StickyFooterTouchListener(Context context, StickyFooterDecoration decor) {
        mTapDetector = new GestureDetector(context, new SingleTapDetector());
        mDecor = decor;
    }

    /**
     * Returns true only for an ACTION_DOWN inside the footer's last drawn bounds, marking it
     * pressed before the gesture is claimed. Every other event passes through to the list.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        boolean isDownEvent = event.getAction() == MotionEvent.ACTION_DOWN;
        // 手指触摸屏幕并且触摸到了悬浮在屏幕底部的footerView
        if (isDownEvent && mDecor.isClickFooterView(event)) {
            // footerView进行按下绘制
            mDecor.handleTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Up or cancel clears the pressed state; every event is also fed to the tap detector.
        final boolean isUpOrCancelEvent = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (isUpOrCancelEvent) {
            // footerView进行松开和取消按下的绘制
            mDecor.handleTouchEvent(event);
        }
        mTapDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void setOnFooterViewClickListener(OnFooterViewClickListener mOnFooterViewClickListener) {
        this.mOnFooterViewClickListener = mOnFooterViewClickListener;
    }

    /**
     * Checks the bounds again on tap-up, so lifting outside the footer does not count as a click.
     */
    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mDecor.isClickFooterView(e)) {
                if (null != mOnFooterViewClickListener) {
                    mOnFooterViewClickListener.onFooterViewClick();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 屏蔽双击效果，保证在快速点击footerview时不会产生双击效果
            return true;
        }
    }

    public interface OnFooterViewClickListener {
        void onFooterViewClick();
    }
}
