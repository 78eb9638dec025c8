/*
 * Lets a Handler pass messages to a target object without holding it strongly, so queued messages
 * do not keep the target alive. handleMessage(Message) looks the target up and calls the
 * two-argument hook only while the target still exists. Messages that arrive after it is collected
 * are dropped.
 */
package com.hihonor.baselib.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler<T> extends Handler {
    private WeakReference<T> mWeakReference;

    public WeakReferenceHandler(T referencedObject) {
        mWeakReference = new WeakReference<T>(referencedObject);
    }

    protected void handleMessage(Message msg, T t) {
        // Subclasses handle messages here while the referenced object is still alive
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mWeakReference != null) {
            T t = mWeakReference.get();
            if (t != null) {
                handleMessage(msg, t);
            }
        }
    }
}
