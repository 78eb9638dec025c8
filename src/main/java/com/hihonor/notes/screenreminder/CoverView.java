/*
 * Relative layout that can hand its key events to a listener instead of handling them itself.
 */
package com.hihonor.notes.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class CoverView extends RelativeLayout {
    /**
     * Holds at most one listener; each call to setKeyEventListener replaces the previous one.
     */
    private KeyEventListener mKeyEventListener;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a listener is set, the normal dispatch is skipped entirely and the listener's
        // result is returned as is; setting null restores the default dispatch.
        if (mKeyEventListener != null) {
            return mKeyEventListener.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEventListener(KeyEventListener listener) {
        this.mKeyEventListener = listener;
    }

    public interface KeyEventListener {
        /**
         * Receives the key events dispatched to the view in place of the view itself.
         *
         * @param event KeyEvent
         * @return true when consume event
         */
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
