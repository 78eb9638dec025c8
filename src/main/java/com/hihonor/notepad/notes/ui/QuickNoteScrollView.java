/*
 * Wraps the quick-note editor, focusing it and opening the keyboard on a quick tap, and can
 * suppress one automatic scroll. onTouchEvent looks up the EditText with id note_edit among its
 * descendants on demand and caches it. It tracks whether a touch is in progress for isTouching and
 * times each press. On an up within 600 ms of the down, unless recording was flagged through
 * setIsRecording, it moves the caret to the end if the editor was unfocused, requests focus and
 * shows the soft input. setScrollToZero arms a one-shot flag that the next scroll-into-view
 * computation consumes.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;

public class QuickNoteScrollView extends ScrollView {

    /**
     * Longest press, in milliseconds, treated as a tap that should focus the editor.
     */
    private static final int CLICK_TIME = 600;

    /**
     * One-shot flag: set by setScrollToZero and cleared the next time a scroll delta is computed.
     */
    private boolean mScrollToZero = false;
    private boolean mIsTouching = false;
    private long mDownTime = 0;
    private boolean mIsRecording = false;
    private EditText mEditText;

    public QuickNoteScrollView(Context context) {
        super(context);
    }

    public QuickNoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickNoteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The normal delta is still computed and then replaced. Clearing the flag here limits the
        // suppression to a single request, so later requests scroll normally.
        int temp = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (mScrollToZero) {
            temp = 0;
            mScrollToZero = false;
        }
        return temp;
    }

    /**
     * is touching
     *
     * @return true or false
     */
    public boolean isTouching() {
        return mIsTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEditText == null) {
            // Retried on each touch until found, then kept for later touches.
            mEditText = (EditText) findViewById(R.id.note_edit);
        }
        // Every action except cancel marks a touch as in progress; the up branch below resets it.
        mIsTouching = event.getAction() != MotionEvent.ACTION_CANCEL;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTouching = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mIsTouching = false;
            // Only elapsed time is checked, not movement, so a quick short drag also counts.
            // Example: an up 400 ms after the down focuses the editor, while one after 700 ms does
            // nothing.
            if (System.currentTimeMillis() - mDownTime < CLICK_TIME
                    && mEditText != null && !mIsRecording) {
                // The caret is moved to the end only when the editor was unfocused, so a tap while
                // already editing keeps the current cursor position.
                if (!mEditText.isFocused()) {
                    mEditText.setSelection(mEditText.getText().length());
                }
                mEditText.requestFocus();
                NotesUtils.showSoftInput(mEditText);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * While true, taps do not focus the editor or open the keyboard.
     */
    public void setIsRecording(boolean flag) {
        mIsRecording = flag;
    }

    /**
     * When set to true, the next scroll that brings a child rect on screen is forced to zero once.
     *
     * @param mScrollToZero Whether to take zero.
     */
    public void setScrollToZero(boolean mScrollToZero) {
        this.mScrollToZero = mScrollToZero;
    }
}
