/*
 * Checks that when the recognizer refuses a task for a missing audio file, the manager calls
 * onError exactly once and no longer counts the task as running.
 */
package com.hihonor.notes.aigc.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MeetingTorveNixManagerTest {
    @Test
    public void aTaskTheRecognizerRefusesIsReportedAsFailed() {
        // An audio file that is not there: the recognizer refuses the request.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.m4a").getPath();
        AtomicInteger errors = new AtomicInteger();
        MeetingTorveNixManager manager = MeetingTorveNixManager.getInstance();

        // The error count is read as soon as startTask returns, so the test relies on the refusal
        // being reported on the calling thread.
        manager.startTask(path, "voice-missing", "zh", new MeetingTorveNixManager.AsrCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError() {
                errors.incrementAndGet();
            }
        });

        assertEquals(1, errors.get());
        // The failed task's id is expected to be gone from the running tasks.
        assertFalse(manager.isTaskRunning("voice-missing"));
    }
}
