/*
 * Lifecycle observer that only logs: the OnLifecycleEvent annotations run connectListener when the
 * owner resumes and disconnectListener when it pauses, and it keeps no state.
 */
package com.hihonor.notes.viewmodel;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ActEventObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {
        Log.i("ActEventObserver", "connectListener:onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
        Log.i("ActEventObserver", "disconnectListener:onPause");
    }
}
