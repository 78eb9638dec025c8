/*
 * Runs redraw tasks on a shared pool without ever rejecting them. Tasks go into an unbounded
 * queue, and a worker started in the constructor takes them one at a time and hands them to the
 * executor. Any task the executor rejects, because all threads are busy and its four-slot queue is
 * full, is put back on that same queue.
 */
package com.hihonor.notepad.handwriting;

import logging2.NotePadLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReDrawThreadPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 processors allow up to 17 threads.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static ReDrawThreadPool instance = new ReDrawThreadPool();
    private LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Holds one executor thread for the pool's whole lifetime; an interrupt is logged and the loop
     * goes back to waiting.
     */
    private Runnable queueWorker = new Runnable() {

        @Override
        public void run() {
            while (true) {
                Runnable r = null;
                try {
                    r = taskQueue.take();
                } catch (InterruptedException ie) {
                    NotePadLog.error("ReDrawThreadPool", "The runnable is interrupted when take from queue.");
                }
                if (r != null) {
                    executor.execute(r);
                }
            }
        }
    };
    private RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            enqueue(r);
        }
    };
    /**
     * Declared after the rejection handler so that field is already set when the executor is
     * built; threads beyond the 4 core ones stop after 15 idle seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(4, maxPoolSize, 15,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), rejectionHandler);

    private ReDrawThreadPool() {
        executor.execute(queueWorker);
    }

    public static ReDrawThreadPool getInstance() {
        return instance;
    }

    public void enqueue(Runnable r) {
        if (r == null) {
            return;
        }
        try {
            taskQueue.put(r);
        } catch (InterruptedException ie) {
            NotePadLog.error("ReDrawThreadPool", "The runnable is interrupted when put to queue.");
        }
    }

    /**
     * Drops only tasks still waiting in this queue, not those already handed to the executor.
     */
    public void clearQueue() {
        taskQueue.clear();
    }
}
