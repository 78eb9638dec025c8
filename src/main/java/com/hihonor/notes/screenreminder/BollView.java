/*
 * Ball view whose handleTouchEvent lets a parent feed it touch events: a null event is logged and
 * rejected with false, and any other event goes to the inherited onTouchEvent, whose result is
 * returned.
 */
package com.hihonor.notes.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class BollView extends CallPanelView {
    private static final String TAG = BollView.class.getSimpleName();

    public BollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (null == event) {
            Log.e(TAG, "handleTouchEvent: invalid paramter");
            return false;
        }

        event.getAction();
        return super.onTouchEvent(event);
    }
}
