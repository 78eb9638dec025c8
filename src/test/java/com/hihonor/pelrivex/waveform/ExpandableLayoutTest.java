/*
 * Checks that ExpandableLayout calls its dismiss listener once for a fast downward drag. The drag
 * runs in display form 2 with a maximum height of 1000: down at y 100, moves to 200 and 250,
 * release at 300 after 100 ms.
 */
package com.hihonor.pelrivex.waveform;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableLayoutTest {
    @Test
    public void fastDownwardFlingReleasedWhileMovingDownDismisses() {
        ExpandableLayout layout = new ExpandableLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.setDisplayForm(2);
        layout.setMaxHeight(1000);
        int[] dismissed = new int[1];
        layout.setDismissListener(() -> dismissed[0]++);

        // The obtain arguments are downTime, eventTime, action, x, y and metaState. y grows by
        // 100, 50 and 50 over 50, 25 and 25 ms, so the pointer is still moving down at release.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 75, MotionEvent.ACTION_MOVE, 50, 250, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));

        assertEquals(1, dismissed[0]);
    }
}
