/*
 * This is a bound service that RecordNotificationHelper binds to, starts as a foreground service
 * and promotes with the recording notification. When the service is destroyed or its task is
 * removed, it asks the helper to clear both the play and the record notifications. It caches the
 * default locale language in onCreate. On each configuration change it compares that cached value
 * with the current language, and cancels the record notification when they differ.
 */
package com.hihonor.notepad.record;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.Locale;

/**
 * KillNotificationsService
 */
public class KillNotificationsService extends Service {
    private static final String TAG = "KillNotificationsService";

    private boolean isStarted = false;

    private boolean isRunning = false;

    /**
     * Holds the language cached in onCreate. isLanguageChanged overwrites it once it sees a new
     * language.
     */
    private String currentLanguage = "";

    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.debug(TAG, "onBind.");
        // The binder carries this service instance, so the helper can call startForeground and
        // stopSelf on it directly.
        return new LocalBinder(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The newConfig argument is not read. The check uses Locale.getDefault() instead.
        if (isLanguageChanged(newConfig)) {
            NotePadLog.debug(TAG, "need cancel record notification when config change");
            RecordNotificationHelper.getInstance().cancelRecordNotification();
        }
    }

    @Override
    public void onCreate() {
        NotePadLog.debug(TAG, "onCreate.");
        initLanguage();
    }

    @Override
    public void onDestroy() {
        NotePadLog.debug(TAG, "onDestroy.");
        RecordNotificationHelper.getInstance().onStop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.debug(TAG, "onStartCommand.");
        // With START_NOT_STICKY, the system does not recreate the service after killing it. It
        // then only comes back through a new bind from the helper.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotePadLog.debug(TAG, "onTaskRemoved.");
        // Removing the task clears both notifications but does not stop the service itself.
        RecordNotificationHelper.getInstance().onStop();
    }

    private String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private void initLanguage() {
        try {
            NotePadLog.debug(TAG, "init vars in configuration");
            this.currentLanguage = getCurrentLanguage();
        } catch (Exception e) {
            NotePadLog.error(TAG, "init vars with exception");
        }
    }

    private boolean isLanguageChanged(Configuration newConfig) {
        try {
            // Example: the cached value is "zh" and the locale is now "en". The cache becomes "en"
            // and the method returns true, so a repeat call with the same locale returns false.
            if (!TextUtils.equals(currentLanguage, getCurrentLanguage())) {
                currentLanguage = getCurrentLanguage();
                return true;
            }
            return false;
        } catch (Exception e) {
            NotePadLog.error(TAG, "isNeedCancelNotification with Exception");
            return false;
        }
    }

    /**
     * LocalBinder
     */
    public class LocalBinder extends Binder {
        /**
         * The helper reads this field right after the cast in onServiceConnected.
         */
        public final Service service;

        public LocalBinder(Service service) {
            this.service = service;
        }
    }
}
