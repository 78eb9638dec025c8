/*
 * A ScrollView that does not take over drags that move more sideways than up or down. Those events
 * stay with the child views, for example a horizontal list inside it. Down positions are saved so
 * that each move can be compared with where the gesture began.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.ScrollView;

/**
 * Vertical Scroll View
 */
public class VerticalScrollView extends ScrollView {
    /**
     * Where the current gesture started, saved on each ACTION_DOWN and used only by later moves.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                result = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // A drag from (100, 100) to (130, 110) gives dx 30 and dy 10, so it is not
                // intercepted and the child keeps it; an equal dx and dy goes to the ScrollView.
                if (dx > dy) {
                    result = false;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
                break;

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }
}
