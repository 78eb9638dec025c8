/*
 * Handles two intent actions on the IntentService worker thread. One loads an alert by id, shows
 * its notification and marks it notified in the provider. The other, after boot, walks unnotified
 * alerts: it reschedules those still in the future and schedules the next repeat of the task note
 * for those already past. The boot walk is handed to TaskExecutor instead of running on the worker
 * thread.
 */
package com.hihonor.android.notepad.alerts;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.db.dao.Alarms;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.TaskExecutor;
import com.hihonor.android.notepad.notification.NotificationHelper;

public class NotePadAlertIntentService extends IntentService {
    private static final String TAG = "NotePadAlertIntentService";

    /**
     * Compares the alarm time with the current minute. If the alarm is at least one minute ahead,
     * it is rescheduled. If it is before the current minute, the task note's next repeat is
     * scheduled only when its repeat type is nonzero. An alarm within the current minute is left
     * alone. Example: 10:05:42 floors to 10:05:00, so 10:06:00 is rescheduled, 10:04:59 takes the
     * repeat path and 10:05:30 is left.
     */
    private static void processRepeatAlert(Context context, NotePadAlert alert) {
        AppLogger.e(TAG, "Do repeat check.");
        if (null == context || null == alert) {
            return;
        }
        // Current time rounded down to the whole minute
        long currentTimeFloor = System.currentTimeMillis() / 60000L * 60000L;
        if (alert.getAlarmTime() >= currentTimeFloor + 60 * 1000) {
            AlertScheduler.scheduleAlert(context, alert);
        } else if (alert.getAlarmTime() < currentTimeFloor) {
            Alarms alarms = new Alarms(context);
            TaskNoteData taskNote = alarms.queryTaskNoteByUuid(alert.getUuid());
            // A task note that isn't found, or has repeat type 0, gets no next occurrence.
            if (null != taskNote && 0 != AlertUtils.getRepeatType(taskNote.getData2())) {
                AlertUtils.scheduleNextRepeat(taskNote, context);
            }
        } else {
            AppLogger.e(TAG, "current time have not deal");
        }
    }

    /**
     * Selects alerts with state 0 and a nonzero event_id and sends each row to processRepeatAlert.
     * fromCursor gets false because moveToNext has already positioned the cursor.
     */
    private static void rebootDeviceResetUnNotiAlerts(Context context) {
        if (null == context) {
            return;
        }
        AppLogger.i(TAG, "Reset all alert to reboot case.");
        String[] projection = AlertUris.getProjection();
        String where = "state =? AND event_id <> ?";
        String[] sqlArgs = { String.valueOf(0), "0" };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlertUris.CONTENT_URI, projection, where, sqlArgs, null);
            if (null != cursor) {
                AppLogger.i(TAG, "reset cursor count : " + cursor.getCount());
                while (cursor.moveToNext()) {
                    NotePadAlert alert = NotePadAlert.fromCursor(cursor, false);
                    processRepeatAlert(context, alert);
                }
            }
        } catch (SQLiteException e) {
            AppLogger.e(TAG, " sqlite exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public NotePadAlertIntentService() {
        super("NotePadAlertIntentService");
    }

    /**
     * Returns at once; the walk runs on TaskExecutor, so onHandleIntent does not wait for it to
     * finish.
     */
    public static void resetAllUnNotiAlerts(final Context context) {
        TaskExecutor.getInstance().execute(() -> NotePadAlertIntentService.rebootDeviceResetUnNotiAlerts(context));
    }

    /**
     * Reads ALERT_EXTRA_ID (default -1) and loads that row. An id with no match gives a default
     * alert of zeros, which the checks below then skip.
     */
    private void startAsynNotification(Intent intent) {
        AppLogger.i(TAG, "startAsynNotification");
        long alertId = IntentUtils.getLongExtra(intent, "ALERT_EXTRA_ID", -1L);
        Context context = this.getBaseContext();
        Cursor cursor = null;
        NotePadAlert alert = null;
        try {
            cursor = context.getContentResolver()
                    .query(AlertUris.getAlertUri(alertId), AlertUris.getProjection(), null, null, null);
            alert = NotePadAlert.fromCursor(cursor, true);
        } catch (SQLiteException e) {
            AppLogger.e(TAG, "sqpite exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // alert stays null only when the query threw SQLiteException, since fromCursor always
        // returns an instance.
        if (null == alert) {
            return;
        }
        long eventId = alert.getEventId();
        // Nothing is shown when the event id or row id is 0, the alert is complete, or the body is
        // empty.
        boolean needRemove =
                0 == eventId || 0 == alert.getId();
        if (alert.getComplete() == 1 || TextUtils.isEmpty(alert.getBody())) {
            needRemove = true;
        }
        if (!needRemove) {
            // The notification is shown first, then state 1 and the notify and received times are
            // written to the same row.
            NotificationHelper.showNotification(context, alert);
            alert.setStatus(1);
            alert.setNotifyTime(System.currentTimeMillis());
            alert.setReceivedTime(System.currentTimeMillis());
            ContentValues values = NotePadAlert.toContentValues(alert);
            context.getContentResolver().update(AlertUris.getAlertUri(alertId), values, null, null);
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        AppLogger.i(TAG, "onHandleIntent");
        String action = intent.getAction();
        if ("ACTION_STARTASYNC_NOTIFICATION".equals(action)) {
            this.startAsynNotification(intent);
        } else if ("ACTION_BOOT_COMPLETE_RESET_ALLUNNOTIFY_ALERTS".equals(action)) {
            resetAllUnNotiAlerts(this.getApplicationContext());
        } else {
            AppLogger.i(TAG, "onHandleIntent do nothing");
        }
    }
}
