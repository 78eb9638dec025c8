/* Stand-in for the search kit's one-shot wait (outside code, not in the tree): await blocks until signal is called or the time runs out. */
package com.hihonor.searchservice.tools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Waiter {
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Waits up to the given milliseconds; true when signalled in time.
     */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void signal() {
        latch.countDown();
    }
}
