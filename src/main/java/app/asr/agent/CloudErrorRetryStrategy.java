/*
 * Decides whether a failed cloud request may be retried now, timing each call against the last
 * accepted retry. Codes 1 and 3 use a 3 s gap that grows to 10 s, and other codes use tiered gaps
 * with random jitter. A true answer stamps lastAttemptTime and bumps retryCount, which both paths
 * share. A false answer changes neither, and reset clears only the count.
 */
package app.asr.agent;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.qualanex.VoiceLogger;

public class CloudErrorRetryStrategy implements AsrAgent.RetryStrategy {

    /**
     * Starts at 0, so the first call passes because the current epoch time is far past any gap.
     */
    public AtomicLong lastAttemptTime = new AtomicLong(0);
    public AtomicInteger retryCount = new AtomicInteger(0);
    private long intervalMillis = TimeUnit.SECONDS.toMillis(3);
    public Random random;

    public CloudErrorRetryStrategy() {
        random = new Random();
    }

    @Override
    public void reset() {
        retryCount.set(0);
    }

    @Override
    public boolean shouldRetry(int errorCode) {
        if (errorCode == 1 || errorCode == 3) {
            return httpError();
        } else {
            return serverError();
        }
    }

    private boolean httpError() {
        long currentTime = System.currentTimeMillis();
        int maxRetries = 5;
        // Counts 0 to 4 give 3000 ms, and from the fifth accepted retry on the gap is 10000 ms.
        long retryInterVal =
                retryCount.get() < maxRetries
                        ? TimeUnit.SECONDS.toMillis(3)
                        : TimeUnit.SECONDS.toMillis(10);
        VoiceLogger.logWarning("DefaultCloudErrorRetryStrategy", "netError, retryInterVal:" + retryInterVal);
        // 距上次重试未到间隔时间则不重试
        if (currentTime - lastAttemptTime.get() < retryInterVal) {
            return false;
        }
        lastAttemptTime.set(currentTime);
        retryCount.incrementAndGet();
        return true;
    }

    private boolean serverError() {
        long currentTime = System.currentTimeMillis();
        long delayInterval = TimeUnit.SECONDS.toMillis(5);
        // 定义不同阶段的延迟时间范围
        int initialMaxRetries = 3;
        int subsequentMaxRetries = 14;
        long initialDelay = TimeUnit.SECONDS.toMillis(5);
        long subsequentDelay = TimeUnit.SECONDS.toMillis(20);
        long finalDelay = TimeUnit.SECONDS.toMillis(90);
        // 根据当前重试次数确定延迟时间
        long baseDelay;
        // Counts 0 to 2 give 5000 ms, 3 to 13 give 20000 ms, and 14 and up give 90000 ms.
        if (retryCount.get() < initialMaxRetries) {
            baseDelay = initialDelay;
        } else if (retryCount.get() < subsequentMaxRetries) {
            baseDelay = subsequentDelay;
        } else {
            baseDelay = finalDelay;
        }
        // 添加抖动时间，使得延迟时间在基准延迟的 ±3 秒范围内
        long jitter = TimeUnit.SECONDS.toMillis(3);
        float rand = random.nextFloat();
        // With rand 0.25 the factor is -0.5, so the jitter is -1500 ms and a base of 20000 ms
        // becomes 18500 ms.
        long jitterAmount = (long) ((rand * 2 - 1) * jitter);
        // 计算实际延迟时间
        long retryInterVal = baseDelay + jitterAmount;
        VoiceLogger.logWarning("DefaultCloudErrorRetryStrategy", "serverError, retryInterVal:" + retryInterVal);
        if (currentTime - lastAttemptTime.get() < retryInterVal) {
            return false;
        }
        lastAttemptTime.set(currentTime);
        retryCount.incrementAndGet();
        return true;
    }
}
