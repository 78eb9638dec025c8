/*
 * Adds an elastic overscroll to a right-to-left-aware pager. When the user drags past the first or
 * last page, or drags a single-page pager at all, the view itself is shifted by half the finger
 * movement, and on release it animates and snaps back to its original bounds. The press position
 * and starting page are captured in onInterceptTouchEvent, and onTouchEvent relies on them for the
 * rest of the gesture. mRect holds the original bounds while stretched, and isReset tells whether
 * the view is currently stretched.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.ui.RtlViewPager;
import com.example.android.notepad.util.DeviceUtils;

/**
 * The view Pager where elastic rebound can be scrolled, too.
 */
public class ReboundViewPager extends RtlViewPager {
    private static final String TAG = "ReboundViewPager";

    // current item
    private int pressedItem = 0;
    /**
     * Original layout bounds, captured on the first stretch of a gesture; empty means the view
     * sits at its normal position.
     */
    private Rect mRect = new Rect();
    // resetFlag, to decide reset or not
    private boolean isReset = true;
    // x of last point
    private float lastX = 0;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * drag rebound
     *
     * @param event screen touch event
     */
    private void handleRebound(MotionEvent event) {
        // x of current point
        float x = event.getX();
        // distance of two points
        float distance = x - lastX;
        lastX = x;
        // Page 0 overscrolls at its leading edge, and any other page reaching here is the last
        // page; in RTL layouts the leading edge is the right side, so the edge handlers are
        // swapped.
        if (pressedItem == 0) {
            if (DeviceUtils.isRtl()) {
                dragRightEdge(distance);
            } else {
                dragLeftEdge(distance);
            }
        } else {
            if (DeviceUtils.isRtl()) {
                dragLeftEdge(distance);
            } else {
                dragRightEdge(distance);
            }
        }
    }

    /**
     * elastic stretch
     *
     * @param distance distance of two points
     */
    private void stretch(final float distance) {
        if (mRect.isEmpty()) {
            // Saved only once per gesture, so repeated stretches keep the true original bounds for
            // the snap-back.
            mRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        isReset = false;
        // Shifts the view by half the finger movement to feel like resistance, e.g. a 25 px move
        // shifts it by 12 px after truncation.
        layout(getLeft() + (int) (distance * 0.5f), getTop(),
            getRight() + (int) (distance * 0.5f), getBottom());
    }

    /**
     * drag right
     *
     * @param distance distance of two points
     */
    private void dragRightEdge(final float distance) {
        // A leftward pull of more than 10 px stretches; smaller moves while stretched ease the
        // view back, but only while its right edge stays at or inside the saved right edge.
        if (distance < -10) {
            stretch(distance);
        } else if (!isReset) {
            if (getRight() + (int) (distance * 0.5f) <= mRect.right) {
                layout(getLeft() + (int) (distance * 0.5f), getTop(),
                    getRight() + (int) (distance * 0.5f), getBottom());
            }
        } else {
            AppLogger.debug(TAG, "normal brach, do nothing");
        }
    }

    /**
     * drag left
     *
     * @param distance distance of two points
     */
    private void dragLeftEdge(final float distance) {
        // Mirror of dragRightEdge: a rightward pull over 10 px stretches, and small moves while
        // stretched may not push the left edge past the saved left edge.
        if (distance > 10) {
            stretch(distance);
        } else if (!isReset) {
            if (getLeft() + (int) (distance * 0.5f) >= mRect.left) {
                layout(getLeft() + (int) (distance * 0.5f), getTop(),
                    getRight() + (int) (distance * 0.5f), getBottom());
            }
        } else {
            AppLogger.debug(TAG, "normal brach, do nothing");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // x of pressed point
            lastX = event.getX();
            // The page at gesture start, not the page the pager later scrolls to, decides which
            // edge may rebound.
            pressedItem = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!mRect.isEmpty()) {
                    // Animates toward the saved position over 300 ms, then lays the view out at
                    // the saved bounds and clears the state so the next gesture starts fresh.
                    TranslateAnimation animation = new TranslateAnimation(getLeft(), mRect.left,
                        0.0f, 0.0f);
                    animation.setDuration(300);
                    startAnimation(animation);
                    layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                    mRect.setEmpty();
                    isReset = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With one page both edges are ends, so a move beyond 10 px either way stretches;
                // small moves while stretched nudge the view unless it would land exactly on the
                // saved left.
                if (getAdapter().getCount() == 1) { // only one item, view move
                    float x = event.getX();
                    float distance = x - lastX;
                    lastX = x;
                    if (distance > 10) {
                        stretch(distance);
                    } else if (distance < -10) {
                        stretch(distance);
                    } else if (!isReset) {
                        if (getLeft() + (int) (distance * 0.5f) != mRect.left) {
                            layout(getLeft() + (int) (distance * 0.5f), getTop(),
                                getRight() + (int) (distance * 0.5f), getBottom());
                        }
                    } else {
                        AppLogger.debug(TAG, "normal brach, do nothing");
                    }
                } else { // more than one pic,drag
                    // Middle pages never rebound; the pager pages normally.
                    if (pressedItem != 0 && pressedItem != getAdapter().getCount() - 1) {
                        isReset = true;
                    } else {
                        handleRebound(event);
                    }
                }
                // While stretched, the move is consumed so the pager does not also scroll.
                if (!isReset) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
