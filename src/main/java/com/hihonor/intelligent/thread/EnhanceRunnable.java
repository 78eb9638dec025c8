/*
 * Wraps a job so that each run logs how long it waited since prepare and how long doRun took. The
 * handler, thread and pool helpers call prepare when they queue or create the job.
 */
package com.hihonor.intelligent.thread;

import android.os.SystemClock;

import com.hihonor.intelligent.util.LogUtil;

/**
 * 统计等待与执行耗时的Runnable封装
 *
 */
public abstract class EnhanceRunnable implements Runnable {
    private static final String TAG = "EnRunnable";
    private final String mJobName;
    private long mPrepareTime;
    private String mTag;

    public EnhanceRunnable(String tag) {
        mJobName = tag;
        mTag = TAG;
    }

    public void appendTag(String tag) {
        // Replaces rather than extends the tag, so repeated calls still give
        // EnRunnable_ThreadPools and not a growing chain.
        mTag = String.format("%s_%s", TAG, tag);
    }

    public String getJobName() {
        return mJobName;
    }

    public abstract void doRun();

    /**
     * If prepare is never called, mPrepareTime stays 0 and the logged wait equals the uptime since
     * boot.
     */
    void prepare() {
        mPrepareTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void run() {
        LogUtil.debug(mTag,
                mJobName + "'s run stat prepare time =" + mPrepareTime);
        long startTime = SystemClock.uptimeMillis();
        doRun();
        long endTime = SystemClock.uptimeMillis();
        long waitTime = startTime - mPrepareTime;
        long costTime = endTime - startTime;
        LogUtil.debug(mTag,
                mJobName + "'s stat time p=" + waitTime + "; c=" + costTime);
    }

    @Override
    public String toString() {
        return mJobName;
    }
}
