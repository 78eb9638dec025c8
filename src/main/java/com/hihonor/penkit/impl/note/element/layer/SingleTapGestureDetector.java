/*
 * Detects a single tap from a touch stream and reports it to the listener's onSingleTapUp. A
 * gesture counts only if it never moves beyond the touch slop from its down point and lifts before
 * the long-press timeout. Events must arrive in order, starting with ACTION_DOWN, since down
 * resets the state that move and up read.
 */
package com.hihonor.penkit.impl.note.element.layer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SingleTapGestureDetector {

    private final GestureDetector.OnGestureListener mGestureListener;

    /**
     * Cleared by any move past the slop, and set again only by the next down.
     */
    private boolean mAlwaysInTapRegion = false;

    private final ViewConfiguration mViewConfiguration;

    private int mTouchSlop;

    private int mLongPressTimeout;

    private long mLastDownTime;

    private float mLastDownX;

    private float mLastDownY;

    /**
     * constructor of SingleTapGestureDetector.
     *
     * @param context          context
     * @param gestureListener instance of gestureListener
     */
    public SingleTapGestureDetector(Context context, GestureDetector.OnGestureListener gestureListener) {
        this.mGestureListener = gestureListener;
        mViewConfiguration = ViewConfiguration.get(context);
        init();
    }

    private void init() {
        mTouchSlop = mViewConfiguration.getScaledTouchSlop();
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * process touch event。
     *
     * @param ev touch event
     * @return result of onSingleTapUp when a single tap is detected,
     *         otherwise false
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance correct even if the view itself moves
                // during the gesture.
                mLastDownX = ev.getRawX();
                mLastDownY = ev.getRawY();
                mLastDownTime = ev.getEventTime();
                mAlwaysInTapRegion = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float eX = ev.getRawX();
                final float eY = ev.getRawY();
                final float disX = eX - mLastDownX;
                final float disY = eY - mLastDownY;
                final int slopX = mTouchSlop;
                // Squared distances avoid a square root; with a slop of 8, a move of (5, 5) gives
                // 50 ≤ 64 and stays a tap, while (6, 6) gives 72 > 64 and cancels it.
                if (disX * disX + disY * disY > slopX * slopX) {
                    mAlwaysInTapRegion = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 短按抬起不超过mLongPressTimeout时长，才认为是短按事件
                if (mAlwaysInTapRegion
                        && ev.getEventTime() - mLastDownTime < mLongPressTimeout) {
                    // The listener's result becomes the return value; every other path returns
                    // false.
                    return mGestureListener.onSingleTapUp(ev);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
