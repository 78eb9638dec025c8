package com.hihonor.baselib.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so pending messages do not keep a finished
 * screen in memory.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    /**
     * The owner, or null once it has been collected.
     */
    public T getOwner() {
        return mOwner.get();
    }
}
