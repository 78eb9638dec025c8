/*
 * Drives the sketch screen end to end with synthetic stylus input. startSketch opens the screen
 * and draws one frame, stroke sends a straight line of touch events, and save taps done and reads
 * back the stored note and its picture. The tests cover saving, the eraser with undo and redo, pen
 * type and width, ink colours in the saved picture and sharing. NATIVE graphics mode renders real
 * pixels, so colours can be read from bitmaps. The other sketch tests in this package reuse these
 * helpers.
 */
package com.hihonor.notes.handwriting;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.share.ImageShareActivity;
import com.hihonor.notes.widget.WidgetHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import model.TaskRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivityTest {
    @Test
    public void aSketchDrawnWithThePenIsSavedIntoANote() throws Exception {
        SketchActivity sketch = startSketch();
        HandWritingLayout<?> page = sketch.findViewById(R.id.sketch_paintview);
        stroke(page, 100, 100, 300, 200);
        assertTrue(!page.isEmpty());

        EntityNote[] note = new EntityNote[1];
        Bitmap saved = save(sketch, note);
        // The sketch is stored as a note with type 2 and the default handwriting title.
        assertEquals(2, note[0].type);
        assertEquals(sketch.getString(R.string.text_title_default_handwriting), note[0].title);
        // decodeFile returns null for a missing or unreadable file, so an unsaved picture fails
        // here.
        assertTrue(saved.getWidth() > 0);
    }

    @Test
    public void theEraserRemovesAStrokeAndUndoAndRedoStepThroughIt() throws Exception {
        SketchActivity sketch = startSketch();
        HandWritingLayout<?> page = sketch.findViewById(R.id.sketch_paintview);
        View undo = sketch.findViewById(R.id.toolbar_undo);
        View redo = sketch.findViewById(R.id.toolbar_redo);
        // A horizontal stroke at y = 100 from x = 100 to 300; the eraser stroke later runs down x
        // = 200 from y = 50 to 150 and so crosses it at (200, 100).
        stroke(page, 100, 100, 300, 100);
        assertTrue(undo.isEnabled() && !page.isEmpty());

        // Undo moves the only stroke to the redo list, which empties the page and enables redo;
        // redo brings the stroke back.
        undo.performClick();
        assertTrue(page.isEmpty() && redo.isEnabled());
        redo.performClick();
        assertTrue(!page.isEmpty());

        shownView(sketch.getWindow().getDecorView(), R.id.erase).performClick();
        stroke(page, 200, 50, 200, 150);
        // Crossing the stroke with the eraser removes it whole, and the following undo puts it
        // back.
        assertTrue(page.isEmpty());
        undo.performClick();
        assertTrue(!page.isEmpty());
    }

    @Test
    public void theStrokeTakesThePenTypeAndWidthChosenInTheToolbar() throws Exception {
        SketchActivity sketch = startSketch();
        HandWritingLayout<?> page = sketch.findViewById(R.id.sketch_paintview);
        View window = sketch.getWindow().getDecorView();
        stroke(page, 100, 100, 300, 100);

        // The ball point pen, then a second tap on it opens its widths: the widest.
        shownView(window, R.id.ball).performClick();
        // The first tap selects the ball point pen and the second opens its width popup, the
        // latest popup window, where the widest level is picked.
        shownView(window, R.id.ball).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.storke_level_5).performClick();
        stroke(page, 100, 200, 300, 200);

        // The strokes as the page recorded them: undo hands them to the redo list, newest first.
        sketch.findViewById(R.id.toolbar_undo).performClick();
        sketch.findViewById(R.id.toolbar_undo).performClick();
        // After two undos, getFirst holds the stroke drawn first with the default pen and getLast
        // the ball pen stroke. The pen record must have type 1 and score 6, and the ball record
        // type 2 and score 10.
        TaskRecord pen = page.getRedoList().getFirst().getPath().getRecord();
        TaskRecord ball = page.getRedoList().getLast().getPath().getRecord();
        assertEquals(1, pen.type);
        assertEquals(6f, pen.score, 0f);
        assertEquals(2, ball.type);
        assertEquals(10f, ball.score, 0f);
    }

    @Test
    public void theMarkerAndThePencilDrawWithTheirTexturesInThePenColour() throws Exception {
        SketchActivity sketch = startSketch();
        HandWritingLayout<?> page = sketch.findViewById(R.id.sketch_paintview);
        View window = sketch.getWindow().getDecorView();
        shownView(window, R.id.mark).performClick();
        stroke(page, 100, 100, 300, 100);
        shownView(window, R.id.pencil).performClick();
        stroke(page, 100, 200, 300, 200);

        // The marker lays its brush mark in a light tint of its green, the pencil its textures in black.
        Bitmap saved = save(sketch, new EntityNote[1]);
        // Both samples are taken at x = 200, the middle of each stroke, and 10 px below its line
        // (y = 100 and y = 200), inside each tool's wider brush mark.
        int marker = saved.getPixel(200, 110);
        int pencil = saved.getPixel(200, 210);
        // The marker pixel must be almost pure green; the pencil pixel must be dark and grey, with
        // green equal to red.
        assertTrue(Color.green(marker) > 240 && Color.red(marker) < 16 && Color.blue(marker) < 16);
        assertTrue(Color.red(pencil) < 48 && Color.green(pencil) == Color.red(pencil));
    }

    @Test
    public void theShareButtonShowsTheSketchAsAPictureToShare() throws Exception {
        SketchActivity sketch = startSketch();
        stroke(sketch.findViewById(R.id.sketch_paintview), 100, 100, 300, 200);
        sketch.findViewById(R.id.guide_share).performClick();
        // Sharing starts the share screen asynchronously, so the test waits for the started
        // activity.
        waitFor(() -> shadowOf(sketch).peekNextStartedActivity() != null);
        Intent sent = shadowOf(sketch).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), sent.getComponent().getClassName());

        // the share screen shows the drawing, read from the picture the sketch wrote
        ImageShareActivity share = Robolectric.buildActivity(ImageShareActivity.class, sent).setup().get();
        // The first child of img_show is a RecyclerView whose adapter gets items only once the
        // picture has been read.
        RecyclerView slices = (RecyclerView) ((ViewGroup) share.findViewById(R.id.img_show)).getChildAt(0);
        waitFor(() -> slices.getAdapter() != null && slices.getAdapter().getItemCount() > 0);
    }

    /** The done button; the note it saved (into note[0]) and that note's picture. */
    static Bitmap save(SketchActivity sketch, EntityNote[] note) throws Exception {
        sketch.findViewById(R.id.guide_ok).performClick();
        // The test waits for the screen to finish before it looks for the note in the database.
        waitFor(sketch::isFinishing);
        List<EntityAttach> attaches = new ArrayList<>();
        WidgetHost.offMain(() -> {
            // The first note in getAllNotes is taken as the one just saved, so the test starts
            // with no other notes stored.
            note[0] = AppDatabase.getDatabase().noteDao().getAllNotes().get(0);
            attaches.addAll(AppDatabase.getDatabase().attachDao().getAttachByParentUuid(note[0].uuid));
        });
        // The picture is the attachment whose uuid equals the note's firstAttachUuid; get() throws
        // NoSuchElementException if no attachment matches.
        EntityAttach picture = attaches.stream().filter(a -> a.uuid.equals(note[0].firstAttachUuid)).findFirst().get();
        // The picture file sits in the note's own subdirectory under the attachment's file name.
        return BitmapFactory.decodeFile(new File(NotesUtils.getNotesSubDir(sketch, note[0].uuid), picture.fileName).getPath());
    }

    /** The view with the id that the window shows (the pen toolbar holds its tools in several bars). */
    static View shownView(View root, int id) {
        // Several views can share an id because the toolbar repeats its tools across bars; the
        // first one on screen wins, and the error reports how many were found.
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + id + " among " + found.size());
    }

    /**
     * Depth-first search that also checks the root and appends every view with the id, in tree
     * order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The screen the stylus opens over the lock screen (started by its component: the code names no action). */
    static SketchActivity startSketch() throws Exception {
        // The device's free storage, which the sketch checks before it writes the drawing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        SettingsUtils.setUserAgreementAllowed(RuntimeEnvironment.getApplication(), true);
        // The component names the app package and SketchActivity's class, which is enough for
        // Robolectric to build the activity.
        Intent intent = new Intent().setComponent(new ComponentName("com.hihonor.notepad", SketchActivity.class.getName()));
        SketchActivity sketch = Robolectric.buildActivity(SketchActivity.class, intent).setup().get();
        // Draws one frame so the views have drawn once before any stroke is sent.
        frame(sketch);
        return sketch;
    }

    /** Draws the window once, as the display's next frame does (the host draws no frames by itself). */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out, which setup() ensures; idling afterwards runs the work the draw posted.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A straight pen stroke from (x0, y0) to (x1, y1) in the view's coordinates, as the stylus sends it. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        // Sends 11 events, one ACTION_DOWN at i = 0, nine ACTION_MOVE and an ACTION_UP at i = 10.
        // Each is placed i/10 along the line, so from (100, 100) to (300, 200) step 5 lands at
        // (200, 150).
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.id = 0;
            properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = x0 + (x1 - x0) * i / 10;
            coords.y = y0 + (y1 - y0) * i / 10;
            coords.pressure = 1f;
            // All events share the down time and advance 10 ms per step. The pointer is marked as
            // a stylus tool from a stylus source, and each event is recycled once it has been
            // dispatched.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 1,
                    new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                    0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_STYLUS, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
