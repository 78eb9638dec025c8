/*
 * Checks that a to-do with delete state 1 stays marked deleted on two paths. The first stores it
 * through TaskDataHelper, reads it back, turns it into JSON with toJson4 and parses that into the
 * sync model Tasks. The second writes it to a Parcel and rebuilds it through CREATOR. All database
 * work goes through onBinder, which runs it off the test thread and waits for the result.
 */
package com.hihonor.notes.quicknote.model.quickdata;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;
import com.hihonor.notes.cloudsync.other.data.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.cloud.convert.DatabaseHelper;
import app.task.TaskDataHelper;

/**
 * An old-layout to-do in the recycle bin (delete_flag 1), read back for the cloud sync, goes out as deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskNoteDataTest {
    @Test
    public void aToDoInTheRecycleBinIsSentAsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskNoteData task = new TaskNoteData();
        task.setNotesId("binned-todo-1");
        task.setBody("Return the library books");
        // Only the delete state is set here, never isDeleted, so a deleted mark in the JSON has to
        // come from the delete state.
        task.setDeleteState(1);
        onBinder(() -> new TaskDataHelper(app).insertTaskNote(task, 0));

        TaskNoteData stored = onBinder(() -> new TaskDataHelper(app).queryTaskByUuid("binned-todo-1"));
        // Gson parses the JSON back into Tasks so the flag can be read from its task content.
        Tasks sent = new Gson().fromJson(stored.toJson4(app), Tasks.class);
        // the data stays for the next test class of this host: the test leaves none of its to-dos
        onBinder(() -> DatabaseHelper.getInstanceFor(app).getWritableDatabase().delete("tasks_table",
                "notes_id = ?", new String[] {"binned-todo-1"}));

        assertTrue(sent.getTaskContent().isIsDeleted());
    }

    @Test
    public void aToDoInTheRecycleBinStaysDeletedInAnIntentExtra() {
        TaskNoteData task = new TaskNoteData();
        task.setNotesId("binned-todo-2");
        task.setDeleteState(1);
        task.setIsDeleted(true);
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // Rewinds to the start so CREATOR reads from where writeToParcel began writing.
        parcel.setDataPosition(0);

        assertTrue(TaskNoteData.CREATOR.createFromParcel(parcel).isDeleted());
        parcel.recycle();
    }

    /**
     * Submits the work to a new single-thread executor and blocks on get(), so an exception inside
     * comes back as an ExecutionException and fails the test.
     */
    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
