/*
 * Checks that a tap on the layout reports the layout's id as the selected container, and also
 * reports a content click with isInSearchFragment false unless the tap lands on the rate-lock
 * child. The test lays out a 400 by 400 layout holding a 100 by 100 lock view, records each
 * callback as a string, and compares the whole sequence after two taps.
 */
package com.hihonor.notepad.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwNoteFragmentFrameLayoutTest {
    @Test
    public void tapSelectsTheContainerAndReportsAContentClickUnlessOnARateLock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwNoteFragmentFrameLayout layout = new HwNoteFragmentFrameLayout(activity);
        // The id 7 is the value both callbacks are expected to pass back, so it appears in every
        // recorded string.
        layout.setId(7);
        View lock = new View(activity);
        lock.setId(R.id.toolbar_layout_rate_lock);
        layout.addView(lock, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(layout, new FrameLayout.LayoutParams(400, 400));
        // Measure and layout run by hand with exact 400-pixel specs so that the lock child has
        // real bounds before getGlobalVisibleRect reads them.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);

        List<String> calls = new ArrayList<>();
        // Turned on before the callback is set and before any tap, so both taps run with selection
        // by touch enabled.
        layout.setSelectContainerByTouch(true);
        layout.setFragmentFrameLayoutCallback(new HwNoteFragmentFrameLayout.FragmentFrameLayoutCallback() {
            @Override
            public void setSelectedFrameLayout(int id) {
                calls.add("select " + id);
            }

            @Override
            public void dealRightContentClick(int id, boolean isInSearchFragment) {
                calls.add("click " + id + " " + isInSearchFragment);
            }
        });

        Rect onLock = new Rect();
        lock.getGlobalVisibleRect(onLock);
        // The tap lands 50 pixels right of and below the lock's bottom-right corner. If the lock's
        // rect is 0,0,100,100, the tap is at (150,150), which is inside the layout but off the
        // lock.
        tap(layout, onLock.right + 50, onLock.bottom + 50);
        // The tap is at the lock's centre, and the expected list shows it still selects the
        // container but adds no content click.
        tap(layout, onLock.centerX(), onLock.centerY());

        // Order matters: the first tap gives select then click, and the second gives select only.
        assertEquals(List.of("select 7", "click 7 false", "select 7"), calls);
    }

    /**
     * Sends DOWN then UP at the same point, 10 ms apart in event time, straight to
     * dispatchTouchEvent so that the view's own touch handling runs. Both events are recycled
     * afterwards because obtain takes them from a shared pool.
     */
    private static void tap(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
