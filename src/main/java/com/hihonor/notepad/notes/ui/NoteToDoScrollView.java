/*
 * Turns a short, nearly motionless tap anywhere in this scroll view into a callback to a
 * registered listener. dispatchTouchEvent records the time and screen position of each
 * ACTION_DOWN. At ACTION_UP it checks elapsed time and distance against fixed limits, and on a
 * match it calls the listener and rewrites the event to ACTION_CANCEL before normal dispatch
 * continues. An IndexOutOfBoundsException during dispatch is logged, and the event is then
 * reported as not handled.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import logging2.NotePadLog;

public class NoteToDoScrollView extends HwScrollView {
    /**
     * Longest press, in milliseconds, that still counts as a tap.
     */
    private static final int CLICK_TIME = 200;

    private static final String TAG = "NoteToDoScrollView";

    /**
     * Largest movement, in raw pixels on each axis separately, allowed between down and up for a
     * tap.
     */
    private static final int ABS_VALUE = 24;

    private long mDownTime;

    private float mDownX;

    private float mDownY;

    private EditorViewTouchListener mTouchListener;

    public NoteToDoScrollView(Context context) {
        super(context);
    }

    public NoteToDoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteToDoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports scrollable in both directions whatever the content size.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Screen coordinates, compared with the ACTION_UP coordinates below.
                mDownTime = System.currentTimeMillis();
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Example: an up 150 ms after the down, 10 px right and 5 px lower, is a tap; the
                // same move after 250 ms, or a 30 px move, is not.
                if (System.currentTimeMillis() - mDownTime < CLICK_TIME
                        && Math.abs(mDownX - ev.getRawX()) <= ABS_VALUE
                        && Math.abs(mDownY - ev.getRawY()) <= ABS_VALUE
                        && mTouchListener != null) {
                    mTouchListener.onEditorViewTouch();
                    // The listener has taken the tap, so children receive a cancel instead of an
                    // up and do not also treat it as their own click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            NotePadLog.warn(TAG, "dispatchTouchEvent: IndexOutOfBoundsException");
        }
        // Reached only after the caught exception; false tells the parent the event was not
        // consumed.
        return false;
    }

    public void setEditorViewTouchListener(EditorViewTouchListener listener) {
        mTouchListener = listener;
    }

    public interface EditorViewTouchListener {
        /**
         * Called on a short tap that did not move.
         */
        void onEditorViewTouch();
    }
}
