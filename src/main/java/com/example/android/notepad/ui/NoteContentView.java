/*
 * Frame layout for the note contents that passes only the bottom system-window inset on to its own
 * inset handling. It does this through both the legacy fitSystemWindows path and the WindowInsets
 * path. It refuses all touch events while the flag set by setmIsCover is on.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.example.android.notepad.log.AppLogger;

/**
 * FrameLayout holding the note contents. It drops the left, top and right system window insets
 * and can block touch events while it is covered.
 */
public class NoteContentView extends FrameLayout {
    /**
     * When true, dispatchTouchEvent rejects touches before any child sees them. It is false until
     * setmIsCover(true) is called.
     */
    private boolean cover = false;

    public NoteContentView(Context context) {
        super(context, null, 0);
    }

    public NoteContentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NoteContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An Exception thrown while children handle the key is caught, and the event is reported
        // as not handled instead of propagating.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unconsumed by this view and all of its children.
        if (cover) {
            AppLogger.e("NoteContentView", "NoteContentView block  dispatch touch event");
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroing these before the super call leaves only insets.bottom for the default handling.
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;

        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (insets != null) {
            int bottom = insets.getSystemWindowInsetBottom();
            // The replacement keeps the original bottom value, so insets 0,80,0,120 become
            // 0,0,0,120. A null insets object is passed on unchanged.
            insets = insets.replaceSystemWindowInsets(0, 0, 0, bottom);
        }

        return super.onApplyWindowInsets(insets);
    }

    public void setmIsCover(boolean isCover) {
        this.cover = isCover;
    }
}
