/*
 * Blocks finger and other non-stylus gestures that start within three seconds of the time last
 * recorded by setStylusOnlyMode, while stylus events always pass. The verdict is made on each
 * ACTION_DOWN and reused for the rest of that gesture.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import android.view.MotionEvent;

/**
 * The type Accidental touch checker.
 *
 */
public class AccidentalTouchChecker {
    private static final long WAITING_TIME = 3000;

    /**
     * Stays -1 until setStylusOnlyMode runs, and the positive check below reads -1 as no stylus
     * time recorded.
     */
    private long mLastStylusUpTime = -1;

    private boolean mShouldBlockFollowingActions = false;

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private void setShouldLockActions(boolean shouldLockActions) {
        mShouldBlockFollowingActions = shouldLockActions;
    }

    /**
     * 记录手写笔抬起的时间
     */
    public void setStylusOnlyMode() {
        mLastStylusUpTime = getCurrentTime();
    }

    public boolean shouldAvoidAccidentalTouch(MotionEvent event) {
        // check tool type，DON'T block action of another toolType
        if (MotionEvent.TOOL_TYPE_STYLUS == event.getToolType(0)) {
            return false;
        }

        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return mShouldBlockFollowingActions;
        }

        // check last stylus action state
        if (mLastStylusUpTime > 0 && getCurrentTime() - mLastStylusUpTime <= WAITING_TIME) {
            setShouldLockActions(true);
        } else {
            setShouldLockActions(false);
        }

        return mShouldBlockFollowingActions;
    }
}
