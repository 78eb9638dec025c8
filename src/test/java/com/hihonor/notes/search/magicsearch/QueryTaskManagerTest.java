/*
 * Checks QueryTaskManager's scheduling and QueryThreadManager's pool. Task is a stub query that
 * logs its name when it starts and keeps its consumer, so the test decides when each query ends.
 * The manager is a singleton, so tearDown cancels all tasks and clears the current task to keep
 * one test from holding back the next.
 */
package com.hihonor.notes.search.magicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class QueryTaskManagerTest {
    /**
     * Names of the stub tasks in the order the manager started them.
     */
    private final List<String> started = new ArrayList<>();

    private class Task extends BaseQueryTask {
        final String name;
        Consumer done;

        Task(String name, int searchType) {
            this.name = name;
            setSearchType(searchType);
        }

        @Override
        public void doQuery(Consumer consumer) {
            started.add(name);
            // Keeps the consumer so the test can end this query later by calling it.
            done = consumer;
        }
    }

    /** The manager outlives the test in this JVM: its last task ends, so the next test's queries run. */
    @After
    public void tearDown() {
        QueryTaskManager.getInstance().cancelAllTask();
        // cancelAllTask alone may leave a current task in place; setting mCurrentTask to null
        // makes sure the next test's first query can start.
        ReflectionHelpers.setField(QueryTaskManager.getInstance(), "mCurrentTask", null);
    }

    @Test
    public void runsOneTaskAtATimeAndListSearchReplacesQueued() {
        QueryTaskManager manager = QueryTaskManager.getInstance();
        Task first = new Task("first", 0);
        Task queued = new Task("queued", 0);
        Task list = new Task("list", 1);
        // The first query starts at once; the second, of the same search type, has to wait, so
        // only "first" shows as started.
        manager.startQuery(first);
        manager.startQuery(queued);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("first"), started);

        // A list search, type 1, arrives while first is still running; the manager is then
        // expected to flag the running task for cancelling.
        manager.startQuery(list);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isCurrentTaskNeedCancel());

        // Ending first through its consumer starts "list" right away, while "queued" never starts,
        // because the list search took its place.
        first.done.accept(null);
        assertEquals(List.of("first", "list"), started);
        assertFalse(manager.isCurrentTaskNeedCancel());
    }

    /**
     * A search still running on the query pool does not hold back the next job given to it, such as
     * the listener's answer that the search's 1-second timeout posts there.
     */
    @Test
    public void queryPoolRunsTheNextJobWhileASearchIsStillRunning() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        // The first job blocks for up to 5 s on the latch, taking one pool thread for that time.
        QueryThreadManager.getInstance().execute(() -> {
            try {
                answered.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        QueryThreadManager.getInstance().execute(answered::countDown);
        // This only passes within 2 s if the pool runs the countdown job while the first job is
        // still blocked.
        assertTrue(answered.await(2, TimeUnit.SECONDS));
    }
}
