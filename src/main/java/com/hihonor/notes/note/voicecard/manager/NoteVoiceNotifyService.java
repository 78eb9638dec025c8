/*
 * Foreground service that keeps the app running while voice card notifications are in progress.
 * The helper starts it and binds once, and onBind hands back a KillBinder carrying the instance so
 * the helper can call startForeground, stopForeground and switchForeground on it directly. It
 * stops itself on a stop action, when the app task is removed, or when the system reports its
 * foreground time limit has run out.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;

import logging2.NotePadLog;

/**
 * NoteVoiceNotifyService
 *
 */
public class NoteVoiceNotifyService extends Service {
    private static final String TAG = "NoteVoiceNotifyService";
    /**
     * 停止前台服务的 Action
     */
    public static final String ACTION_STOP_FOREGROUND = "note.voice.service.stop_foreground";

    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.d(TAG, "onBind");
        // The helper casts the returned binder to KillBinder, so this must stay that type.
        return new KillBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotePadLog.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        NotePadLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.d(TAG, "onStartCommand");
        // START_NOT_STICKY is returned on every path, so the system does not recreate the service
        // after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        NotePadLog.d(TAG, "onStartCommand action = " + action);
        if (TextUtils.equals(action, ACTION_STOP_FOREGROUND)) {
            NotePadLog.d(TAG, "stop foreground by action");
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotePadLog.d(TAG, "onTaskRemoved.");
        // Swiping the app away tears down the service and also cancels every tracked notification
        // and all meeting summary tasks.
        stopForeground(true);
        stopSelf();
        NoteVoiceNotifyHelper.getInstance().cancelAllNotifications();
        MeetingSummaryManager.getInstance().cancelAllTasks();
    }

    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);
        NotePadLog.e("VoiceService", "Foreground service timed out. Stopping self.");
        stopForeground(1);
        stopSelf(startId);
    }

    @SuppressLint("ForegroundServiceType")
    public void switchForeground(int nextNotifyId, Notification nextNotification) {
        // Calling startForeground again with another id moves the foreground association to that
        // notification.
        startForeground(nextNotifyId, nextNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static class KillBinder extends Binder {
        public final Service service;

        /**
         * KillBinder
         *
         * @param service service
         */
        public KillBinder(Service service) {
            this.service = service;
        }
    }

    public class LocalBinder extends Binder {
        /**
         * getService
         *
         * @return NoteVoiceNotifyService
         */
        public NoteVoiceNotifyService getService() {
            return NoteVoiceNotifyService.this;
        }
    }
}
