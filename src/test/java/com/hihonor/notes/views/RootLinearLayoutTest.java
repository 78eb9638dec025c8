/*
 * Checks that a tap on a child of a freshly built RootLinearLayout, with nothing else linked to
 * it, reaches the child's click listener. The layout is measured and laid out by hand at 400×400
 * and holds a 200×200 button. The touch at (100, 100) therefore lands inside the button.
 */
package com.hihonor.notes.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RootLinearLayoutTest {
    @Test
    public void beforeThePagersAreLinkedATapReachesTheChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RootLinearLayout layout = new RootLinearLayout(activity);
        // A clickable parent can consume touches that no child handles, so the assertion also
        // shows that the button, not the layout, took this one.
        layout.setClickable(true);
        Button child = new Button(activity);
        AtomicBoolean clicked = new AtomicBoolean();
        child.setOnClickListener(v -> clicked.set(true));
        layout.addView(child, new LinearLayout.LayoutParams(200, 200));
        activity.setContentView(layout, new LinearLayout.LayoutParams(400, 400));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);

        // A DOWN at 0 ms and an UP at 10 ms at the same point form a tap far shorter than the
        // long-press timeout, so the button treats it as a click.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        // The click that follows a touch UP is posted to the message queue, so the looper must run
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(clicked.get());
    }
}
