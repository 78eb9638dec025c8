package com.hihonor.baselib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadManager
 *
 */
public class ThreadManager {

    private ExecutorService executorService;

    private static volatile ThreadManager instance;

    private boolean logEnabled = false;

    private int maxConcurrentCalls = 30;

    private final List<ThreadTask> readyAsyncCalls = new ArrayList<ThreadTask>();

    private final List<ThreadTask> runningAsyncCalls = new ArrayList<ThreadTask>();

    private Handler mainHandler;

    // Handler of the lazily created background thread.
    private volatile Handler backgroundHandler = null;

    // Lock guarding the creation of backgroundHandler.
    private Object handlerLock = new Object();

    private Runnable idleCallback;

    private ThreadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The pool is created on first use; a SynchronousQueue with no thread cap means every
     * submitted task starts a thread at once.
     */
    private synchronized ExecutorService ensureExecutor() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory("ThreadManager"));
        }
        return executorService;
    }

    /**
     * The call must still be in the list; removing it twice throws an AssertionError.
     */
    private <T> void finish(List<ThreadTask> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            idleCallback = this.idleCallback;
        }
        printReadyAsyncCalls();
        boolean isRunningAsyncCallsEmpty = promoteAndExecute();
        // promoteAndExecute always returns false, so the idle callback runs whenever one is set.
        if (!isRunningAsyncCallsEmpty && idleCallback != null) {
            idleCallback.run();
        }
    }

    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (handlerLock) {
                if (backgroundHandler == null) {
                    HandlerThread backgroundThread = new HandlerThread("ThreadManager-thread");
                    backgroundThread.start();
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    /**
     * get Instance method
     *
     * @return ThreadManager
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private void printReadyAsyncCalls() {
        if (!logEnabled) {
            return;
        }
        String info = "";
        synchronized (this) {
            for (ThreadTask call : readyAsyncCalls) {
                info += "|" + call.getFlags();
            }
        }
        NotePadLog.info("ThreadManager", "print readyAsyncCalls" + info);
    }

    private boolean promoteAndExecute() {
        List<ThreadTask> executableCalls = new ArrayList<ThreadTask>();
        synchronized (this) {
            for (Iterator<ThreadTask> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                ThreadTask call = i.next();
                // Tasks past the limit of maxConcurrentCalls (30) stay queued until a running task
                // finishes.
                if (runningAsyncCalls.size() >= maxConcurrentCalls) {
                    break;
                }
                i.remove();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
        }

        // Submission happens outside the lock, so running tasks can finish or enqueue without
        // deadlock.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            ThreadTask call = executableCalls.get(i);
            if (call.getFutureTask() != null) {
                call.getFutureTask().submit(ensureExecutor(), call);
            } else if (call.getExecutor() != null) {
                call.getExecutor().executeOn(ensureExecutor(), call);
            }
        }
        return false;
    }

    /**
     * remove the task what's id is ID
     *
     * @param id the id of task will be removed
     * @return true remove success,or false not found
     */
    public boolean cancel3(final int id) {
        // A queued task is just removed; a running one is cancelled through its future or its
        // executor.
        synchronized (this) {
            for (ThreadTask op : readyAsyncCalls) {
                if (op.getId() == id) {
                    readyAsyncCalls.remove(op);
                    return true;
                }
            }

            for (ThreadTask op : runningAsyncCalls) {
                if (op.getId() == id) {
                    if (op.getFutureTask() != null) {
                        op.cancel2(true);
                        return true;
                    } else if (op.getExecutor() != null) {
                        op.getExecutor().cancel(true);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public boolean cancelTask(final int id) {
        return cancel3(id);
    }

    /**
     * add the task[op] to Queue
     *
     * @param executor the executor of the task that will be added
     * @return the id with the op
     */
    public int submitWithExecutor(final BaseAsyncTask executor) {
        return enqueue(new ThreadTask.Builder().executor(executor).priority(0).build());
    }

    /**
     * add the task[op] to Queue
     *
     * @param op the task will be add
     * @return the id with the op
     */
    public int enqueue(final ThreadTask op) {
        synchronized (this) {
            if (op.getRunnable() != null) {
                // The future must be attached before the task is queued, or a concurrent
                // promoteAndExecute would find neither a future nor an executor.
                op.setFutureTask(new PriorityFutureTask<Object>(op.getRunnable(), null));
            }
            readyAsyncCalls.add(op);
            NotePadLog.info("ThreadManager", "enqueue: readyAsyncCalls size = " + this
                    .readyAsyncCalls.size() + ", runningcall size = " + this.runningAsyncCalls
                    .size());
            // Priority 0 tasks keep FIFO order, and only a nonzero priority resorts the queue; the
            // sort is stable, so equal priorities keep arrival order.
            if (op.getPriority() != 0) {
                Collections.sort(readyAsyncCalls);
            }
        }
        if (op.getRunnable() != null) {
            promoteAndExecute();
            return op.getId();
        }
        if (op.getExecutor() != null) {
            promoteAndExecute();
            return op.getId();
        }
        if (op.getFutureTask() != null) {
            promoteAndExecute();
            return op.getId();
        }
        // The task is already queued when -1 is returned, so it stays in the ready list with
        // nothing to run it.
        return -1;
    }

    public int submit(Runnable runnable) {
        return submitWithPriority(runnable, 0);
    }

    /**
     * Bookkeeping always runs on the main thread, so finish calls run one at a time.
     */
    public void finished(final ThreadTask call) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finish(runningAsyncCalls, call);
            }
        });
    }

    /**
     * do runnable with priority
     *
     * @param runnable Runnable
     * @param priority int
     * @return int
     */
    public int submitWithPriority(Runnable runnable, int priority) {
        return enqueue(new ThreadTask.Builder().runnable(runnable).priority(priority).build());
    }

    /**
     * check the context was in main thread.
     *
     * @return true if the context is in main thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * post a runnable to background thread.
     *
     * @param runnable to run
     */
    public void postToBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    /**
     * post a runnable to background thread with delay.
     *
     * @param runnable to run
     * @param delay    the delay to delay run the runnable
     */
    public void postDelayedToBackground(Runnable runnable, long delay) {
        getBackgroundHandler().postDelayed(runnable, delay);
    }

    /**
     * post a runnable to UI thread.
     *
     * @param runnable to run
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * post a runnable to UI thread with delay.
     *
     * @param runnable to run
     * @param delay    the delay to delay run the runnable
     */
    public void postDelayedToMain(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * run the runnable on the main thread, posting it there when called from another thread
     *
     * @param runnable Runnable
     */
    public void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    /**
     * NamedThreadFactory
     *
     */
    public class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger poolNumber = new AtomicInteger(1);

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private String namePrefix;

        public NamedThreadFactory(String name) {
            // poolNumber belongs to each factory instance, so it is always 1 here.
            namePrefix = name + "-" + poolNumber.getAndIncrement() + "-thread-";
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            String name = namePrefix + threadNumber.getAndIncrement();
            // Workers are forced to be non-daemon with normal priority, whatever the creating
            // thread had.
            Thread t = new Thread(group, r, name, 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
