/*
 * Checks that the preload code detector answers a four-byte image given with null metadata with
 * result code 200. The client is built and called inside one task on a single worker thread. The
 * test waits on that task's future for at most 30 seconds. The finally block shuts the worker down
 * whether the call returns, throws or times out.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreloadCodeDetectorTest {
    @Test
    public void aByteImageWithoutMetadataIsRejectedWithCode200() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Vision calls are refused on the main thread, so the client is used from a worker.
            VisionResult<?> result = worker.submit(() -> PreloadCodeDetector
                    .getClient(context, 1, "notes", new HashMap<>())
                    .preloadDecode(VisionImage.fromByteArray(new byte[] {1, 2, 3, 4}, null)))
                    .get(30, TimeUnit.SECONDS);

            // 200 is the code this test expects for raw bytes with no metadata. If no answer comes
            // within 30 seconds, get throws TimeoutException and the test fails before reaching
            // this check.
            assertEquals(200, result.getResultCode());
        } finally {
            // shutdownNow interrupts a call that is still running after a timeout, so the worker
            // thread does not outlive the test.
            worker.shutdownNow();
        }
    }
}
