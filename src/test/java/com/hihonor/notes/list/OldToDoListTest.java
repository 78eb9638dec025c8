package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.tap;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.cloud.convert.DatabaseHelper;
import app.task.TaskDataHelper;

import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.task.MigrationTask;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notepad.todo.OldToDoListAdapter;
import com.hihonor.notepad.todo.OldToDoActivity;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.todo.ToDoListAdapter;
import com.hihonor.notes.todo.ToDoRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * A to-do that an old version left in its old-layout database and that is not migrated yet: the to-do pane shows it as
 * its old-format row, which opens the old to-do list; its row there opens the old editor, which shows it and, on
 * confirming its convert dialog, moves it into the new database and opens it in the new editor.
 */
@RunWith(RobolectricTestRunner.class)
public class OldToDoListTest {
    @Test
    public void oldFormatRowOpensTheOldListWhoseEditorConvertsTheToDo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskNoteData old = new TaskNoteData();
        old.setNotesId("old-todo-2");
        old.setBody("Water the fern");
        old.setModifiedTime(6_000L);
        onBinder(() -> new TaskDataHelper(app).insertTaskNote(old, 0));

        NotePadActivity main = startMain();
        Robolectric.buildActivity(TodoCreateActivity.class, new Intent("android.intent.action.TODO")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> oldFormatRow(main) >= 0);
        ToDoRecyclerView todos = main.findViewById(R.id.notes_todo_listview);
        todos.getViewGrop().scrollToPosition(oldFormatRow(main));
        shadowOf(Looper.getMainLooper()).idle();
        tap(todos.getViewGrop().findViewHolderForAdapterPosition(oldFormatRow(main)).itemView);

        waitFor(() -> main.getNotePadTodoFragment() instanceof OldNotePadTodoFragment);
        OldNotePadTodoFragment oldTodos = (OldNotePadTodoFragment) main.getNotePadTodoFragment();
        waitFor(() -> oldTodos.getNotesToDoListView() != null
                && oldTodos.getNotesToDoListView().getRecyclerView().getChildCount() > 1);
        tap(oldTodos.getNotesToDoListView().getRecyclerView().getChildAt(1)); // past its section header

        Intent editor = started(OldToDoActivity.class);
        OldToDoActivity oldEditor = Robolectric.buildActivity(OldToDoActivity.class, editor).setup().get();
        EditText title = oldEditor.findViewById(R.id.title);
        waitFor(() -> "Water the fern".equals(title.getText().toString()));
        // the old editor shows the to-do read-only and offers to convert it, the first time on opening
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String newUuid = MigrationTask.getTasksNewUuid("old-todo-2", 6_000L);
        Intent[] newEditor = new Intent[1];
        waitFor(() -> newEditor[0] != null || (newEditor[0] = started(ToDoEditorActivity.class)) != null);
        assertEquals(newUuid, newEditor[0].getStringExtra("todo_data_uuid"));
        EntityTask moved = call(() -> AppDatabase.getDatabase().taskDao().getTaskByUuid(newUuid));
        assertEquals("Water the fern", moved.title);

        // the data stays for the next test class of this host: it leaves neither the old nor the moved to-do
        onBinder(() -> {
            DatabaseHelper.getInstanceFor(app).getWritableDatabase().delete("tasks_table", "notes_id = ?",
                    new String[] {"old-todo-2"});
            AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().delete("task", "uuid = ?",
                    new Object[] {newUuid});
            return null;
        });
    }

    @Test
    public void keptSelectionMergesWithoutDuplicates() {
        OldToDoListAdapter adapter = new OldToDoListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        OldParam kept = new OldParam();
        kept.getSelectedExchangeIds().add(1L);
        adapter.updateSelectedToDoIds(kept);
        kept.getSelectedExchangeIds().add(2L);
        adapter.updateSelectedToDoIds(kept);
        assertEquals(Arrays.asList(1L, 2L), adapter.getSelectedExchangeIds());
    }

    /** The adapter position of the to-do pane's old-format row, or -1. */
    private static int oldFormatRow(NotePadActivity main) {
        ToDoRecyclerView todos = main.findViewById(R.id.notes_todo_listview);
        if (todos == null || todos.getViewGrop().getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < todos.getViewGrop().getAdapter().getItemCount(); i++) {
            if (todos.getViewGrop().getAdapter().getItemViewType(i) == ToDoListAdapter.TYPE_OLD_FORMAT) {
                return i;
            }
        }
        return -1;
    }

    /** The next started screen of this class, past the others started before it (the launcher's welcome screen). */
    private static Intent started(Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static <T> T call(Callable<T> work) {
        try {
            return onBinder(work);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
