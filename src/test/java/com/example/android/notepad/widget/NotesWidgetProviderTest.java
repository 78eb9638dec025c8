/*
 * Exercises the notes widgets through a test WidgetHost. Before each test, two notes are written
 * to the app database off the main thread; then a widget is placed under a fixed id and its list
 * factory, click intents and small card are checked. The list must show one row per note with the
 * newest first, and rows and buttons must start the expected activities. The small card, which
 * loads on its own thread, must show the newest note.
 */
package com.example.android.notepad.widget;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.widget.WidgetHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void writeNotes() throws Exception {
        long now = System.currentTimeMillis();
        WidgetHost.offMain(() -> {
            for (int i = 0; i < 2; i++) {
                EntityNote note = new EntityNote();
                note.uuid = "note-" + i;
                note.title = "Note " + i;
                // note-0 is the newest and note-1 is 1000 ms older, so the order of the list is
                // fixed.
                note.createTime = now - i * 1000L;
                note.modifyTime = now - i * 1000L;
                AppDatabase.getDatabase().noteDao().insertOrReplace(note);
            }
        });
    }

    @Test
    public void updateFillsOneRowPerNote() throws Exception {
        // Places the widget under id 7 and binds its note list to a factory the test can query.
        RemoteViews widget = WidgetHost.place(NotesWidgetProvider.class, 7);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.note_list);

        assertEquals(2, list.getCount());
        assertEquals("Note 0", title(list.getViewAt(0)));
        assertEquals("Note 1", title(list.getViewAt(1)));
    }

    @Test
    public void rowOpensItsNoteAndComposeCreatesOne() throws Exception {
        RemoteViews widget = WidgetHost.place(NotesWidgetProvider.class, 7);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.note_list);
        View shown = widget.apply(app, null);

        // The host sends the list's template with the tapped row's fill-in intent.
        PendingIntent template = (PendingIntent) shown.findViewById(R.id.note_list).getTag();
        // Row 1 holds note-1, so the editor that starts must carry that note's uuid.
        template.send(app, 0, WidgetHost.fillIn(list.getViewAt(1), R.id.widget_note));
        // Lets the sent intent be delivered before its activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call takes the next recorded start, so the three checks see
        // the row, compose and header starts in turn.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("note-1", opened.getBundleExtra("bundle").getString("notedataid"));

        shown.findViewById(R.id.widget_compose).performClick();
        // Read without draining the looper, so the compose click must start its activity directly.
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePadActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertTrue(compose.getBooleanExtra("isFromWidget", false));

        // The header comes back to the provider, which opens the app as the widget's.
        shown.findViewById(R.id.widget_header).performClick();
        // Drained so that the provider's handling of the header click has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent header = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePadActivity.class.getName(), header.getComponent().getClassName());
        assertTrue(header.getBooleanExtra("isWidget", false));
    }

    @Test
    public void smallNoteCardShowsTheNewestNote() throws Exception {
        WidgetHost.place(NoteSmallCardProvider.class, 5);
        // The card loads its notes on the card thread, then gives the host its views.
        waitFor(() -> WidgetHost.shown(5) != null && WidgetHost.shown(5).getLayoutId() == R.layout.card_widget_single_note);
        View card = WidgetHost.shown(5).apply(app, null);
        assertEquals("Note 0", ((TextView) card.findViewById(R.id.single_card_textview)).getText().toString());
    }

    private String title(RemoteViews row) {
        // Inflates the row and reads its title view.
        return ((TextView) row.apply(app, null).findViewById(R.id.widget_title)).getText().toString();
    }
}
