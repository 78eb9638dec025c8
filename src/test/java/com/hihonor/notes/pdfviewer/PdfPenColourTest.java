/*
 * Drives the PDF editor under Robolectric to check how pen colours are chosen and stored. The
 * first test opens the shared PDF and enters editing. It opens the pen's colour picker, taps a
 * swatch, draws one stroke and undoes it, so that the stroke's recorded paint colour can be read
 * from the redo list. The second test stores a palette index under an older settings key before
 * the editor opens, then checks that picking the marker tool writes the matching colour under the
 * newer key. Two private helpers find a view by its type and send a tap.
 */
package com.hihonor.notes.pdfviewer;

import static com.hihonor.notes.handwriting.SketchActivityTest.frame;
import static com.hihonor.notes.handwriting.SketchActivityTest.stroke;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.SquarePalette;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.painttoolbar.MarkTool;
import com.hihonor.notes.painttoolbar.PenColorBox;
import com.hihonor.notes.painttoolbar.PenTool;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The PDF editor's pen toolbar: the pen's colour box opens the colour picker, and the next ink stroke has its colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPenColourTest {
    @Test
    public void theNextInkStrokeTakesTheColourPickedForThePen() throws Exception {
        // Each test opens its own editor on the shared document and casts the current fragment to
        // PdfFragment, so the editor must be showing a PDF at this point.
        NoteEditorActivity editor = PdfFragmentTest.openShared(RuntimeEnvironment.getApplication());
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        // Editing starts only after three pages have loaded, so the page views that the stroke and
        // the toolbar act on already exist.
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        editor.findViewById(R.id.toolbar_edit).performClick();
        frame(editor);
        View window = editor.getWindow().getDecorView();

        // The top bar's pen shows its colour box; a tap on the selected colour opens the picker, where a swatch is picked.
        find(window, PenTool.class).performClick();
        // The child with id 3 inside the colour box is what opens the picker; the picker is a
        // popup window, so the main looper is idled before it is looked up.
        find(window, PenColorBox.class).findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SquarePalette swatches = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.square_palette);
        // The tap point is given in dp and scaled by the display density, so it lands on the same
        // swatch at any screen density; at density 2 it becomes (312, 60) pixels.
        float dp = swatches.getResources().getDisplayMetrics().density;
        tap(swatches, 156 * dp, 30 * dp);
        HnNoteWritingView page = PdfFragmentTest.firstPage(editor.findViewById(R.id.layout_content_stylus));
        // One horizontal stroke from (100, 200) to (300, 200) on the first page, drawn after the
        // colour was picked.
        stroke(page, 100, 200, 300, 200);

        // The stroke as the page recorded it (undo hands it to the redo list).
        editor.findViewById(R.id.toolbar_undo).performClick();
        // Undo moves the stroke onto the redo list, and getLast takes the most recent entry, which
        // is the stroke just drawn, with its paint colour.
        int picked = page.getRedoList().getLast().getPointPath().getPaintInfo().mColor;
        // Pins the swatch the tap hit, so a shifted palette layout fails here rather than in the
        // stroke comparison.
        assertEquals(Color.rgb(0, 139, 147), swatches.getColor());
        assertEquals(swatches.getColor(), picked);
    }

    @Test
    public void aHighlighterColourKeptAsAPaletteIndexIsSavedAsThatColour() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The value 2 is stored under the older key before the editor opens, so the marker tool
        // has to convert it when it is first picked.
        CommonUtils2.putIntSetting(app, "21_top_pen_color", 2);
        NoteEditorActivity editor = PdfFragmentTest.openShared(app);
        PdfFragment pdf = (PdfFragment) editor.getCurrentFragment();
        waitFor(() -> PdfFragment.getLoadedPages(pdf).size() == 3);
        editor.findViewById(R.id.toolbar_edit).performClick();
        frame(editor);

        // The marker tool turns the old index 2 into the second highlighter colour.
        find(editor.getWindow().getDecorView(), MarkTool.class).performClick();
        // Reads the newer key with 0 as its default, so a missing conversion shows up as 0 instead
        // of the colour.
        assertEquals(app.getColor(R.color.mark_quick_color_2),
                CommonUtils2.getIntSetting(app, "21_top_pen_color_v2", 0));
    }

    /**
     * Searches depth first with the view itself checked before its children and returns the first
     * match, or null if nothing matches; a caller that clicks on the result then fails with a
     * NullPointerException.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop, so only view
        // groups are walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up at the same point, with coordinates in the view's own space because
     * the events go straight to this view.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        // The same event object is reused for the up, so it keeps the down's time and position; it
        // is recycled only after both dispatches.
        event.setAction(MotionEvent.ACTION_UP);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
