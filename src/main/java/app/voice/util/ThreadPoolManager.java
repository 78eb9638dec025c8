/*
 * Provides one eagerly built instance holding a general thread pool and a dedicated HandlerThread
 * whose Handler runs posted tasks one at a time, in posting order. NamedThreadFactory produces
 * non-daemon, normal-priority threads whose names are numbered per factory.
 */
package app.voice.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.MILLISECONDS;

    public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public ThreadPoolExecutor threadPool;
    public HandlerThread handlerThread;
    public Handler handler;

    private ThreadPoolManager() {
        // The core size is CPU_COUNT + 1 and the maximum is CPU_COUNT * 2, so 5 and 8 on four
        // cores. The deque has no bound, so extra tasks wait in it and the pool does not grow past
        // the core size.
        this.threadPool = new ThreadPoolExecutor(
                CPU_COUNT + 1,
                CPU_COUNT * 2,
                1000L,
                KEEP_ALIVE_UNIT,
                new LinkedBlockingDeque<Runnable>()
        );

        ThreadPoolExecutor textTranslateExecutor = new ThreadPoolExecutor(1, 1,
                1000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new NamedThreadFactory());

        this.handlerThread = new HandlerThread(this + "ThreadPoolManagerThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Null runnables are ignored; others run on handlerThread after everything posted earlier.
     */
    public void post(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        public final ThreadGroup group;

        public final AtomicInteger theadNumber = new AtomicInteger(1);

        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager manager = System.getSecurityManager();
            this.group = (manager != null) ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is static, so each new factory takes the next number: the first factory
            // names its threads HN1-thread-1, HN1-thread-2, and the second starts at HN2-thread-1.
            this.namePrefix = "HN" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable targetCall) {
            String name = namePrefix + theadNumber.getAndIncrement();
            Thread task = new Thread(group, targetCall, name, 0L);
            if (task.isDaemon()) {
                task.setDaemon(false);
            }
            if (task.getPriority() != Thread.NORM_PRIORITY) {
                task.setPriority(Thread.NORM_PRIORITY);
            }
            return task;
        }
    }
}
