/*
 * Drives single-note cards through WidgetHost the way a home screen would: notes are stored, a
 * card is placed, its list factory is bound, and rows are read back as RemoteViews. The first test
 * taps the card's row through the list's PendingIntent template. It then opens the edit screen and
 * its note picker, and checks that confirming a pick makes the card's list reload with the picked
 * note. The second test destroys one card's factory and checks that another card's reload still
 * posts its title as a partial update, which ShadowWidgetHostManager keeps in PARTIAL.
 */
package com.hihonor.notes.widget;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.example.android.notepad.widget.NoteSingleNoteProvider;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotePadNewFragmentTest;
import com.hihonor.notes.list.NoteSelectActivityTest;
import com.hihonor.notes.noteselect.NoteSelectActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The single-note card shows a note; its edit screen's note picker puts another note on it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHostManager.class)
public class SingleNoteCardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cardShowsTheNewestNoteAndItsEditScreenPutsThePickedNoteOnIt() throws Exception {
        // Two notes with times 1,000 and 2,000; the card is expected to show the later one, so row
        // 0 carries the Meeting paragraph.
        saveNote("card-1", "Shopping", "milk and bread", 1_000L);
        saveNote("card-2", "Meeting", "room 4 at ten", 2_000L);
        RemoteViews card = WidgetHost.place(NoteSingleNoteProvider.class, 5);
        RemoteViewsService.RemoteViewsFactory body = WidgetHost.bindList(card, R.id.note_list);
        assertEquals("room 4 at ten", text(body.getViewAt(0)));

        // The host sends the card's template with the tapped row's fill-in intent.
        PendingIntent template = (PendingIntent) card.apply(app, null).findViewById(R.id.note_list).getTag();
        // send merges the row's fill-in intent from card_single_details into the list's template,
        // as a launcher does on a tap; idling the main looper then lets the start reach the
        // application's started-activity queue.
        template.send(app, 0, WidgetHost.fillIn(body.getViewAt(0), R.id.card_single_details));
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditSingleNoteActivity.class.getName(), edit.getComponent().getClassName());
        NoteEditSingleNoteActivity editor = Robolectric.buildActivity(NoteEditSingleNoteActivity.class, edit)
                .setup().get();
        // The edit screen's card row opens the note picker for this card.
        editor.findViewById(R.id.card_info).performClick();
        // The picker is started for a result, so its intent is taken from the editor's for-result
        // queue rather than the application's.
        Intent select = shadowOf(editor).getNextStartedActivityForResult().intent;
        NoteSelectActivity picker = Robolectric.buildActivity(NoteSelectActivity.class, select).setup().get();
        RecyclerView notes = picker.findViewById(R.id.note_select_recyclerview);
        // The picker's rows may not exist right after setup, so the test waits until the Shopping
        // row can be found before tapping it.
        waitFor(() -> NoteSelectActivityTest.rowTitled(notes, "Shopping") != null);
        // Cleared just before the pick so the wait below can only be satisfied by a notice caused
        // by the confirm, not by placing or binding.
        ShadowWidgetHostManager.DATA_CHANGED.clear();
        NoteSelectActivityTest.rowTitled(notes, "Shopping").performClick();
        NoteSelectActivityTest.confirmButton(picker.findViewById(R.id.hwtoolbar)).performClick();

        // The confirm is expected to end in a data-changed notice for widget 5's list, recorded as
        // "5:" plus the note_list id; only then is the factory reloaded off the main thread and
        // row 0 expected to hold the picked note.
        waitFor(() -> ShadowWidgetHostManager.DATA_CHANGED.contains("5:" + R.id.note_list));
        WidgetHost.offMain(body::onDataSetChanged);
        assertEquals("milk and bread", text(body.getViewAt(0)));
    }

    @Test
    public void aCardStillGetsItsTitleAfterAnotherCardsListIsRemoved() throws Exception {
        saveNote("card-1", "Shopping", "milk and bread", 1_000L);
        // Cards 5 and 6 are both placed over the same single stored note, and each gets its own
        // factory.
        RemoteViewsService.RemoteViewsFactory first =
                WidgetHost.bindList(WidgetHost.place(NoteSingleNoteProvider.class, 5), R.id.note_list);
        RemoteViewsService.RemoteViewsFactory second =
                WidgetHost.bindList(WidgetHost.place(NoteSingleNoteProvider.class, 6), R.id.note_list);
        // The user removes the first card; the host drops its list.
        first.onDestroy();
        // Idling runs whatever the destroy posted to the main looper before the partial updates
        // are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so the lookup below sees only a partial update produced by the second card's
        // reload.
        ShadowWidgetHostManager.PARTIAL.clear();

        WidgetHost.offMain(second::onDataSetChanged);
        shadowOf(Looper.getMainLooper()).idle();
        // The title reaches the host as a partial update of widget 6, which the shadow keeps
        // instead of dropping.
        RemoteViews title = ShadowWidgetHostManager.PARTIAL.get(6);
        assertNotNull("the second card got no title", title);
        assertEquals("Shopping",
                ((TextView) title.apply(app, null).findViewById(R.id.card_title)).getText().toString());
    }

    /** A note as the editor stores it, with its page's paragraph, which the card shows. */
    private static void saveNote(String uuid, String title, String text, long time) throws Exception {
        NotePadNewFragmentTest.saveNote(uuid, title, text, time);
        // The saved note is read back, given htmlContent wrapped as a paragraph, and written again
        // with insertOrReplace on a worker thread, since the database is never queried from the
        // main thread here.
        EntityNote note = NotePadNewFragmentTest.note(uuid);
        note.htmlContent = NotesUtils.wrapInParagraph(text);
        WidgetHost.offMain(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
    }

    private String text(RemoteViews row) {
        // Inflates the row with apply and reads single_card_textview, where the card's body text
        // is expected.
        return ((TextView) row.apply(app, null).findViewById(R.id.single_card_textview)).getText().toString();
    }
}
