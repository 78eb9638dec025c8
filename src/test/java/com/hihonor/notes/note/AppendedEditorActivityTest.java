/*
 * A new note is appended to an open note. A list is started and the N key opens an editor. An
 * AppendNoteManager bound to that editor starts the appended editor for a result. The test types a
 * title, leaves with page content, checks the stored note, and passes the result back to the
 * manager. The manager's callback then holds the link card built for that note's uuid.
 */
package com.hihonor.notes.note;

import static com.hihonor.notes.note.NoteEditorActivityTest.leave;
import static com.hihonor.notes.note.NoteEditorActivityTest.onWorker;
import static com.hihonor.notes.note.NoteEditorActivityTest.page;
import static com.hihonor.notes.note.NoteEditorActivityTest.startList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.appendnote.AppendedEditorActivity;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A note appended to the open note: the append manager starts the appended editor on a new note; typed and left, the
 * note is stored and handed back to the caller, whose manager makes the link card of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppendedEditorActivityTest {
    @Test
    public void newNoteAppendedFromTheEditorIsStoredAndHandedBack() throws Exception {
        NotePadActivity list = startList();
        // The list answers N by starting a new-note editor. That intent is only recorded, so the
        // next line builds the editor from it.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N));
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        List<LinkNoteCardConfig> cards = new ArrayList<>();
        // The callback collects every card the manager builds, so the test can check what
        // addNewLinkNote makes of the result.
        AppendNoteManager manager = new AppendNoteManager(editor, (flag, built) -> cards.addAll(built));

        manager.createNewLinkNote("", AppendNoteManager.REPORT_APPENDED_IN_EDIT);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The appended editor must be started for a result with this request code, which is how
        // its answer returns to the calling editor.
        assertEquals(10092, started.requestCode);
        AppendedEditorActivity appended = Robolectric.buildActivity(AppendedEditorActivity.class, started.intent)
                .setup().get();
        appended.getEditWebFragment().getTitleEditText().setText("Packing list");
        // The title set above and the page content handed to leave are what the appended editor
        // stores on leaving.
        leave(appended, page("<div>Passport</div>", "Passport"));

        assertEquals(Activity.RESULT_OK, shadowOf(appended).getResultCode());
        Intent result = shadowOf(appended).getResultIntent();
        String uuid = result.getStringExtra(AppendNoteManager.KEY_UUID);
        // The database is queried on a worker because Room refuses main-thread queries by default.
        EntityNote note = onWorker(() -> AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid));
        assertEquals("Packing list", note.title);
        manager.addNewLinkNote(result);
        // The first card built must point at the uuid the appended editor returned, tying the link
        // card to the stored note.
        assertEquals(uuid, cards.get(0).getUuid());
    }
}
