/*
 * Draws a stroke, picks a colour by tapping the palette popup, then draws a second stroke. Undoing
 * both puts the two stroke records on the redo list. The second record's colour index must equal
 * the palette's current colour and differ from the first's.
 */
package com.hihonor.notes.handwriting;

import static com.hihonor.notes.handwriting.SketchActivityTest.shownView;
import static com.hihonor.notes.handwriting.SketchActivityTest.startSketch;
import static com.hihonor.notes.handwriting.SketchActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.handwriting.palette.SquarePalette;
import com.hihonor.notes.handwriting.views.HandWritingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchColourTest {
    @Test
    public void theNextStrokeTakesTheColourPickedInThePalette() throws Exception {
        SketchActivity sketch = startSketch();
        HandWritingLayout<?> page = sketch.findViewById(R.id.sketch_paintview);
        stroke(page, 100, 100, 300, 100);

        // The toolbar's colour button opens the palette; a tap on a swatch picks its colour.
        shownView(sketch.getWindow().getDecorView(), R.id.menu_color_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SquarePalette swatches = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.square_palette);
        // The tap point is given in dp and scaled by the display density; at density 2 the tap
        // lands at (312, 60) pixels.
        float dp = swatches.getResources().getDisplayMetrics().density;
        tap(swatches, 156 * dp, 30 * dp);
        stroke(page, 100, 200, 300, 200);

        sketch.findViewById(R.id.toolbar_undo).performClick();
        sketch.findViewById(R.id.toolbar_undo).performClick();
        // The strokes as the page recorded them (the redo list, oldest first); a record's index is its colour.
        int first = page.getRedoList().getFirst().getPath().getRecord().index;
        int picked = page.getRedoList().getLast().getPath().getRecord().index;
        // The picked stroke must carry the colour the palette now reports, and it must differ from
        // the first stroke's colour, so the pick changed something.
        assertEquals(swatches.getColor(), picked);
        assertNotEquals(first, picked);
    }

    /**
     * Taps with a single event: dispatched as ACTION_DOWN, then switched to ACTION_UP at the same
     * point and time, and recycled only after both dispatches.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_UP);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
