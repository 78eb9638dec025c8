/*
 * Turns a tap anywhere in the layout, including over its children, into a click on the layout
 * itself by watching the gesture in onInterceptTouchEvent. A down event records the raw screen
 * position and clears the moved flag. Move events set the flag once the finger has travelled
 * farther than the system touch slop. An up event clicks only if the flag stayed clear. The
 * intercept result itself is left to LinearLayout's default.
 */
package com.hihonor.pelrivex.waveform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * LinearLayout that performs a click when a touch is released without moving beyond the touch slop
 */
public class WavLinearLayout extends LinearLayout {
    private int touchSlop;

    private float downY;

    private float downX;

    private boolean touchMoved;

    public WavLinearLayout(Context context) {
        super(context);
        initParams(context);
    }

    private void initParams(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WavLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so the down and up events of extra fingers fall to the default
        // case and do not affect the click.
        int action = ev.getAction();
        float y = ev.getRawY();
        float x = ev.getRawX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                downX = x;
                touchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchMoved) {
                    float distanceX = x - downX;
                    float distanceY = y - downY;
                    // Uses straight-line distance: a drag of 6 px across and 8 px down gives 10,
                    // which counts as moved when the slop is below 10. Once set, the flag stays
                    // true until the next down.
                    touchMoved = (float) (Math.sqrt(distanceX * distanceX + distanceY * distanceY))
                            > touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public WavLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams(context);
    }
}
