/*
 * Inserts two to-dos through TaskDataHelper and deletes the first through the provider, using the
 * tasks uri with its row id appended. It checks by uuid that the first is gone and the second
 * remains, then removes the second straight from tasks_table. Every database call goes through
 * onBinder, which runs it on a new single-thread executor and waits for the result.
 */
package com.hihonor.notepad.db.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentUris;

import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.cloud.convert.DatabaseHelper;
import app.task.NotePadContract;
import app.task.TaskDataHelper;

/**
 * A to-do of the old layout is deleted through its own uri, content://com.google.provider.NotePad/tasks_table/id:
 * only that to-do goes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePadProviderTest {
    @Test
    public void deletingOneTaskByItsUriKeepsTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        insertTask(app, "old-todo-1", "Buy milk");
        insertTask(app, "old-todo-2", "Call the bank");
        // The row id used for the delete comes from this query, so both inserts must already have
        // finished.
        TaskNoteData first = onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("old-todo-1"));
        assertNotNull(first);

        // withAppendedId adds the id as the last path segment; for id 5 the uri ends in /5, so
        // only that row is addressed.
        onBinder(() -> app.getContentResolver().delete(
                ContentUris.withAppendedId(NotePadContract.TASKS_URI, first.getId()), null, null));

        assertNull(onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("old-todo-1")));
        assertNotNull(onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("old-todo-2")));

        // the data stays for the next test class of this host: the test leaves none of its to-dos
        onBinder(() -> DatabaseHelper.getInstanceFor(app).getWritableDatabase().delete("tasks_table",
                "notes_id = ?", new String[] {"old-todo-2"}));
    }

    /**
     * Builds a to-do with just its notes id and body, then inserts it off the test thread.
     */
    private static void insertTask(Application app, String uuid, String body) throws Exception {
        TaskNoteData task = new TaskNoteData();
        task.setNotesId(uuid);
        task.setBody(body);
        onBinder(() -> new TaskDataHelper(app).insertTaskNote(task, 0));
    }

    /**
     * get blocks until the work finishes and rethrows its failure wrapped in ExecutionException,
     * so an error inside the work fails the test.
     */
    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
