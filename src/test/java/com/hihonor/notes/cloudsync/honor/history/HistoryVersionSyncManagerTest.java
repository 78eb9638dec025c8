/*
 * Checks that the history sync manager runs queued tasks one at a time, in start order. Each test
 * task records its list size or name when doSync runs and keeps the consumer it was given in
 * finish. Calling finish.accept lets the manager move on to the next queued task.
 */
package com.hihonor.notes.cloudsync.honor.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HistoryVersionSyncManagerTest {
    /**
     * History list sizes seen by each doSync call, in call order.
     */
    private final List<Integer> runSizes = new ArrayList<>();
    /**
     * Completion callback of the task running now; each new doSync replaces it.
     */
    private Consumer finish;

    private HistorySyncTask task(int items) {
        HistorySyncTask task = new HistorySyncTask() {
            @Override
            public void doSync(Consumer consumer) {
                runSizes.add(getHistoryList().size());
                finish = consumer;
            }
        };
        // The list is filled with nulls because only its size matters.
        task.setHistoryList(new ArrayList<>(Collections.nCopies(items, null)));
        return task;
    }

    @Test
    public void queuedTasksRunOneAtATimeInOrder() {
        HistoryVersionSyncManager manager = HistoryVersionSyncManager.getInstance();
        manager.startSync(task(3));
        manager.startSync(task(6));
        // This empty task never shows up in runSizes below.
        manager.startSync(task(0));
        manager.startSync(task(5));
        // Idling the main looper starts the first task; the others wait for it to finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), runSizes);

        // 6 + 5 items exceed one batch of 10, so the two tasks stay apart.
        finish.accept(null);
        assertEquals(Arrays.asList(3, 6), runSizes);
        finish.accept(null);
        assertEquals(Arrays.asList(3, 6, 5), runSizes);
    }

    @Test
    public void twoQueuedDeleteTasksBothRun() {
        // A fresh instance, so queue state left in the shared singleton by the other test does not
        // carry over.
        HistoryVersionSyncManager manager = ReflectionHelpers.callConstructor(HistoryVersionSyncManager.class);
        List<String> deleted = new ArrayList<>();
        manager.startSync(task(3));
        manager.startSync(deleteTask("note-a", deleted));
        manager.startSync(deleteTask("note-b", deleted));
        shadowOf(Looper.getMainLooper()).idle();

        // The first call ends the size-3 task and starts the note-a delete; the second ends that
        // one and starts note-b.
        finish.accept(null);
        finish.accept(null);
        assertEquals(Arrays.asList("note-a", "note-b"), deleted);
    }

    private HistorySyncTask deleteTask(String guid, List<String> deleted) {
        HistorySyncTask task = new HistorySyncTask() {
            @Override
            public void doSync(Consumer consumer) {
                deleted.add(getTaskName());
                finish = consumer;
            }
        };
        task.setCount(1);
        // doSync records the task name, so the guid is what ends up in the deleted list.
        task.setTaskName(guid);
        task.setIds(new int[] {2});
        return task;
    }
}
