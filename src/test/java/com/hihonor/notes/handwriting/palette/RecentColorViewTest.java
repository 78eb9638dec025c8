/*
 * Checks the hit testing of RecentColorView and its toolbar subclass HandWriteRecentColorView. A
 * tap is a DOWN and UP pair fed straight to onTouchEvent at a computed swatch centre. Each colour
 * the view hands to its click listener is collected in clicked. Colours are seeded through
 * PaletteColors under "recent_colors", and through addRecentColor for the toolbar strip.
 */
package com.hihonor.notes.handwriting.palette;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hihonor.notes.painttoolbar.HandWriteRecentColorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentColorViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects each colour passed to a view's click listener, in tap order. A tap that hits no
     * swatch adds nothing.
     */
    private final List<Integer> clicked = new ArrayList<>();

    private void tap(RecentColorView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one time and position. They go to onTouchEvent directly, not through
        // view dispatch.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Centre of swatch i: 14dp radius, six swatches spread over 264dp. */
    private float centreX(int i) {
        // The first centre sits one radius in, and the centres are spaced (264dp − 2·radius)/5
        // apart, so swatch 5 ends one radius from the right. At density 1 the step is (264 − 28)/5
        // = 47.2, so swatch 1 sits at 14 + 47.2 = 61.2.
        float radius = PaletteColors.dpToPx(context, 14);
        return radius + i * (PaletteColors.dpToPx(context, 264) - 2 * radius) / 5;
    }

    @Test
    public void tappingASwatchHandsOnItsStoredColour() {
        PaletteColors.saveColors(context, "recent_colors", new int[] {Color.RED, Color.GREEN});
        RecentColorView view = new RecentColorView(context, null);
        view.setOnColorClickListener(clicked::add);
        // One radius down is the swatches' vertical centre.
        float y = PaletteColors.dpToPx(context, 14);

        // Swatch 1 holds GREEN, the second saved colour.
        tap(view, centreX(1), y);
        // a slot with no stored colour is padded with 0 (transparent)
        tap(view, centreX(4), y);
        // between two swatches nothing is hit
        tap(view, (centreX(0) + centreX(1)) / 2, y);

        // Three taps produce two entries: GREEN, then 0 for the unfilled slot 4. The tap between
        // swatches 0 and 1 adds nothing.
        assertEquals(List.of(Color.GREEN, 0), clicked);
    }

    @Test
    public void toolbarStripReadsItsOwnKey() {
        PaletteColors.saveColors(context, "recent_colors", new int[] {Color.RED});
        // The toolbar strip must hand on BLUE from addRecentColor at slot 0, not RED saved under
        // "recent_colors".
        PaletteColors.addRecentColor(context, Color.BLUE);
        RecentColorView view = new HandWriteRecentColorView(context, null);
        view.setOnColorClickListener(clicked::add);

        tap(view, centreX(0), PaletteColors.dpToPx(context, 14));

        assertEquals(List.of(Color.BLUE), clicked);
    }
}
