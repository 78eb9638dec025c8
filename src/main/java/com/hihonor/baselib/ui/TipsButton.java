/*
 * A button that, while being pressed or dragged, asks its parents not to intercept touch events,
 * so a scrolling container cannot take over the gesture.
 */
package com.hihonor.baselib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public class TipsButton extends HwButton {
    public TipsButton(Context context) {
        super(context);
    }

    public TipsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Only DOWN and MOVE set the request; ViewGroup clears it itself when the gesture ends.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // 防滑动
            // Sliding prevention
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
