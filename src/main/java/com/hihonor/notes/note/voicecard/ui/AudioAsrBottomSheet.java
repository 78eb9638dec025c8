/*
 * Bottom sheet that lets the scrolling content inside it keep vertical drags it can still scroll,
 * and only then offers the drag to the sheet itself. It records where each touch starts. On a move
 * that is mostly vertical and longer than the touch slop, it asks the OnMoveCallBack whether the
 * content can scroll in that direction. The callback must be set through setOnMoveCallBack before
 * such a move arrives, because onInterceptTouchEvent calls it without a null check.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

public class AudioAsrBottomSheet extends HwBottomSheet {
    OnMoveCallBack mOnMoveCallBack = null;

    /**
     * Minimum finger travel in pixels before a move counts as a drag, read from the platform
     * ViewConfiguration for this context.
     */
    private int mTouchSlop;

    /**
     * Touch origin from the latest ACTION_DOWN; every later move is measured from here.
     */
    private float mActionDownX;

    private float mActionDownY;

    public AudioAsrBottomSheet(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AudioAsrBottomSheet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AudioAsrBottomSheet(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActionDownX = event.getX();
                mActionDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = Math.abs(event.getX() - mActionDownX);
                // The sign is kept so the direction can be derived: down at y=100 and a move to
                // y=130 gives +30, so direction is 1.
                final float deltaY = event.getY() - mActionDownY;
                // DeltaY > the original touch slop
                if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                    // down (1) or up (-1)
                    int direction = (deltaY > 0) ? 1 : -1;
                    // If the content can still scroll this way, return false so the child keeps
                    // the gesture; otherwise the base sheet decides.
                    boolean canScrollVertically =
                            mOnMoveCallBack.canScrollVertically(event, direction);
                    return !canScrollVertically && super.onInterceptTouchEvent(event);
                }
                break;
            default:
                break;
        }
        // Down events, short or mostly horizontal moves, and all other actions go straight to the
        // base sheet's logic.
        return super.onInterceptTouchEvent(event);
    }

    public void setOnMoveCallBack(OnMoveCallBack onMoveCallBack) {
        mOnMoveCallBack = onMoveCallBack;
    }

    public interface OnMoveCallBack {
        boolean canScrollVertically(MotionEvent event, int direction);
    }

}
