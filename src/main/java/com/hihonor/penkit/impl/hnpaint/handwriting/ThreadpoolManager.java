package com.hihonor.penkit.impl.hnpaint.handwriting;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: the threadPool Manager.
 *
 */
public class ThreadpoolManager {
    /**
     * Equal core and maximum sizes with an unbounded queue mean the pool never grows past four
     * threads and tasks wait in the queue instead of being rejected.
     */
    private int mCorePoolSize = 4;
    private long mKeepAliveTime = 1;
    private TimeUnit mUnit = TimeUnit.HOURS;
    private int mMaximumPoolSize = 4;
    private ThreadPoolExecutor mThreadPoolExecutor =
            new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, mUnit,
                    new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());

    private static ThreadpoolManager sThreadpoolManager = new ThreadpoolManager();

    private ThreadpoolManager() {
    }

    public static ThreadpoolManager getInstance() {
        return sThreadpoolManager;
    }

    /**
     * Add a runnable to thread pool, and execute.
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mThreadPoolExecutor.execute(runnable);
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPoolExecutor;
    }

    /**
     * Remove the specified runnable from the thread pool.
     *
     * @param runnable the runnable that to be removed
     * @return if remove success or not
     */
    public boolean remove(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        // Removes only tasks still waiting in the queue; a task that is already running is not
        // stopped.
        return mThreadPoolExecutor.getQueue().remove(runnable);
    }

    /**
     * Remove the runnable.
     *
     * @param removeRunnableInfoList remove runnable information list
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> removeRunnableInfoList) {
        if (removeRunnableInfoList == null || removeRunnableInfoList.isEmpty()) {
            return;
        }
        mThreadPoolExecutor.getQueue().removeAll(removeRunnableInfoList);
        // The caller's list is emptied after its tasks are removed from the pool queue.
        removeRunnableInfoList.clear();
    }

    /**
     * Reset the thread pool.
     */
    public void reset() {
        // Drops queued tasks only; running tasks continue.
        mThreadPoolExecutor.getQueue().clear();
    }
}
