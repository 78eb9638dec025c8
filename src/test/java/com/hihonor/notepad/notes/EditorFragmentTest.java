package com.hihonor.notepad.notes;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Environment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.cloud.convert.DatabaseHelper;

import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.note.OldNoteEditorScrollView;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * A note of the old format (stored through NotesDataHelper in the old notes table) opens from the old note list in the
 * old-format editor, EditorFragment, which shows its text and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorFragmentTest {
    @Test
    public void oldFormatNoteOpensFromTheOldListShowsItsTextAndPictureAndSavesAChangedTextOnLeaving() throws Exception {
        // The device has room: the editor saves only then.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        NotePadActivity main = startMain();
        // The picture's old name: the note's uuid, its width and height, the time it was added, under images/.
        File picture = new File(RuntimeEnvironment.getApplication().getDataDir(), "images/old-1_40_30_1000.png");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long id = saveOldNote("old-1", "milk and bread",
                "<element type=\"Attachment\">" + picture.getAbsolutePath() + "</element><element type=\"Text\"> </element>");
        NoteEditorActivity editor = openFromOldList(main, id);
        EditorFragment fragment = editor.getEditorFragment();
        assertEquals("old-1", fragment.getNoteUuid());
        // The editor screen places a note of more than one element 100 ms after loading it: the device's clock runs.
        waitWithClock(() -> textView(fragment.getView(), "milk and bread") != null
                && picture(fragment.getView()) != null && picture(fragment.getView()).getPixel(0, 0) == Color.RED);

        textView(fragment.getView(), "milk and bread").setText("milk, bread and eggs");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> html(id).contains("milk, bread and eggs"));
    }

    @Test
    public void menuSharesTheNoteSwitchesToGraffitiAndDeletesIt() throws Exception {
        NotePadActivity main = startMain();
        long id = saveOldNote("old-2", "call the plumber", "");
        NoteEditorActivity editor = openFromOldList(main, id);
        EditorFragment fragment = editor.getEditorFragment();
        waitFor(() -> textView(fragment.getView(), "call the plumber") != null);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("call the plumber"));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.graffiti));
        assertEquals(NoteManager.EDITOR_MODE_EDIT_GRAFFITI, fragment.getEditorStats());
        assertTrue(fragment.isForbidGlobalGesture());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        assertTrue(editor.isFinishing());
        waitFor(() -> call(() -> new NotesDataHelper(RuntimeEnvironment.getApplication())
                .querySepecifiedNote(id).getDeleteFlag()));
    }

    @Test
    public void theOldEditorDrawsAListThumbnailOfItsPage() throws Exception {
        NotePadActivity main = startMain();
        long id = saveOldNote("old-3", "water the plants", "");
        NoteEditorActivity editor = openFromOldList(main, id);
        EditorFragment fragment = editor.getEditorFragment();
        waitFor(() -> textView(fragment.getView(), "water the plants") != null);

        OldNoteEditorScrollView scrollView = fragment.getView().findViewById(R.id.note_content_container_scrollview);
        assertNotNull(scrollView.getListGraffitiBitmap(0, 100));
    }

    /** The old notes database stays for the next test class of this host: the test leaves none of its notes. */
    @After
    public void dropOldNotes() {
        call(() -> DatabaseHelper.getInstanceFor(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("notes", "prefix_uuid IN (?, ?, ?)", new String[] {"old-1", "old-2", "old-3"}));
    }

    /** Stores a note as the old version did: its elements as the old format's html, through NotesDataHelper. */
    private static long saveOldNote(String uuid, String text, String moreElements) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteData note = new NoteData();
        note.setPrefixUuid(uuid);
        note.setTitle(uuid);
        note.setHtmlContent("<note><element type=\"Text\">" + text + "</element>" + moreElements + "</note>");
        note.setContent(text);
        note.setLastModifiedTime(5_000L);
        Noteable saved = call(() -> new NotesDataHelper(app).insertNote(note));
        assertNotNull(saved);
        return saved.getId();
    }

    /** The old list's row opens the note through the old list's presenter; the editor it starts is built. */
    private static NoteEditorActivity openFromOldList(NotePadActivity main, long id) throws Exception {
        NoteListPresenter presenter = new NoteListPresenter(main);
        presenter.start();
        presenter.openNoteDetails(id, null);
        Intent opened;
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (opened != null && !NoteEditorActivity.class.getName().equals(opened.getComponent().getClassName()));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, opened).setup().get();
        waitFor(() -> editor.getEditorFragment() != null && editor.getEditorFragment().getView() != null);
        return editor;
    }

    private static String html(long id) {
        return call(() -> new NotesDataHelper(RuntimeEnvironment.getApplication()).querySepecifiedNote(id)
                .getHtmlContent());
    }

    /** The text field under the view that shows this text, or null. */
    private static EditText textView(View view, String text) {
        if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
