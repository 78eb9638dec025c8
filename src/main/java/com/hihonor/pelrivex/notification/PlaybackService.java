/*
 * Bound service that carries the playback notification in the foreground and removes it when the
 * language changes or the app task is removed. PlayNotificationHelper binds it, receives the
 * instance through LocalBinder and calls startForeground on it. onCreate records the current
 * language, which onConfigurationChanged compares against before cancelling through the shared
 * helper.
 */
package com.hihonor.pelrivex.notification;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class PlaybackService extends Service {
    private static final String TAG = "PlaybackService";

    private String language = "";

    public class LocalBinder extends Binder {
        public final Service service;

        public LocalBinder(Service service) {
            this.service = service;
        }
    }

    private String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private void initLanguage() {
        try {
            Log.i(TAG, "init vars in configuration");
            this.language = getCurrentLanguage();
        } catch (Exception e) {
            Log.e(TAG, "init vars with exception");
        }
    }

    /**
     * newConfig is not read; the default locale is compared instead, so a change from "en" to "de"
     * returns true once and stores "de", and later changes not touching language return false.
     */
    private boolean isLanguageChanged(Configuration newConfig) {
        boolean result = false;
        try {
            if (!TextUtils.equals(this.language, getCurrentLanguage())) {
                this.language = getCurrentLanguage();
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isNeedCancelNotification with Exception");
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind.");
        return new LocalBinder(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            Log.i(TAG, "need cancel record notification when config change");
            PlayNotificationHelper.getInstance().cancelPlayNotification();
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate.");
        initLanguage();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand.");
        if (intent == null) {
            return 3;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved.");
        // onStop cancels the notification, which also unbinds and stops this service.
        PlayNotificationHelper.getInstance().onStop();
    }
}
