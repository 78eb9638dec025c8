/*
 * Flags finger touches that begin soon after a recorded touch, and keeps that decision for the
 * rest of the gesture. Callers call recordTouch to record touches and call isPalmTouch for each
 * event. An event whose first pointer is a stylus is never flagged.
 */
package com.hihonor.notes.handwriting.views;

import android.view.MotionEvent;

/**
 * A utility which helps to reject palm touches
 */

public class PalmRejector {
    /**
     * -1 means no touch has been recorded yet, so ACTION_DOWN is never rejected before the first
     * recordTouch.
     */
    private long lastTouchTime = -1;
    private boolean rejecting = false;

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void setRejecting(boolean flag) {
        rejecting = flag;
    }

    public void recordTouch() {
        lastTouchTime = currentTime();
    }

    public boolean isPalmTouch(MotionEvent event) {
        if (MotionEvent.TOOL_TYPE_STYLUS == event.getToolType(0)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a finger down within 3 seconds of the last recorded touch is rejected
                if (lastTouchTime > 0 &&
                        (currentTime() - lastTouchTime <= 3000L)) {
                    // Example: a touch recorded at 10000 ms rejects a finger down at 12500 ms and
                    // the events that follow it, while a down at 13001 ms is accepted.
                    setRejecting(true);
                    return true;
                }
                setRejecting(false);
                return false;
            default:
                // Moves, ups and other actions repeat the decision made at the last ACTION_DOWN.
                return rejecting;
        }
    }
}
