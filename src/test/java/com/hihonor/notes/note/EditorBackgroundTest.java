/*
 * Stores a note with background id 3, opens it from the list in the editor, and waits for its
 * title to show that it is loaded. It then compares the bitmap behind the note with the
 * retro-style drawable decoded from the app's resources. Native graphics mode gives both bitmaps
 * real pixels for sameAs to compare.
 */
package com.hihonor.notes.note;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.fragment.EditWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Note backgrounds (5 h): a stored note opened from the list shows its background (its paper) under the note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundTest {
    @Test
    public void anOpenedNoteShowsItsBackground() throws Exception {
        EntityNote stored = new EntityNote();
        stored.uuid = "note-retro";
        stored.title = "Letters";
        stored.htmlContent = "<div>Dear friend</div>";
        stored.type = 2;
        // Id 3 is what the format bar test expects from the picker's third entry, the retro paper.
        stored.background = 3;
        stored.modifyTime = System.currentTimeMillis();
        onWorker(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(stored));
        NotePadActivity list = startList();
        list.openNewEditor(stored);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditWebFragment fragment = editor.getEditWebFragment();
        // The background is read only after the title has appeared, the sign that the stored note
        // reached the fragment.
        waitFor(() -> "Letters".equals(fragment.getTitleEditText().getText().toString()));

        // If the view's background is not a BitmapDrawable, this cast throws and the test fails.
        BitmapDrawable paper = (BitmapDrawable) fragment.getBackgroundView().getBackground();
        // sameAs compares size, config and pixels, so the shown paper must match the resource
        // pixel for pixel.
        assertTrue(paper.getBitmap().sameAs(
                BitmapFactory.decodeResource(editor.getResources(), R.drawable.background_retrostyle)));
    }
}
