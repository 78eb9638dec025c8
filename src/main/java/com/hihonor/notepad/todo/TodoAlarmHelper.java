/*
 * Saves, schedules, counts and cancels reminder alarms for tasks. updateAlert finds the alert row
 * by the task's reminder id or creates one, and saves it through the content resolver so it has an
 * id. It then schedules the alert as an alarm clock whose broadcast intent carries that id in its
 * data URI. cancelAlert rebuilds the same intent per alert row to cancel it. A shared to-be-alert
 * status is set to 1 on scheduling and recomputed from countPendingAlerts after cancelling.
 */
package com.hihonor.notepad.todo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.notes.Alarm;
import app.notes.AlarmColumns;
import app.notes.ReminderUtils2;
import app.task.TaskDataHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import logging2.NotePadLog;

public class TodoAlarmHelper {
    private static final String TAG = "i";

    /**
     * Uses one PendingIntent both as the alarm's operation and as its show intent, then sets the
     * status to 1 without recounting. The alert must already be saved, since its id goes into the
     * intent.
     */
    public static void scheduleAlert(Context context, Alarm alarm) {
        if (context == null || alarm == null) {
            return;
        }
        NotePadLog.info(TAG, " addAlertToAlarmManager notePadAlert .getEventId() "
                + alarm.getEventId() + " notePadAlert.getAlarmTime() " + alarm.getAlarmTime());
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        PendingIntent pendingIntent = buildAlertIntent(context, alarm);

        AlarmManager.AlarmClockInfo alarmClockInfo =
                new AlarmManager.AlarmClockInfo(alarm.getAlarmTime(), pendingIntent);
        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);

        CommonUtils2.setToBeAlertStatus(context, 1);
    }

    public static Alarm createAlert(TaskNoteData taskNoteData) {
        Alarm notePadAlert = new Alarm();
        if (taskNoteData != null) {
            notePadAlert.setUuid(taskNoteData.getReminderId());
            notePadAlert.setType(taskNoteData.getReminderType());
            notePadAlert.setAlarmTime(taskNoteData.getReminderTime());
            notePadAlert.setEventId(taskNoteData.getId());
            notePadAlert.setCreationTime(System.currentTimeMillis());
        }
        return notePadAlert;
    }

    /**
     * PendingIntents are matched by action, data, class and package but not extras, and the
     * request code is always 0. The alert id in the data URI is therefore what keeps alerts apart:
     * alert 7 gives ALERTS_URI/7. FLAG_UPDATE_CURRENT refreshes the extras of a matching intent.
     */
    private static PendingIntent buildAlertIntent(Context context, Alarm alert) {
        android.content.Intent intentAlert = new android.content.Intent(
                "TODO_ALARM_RECEIVE_ACTION");
        // receive and analyze own actions
        intentAlert.setClass(context, NotePadNotificationReceiver.class);
        intentAlert.setPackage(context.getPackageName());
        intentAlert.putExtra("ALERT_EXTRA_ID", alert.getId());
        intentAlert.setData(
                Uri.withAppendedPath(AlarmColumns.ALERTS_URI, String.valueOf(alert.getId())));

        return PendingIntent.getBroadcast(context, 0, intentAlert,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public static int countPendingAlerts(Context context) {
        Cursor cursor = null;
        int countToBeAlert = 0;
        try {
            if (context == null) {
                return countToBeAlert;
            }

            cursor = context.getContentResolver().query(AlarmColumns.ALERTS_URI,
                    AlarmColumns.getProjection(), "state =? AND event_id <> ?",
                    new String[]{String.valueOf(0), "0"}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Alarm notePadAlert = Alarm
                            .fromCursor(cursor, false);
                    long reminderTime = notePadAlert.getAlarmTime();
                    long curTime = System.currentTimeMillis();
                    // A future alarm always counts. A due or past one counts only if its task is
                    // found and has a non-zero repeat type, so an alarm one minute old on a
                    // one-off task is skipped. Inside do-while, continue jumps to the moveToNext
                    // test, so the loop still advances.
                    if (reminderTime <= curTime) {
                        TaskDataHelper taskHelper = new TaskDataHelper(context);
                        TaskNoteData taskData = taskHelper.queryTaskByReminderId(
                                notePadAlert.getUuid());
                        // if not repeat alert, skip it
                        if (taskData == null || ReminderUtils2
                                .getRepeatType(taskData.getData2()) == 0) {
                            continue;
                        }
                    }
                    countToBeAlert++;
                } while (cursor.moveToNext());
                NotePadLog.info(TAG, " getToBeNotificationCount countToBeAlert : " + countToBeAlert);
            }
            return countToBeAlert;
        } catch (SQLiteException exception) {
            NotePadLog.error(TAG, " sqlite exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countToBeAlert;
    }

    /**
     * An id above zero means the row is updated, with the row count ignored. Otherwise the row is
     * inserted, and the new id is parsed from the last segment of the returned URI and written
     * back into the alert. A null URI or a non-numeric segment returns false.
     */
    private static boolean saveAlert(Context context, Alarm alert) {
        android.content.ContentValues values = Alarm.toContentValues(alert);
        try {
            if (alert.getId() > 0) {
                context.getContentResolver()
                        .update(AlarmColumns.getAlertUri(alert.getId()), values, null,
                                null);
            } else {
                Uri uri = context.getContentResolver()
                        .insert(AlarmColumns.ALERTS_URI, values);
                if (uri == null) {
                    return false;
                }
                long newId = Long.parseLong(uri.getLastPathSegment());
                alert.setId(newId);
            }
            return true;
        } catch (NumberFormatException | SQLException exception) {
            NotePadLog.error(TAG,
                    "recover need todo, but insert to notepad_alerts and get id failed");
            return false;
        }

    }

    public static void updateAlert(Context context, TaskNoteData taskData) {
        if (context == null || taskData == null || DateFormatUtils.isExpired(taskData.getReminderTime())) {
            return;
        }
        // An existing alert keeps its id and only its time changes, so saving updates that row and
        // the rebuilt intent replaces the earlier alarm. Nothing is scheduled if the save fails or
        // the reminder time counts as expired.
        Alarm notePadAlert = findAlert(context, taskData);
        if (notePadAlert == null) {
            notePadAlert = createAlert(taskData);
        } else {
            notePadAlert.setAlarmTime(taskData.getReminderTime());
        }
        if (!TodoAlarmHelper.saveAlert(context, notePadAlert)) {
            return;
        }
        TodoAlarmHelper.scheduleAlert(context, notePadAlert);
    }

    /**
     * Returns the first alert row with the task's reminder id. It returns null when there is no
     * match, an input is null or the query fails.
     */
    private static Alarm findAlert(Context context, TaskNoteData taskData) {
        Alarm notePadAlert = null;
        Cursor cursor = null;

        if (context == null || taskData == null) {
            return notePadAlert;
        }
        String uuid = taskData.getReminderId();
        try {
            cursor = context.getContentResolver()
                    .query(AlarmColumns.ALERTS_URI, AlarmColumns.getProjection(),
                            "uuid = ? ", new String[]{uuid}, null);

            if (cursor != null && cursor.moveToFirst()) {
                notePadAlert = Alarm.fromCursor(cursor, true);
            }
            return notePadAlert;
        } catch (SQLiteException exception) {
            NotePadLog.error(TAG, "query alert uri exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Cancels the scheduled alarms of the task with this id (a deleted task rings no more) and
     * refreshes the to-be-alert status.
     */
    public static void cancelAlert(Context context, long taskId) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlarmColumns.ALERTS_URI,
                    AlarmColumns.getProjection(), "event_id = ?",
                    new String[]{String.valueOf(taskId)}, null);
            AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
            // moveToNext from the start visits every alert row of the task. Each cancel matches
            // because buildAlertIntent rebuilds the action, class, package and data URI used when
            // scheduling.
            while (cursor != null && cursor.moveToNext()) {
                alarmManager.cancel(buildAlertIntent(context, Alarm.fromCursor(cursor, true)));
            }
        } catch (SQLiteException exception) {
            NotePadLog.error(TAG, "cancel alert query exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        // The status is recounted even when the query failed, so it follows what
        // countPendingAlerts finds.
        refreshSettingsToBeAlertStatus(context);
    }

    /**
     * refresh the to-be-alert status setting from the pending alert count
     */
    public static void refreshSettingsToBeAlertStatus(Context context) {
        if (context == null) {
            return;
        }
        if (countPendingAlerts(context) > 0) {
            CommonUtils2.setToBeAlertStatus(context, 1);
        } else {
            CommonUtils2.setToBeAlertStatus(context, 0);
        }
    }
}
