/*
 * Process-wide singleton that keeps one DFXContext per thread in a ThreadLocal, so a context
 * recorded on one thread can be installed on another and then read there by DFXLogger.logCurrent.
 * The instance is created lazily with double-checked locking on a volatile field.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import java.util.concurrent.locks.ReentrantLock;

public class DFXContextHolder {
    private static volatile DFXContextHolder instance;
    private DFXContextHolder (){}
    private final ThreadLocal<DFXContext> threadContext = new ThreadLocal<>();

    private final ReentrantLock lock = new ReentrantLock();

    public static DFXContextHolder getInstance() {
        if (instance == null) {
            synchronized (DFXContextHolder.class) {
                if (instance == null) {
                    instance = new DFXContextHolder();
                }
            }
        }
        return instance;
    }

    public DFXContext getCurrentContext() {
        // Returns the context installed on the calling thread, or null if none was installed
        // there.
        lock.lock();
        try {
            return threadContext.get();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 从进程内线程间传递DFXContext
     */
    public void updateDFXContextCrossThread(DFXContext context) {
        lock.lock();
        try {
            // A null argument is ignored, so it does not clear a context that is already installed
            // on this thread.
            if (context != null){
                context.recordUpdateThread();
                threadContext.set(context);
            }
        } finally {
            lock.unlock();
        }
    }
}
