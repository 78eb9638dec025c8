/*
 * Opens a sketch, lets the deferred start-up work load the shipped backgrounds, and picks one from
 * the popup opened by the more menu. It checks that the drawing container shows the chosen picture
 * and that the saved note stores background index 3. The screen, the strokes and the toolbar
 * lookups come from SketchActivityTest's helpers.
 */
package com.hihonor.notes.handwriting;

import static com.hihonor.notes.handwriting.SketchActivityTest.shownView;
import static com.hihonor.notes.handwriting.SketchActivityTest.startSketch;
import static com.hihonor.notes.handwriting.SketchActivityTest.stroke;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.widget.WidgetHost;

import notes.background.BackgroundItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Note backgrounds: the sketch's more menu offers the page backgrounds; the one picked is shown under
 * the drawing and stored with the note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchBackgroundTest {
    @Test
    public void theBackgroundPickedIsShownAndStoredWithTheNote() throws Exception {
        SketchActivity sketch = startSketch();
        // The app's start-up work (3 s after launch) reads the backgrounds the app ships (res/raw/background_data).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Opening the menu before the list is loaded would leave nothing to pick, so the test
        // waits until the retro style sits at index 3.
        waitFor(() -> BackgroundItem.getIndexByName("background_retro_style") == 3);
        // A stroke gives the page a drawing, so there is something for done to save.
        stroke((HandWritingLayout<?>) sketch.findViewById(R.id.sketch_paintview), 100, 100, 300, 200);

        // The toolbar's more button opens the options; the third background there is the retro paper (index 3).
        shownView(sketch.getWindow().getDecorView(), R.id.menu_more).performClick();
        // Idling lets the popup lay out its list; findViewHolderForAdapterPosition returns null
        // for an item that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView backgrounds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.background_src);
        // Adapter positions start at zero, so position 2 is the third item, which the test expects
        // to store as index 3.
        backgrounds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.background_image).performClick();

        BitmapDrawable paper = (BitmapDrawable) sketch.findViewById(R.id.note_content_container_scrollview)
                .getBackground();
        // sameAs compares pixels, so the container's bitmap must match a fresh decode of the
        // retro-style drawable.
        assertTrue(paper.getBitmap().sameAs(
                BitmapFactory.decodeResource(sketch.getResources(), R.drawable.background_retrostyle)));
        sketch.findViewById(R.id.guide_ok).performClick();
        waitFor(sketch::isFinishing);
        int[] background = new int[1];
        // A one-element array carries the stored background out of the lambda; the first note is
        // taken as the one just saved.
        WidgetHost.offMain(() -> background[0] = AppDatabase.getDatabase().noteDao().getAllNotes().get(0).background);
        assertEquals(3, background[0]);
    }
}
