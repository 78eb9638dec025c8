/*
 * Runs a task at a thread priority chosen from its Priority, then returns the pooled thread to the
 * default priority.
 */
package com.hihonor.dataupdate.threadpool;

import android.os.Process;

/**
 * 封装的Runnable，实现设置的线程优先级相关功能
 */
class WrapRunnable implements Runnable {
    private Runnable mRunnable;

    private String mName;

    private Priority mPriority;

    WrapRunnable(String name, Priority priority, Runnable runnable) {
        mName = name;
        mPriority = priority;
        mRunnable = runnable;
    }

    String getName() {
        return mName;
    }

    @Override
    public void run() {
        // NORMAL maps to 0 and any other non-null priority maps to 10; null leaves the priority as
        // it is.
        if (mPriority != null) {
            if (mPriority == Priority.NORMAL) {
                Process.setThreadPriority(0);
            } else {
                Process.setThreadPriority(10);
            }
        }

        if (mRunnable != null) {
            mRunnable.run();
        }
        // The reset keeps a reused pool thread from carrying a lowered priority into its next
        // task.
        Process.setThreadPriority(0);
    }
}
