package com.hihonor.notepad.migration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.cloud.convert.DatabaseHelper;
import app.task.TaskDataHelper;

import com.hihonor.notepad.migration.task.MigrationTask;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * A to-do that an old version of the app left in its old-layout database is moved into the new database by the
 * maintenance tasks that the application starts 3 s after launch.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {
    @Test
    public void startMovesAnOldVersionToDoIntoTheNewDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskNoteData old = new TaskNoteData();
        old.setNotesId("old-todo-1");
        old.setBody("Repot the fern");
        old.setModifiedTime(5_000L);
        onBinder(() -> new TaskDataHelper(app).insertTaskNote(old, 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String newUuid = MigrationTask.getTasksNewUuid("old-todo-1", 5_000L);
        EntityTask moved = null;
        for (int i = 0; i < 400 && moved == null; i++) {
            Thread.sleep(50);
            moved = onBinder(() -> AppDatabase.getDatabase().taskDao().getTaskByUuid(newUuid));
        }
        assertEquals("Repot the fern", moved.title);

        // the data stays for the next test class of this host: it leaves neither the old nor the moved to-do
        onBinder(() -> {
            DatabaseHelper.getInstanceFor(app).getWritableDatabase().delete("tasks_table", "notes_id = ?",
                    new String[] {"old-todo-1"});
            AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().delete("task", "uuid = ?",
                    new Object[] {newUuid});
            return null;
        });
    }

    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
