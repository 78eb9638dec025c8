/*
 * A LinearLayout that inflates waiting_view_layout into itself and takes every touch event. While
 * it is visible, neither its own children nor the views behind it react to touches.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;

/**
 * prevent user from clicking
 */
public class WaitingView extends LinearLayout {

    public WaitingView(Context context) {
        super(context);
        initView(context);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater initView = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views directly as children of this layout.
        initView.inflate(R.layout.waiting_view_layout, this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super keeps events from the children and marks them as
        // handled, so they do not reach the views behind.
        return true;
    }
}
