/*
 * Turns the service's asynchronous result callback into a blocking call. The caller hands the
 * callback to the service and calls get, which waits on a one-shot latch for onResult to store the
 * decoded value. A static registry of waiting threads lets a disconnect interrupt every pending
 * get at once. Timeouts, interrupts and the caught read errors all return the subclass's
 * onException value instead of throwing.
 */
package com.hihonor.searchservice.kit;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.tools.SharedMemoryTool;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import logging3.AppLogger;

public abstract class SyncSearchServiceCallback<T> extends ISearchResultCallback.Stub {

    private static final Short TIME_OUT_MINUTES = 2;

    private static final String TAG = "SearchServiceClient";

    /**
     * Static and keyed by thread id, so it is shared by all callback instances; get adds the
     * current thread and removes it in finally.
     */
    private static final Map<Long, Thread> WAITING_THREADS = new ConcurrentHashMap<>();

    private final CountDownLatch waiter = new CountDownLatch(1);

    private final AtomicReference<T> reference = new AtomicReference<>();

    private final String name;

    public SyncSearchServiceCallback(String name) {
        this.name = name;
    }

    /**
     * 打断所有等待结果的线程
     */
    public static void interruptedAllWaiting() {
        WAITING_THREADS.values().forEach(Thread::interrupt);
    }

    /**
     * 获取调用结果
     *
     * @return T
     */
    public T get() {
        try {
            WAITING_THREADS.put(Thread.currentThread().getId(), Thread.currentThread());
            // If onResult already ran, the latch is open and this returns at once; otherwise it
            // waits up to two minutes, and a timeout becomes onException(TimeoutException).
            if (waiter.await(TIME_OUT_MINUTES, TimeUnit.MINUTES)) {
                return reference.get();
            }
            return onException(new TimeoutException("time out"));
        } catch (InterruptedException e) {
            AppLogger.errorWithTag(TAG, "method %s call back interrupted: %s", name,
                e.getMessage());
            return onException(e);
        } finally {
            WAITING_THREADS.remove(Thread.currentThread().getId());
        }
    }

    @Override
    public void onResult(SharedMemory memory) {
        try {
            reference.set(SharedMemoryTool.readObject(memory));
        } catch (ErrnoException | IOException | ClassNotFoundException e) {
            AppLogger.errorWithTag(TAG, "method %s call back error: %s", name,
                e.getMessage());
            reference.set(onException(e));
        } finally {
            // In finally so the shared memory is freed and the latch opened even when reading
            // fails, which keeps get from waiting out the full timeout.
            SharedMemoryTool.releaseMemory(memory);
            waiter.countDown();
        }
    }

    /**
     * Error result
     *
     * @param e exception
     * @return a wrong result message
     */
    public abstract T onException(Exception e);
}
