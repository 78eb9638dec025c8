/*
 * Queued unit of work for ThreadManager, holding a Runnable or a BaseAsyncTask together with a
 * priority, flags and a unique id. The Builder fills these fields through the static setters.
 * ThreadManager later attaches a PriorityFutureTask to runnable tasks and sorts its ready tasks
 * with compareTo.
 */
package com.hihonor.baselib.thread;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadTask
 *
 */
public class ThreadTask implements Comparable<ThreadTask> {
    /**
     * Shared across all tasks, so ids stay unique until the int wraps around.
     */
    private static AtomicInteger idGenerator = new AtomicInteger(0);

    /**
     * BaseAsyncTask that executes the task action.
     */
    private BaseAsyncTask executor;

    /**
     * future task that executes this task.
     */
    private PriorityFutureTask futureTask;

    /**
     * flags of the task.
     */
    private int flags;

    /**
     * id of the task.
     */
    private int id = 0;

    /**
     * force cancel flag.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * task priority.
     */
    private int priority = 0;

    /**
     * Runnable to be executed.
     */
    private Runnable runnable;

    public ThreadTask() {
        id = idGenerator.incrementAndGet();
        if (id == 0) {
            // 0 is not used as a task ID.
            id = idGenerator.incrementAndGet();
        }
    }

    static void setExecutor(ThreadTask task, BaseAsyncTask e) {
        task.executor = e;
    }

    static void setFlags(ThreadTask task, int flags) {
        task.flags = flags;
    }

    static void setPriority(ThreadTask task, int priority) {
        task.priority = priority;
    }

    static void setRunnable(ThreadTask task, Runnable runnable) {
        task.runnable = runnable;
    }

    /**
     * cancel this task.
     *
     * @param mayInterruptIfRunning boolean
     */
    public void cancel2(boolean mayInterruptIfRunning) {
        // The flag is set first. getFutureTask must be non-null here, which holds only for
        // runnable tasks after ThreadManager.enqueue has attached a future.
        cancelled.set(true);
        getFutureTask().cancel(mayInterruptIfRunning);
    }

    /**
     * Compares tasks by their priority.
     *
     * @param another ThreadTask to compare
     */
    @Override
    public int compareTo(ThreadTask another) {
        // Reversed order, so a higher priority sorts first. Example: this task at 1 against
        // another at 5 returns 1, placing this one after. The same pair the other way round
        // returns -1.
        int lhsp = priority;
        int rhsp = another.priority;
        return (lhsp < rhsp) ? 1 : (lhsp == rhsp) ? 0 : -1;
    }

    public BaseAsyncTask getExecutor() {
        return executor;
    }

    public int getFlags() {
        return flags;
    }

    public PriorityFutureTask getFutureTask() {
        return futureTask;
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setFutureTask(PriorityFutureTask futureTask) {
        this.futureTask = futureTask;
    }

    /**
     * The Builder has no flags setter, so every task it builds carries flags 0.
     */
    public static class Builder {
        private BaseAsyncTask executor;

        private int flags = 0;

        private int priority;

        private Runnable runnable;

        /**
         * Each build takes a new id, even when the builder is reused. A task with neither a
         * runnable nor an executor makes ThreadManager.enqueue return -1.
         */
        public ThreadTask build() {
            ThreadTask op = new ThreadTask();
            ThreadTask.setRunnable(op, runnable);
            ThreadTask.setPriority(op, priority);
            ThreadTask.setFlags(op, flags);
            ThreadTask.setExecutor(op, executor);
            return op;
        }

        public ThreadTask.Builder executor(BaseAsyncTask e) {
            executor = e;
            return this;
        }

        public ThreadTask.Builder priority(int p) {
            priority = p;
            return this;
        }

        public ThreadTask.Builder runnable(Runnable r) {
            runnable = r;
            return this;
        }
    }
}
