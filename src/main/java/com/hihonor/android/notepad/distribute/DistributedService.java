/*
 * A bound and started service whose lifecycle callbacks only log and then hand over to Service.
 * Each bind gets a new plain Binder with no methods of its own, so a client obtains a connection
 * rather than an interface to call.
 */
package com.hihonor.android.notepad.distribute;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.android.notepad.log.AppLogger;

public class DistributedService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        AppLogger.i("DistributedService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.i("DistributedService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart is the older start entry point. Both it and onStartCommand just log and defer to
        // Service.
        AppLogger.i("DistributedService", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.i("DistributedService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
