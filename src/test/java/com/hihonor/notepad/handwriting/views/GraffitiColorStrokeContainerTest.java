/*
 * Adds five plain views with the stroke-level ids to a GraffitiColorStrokeContainer and registers
 * a listener that records the indexes it reports. It then clicks the third and the fifth level.
 * The third must still be selected afterwards, and the listener must have received the zero-based
 * indexes 2 and 4.
 */
package com.hihonor.notepad.handwriting.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraffitiColorStrokeContainerTest {
    @Test
    public void tappingAStrokeLevelSelectsItAndReportsItsIndex() {
        Context context = RuntimeEnvironment.getApplication();
        GraffitiColorStrokeContainer container = new GraffitiColorStrokeContainer(context, null);
        int[] ids = {R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3,
            R.id.storke_level_4, R.id.storke_level_5};
        for (int id : ids) {
            View level = new View(context);
            level.setId(id);
            container.addView(level);
        }
        List<Integer> strokes = new ArrayList<>();
        // The listener receives one int per click, which the method reference appends to the list
        // in click order.
        container.setPaintStyle(strokes::add);

        View third = container.findViewById(R.id.storke_level_3);
        third.performClick();
        container.findViewById(R.id.storke_level_5).performClick();

        assertTrue(third.isSelected());
        assertEquals(List.of(2, 4), strokes);
    }
}
