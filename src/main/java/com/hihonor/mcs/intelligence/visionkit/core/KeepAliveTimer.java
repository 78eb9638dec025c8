/*
 * Runs a one-shot keep-alive countdown on the main looper and, when it expires, hands the
 * listener's onFinish to a single-thread pool shared by all instances. startTimer and
 * cancelTimerOnMainThread both post to the main-thread handler, so creating, restarting and
 * cancelling the countdown happen in posting order on that thread. A restart always cancels the
 * previous countdown first. The pool is created lazily by the first instance; its one worker may
 * exit after 60 idle seconds, and at most 64 callbacks can wait in its queue.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import app.vision.log.VisionLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 保活定时器类
 *
 */
public class KeepAliveTimer {
    private static final String TAG = "KeepAliveTimer";

    /**
     * Shared by every instance; volatile so the double-checked creation in initExecutor hands a
     * fully built pool to other threads.
     */
    private static volatile ThreadPoolExecutor executor;

    private final TimeoutListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long keepAliveTime;
    private final String tag;

    /**
     * The running countdown, or null when none is active; it is replaced and cleared only inside
     * runnables posted to the main handler.
     */
    private volatile CountDownTimer timer;

    KeepAliveTimer(TimeoutListener listener, long keepAliveTime, String tag) {
        this.listener = listener;
        // The constructor takes seconds and stores milliseconds: 30 becomes 30000.
        this.keepAliveTime = keepAliveTime * 1000L;
        this.tag = tag;
        initExecutor();
    }

    /**
     * 取消当前定时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            VisionLog.info(TAG, tag + " cancel timer.");
        }
    }

    /**
     * 创建定时器，超时后在线程池中回调
     *
     * @param listener      超时监听
     * @param keepAliveTime time
     * @param tag           tag
     * @return Timer
     */
    private CountDownTimer createTimer(TimeoutListener listener, long keepAliveTime, String tag) {
        // Interval and total are the same length, so no intermediate ticks are needed and onTick
        // is left empty.
        return new CountDownTimer(keepAliveTime, keepAliveTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // onFinish runs on the pool thread, not on the main thread. If the pool
                    // rejects the task because its 64-slot queue is full or it is shut down, the
                    // expiry is only logged and the listener is not called.
                    executor.submit(() -> {
                        VisionLog.info(TAG, tag + " onFinish by timeout begin.");
                        listener.onFinish();
                        VisionLog.info(TAG, tag + " onFinish by timeout end.");
                    });
                } catch (RejectedExecutionException ex) {
                    VisionLog.error(TAG, "reject execution exception");
                }
            }
        };
    }

    private void initExecutor() {
        if (executor == null) {
            synchronized (KeepAliveTimer.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(1, 1, 60,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<>(64));
                    // Lets the single core thread end after 60 idle seconds, so no thread is kept
                    // between expiries.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
    }

    void cancelTimerOnMainThread() {
        // Posting rather than cancelling directly keeps every access to timer on the main thread,
        // ordered after any startTimer already posted.
        handler.post(this::cancelTimer);
    }

    /**
     * The value is in milliseconds.
     */
    long getKeepAliveTime() {
        return keepAliveTime;
    }

    /**
     * 在主线程重新启动定时器
     */
    void startTimer() {
        handler.post(() -> {
            // Cancelling first means repeated startTimer calls never leave two countdowns running.
            cancelTimer();
            timer = createTimer(listener, keepAliveTime, tag);
            timer.start();
            VisionLog.info(TAG, tag + " start timer.");
        });
    }

    /**
     * Stored as given, with no seconds-to-milliseconds conversion, and used as the countdown
     * length in milliseconds by the next startTimer. A countdown already running keeps its old
     * length.
     */
    void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 定时器监听内部接口
     */
    interface TimeoutListener {
        /**
         * 定时结束回调
         */
        void onFinish();
    }
}
