/*
 * Android service that logs each lifecycle callback and otherwise defers to the framework's
 * default behaviour. Binding hands back a bare Binder with no custom methods, so bound clients get
 * a handle to this process but nothing they can call through it.
 */
package com.hihonor.notes.distribute;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import selbetra.AppLogger;

public class DistributedService extends Service {
    private static final String TAG = "DistributedService";

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        AppLogger.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AppLogger.debug(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
