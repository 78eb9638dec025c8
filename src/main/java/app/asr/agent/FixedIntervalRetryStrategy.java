/*
 * Allows a retry only when at least intervalMillis, 3 s by default, has passed since the last
 * accepted one, whatever the error code. Accepting a retry stamps the time and bumps the count.
 */
package app.asr.agent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FixedIntervalRetryStrategy implements AsrAgent.RetryStrategy {
    public AtomicLong lastAttemptTime = new AtomicLong(0);
    public AtomicInteger retryCount = new AtomicInteger(0);
    public long intervalMillis = TimeUnit.SECONDS.toMillis(3);

    @Override
    public void reset() {
        // Clearing the timestamp as well lets the very next call pass.
        retryCount.set(0);
        lastAttemptTime.set(0);
    }

    @Override
    public boolean shouldRetry(int errorCode) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAttemptTime.get() < intervalMillis) {
            return false;
        }
        lastAttemptTime.set(currentTime);
        retryCount.incrementAndGet();
        return true;
    }
}
