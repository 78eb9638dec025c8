package com.hihonor.notes.list;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.ToDoRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The to-do list as the program reaches it (its helpers are those of NotePadNewFragmentTest, hence this package): the
 * launcher's new to-do shortcut opens the create screen over the main screen, which it hands on to the to-do pane.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePadTodoFragmentTest {
    private static final List<String> SAVED = List.of("t1", "t2", "t3");

    @Test
    public void newToDoShortcutShowsTheToDoListOpenBeforeDone() throws Exception {
        saveToDo("t1", "Pay rent", 1, 1_000L);
        saveToDo("t2", "Buy milk", 0, 2_000L);
        saveToDo("t3", "Call mum", 0, 3_000L);
        NotePadActivity main = startMain();
        Robolectric.buildActivity(TodoCreateActivity.class, new Intent("android.intent.action.TODO")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        waitFor(() -> titles(main).size() == 3);
        assertEquals(List.of("Call mum", "Buy milk", "Pay rent"), titles(main));
    }

    /** The to-dos saved here in the order the to-do pane's list shows them (its section headers left out). */
    private static List<String> titles(NotePadActivity main) {
        ToDoRecyclerView list = main.findViewById(R.id.notes_todo_listview);
        if (list == null || list.getCurrentContentAdapter() == null) {
            return List.of();
        }
        return list.getCurrentContentAdapter().getDatas().stream().filter(t -> t.uuid != null && SAVED.contains(t.uuid))
                .map(t -> t.title).collect(Collectors.toList());
    }

    private static void saveToDo(String uuid, String title, int complete, long time) throws Exception {
        EntityTask task = new EntityTask();
        task.uuid = uuid;
        task.title = title;
        task.complete = complete;
        task.modifyTime = time;
        task.dateCompleted = complete == 1 ? time : 0;
        Thread writer = new Thread(() -> AppDatabase.getDatabase().taskDao().insertTask(task));
        writer.start();
        writer.join();
    }
}
