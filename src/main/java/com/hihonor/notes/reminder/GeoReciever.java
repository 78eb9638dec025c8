/*
 * Handles the geofence broadcast that GeoAlarmContract registers. It takes the fence key from the
 * intent and, one second later on a shared background HandlerThread, looks up the task with that
 * reminder id. It then marks the reminder expired, re-reads the task and shows a reminder
 * notification unless the reminder has type 2 and its task is complete. The thread and its Handler
 * are static, so every receiver instance in the process posts to the same queue.
 */
package com.hihonor.notes.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.notification.NotificationHelper;

import selbetra.AppLogger;

import java.util.Optional;

public class GeoReciever extends BroadcastReceiver {
    private static final String AWARENESS_FENCE = "awareness_fence";
    private static final int DELAY_TIME_ONE_SECOND = 1000;
    public static final String DIALOG_KEY_TYPE = "dialog_type";
    public static final String NOTEPAD_CONTENT = "notePad_content";
    public static final int REMIND_TYPE = 4;
    private static final String TAG = "GeoReciever";
    private static Handler sHandler;
    /**
     * Created when the class loads, but started only by createHandler.
     */
    private static HandlerThread sHandThread = new HandlerThread("remind_dialog");

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Nothing happens while geo reminders are disabled or when the intent is null.
        if (!RemindUtils.isGeoReminderEnable(context) || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (GeoAlarmContract.ACTION_REMINDER_TRIGGERED_AWARENESS.equals(action)) {
            AppLogger.debug(TAG, "GeoReciever action = " + action);
            // The extra must be an AwarenessFence. Its v() value is the reminder id used for the
            // lookups, and any other extra is dropped silently.
            Optional.ofNullable(IntentUtils.getSerializableExtra(intent, AWARENESS_FENCE))
                    .filter(obj -> obj instanceof AwarenessFence)
                    .map(obj -> (AwarenessFence) obj)
                    .map(AwarenessFence::v)
                    .ifPresent(key -> {
                        AppLogger.debug(TAG, "recieve awareness broadcast , key : " + key);
                        // Type 4 equals REMIND_TYPE and is forwarded as the notification's dialog
                        // type.
                        awarenessOnEvent(context, key, 4);
                    });
        }
    }

    /**
     * Synchronized so concurrent events cannot start the thread twice, which would throw.
     * getLooper waits until the started thread has a looper.
     */
    private static synchronized void createHandler() {
        if (!sHandThread.isAlive()) {
            sHandThread.start();
        }
        if (sHandler == null && sHandThread.getLooper() != null) {
            sHandler = new Handler(sHandThread.getLooper());
        }
    }

    /**
     * costTime is always passed as 0 by this class. The Reminder parcelable goes under "alarmid",
     * and the task's alertUuid goes under notePad_content.
     */
    private static Bundle parseIntentFromTriggerReminder2(Reminder reminder, EntityTask entityTask, long costTime, int dialogType) {
        Bundle bundle = new Bundle();
        bundle.putLong(GeoAlarmContract.KEY_REMINDER_TRIGGERED_COSTTIME_SMART, costTime);
        bundle.putInt(DIALOG_KEY_TYPE, dialogType);
        bundle.putParcelable(GeoAlarmContract.KEY_REMINDER_TRIGGERED_ALARMID, reminder);
        bundle.putString(NOTEPAD_CONTENT, entityTask.alertUuid);
        return bundle;
    }

    public static void awarenessOnEvent(final Context context, final String key, final int type) {
        AppLogger.debug(TAG, "awarenessOnEvent");
        createHandler();
        // If no handler could be created, the event is dropped without any notification.
        Handler handler = sHandler;
        if (handler != null) {
            // The work runs DELAY_TIME_ONE_SECOND (1000 ms) later, off the main thread, because it
            // queries the database.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Reminder reminder = null;
                    try {
                        // The Reminder built here carries only the uuid, the reminder type and the
                        // task's reminderData as its address.
                        EntityTask task = AppDatabase.getDatabase().taskDao().queryByReminderId(key);
                        if (task != null) {
                            reminder = new Reminder();
                            reminder.setUuid(key);
                            reminder.setType(task.reminderType);
                            reminder.setFormattedAddress(task.reminderData);
                        }
                    } catch (Exception e) {
                        AppLogger.error(GeoReciever.TAG, "awarenessOnEvent queryByReminderId error");
                    }
                    if (reminder != null) {
                        // Expiry is applied before the second query, so currentTask reflects any
                        // change that Reminder.expired made.
                        Reminder.expired(context, reminder);
                    }
                    EntityTask currentTask = null;
                    try {
                        currentTask = AppDatabase.getDatabase().taskDao().queryByReminderId(key);
                    } catch (Exception e) {
                        AppLogger.error(GeoReciever.TAG, "awarenessOnEvent queryByReminderId error");
                    }
                    // If either query failed or found no task, nothing is shown.
                    if (currentTask == null || reminder == null) {
                        AppLogger.error(GeoReciever.TAG, "awarenessOnEvent task or reminder is null,so return");
                        return;
                    }
                    AppLogger.debug(GeoReciever.TAG, "reminder type: " + reminder.getType() + "  task complete: " + currentTask.getComplete());
                    // The notification is suppressed only when the type is 2 and complete is 1.
                    // For example, type 2 with complete 0, or type 4 with complete 1, both notify.
                    // The wake lock is taken before the notification is shown.
                    if (reminder.getType() != 2 || currentTask.getComplete() != 1) {
                        RemindUtils.acquireWakeLock(context);
                        NotificationHelper.showReminder(context, GeoReciever.parseIntentFromTriggerReminder2(reminder, currentTask, 0, type));
                        return;
                    }
                    AppLogger.debug(GeoReciever.TAG, "awarenessOnEvent reminderType is location and complete is 1,so return ");
                }
            }, 1000);
        }
    }
}
