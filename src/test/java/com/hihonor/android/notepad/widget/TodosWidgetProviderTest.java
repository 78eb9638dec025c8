/*
 * Drives the to-do home-screen widget through WidgetHost. Before each test, two tasks are inserted
 * off the main thread. Each test places the provider with widget id 9 and binds its list to a
 * RemoteViewsFactory. The tests then check the rows the factory builds, the activities started by
 * a row, the compose button and the header. They also check that ticking a row marks its task
 * complete in the database and drops it from the list once the data is reloaded.
 */
package com.hihonor.android.notepad.widget;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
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
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.widget.WidgetHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodosWidgetProviderTest {
    /**
     * The Robolectric application, used both to inflate RemoteViews and to read which activities
     * were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void writeTodos() throws Exception {
        // Read once, so that both tasks get modify times relative to the same instant.
        long now = System.currentTimeMillis();
        WidgetHost.offMain(() -> {
            for (int i = 0; i < 2; i++) {
                EntityTask task = new EntityTask();
                task.uuid = "todo-" + i;
                task.title = "To-do " + i;
                // Task 1 is one second older than task 0; the tests expect To-do 0 in the row
                // above To-do 1.
                task.modifyTime = now - i * 1000L;
                // Inserted through offMain, as are the later database reads in this test.
                AppDatabase.getDatabase().taskDao().insertTask(task);
            }
        });
    }

    @Test
    public void updateFillsOneRowPerTodoUnderItsGroup() throws Exception {
        RemoteViews widget = WidgetHost.place(TodosWidgetProvider.class, 9);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.todos_list);

        // The no-date group's header, then its two to-dos.
        assertEquals(3, list.getCount());
        assertEquals(app.getString(R.string.subtitle_to_dos_nodate), text(list.getViewAt(0), R.id.item_date_hearder));
        assertEquals("To-do 0", text(list.getViewAt(1), R.id.item_title));
        assertEquals("To-do 1", text(list.getViewAt(2), R.id.item_title));
    }

    @Test
    public void rowOpensItsTodoAndComposeCreatesOne() throws Exception {
        RemoteViews widget = WidgetHost.place(TodosWidgetProvider.class, 9);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.todos_list);
        // Inflating the widget gives real views, from which the list's click template and the
        // buttons' click handlers can be reached.
        View shown = widget.apply(app, null);

        // The list view's tag is read as the PendingIntent template that each row's fill-in intent
        // is merged into.
        PendingIntent template = (PendingIntent) shown.findViewById(R.id.todos_list).getTag();
        // Row 2 holds To-do 1, so the fill-in taken from its item_container carries that task's
        // uuid.
        template.send(app, 0, WidgetHost.fillIn(list.getViewAt(2), R.id.item_container));
        // Idling the main looper lets any work posted by the send run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ToDoEditorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("todo-1", opened.getStringExtra("todo_data_uuid"));

        shown.findViewById(R.id.todo_widget_compose).performClick();
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoCreateActivity.class.getName(), compose.getComponent().getClassName());
        // The compose intent must carry from = 1; the default of 0 here would mean the extra was
        // missing.
        assertEquals(1, compose.getIntExtra("from", 0));

        shown.findViewById(R.id.todo_widget_header).performClick();
        // As after the row click, the looper is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotePadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickedRowIsStoredDoneAndLeavesTheList() throws Exception {
        RemoteViews widget = WidgetHost.place(TodosWidgetProvider.class, 9);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(widget, R.id.todos_list);

        PendingIntent template = (PendingIntent) widget.apply(app, null).findViewById(R.id.todos_list).getTag();
        // The fill-in taken from row 2's checkbox ticks To-do 1 instead of opening it.
        template.send(app, 0, WidgetHost.fillIn(list.getViewAt(2), R.id.checkbox_delete_item));
        waitFor(() -> complete("todo-1") == 1);
        // onDataSetChanged is run through offMain so that the factory reloads from the database;
        // afterwards only the header and To-do 0 remain, 2 rows instead of 3.
        WidgetHost.offMain(list::onDataSetChanged);
        assertEquals(2, list.getCount());
        assertEquals("To-do 0", text(list.getViewAt(1), R.id.item_title));
    }

    /**
     * Reads a task's complete flag through offMain into a one-element array, since a lambda cannot
     * assign a local variable; any exception is rethrown as an AssertionError, so waitFor's
     * condition needs no checked-exception handling.
     */
    private static int complete(String uuid) {
        int[] complete = new int[1];
        try {
            WidgetHost.offMain(() -> complete[0] = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid).complete);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return complete[0];
    }

    /**
     * Inflates a row's RemoteViews and returns the text of the TextView with the given id.
     */
    private String text(RemoteViews row, int id) {
        return ((TextView) row.apply(app, null).findViewById(id)).getText().toString();
    }
}
