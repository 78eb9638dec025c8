/*
 * Checks SpeedScroller's fixed and free duration modes, and the easing of
 * SpeedScrollerInterpolator.
 */
package com.hihonor.notepad.notes.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedScrollerTest {
    @Test
    public void fixedModeReplacesTheCallersDurationAndFreeModeKeepsIt() {
        SpeedScrollerInterpolator interpolator = new SpeedScrollerInterpolator();
        SpeedScroller scroller = new SpeedScroller(RuntimeEnvironment.getApplication(), true, interpolator);
        // With fixed time on, set by the constructor's true, the 250 ms asked for becomes 700 ms.
        // After setFixedTime(false), the same call keeps 250.
        scroller.startScroll(0, 0, 100, 0, 250);
        assertEquals(700, scroller.getDuration());

        scroller.setFixedTime(false);
        scroller.startScroll(0, 0, 100, 0, 250);
        assertEquals(250, scroller.getDuration());
        // Quintic ease-out while not fixed: 1 + (0.5 - 1)^5.
        assertEquals(0.96875f, interpolator.getInterpolation(0.5f), 1e-6f);
    }
}
