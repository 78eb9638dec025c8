/*
 * A single worker pool, built when the class loads and reached through getInstance, runs the tasks
 * callers pass to it on other threads, and callers can later withdraw tasks that are still
 * waiting.
 */
package app.mht;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 提供线程池的执行封装支持，基础的通用线程池结合单例持有模式。
 */
public class TaskExecutor2 {
    //默认core thread 为8
    private int corePoolSize = 8;
    //最大线程数为8
    private int maxPoolSize = 8;

    private long keepAliveSeconds = 60L;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    //线程池
    private ThreadPoolExecutor executor;
    private static TaskExecutor2 instance = new TaskExecutor2();

    private TaskExecutor2() {
        // The queue has no bound, so the pool never grows beyond its eight core threads; extra
        // tasks wait in order rather than being rejected.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public static TaskExecutor2 getInstance() {
        return instance;
    }

    /**
     * 加入到线程池，子线程中执行task
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }


    /**
     * Removes only matching tasks that are still queued, then empties the caller's collection;
     * tasks already running are left alone.
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> runnables) {
        if (runnables != null && !runnables.isEmpty()) {
            executor.getQueue().removeAll(runnables);
            runnables.clear();
        }
    }
}
