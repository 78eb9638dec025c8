/*
 * A process-wide singleton that feeds redraw tasks to a ThreadPoolExecutor through an unbounded
 * queue. execute only enqueues into mQueue. A dispatcher loop, running on one of the executor's
 * own threads, takes each task and hands it to the executor. When the executor's four-slot queue
 * is full and all threads are busy, the rejection handler puts the task back onto mQueue.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import com.hihonor.penkit.impl.utils.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Redraw thread pool.
 *
 */
public class ReDrawThreadPool {

    private static final String TAG = "ReDrawThreadPool";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = 4;

    /**
     * With 8 processors this allows 17 threads, one of which the dispatcher loop occupies
     * permanently.
     */
    private static final int THREAD_POOL_MAX_LENGTH = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE_TIME = 15;

    /**
     * Created eagerly, so the dispatcher thread starts when the class is loaded.
     */
    private static ReDrawThreadPool sInstance = new ReDrawThreadPool();

    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();

    private RejectedExecutionHandler mHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            // A rejected task goes to the tail of mQueue, behind tasks added meanwhile, and is
            // dispatched again later.
            execute(runnable);
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Never exits; an interrupt while waiting is logged, the null result is skipped and
            // the loop waits again.
            while (true) {
                Runnable runnable = null;
                try {
                    runnable = mQueue.take();
                } catch (InterruptedException e) {
                    Logger.e(TAG, "The runnable is interrupted when take from queue.");
                }
                if (runnable != null) {
                    mThreadPoolExecutor.execute(runnable);
                }
            }
        }
    };

    /**
     * Must stay below mHandler: field initializers run in textual order, and ThreadPoolExecutor
     * rejects a null handler.
     */
    private ThreadPoolExecutor mThreadPoolExecutor =
        new ThreadPoolExecutor(CORE_POOL_SIZE, THREAD_POOL_MAX_LENGTH,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>
            (CORE_POOL_SIZE), mHandler);

    private ReDrawThreadPool() {
        // The dispatcher takes one core thread for the pool's lifetime.
        mThreadPoolExecutor.execute(mRunnable);
    }

    public static ReDrawThreadPool getInstance() {
        return sInstance;
    }

    /**
     * Add a runnable to thread pool, and execute.
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            try {
                // The queue is unbounded, so put does not wait for space; if interrupted, the task
                // is dropped after logging.
                mQueue.put(runnable);
            } catch (InterruptedException e) {
                Logger.e(TAG, "The runnable is interrupted when put to queue.");
            }
        }
    }

    /**
     * Reset the thread pool.
     */
    public void reset() {
        // Only undispatched tasks are dropped; tasks already handed to the executor, running or
        // queued there, still run.
        mQueue.clear();
    }
}
