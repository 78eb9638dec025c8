package com.hihonor.notes.todo;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Another app (a to-do card) ticks a to-do done and back through the content resolver, sending the state it shows; the
 * database calls run off the main thread, as a provider's calls do on a binder thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoCompleteProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.notepad.todocomplete");

    @Test
    public void cardTicksToDoDoneAndUndoes() throws Exception {
        EntityTask task = new EntityTask();
        task.uuid = "todo-card-1";
        task.title = "Water the plants";
        onBinder(() -> AppDatabase.getDatabase().taskDao().insertTask(task));

        tick(false);
        assertEquals(1, (int) onBinder(() -> AppDatabase.getDatabase().taskDao().getTaskByUuid("todo-card-1").complete));
        tick(true);
        assertEquals(0, (int) onBinder(() -> AppDatabase.getDatabase().taskDao().getTaskByUuid("todo-card-1").complete));
    }

    private static void tick(boolean shownComplete) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle extras = new Bundle();
        extras.putString("msg_key_id", "todo-card-1");
        extras.putBoolean("msg_key_complete", shownComplete);
        onBinder(() -> resolver.call(PROVIDER, "todoComplete", null, extras));
    }

    private static <T> T onBinder(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
