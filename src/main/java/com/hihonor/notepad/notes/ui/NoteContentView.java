/*
 * A frame layout that holds a note's title field and web view, and records which of the two a
 * touch-down lands on so callers can ask through focusInView. dispatchTouchEvent stores the raw
 * down point, hit-tests the title and then the web view, and keeps the matching id, or -1 if
 * neither is hit. Every up event first notifies the continue-focus listener.
 * dispatchTouchOnWebView sends a synthetic down through the same path. onApplyWindowInsets pads
 * the bottom by the keyboard inset while keyboard avoidance is on, and setShouldAvoidKeyboard asks
 * for the insets again so a change takes effect at once.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.supercontinue.ContinueFocusListener;

import logging2.NotePadLog;

public class NoteContentView extends FrameLayout {
    private static final String TAG = "NoteContentView";

    /**
     * Called on every ACTION_UP. It is null until setContinueFocusListener is called and is
     * cleared again by releaseSource.
     */
    private ContinueFocusListener mContinueFocusListener;

    // record the touch down event
    private float mDownX;
    private float mDownY;
    private AudioAdjustSizeEditText mTitleEditText;
    private BaseWebView mWebView;
    /**
     * Id of the child hit by the last down event, or -1 when neither child was hit; focusInView
     * compares against it.
     */
    private int mFocusId;

    // Whether the bottom padding follows the soft keyboard inset.
    private boolean shouldAvoidKeyboard = true;

    public NoteContentView(Context context) {
        this(context, null);
    }

    public NoteContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteContentView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, the hit tests get null views and return false, so later down events record
        // -1.
        mWebView = null;
        mTitleEditText = null;
    }

    /**
     * The hit test uses screen coordinates from getLocationOnScreen plus the measured size, and
     * counts the edges as inside. For a view at (0, 200) that is 120 high, rawY 320 is inside and
     * 321 is outside.
     */
    private boolean isTouchPointInView(View view) {
        if (view == null) {
            return false;
        }
        int[] loaction = new int[2];
        view.getLocationOnScreen(loaction);
        int left = loaction[0];
        int top = loaction[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return mDownY >= top && mDownY <= bottom && mDownX >= left && mDownX <= right;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleEditText = findViewById(R.id.title);
        // The cursor and selection-handle colours are set only once, when the view is inflated.
        ChangeViewColorController.updateCursorAndSelectHandleColor(mTitleEditText);
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An exception thrown while any child handles the key is swallowed, and the key is
        // reported as not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener runs before super dispatches the up event, so it runs before the children
        // handle the release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mContinueFocusListener != null) {
                mContinueFocusListener.onContinueFocused();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            // Reset before the hit tests so a touch outside both children records -1. The title is
            // tested first, so it wins where the two views overlap.
            mFocusId = -1;
            if (isTouchPointInView(mTitleEditText)) {
                mFocusId = mTitleEditText.getId();
            } else if (isTouchPointInView(mWebView)) {
                mFocusId = mWebView.getId();
            }
            NotePadLog.info(TAG, "dispatchTouchEvent: focusView: " + mFocusId);
        }
        return super.dispatchTouchEvent(event);
    }

    // Dispatches a synthetic down event at the view's screen location so that
    // the touched view is recorded as the focus target.
    public void dispatchTouchOnWebView(View view) {
        if (view == null) {
            return;
        }
        int[] loaction = new int[2];
        view.getLocationOnScreen(loaction);
        // The event is recycled after dispatch. Its coordinates are the view's top-left corner
        // on screen, which the hit test counts as inside.
        MotionEvent downEvent = MotionEvent.obtain(
            0L,
            0L,
            MotionEvent.ACTION_DOWN,
            loaction[0], loaction[1], 0);
        // This goes through this class's own dispatchTouchEvent, so the hit test runs. Afterwards
        // focusInView(view) is true for the web view unless the title also covers that corner.
        dispatchTouchEvent(downEvent);
        downEvent.recycle();
    }

    /**
     * Null gives false. Any view whose id equals the recorded one matches, so the match is by id
     * and not by reference.
     */
    public boolean focusInView(View view) {
        return view != null && mFocusId == view.getId();
    }

    public void setContinueFocusListener(ContinueFocusListener continueFocusListener) {
        this.mContinueFocusListener = continueFocusListener;
    }

    /**
     * Set whether the content is padded above the soft keyboard.
     *
     * @param shouldAvoidKeyboard true: the bottom padding follows the keyboard inset.
     *                            false: no bottom padding is applied.
     */
    public void setShouldAvoidKeyboard(boolean shouldAvoidKeyboard) {
        this.shouldAvoidKeyboard = shouldAvoidKeyboard;
        // Re-requesting insets makes onApplyWindowInsets run again with the new flag.
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The keyboard inset is read from the root view's window insets rather than from the
        // insets passed in. If the root insets are null, the current padding is left unchanged.
        // Left, top and right padding are always set to 0.
        WindowInsets rootInnets = getRootView().getRootWindowInsets();
        if (rootInnets != null) {
            Insets imeInsets = rootInnets.getInsets(WindowInsets.Type.ime());
            if (shouldAvoidKeyboard) {
                setPadding(0, 0, 0, imeInsets.bottom);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Only the listener is cleared here; the child references are cleared in onDetachedFromWindow.
     */
    public void releaseSource() {
        mContinueFocusListener = null;
    }
}
