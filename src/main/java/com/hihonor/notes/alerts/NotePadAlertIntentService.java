/*
 * An IntentService that handles two actions on its worker thread: marking one alert as notified,
 * and checking again every alert in state 0 after boot. For the notify action it loads the alert
 * by id through the provider. Only when both ids are nonzero, the body is non-empty and complete
 * is not 1 does it set state 1, stamp the notify and received times and write the row back. The
 * boot path hands off to TaskExecutor, which reads state-0 alerts from the AppDatabase alerts DAO.
 * It then either schedules each one again or moves its repeating task on.
 */
package com.hihonor.notes.alerts;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.hihonor.baselib.util.TaskExecutor;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.repository.task.TaskDataHelper;

import platform.diagnostics.base.logging.AppLogger;

import java.util.List;

public class NotePadAlertIntentService extends IntentService {

    private static final String logTag = NotePadAlertIntentService.class.getSimpleName();

    public NotePadAlertIntentService() {
        super("NotePadAlertIntentService");
    }

    /**
     * Compares the alarm with the current minute. Example: at 10:05:30 currentTime is 10:05:00. An
     * alarm at 10:06:00 or later is scheduled again. One before 10:05:00 is past, and its task
     * gets its next repeat only if the task's repeat type is not 0. One from 10:05:00 to
     * 10:05:59.999 is only logged.
     */
    private static void rescheduleAlert(Context context, EntityAlerts alert) {
        AppLogger.error(logTag, "Do repeat check.");
        if (context == null || alert == null) {
            return;
        }
        // Current time truncated to the start of the minute
        long currentTime = (System.currentTimeMillis() / 60000) * 60000;
        long alertTime = alert.alarmTime;
        if (alertTime >= 60000 + currentTime) {
            AlertScheduler.scheduleAlert(context, alert);
        } else if (alertTime < currentTime) {
            TaskDataHelper helper = new TaskDataHelper(context);
            // A task that can't be found by taskUuid yields null, and the past alarm is then left
            // alone.
            TaskNoteData data = helper.queryTaskByUuid(alert.taskUuid);
            if (data != null
                && AlertHelper.getRepeatType(data.getData2()) != 0) {
                AlertHelper.scheduleNextRepeat(data, context);
            }
        } else {
            AppLogger.error(logTag, "current time have not deal");
        }
    }

    /**
     * Returns null only when the query throws. An empty result still yields a default alert with
     * id 0, which startAsynNotification then rejects as invalid.
     */
    private NotePadAlert loadAlert(Context context, long id) {
        Cursor cursor = null;
        NotePadAlert alert = null;
        try {
            cursor = context.getContentResolver().query(AlertProjection.getAlertUri(id), AlertProjection.getProjection(),
                null, null, null);
            alert = NotePadAlert.fromCursor(cursor, true);
        } catch (SQLiteException e) {
            AppLogger.error(logTag, "sqpite exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alert;
    }

    private static void rebootDeviceResetUnNotiAlerts(Context context) {
        if (context == null) {
            return;
        }
        AppLogger.info(logTag, "Reset all alert to reboot case.");
        try {
            // State 0 alerts are the ones not yet marked notified; startAsynNotification sets
            // state 1.
            List<EntityAlerts> alerts =
                AppDatabase.getDatabase().alertsDao().getAlertsByState(0);
            AppLogger.info(logTag, "reset cursor count : " + alerts.size());
            for (EntityAlerts alert : alerts) {
                rescheduleAlert(context, alert);
            }
        } catch (Exception e) {
            AppLogger.error(logTag, " sqlite exception");
        }
    }

    public static void resetAllUnNotiAlerts(Context context) {
        // Work runs on TaskExecutor, so this returns at once. On the boot path the IntentService's
        // own worker finishes before the rescheduling does.
        TaskExecutor.getInstance().execute(() -> rebootDeviceResetUnNotiAlerts(context));
    }

    private void startAsynNotification(Intent intent) {
        Context context = this.getBaseContext();
        // A missing extra gives -1, which then fails to load a real alert.
        long alertId = IntentUtils.getLongExtra(intent, "ALERT_EXTRA_ID", -1);
        AppLogger.info(logTag, "startAsynNotification,alertId: " + alertId);
        NotePadAlert alert = this.loadAlert(context, alertId);
        if (alert == null) {
            return;
        }
        boolean isInvalidAlert = false;
        boolean isCompletedOrEmpty = false;
        // Id 0 is what fromCursor leaves when no row was read.
        if (alert.getEventId() == 0 || alert.getId() == 0) {
            isInvalidAlert = true;
        }
        if (alert.getComplete() == 1 || TextUtils.isEmpty(alert.getBody())) {
            isCompletedOrEmpty = true;
        }
        if (!isInvalidAlert && !isCompletedOrEmpty) {
            alert.setStatus(1);
            // The two timestamps come from separate clock reads and can differ by a few
            // milliseconds.
            alert.setNotifyTime(System.currentTimeMillis());
            alert.setReceivedTime(System.currentTimeMillis());
            // The update only sends the columns toContentValues fills, so body, complete and the
            // other extra fields are not included.
            ContentValues values = NotePadAlert.toContentValues(alert);
            context.getContentResolver().update(AlertProjection.getAlertUri(alertId), values, null, null);
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.info(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        AppLogger.info(logTag, "onHandleIntent");
        // Comparing from the constant side means a null action falls through to the final branch.
        if ("ACTION_STARTASYNC_NOTIFICATION".equals(intent.getAction())) {
            this.startAsynNotification(intent);
        } else if ("ACTION_BOOT_COMPLETE_RESET_ALLUNNOTIFY_ALERTS".equals(intent.getAction())) {
            resetAllUnNotiAlerts(getApplicationContext());
        } else {
            AppLogger.info(logTag, "onHandleIntent do nothing");
        }
    }
}
