package com.hihonor.notepad.handwriting.views;

import android.view.MotionEvent;

/**
 * Rejects finger touches that start within 3000ms of the last recorded touch.
 * Stylus events are never rejected.
 */
public class PalmRejector {
    /** {@code System.currentTimeMillis()} of last touch event. */
    private long lastTouchTime = -1;

    /** Whether to reject touches. */
    private boolean rejecting = false;

    private long now() {
        return System.currentTimeMillis();
    }

    private void setRejecting(boolean nowRejecting) {
        this.rejecting = nowRejecting;
    }

    public void recordTouch() {
        this.lastTouchTime = now();
    }

    /**
     * Only the first pointer's tool type is checked; the decision made on ACTION_DOWN applies to
     * the rest of that gesture.
     */
    public boolean shouldReject(MotionEvent event) {
        // Stylus events are never rejected.
        final int toolType = event.getToolType(0);
        final boolean isSourceStylus = toolType == MotionEvent.TOOL_TYPE_STYLUS;
        if (isSourceStylus) {
            return false;
        }
        // 手指按下时判断是否屏蔽
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 距上次记录的触摸不超过3000ms时屏蔽
            if (lastTouchTime > 0L && now() - lastTouchTime <= 3000L) {
                setRejecting(true);
                return true;
            } else {
                setRejecting(false);
                return false;
            }
        }

        // 后续事件沿用按下时的判断
        return rejecting;
    }
}
