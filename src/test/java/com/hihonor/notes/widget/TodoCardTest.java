package com.hihonor.notes.widget;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.hihonor.android.notepad.widget.TodoMidCardProvider;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.ToDoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** The to-do card: a to-do written from its compose button shows in its list, and its row opens the to-do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHostManager.class)
public class TodoCardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void todoWrittenFromTheCardShowsInItsListAndItsRowOpensIt() throws Exception {
        // The device has free storage (the host's StatFs reports none until told).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        RemoteViews card = WidgetHost.place(TodoMidCardProvider.class, 21);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(card, R.id.todos_list);
        // Nothing is stored yet, so the freshly bound list has no rows.
        assertEquals(0, count(list));

        // The card's header, which its service binds, has the compose button.
        ShadowWidgetHostManager.PARTIAL.get(21).apply(app, null).findViewById(R.id.todo_widget_compose).performClick();
        // Idling runs the click's pending start so the compose intent lands in the application's
        // started-activity queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(app).getNextStartedActivity();
        TodoCreateActivity create = Robolectric.buildActivity(TodoCreateActivity.class, compose).setup().get();
        ((EditText) create.findViewById(R.id.text_todo)).setText("Water the plants");
        create.findViewById(R.id.save_todo).performClick();
        // Polls the row count, read on a worker thread, until the saved to-do is listed.
        waitFor(() -> count(list) == 1);

        // One-element arrays let a worker-thread lambda hand its result back, since a lambda can
        // only capture effectively final locals.
        RemoteViews[] row = new RemoteViews[1];
        WidgetHost.offMain(() -> row[0] = list.getViewAt(0));
        assertEquals("Water the plants",
                ((TextView) row[0].apply(app, null).findViewById(R.id.item_title)).getText().toString());
        PendingIntent template = (PendingIntent) card.apply(app, null).findViewById(R.id.todos_list).getTag();
        template.send(app, 0, WidgetHost.fillIn(row[0], R.id.item_container));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ToDoEditorActivity.class.getName(), opened.getComponent().getClassName());
        String[] uuid = new String[1];
        WidgetHost.offMain(() -> uuid[0] = AppDatabase.getDatabase().taskDao().getNoDateTasks(0).get(0).uuid);
        assertEquals(uuid[0], opened.getStringExtra("todo_data_uuid"));
    }

    @Test
    public void tickedTodoIsStoredDoneAndLeavesTheCard() throws Exception {
        EntityTask task = new EntityTask();
        task.uuid = "card-tick-1";
        task.title = "Post the letter";
        // Stored before the card is placed, so the first bind already lists it as row 0.
        WidgetHost.offMain(() -> AppDatabase.getDatabase().taskDao().insertTask(task));
        RemoteViews card = WidgetHost.place(TodoMidCardProvider.class, 22);
        RemoteViewsService.RemoteViewsFactory list = WidgetHost.bindList(card, R.id.todos_list);
        RemoteViews[] row = new RemoteViews[1];
        WidgetHost.offMain(() -> row[0] = list.getViewAt(0));
        // Cleared after binding so only the tick's own notice can satisfy the wait below.
        ShadowWidgetHostManager.DATA_CHANGED.clear();

        // The launcher fills the list's template with the tapped check box's fill-in intent.
        PendingIntent template = (PendingIntent) card.apply(app, null).findViewById(R.id.todos_list).getTag();
        template.send(app, 0, WidgetHost.fillIn(row[0], R.id.checkbox_delete_item));
        // The tick must notify widget 22's list; only after that is the task expected to be stored
        // with complete equal to 1, and a reload to leave no rows.
        waitFor(() -> ShadowWidgetHostManager.DATA_CHANGED.contains("22:" + R.id.todos_list));
        int[] complete = new int[1];
        WidgetHost.offMain(() -> complete[0] = AppDatabase.getDatabase().taskDao().getTaskByUuid("card-tick-1").complete);
        assertEquals(1, complete[0]);
        WidgetHost.offMain(list::onDataSetChanged);
        assertEquals(0, count(list));
    }

    /** The list's rows as the host counts them (the factory reloads on a binder thread). */
    private static int count(RemoteViewsService.RemoteViewsFactory list) {
        int[] count = new int[1];
        try {
            // A checked exception from offMain is wrapped in AssertionError so callers, including
            // polling lambdas, need not declare it.
            WidgetHost.offMain(() -> count[0] = list.getCount());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return count[0];
    }
}
