/*
 * Sends a request through BrainServiceConnector in the Robolectric app and checks that the
 * callback still fires, carrying the text "bind brain service fail".
 */
package com.hihonor.mmsearch.basis.brainservice.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BrainServiceConnectorTest {
    /** A trigger the connected service does not take still answers the caller. */
    @Test
    public void aTriggerNotTakenAnswersTheCaller() throws Exception {
        // The latch lets the test wait for a callback that may arrive on another thread. The
        // AtomicReference carries the callback's string back to the test thread.
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        new BrainServiceConnector(RuntimeEnvironment.getApplication()).sendRequest("scene", "search",
            new HashMap<>(), code -> {
                answer.set(code);
                answered.countDown();
            });
        // Idling the main looper runs whatever the request queued there. Without this step, a
        // callback posted to the main thread would never run and the await would time out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("bind brain service fail", answer.get());
    }
}
