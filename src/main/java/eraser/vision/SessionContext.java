/*
 * Groups two latches for one session. releaseAll counts each non-null latch down by one, so its
 * waiters go free once that latch reaches zero, and either latch may be null.
 */
package eraser.vision;

import java.util.concurrent.CountDownLatch;

public class SessionContext {
    public CountDownLatch firstLatch;

    public CountDownLatch secondLatch;

    public SessionContext(CountDownLatch firstLatch, CountDownLatch secondLatch) {
        this.firstLatch = firstLatch;
        this.secondLatch = secondLatch;
    }

    /**
     * 释放锁
     */
    public void releaseAll() {
        if (this.firstLatch != null) {
            this.firstLatch.countDown();
        }
        if (this.secondLatch != null) {
            this.secondLatch.countDown();
        }
    }
}
