/*
 * Touch-handling view built on CallPanelView: its handleTouchEvent logs and rejects a null event,
 * and otherwise passes every event, whatever its action, to the parent's onTouchEvent.
 */
package com.hihonor.android.notepad.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 小球视图，处理touch事件.
 */
public class BollView extends CallPanelView {

    private static final String TAG = "BollView";

    public BollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 处理touch事件，交给父类的onTouchEvent.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (null == event) {
            Log.e(TAG, "handleTouchEvent: invalid paramter");
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            // Do nothing here.
        }

        // Calls onTouchEvent rather than the parent's handleTouchEvent, so the result is whatever
        // the parent's ordinary touch handling returns.
        return super.onTouchEvent(event);
    }
}
