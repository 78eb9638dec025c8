/*
 * Wraps one ThreadPoolExecutor with exactly one thread and an unbounded queue, so tasks run one at
 * a time in the order they were submitted. getInstance hands out a shared instance that is built
 * on first use, though the public constructor also allows separate ones. Tasks still waiting in
 * the queue can be withdrawn before they start, one at a time or as a batch.
 */
package com.hihonor.baselib.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager2 {

    /**
     * Lazily created in getInstance, which is synchronized so concurrent first calls share one
     * pool.
     */
    private static ThreadPoolManager2 instance;

    private int corePoolSize;
    // 保持活动时间
    private long keepAliveTime;
    // 保持活动时间单位
    private TimeUnit keepAliveUnit;
    // 最大线程数
    private int maxPoolSize;
    // 线程池
    private ThreadPoolExecutor executor;

    /**
     * With core and max both 1, the single core thread is not retired by the one-hour keep-alive,
     * which by default applies only to threads above the core size; with an unbounded queue,
     * AbortPolicy rejects tasks only once the executor is shut down.
     */
    public ThreadPoolManager2() {
        corePoolSize = 1;
        keepAliveTime = 1;
        keepAliveUnit = TimeUnit.HOURS;
        maxPoolSize = 1;

        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveTime,
                keepAliveUnit,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());

    }

    public static synchronized ThreadPoolManager2 getInstance(){
        if(instance == null){
            instance = new ThreadPoolManager2();
        }
        return instance;
    }

    /**
     * 执行异步任务
     * @param r 任务，为null时忽略
     */
    public void execute(Runnable r){
        // A null task is dropped here instead of reaching ThreadPoolExecutor.execute, which throws
        // on null.
        if(r == null){
            return;
        }
        executor.execute(r);
    }

    /**
     * 获取线程池
     * @return 线程池
     */
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * 移除任务
     */
    public boolean removeRunnable(Runnable r){
        if(r == null){
            return false;
        }
        // Only tasks still waiting in the queue can be removed; a task that is already running is
        // not affected, and the call returns false.
        return executor.getQueue().remove(r);
    }
    /**
     * 移除任务
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> r){
        if(r == null || r.isEmpty()){
            return;
        }
        // Removes every queued task equal to one in the batch, then empties the caller's queue
        // too, whether or not each task was found.
        executor.getQueue().removeAll(r);
        r.clear();
    }
}
