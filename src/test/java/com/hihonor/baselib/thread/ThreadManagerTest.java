/*
 * Checks how ThreadManager runs BaseAsyncTask work. doInBackground must run on a thread other than
 * the main looper's, and onPostExecute must deliver its result on the main looper. No result may
 * be delivered when the task is cancelled while running or throws. Latches let the test wait for
 * the background step or hold it, and the main looper is idled by hand so that posted work runs.
 */
package com.hihonor.baselib.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {
    @Test
    public void submittedTaskRunsInBackgroundAndPostsResultOnMain() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<String> delivered = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);
        // The constructor's string argument reaches doInBackground as params[0], so the expected
        // result is note-done.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, Void, String>("note") {
            @Override
            protected String doInBackground(String... params) {
                worker.set(Thread.currentThread());
                ran.countDown();
                return params[0] + "-done";
            }

            @Override
            protected void onPostExecute(String result) {
                delivered.set(result);
            }
        });
        // Waits up to five seconds for the background step; a timeout returns false and fails the
        // test instead of hanging.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The thread recorded inside doInBackground must differ from the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // The result may reach the main queue only after doInBackground returns, so the looper is
        // idled repeatedly until the value appears.
        idleMainUntil(() -> delivered.get() != null);
        assertEquals("note-done", delivered.get());
    }

    @Test
    public void cancelledRunningTaskDeliversNothing() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicReference<Boolean> posted = new AtomicReference<>(false);
        // submitWithExecutor returns the id that cancel3 takes below.
        int id = ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                started.countDown();
                try {
                    // Holds doInBackground until release fires or five seconds pass, so the cancel
                    // lands while the task is running; if the thread is interrupted, its interrupt
                    // flag is set again.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                posted.set(true);
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // cancel3 must report true for a task that has started but not finished.
        assertTrue(ThreadManager.getInstance().cancel3(id));
        release.countDown();
        // After the release, the sleep gives the background step time to return and post, and
        // idling then runs anything posted; onPostExecute must not have run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(posted.get());
    }

    @Test
    public void failedTaskDeliversNothing() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Boolean> posted = new AtomicReference<>(false);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                ran.countDown();
                // An exception from doInBackground must not lead to onPostExecute with any result.
                throw new IllegalStateException("no such note");
            }

            @Override
            protected void onPostExecute(Boolean result) {
                posted.set(true);
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(posted.get());
    }

    /**
     * Idles the main looper every 20 ms until done holds, giving up after 100 tries, about two
     * seconds; it returns without failing, so the caller's assertion reports a timeout.
     */
    private static void idleMainUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
