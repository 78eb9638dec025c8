/*
 * Checks when NotePadFrameLayout adds its cover view for the three-column animation, judged by
 * window width: a 900 dp wide window gets one cover, a 400 dp one gets none.
 */
package com.hihonor.notepad.notes.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NotePadFrameLayoutTest {
    @Test
    @Config(qualifiers = "w900dp-h700dp")
    public void threeColumnWindowGetsOneHiddenClickBlockingCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotePadFrameLayout layout = new NotePadFrameLayout(activity, null);
        // The second call still leaves one child, so the cover is added at most once. It starts
        // gone and carries a click listener of its own.
        layout.addCoverViewInThreeColumnAnim();
        layout.addCoverViewInThreeColumnAnim();
        assertEquals(1, layout.getChildCount());
        View cover = layout.getChildAt(0);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(true, cover.hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void narrowWindowGetsNoCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotePadFrameLayout layout = new NotePadFrameLayout(activity, null);
        // At 400 dp the call adds no child.
        layout.addCoverViewInThreeColumnAnim();
        assertEquals(0, layout.getChildCount());
    }
}
