/*
 * Thread-safe accumulator of a running sum and sample count that reports their rounded mean.
 */
package audio.format;

import java.util.concurrent.atomic.AtomicLong;

public class RunningAverage {
    private final AtomicLong total = new AtomicLong(0);
    private final AtomicLong count = new AtomicLong(0);

    /**
     * Returns 0 before any update. Otherwise it adds 0.5 and truncates: a total of 7 over 2 gives
     * 3.5 + 0.5 = 4, and -7 over 2 gives -3.
     */
    public long getAverage() {
        long n = this.count.get();
        if (n == 0) {
            return 0;
        }
        long t = this.total.get();
        // 使用 float 计算平均值
        float m = t / (float) n;
        // 四舍五入
        return (long) (m + 0.5f);
    }

    public void update(long value) {
        this.total.addAndGet(value);
        this.count.incrementAndGet();
    }
}
