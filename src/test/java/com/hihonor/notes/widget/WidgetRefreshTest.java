/*
 * Checks that a placed widget's list is told to reload after changes made elsewhere in the app: a
 * quick note, a to-do from the compose button, leaving the note editor, and a system clock change.
 * Each test places a widget with WidgetHost and clears DATA_CHANGED. It then triggers the change
 * and uses waitForDataChanged to poll for the "widgetId:listId" entry that ShadowWidgetHostManager
 * records. Where rows are checked, the factory is reloaded on a worker thread first, as the host
 * would after the notice.
 */
package com.hihonor.notes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.widget.NotesWidgetProvider;
import com.hihonor.android.notepad.widget.TodosWidgetProvider;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.list.NotePadNewFragmentTest;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.quicknote.QuickNoteTileServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** A placed widget's list is told to reload when a note or a to-do is saved, and then shows it; and on a clock change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHostManager.class)
public class WidgetRefreshTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notesWidgetReloadsAfterAQuickNoteIsSaved() throws Exception {
        RemoteViews widget = WidgetHost.place(NotesWidgetProvider.class, 7);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.note_list);
        // No notes are stored yet, so widget 7's list starts empty.
        assertEquals(0, list.getCount());
        // Cleared after binding so only the quick note's save can satisfy the wait.
        ShadowWidgetHostManager.DATA_CHANGED.clear();

        QuickNoteTileServiceTest.writeQuickNote("Buy stamps");
        waitForDataChanged(7, R.id.note_list);
        WidgetHost.offMain(list::onDataSetChanged);
        // After the reload the list holds exactly the quick note, with its text as the row's
        // widget_title.
        assertEquals(1, list.getCount());
        assertEquals("Buy stamps", text(list.getViewAt(0), R.id.widget_title));

        // The system's clock change reaches the provider too, which reloads the list (its rows show dates).
        ShadowWidgetHostManager.DATA_CHANGED.clear();
        // Sent as an ordinary broadcast; the provider's receiver is expected to answer with a
        // data-changed notice for the same list.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitForDataChanged(7, R.id.note_list);
    }

    @Test
    public void todosWidgetReloadsAfterItsComposeButtonCreatesATodo() throws Exception {
        // The device has free storage (the host's StatFs reports none until told).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RemoteViews widget = WidgetHost.place(TodosWidgetProvider.class, 9);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.todos_list);
        // Widget 9's list starts with no rows before the compose button is used.
        assertEquals(0, list.getCount());
        ShadowWidgetHostManager.DATA_CHANGED.clear();

        // Here the compose button is found on the placed widget's own views, whereas the to-do
        // card carries it in the header's partial update.
        widget.apply(app, null).findViewById(R.id.todo_widget_compose).performClick();
        Intent compose = shadowOf(app).getNextStartedActivity();
        TodoCreateActivity create = Robolectric.buildActivity(TodoCreateActivity.class, compose).setup().get();
        ((EditText) create.findViewById(R.id.text_todo)).setText("Call the plumber");
        create.findViewById(R.id.save_todo).performClick();
        waitForDataChanged(9, R.id.todos_list);
        WidgetHost.offMain(list::onDataSetChanged);
        // The reloaded list is expected to hold two rows, with the new to-do's title at index 1.
        assertEquals(2, list.getCount());
        assertEquals("Call the plumber", text(list.getViewAt(1), R.id.item_title));
    }

    @Test
    public void notesWidgetReloadsWhenTheEditorIsLeftWithNoSyncRunning() throws Exception {
        NotePadNewFragmentTest.saveNote("w1", "Trip", "Tickets", 1_000L);
        // Widget 8 is only placed, not bound, since this test checks the notice alone and reads no
        // rows.
        WidgetHost.place(NotesWidgetProvider.class, 8);
        NotePadActivity main = NotePadNewFragmentTest.startMain();
        RecyclerView notes = main.findViewById(R.id.notes_listview);
        NotePadNewFragmentTest.waitFor(() -> NotePadNewFragmentTest.position(notes, "w1") >= 0);
        NotePadNewFragmentTest.tap(NotePadNewFragmentTest.row(notes, "w1"));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The tap may queue other starts first, so queued intents are skipped until the editor's
        // is found.
        while (!NoteEditorActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<NoteEditorActivity> editor = Robolectric.buildActivity(NoteEditorActivity.class, open).setup();
        // Advancing simulated time by 15 seconds runs what the editor scheduled in that window, so
        // none of it can land after the clear below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ShadowWidgetHostManager.DATA_CHANGED.clear();

        // The user leaves the editor; no cloud sync is running.
        editor.pause().stop();
        // Pausing and stopping the editor must, on their own, produce the notice for widget 8's
        // list.
        waitForDataChanged(8, R.id.note_list);
    }

    private static void waitForDataChanged(int widgetId, int listId) throws InterruptedException {
        String told = widgetId + ":" + listId;
        // Polls at most 100 times, each advancing the main looper by 100 ms of simulated time and
        // sleeping 50 ms of real time so worker threads can post. That gives up to about 10 s
        // simulated and 5 s real before the final assertion fails.
        for (int i = 0; i < 100 && !ShadowWidgetHostManager.DATA_CHANGED.contains(told); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(ShadowWidgetHostManager.DATA_CHANGED.contains(told));
    }

    private String text(RemoteViews row, int id) {
        // Inflates the row with apply and reads the TextView with the given id.
        return ((TextView) row.apply(app, null).findViewById(id)).getText().toString();
    }
}
