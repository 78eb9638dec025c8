/*
 * RelativeLayout whose key dispatch can be taken over by a KeyEventListener: once one is set, each
 * key event goes to the listener instead of the normal view-tree dispatch.
 */
package com.hihonor.android.notepad.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 可将按键事件交给监听器处理的RelativeLayout.
 */
public class CoverView extends RelativeLayout {
    private KeyEventListener mKeyEventListener;

    public CoverView(Context context) {
        super(context, null, 0);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A set listener fully replaces default dispatch, so children see key events only if the
     * listener forwards them, and the listener's return value becomes this method's result.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != mKeyEventListener) {
            return mKeyEventListener.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passing null restores the standard RelativeLayout key dispatch.
     */
    public void setKeyEventListener(KeyEventListener keyEventListener) {
        mKeyEventListener = keyEventListener;
    }

    public interface KeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
