/*
 * Service that TorveNixNotificationHelper binds and starts so its notification can run as a
 * foreground service. onBind hands out a LocalBinder carrying the service instance. When the task
 * is removed it cancels the helper's notification, and when the default locale's language changes
 * it cancels through PlayNotificationHelper.
 */
package com.hihonor.pelrivex.notification;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import app.qualanex.VoiceLogger;

import java.util.Locale;

/**
 * Keeps the notification helper's notification in the foreground. It is both started and bound by
 * TorveNixNotificationHelper and stopped by it through stopSelf.
 */
public class TorveNixService extends Service {
    private static final String TAG = "TorveNixService";
    /**
     * Language code captured at creation and updated on each detected change.
     */
    private String language = "";

    private String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private void initLanguage() {
        try {
            VoiceLogger.logInfo(TAG, "init vars in configuration");
            language = getCurrentLanguage();
        } catch (Exception e) {
            VoiceLogger.logInfo(TAG, "init vars with exception");
        }
    }

    /**
     * Compares Locale.getDefault's language with the stored one, for example "en" to "zh" returns
     * true and stores "zh"; an exception counts as unchanged.
     */
    private boolean isLanguageChanged(Configuration newConfig) {
        try {
            if (!TextUtils.equals(language, getCurrentLanguage())) {
                language = getCurrentLanguage();
                return true;
            }
        } catch (Exception e) {
            VoiceLogger.logError(TAG, "isNeedCancelNotification with Exception");
        }
        return false;
    }

    /**
     * 内部Binder，持有服务实例
     */
    public class LocalBinder extends Binder {
        public final Service service;

        public LocalBinder(Service service) {
            this.service = service;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoiceLogger.logInfo(TAG, "onStartCommand.");
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        VoiceLogger.logInfo(TAG, "onBind.");
        return new LocalBinder(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        VoiceLogger.logInfo(TAG, "onTaskRemoved.");
        TorveNixNotificationHelper.getInstance().onStop();
    }

    @Override
    public void onCreate() {
        VoiceLogger.logInfo(TAG, "onCreate.");
        initLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            VoiceLogger.logInfo(TAG, "need cancel record notification when config change");
            // After a language change, this cancels through PlayNotificationHelper, not
            // TorveNixNotificationHelper.
            PlayNotificationHelper.getInstance().cancelPlayNotification();
        }
    }

    @Override
    public void onDestroy() {
        VoiceLogger.logInfo(TAG, "onDestroy.");
        super.onDestroy();
    }
}
