/*
 * Lazily starts one shared background HandlerThread named penkit.common and keeps a Handler bound
 * to its looper, so callers can post work to that single thread.
 */
package com.hihonor.penkit.impl.estimate;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 公共线程
 */
public final class CommonThread extends HandlerThread {
    private static CommonThread sInstance;
    private static Handler sHandler;

    private CommonThread() {
        super("penkit.common");
    }

    /**
     * Both getters call this under the class lock, so the thread is created and started at most
     * once; getLooper waits until the started thread has prepared its looper.
     */
    private static synchronized void ensureThreadLocked() {
        if (sInstance == null) {
            sInstance = new CommonThread();
            sInstance.start();
            Looper looper = sInstance.getLooper();
            if (looper != null) {
                sHandler = new Handler(looper);
            }
        }
    }

    public static synchronized CommonThread get() {
        ensureThreadLocked();
        return sInstance;
    }

    /**
     * 获取处理器
     *
     * @return 返回处理器
     */
    public static synchronized Handler getHandler() {
        ensureThreadLocked();
        return sHandler;
    }
}
