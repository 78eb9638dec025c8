/*
 * Feeds a down, move and up sequence to a HandWritingView that sits inside no handwriting layout.
 * Each event must be consumed, including the final lift.
 */
package com.hihonor.notepad.handwriting.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandWritingViewTest {
    @Test
    public void aStrokeOutsideTheHandwritingLayoutEndsOnLift() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandWritingView view = new HandWritingView(activity);
        // Drawing mode: the view takes the strokes.
        view.setMode(3);
        long now = SystemClock.uptimeMillis();

        // All three events share one down time, and the move and the lift come 20 ms apart. The
        // view was never measured, yet each onTouchEvent call must return true.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0)));
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 80f, 90f, 0)));
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 80f, 90f, 0)));
    }
}
