/*
 * Tracks whether the app process is in the foreground or background and passes each change to
 * registered listeners. After register() attaches the singleton to the process lifecycle, onStart
 * clears the inBackground flag and onStop sets it, and each then calls every listener in turn. The
 * flag starts as true, so it reads as background until the first onStart arrives.
 */
package com.hihonor.baselib.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import logging2.NotePadLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppStatusManager implements DefaultLifecycleObserver {

    public static final String TAG = "AppStatusManager";

    private static final AppStatusManager instance = new AppStatusManager();

    public volatile boolean inBackground = true;

    /**
     * The copy-on-write list lets listeners be added or removed while onStart or onStop is looping
     * over them, and no ConcurrentModificationException is thrown; each loop sees the list as it
     * was when the loop began.
     */
    private final CopyOnWriteArrayList<AppStatusListener> listeners = new CopyOnWriteArrayList<>();

    private AppStatusManager() {
        // use getInstance
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public void addListener(AppStatusListener listener) {
        // A null listener, or one already in the list, is ignored, so a single addListener call
        // never makes a listener fire twice for one event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        NotePadLog.info(TAG, "addListener: " + listener);
        listeners.add(listener);
    }

    /**
     * Registers this observer on the process lifecycle.
     */
    public void register() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        this.inBackground = false;
        for (AppStatusListener listener : listeners) {
            listener.onForeground();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        this.inBackground = true;
        for (AppStatusListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void removeListener(AppStatusListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            NotePadLog.info(TAG, "removeListener: " + listener);
        }
    }

    public interface AppStatusListener {
        void onForeground();

        void onBackground();
    }
}
