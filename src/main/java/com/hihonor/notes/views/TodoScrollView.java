/*
 * A ScrollView that reports through getIsTouching whether a touch gesture, as seen by its own
 * onTouchEvent, is still in progress.
 */
package com.hihonor.notes.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.ScrollView;

public class TodoScrollView extends ScrollView {
    /**
     * Changed only in onTouchEvent, so events that never reach that method leave it as it was.
     */
    private boolean touching = false;

    public boolean getIsTouching() {
        return this.touching;
    }

    public TodoScrollView(Context context) {
        super(context);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any event sets the flag. ACTION_UP or ACTION_CANCEL clears it.
        this.touching = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
        }
        // The base class still handles every event, so scrolling behaves as in a plain ScrollView.
        return super.onTouchEvent(motionEvent);
    }

    public TodoScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TodoScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
