/*
 * Covers two crop-screen views. TipTextLayout shows a tip line in the last row of its children:
 * setTips shows it in one colour, setError shows it in an error colour, and setError(null) hides
 * it. The second test marks the device as having a hinge sensor, lays out RectMaskView and reads
 * its private crop path by reflection. It flattens the path to points, runs another layout pass,
 * and compares the two point arrays so the frame's rounded corners are shown to survive re-layout.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TipTextLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Relies on the tip row being the last child of the layout and on the text being that row's
     * first child.
     */
    private static TextView tipLine(TipTextLayout layout) {
        ViewGroup row = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        return (TextView) row.getChildAt(0);
    }

    @Test
    public void countLineIsGrayUntilTheLimitThenRedThenHidden() {
        TipTextLayout layout = new TipTextLayout(context);
        TextView line = tipLine(layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // the end rule is resolved to the right edge for a left-to-right layout
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_END) != 0
            || params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);

        layout.setTips("3/50");
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals("3/50", line.getText().toString());
        assertEquals(context.getColor(R.color.magic_color_gray_5), line.getCurrentTextColor());

        layout.setError("50/50");
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(context.getColor(R.color.font_magic_color_8), line.getCurrentTextColor());

        // A null error hides the line completely instead of going back to the tip colour.
        layout.setError(null);
        assertEquals(View.GONE, line.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropFrameKeepsItsRoundCornersWhenLaidOutAgainOnAFoldable() {
        // The hinge angle sensor feature makes the device count as foldable, which is the case
        // this test covers.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true);
        RectMaskView mask = new RectMaskView(Robolectric.buildActivity(Activity.class).setup().get());
        mask.layout(0, 0, 1000, 2000);
        // approximate(0.5f) flattens the path into (fraction, x, y) triples within half a pixel,
        // so the rounded corners turn into many points that can be compared.
        float[] first = ((Path) ReflectionHelpers.getField(mask, "cropPath")).approximate(0.5f);
        // a later layout pass draws the same frame
        mask.updateLayout();
        // The tolerance of 0.01 allows for float noise but not for a corner that was dropped or
        // reshaped by the second layout.
        assertArrayEquals(first, ((Path) ReflectionHelpers.getField(mask, "cropPath")).approximate(0.5f), 0.01f);
    }
}
