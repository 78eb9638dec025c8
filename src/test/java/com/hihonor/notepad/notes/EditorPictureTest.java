package com.hihonor.notepad.notes;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.cloud.convert.DatabaseHelper;

import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * An old-format note with a picture (an Attachment element naming its file under the app's images folder, as the old
 * version stored it) opens from the old note list in EditorFragment, which shows the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPictureTest {
    private static final String UUID = "old-pic-1";

    @Test
    public void oldFormatNoteShowsItsPicture() throws Exception {
        NotePadActivity main = startMain();
        Application app = RuntimeEnvironment.getApplication();
        File images = new File(app.getDataDir(), "images");
        images.mkdirs();
        // The old name: the note's uuid, the picture's width and height, the time it was added.
        File picture = new File(images, UUID + "_40_30_1000.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NoteData note = new NoteData();
        note.setPrefixUuid(UUID);
        note.setTitle(UUID);
        note.setHtmlContent("<note><element type=\"Text\">look at this</element><element type=\"Attachment\">"
                + picture.getAbsolutePath() + "</element><element type=\"Text\"> </element></note>");
        note.setContent("look at this");
        note.setLastModifiedTime(5_000L);
        Noteable saved = call(() -> new NotesDataHelper(app).insertNote(note));
        assertNotNull(saved);

        NoteListPresenter presenter = new NoteListPresenter(main);
        presenter.start();
        presenter.openNoteDetails(saved.getId(), null);
        Intent opened;
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (opened != null && !NoteEditorActivity.class.getName().equals(opened.getComponent().getClassName()));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, opened).setup().get();
        waitFor(() -> editor.getEditorFragment() != null && editor.getEditorFragment().getView() != null);
        View root = editor.getEditorFragment().getView();
        // The editor screen places a note of more than one element 100 ms after loading it: the device's clock runs.
        waitWithClock(() -> picture(root) != null && picture(root).getPixel(0, 0) == Color.RED);
    }

    /** The old notes database stays for the next test class of this host: the test leaves none of its notes. */
    @After
    public void dropOldNotes() {
        call(() -> DatabaseHelper.getInstanceFor(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("notes", "prefix_uuid = ?", new String[] {UUID}));
    }

    /** The bitmap that the note's picture view shows, or null. */
    private static Bitmap picture(View root) {
        View view = root.findViewById(R.id.attachment_image);
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        return null;
    }

    /** As waitFor, with the device's clock let run 100 ms a round, so that delayed work comes due. */
    private static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T call(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
