package com.hihonor.notes.alerts;

import android.content.Context;
import android.text.TextUtils;

import app.notes.ReminderUtils2;
import app.notes.dao.AlertsDao;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityTask;

/**
 * Keeps a to-do's stored reminder in step with the task: after a restore, and when a repeating
 * task is ticked off.
 */
public final class AlertHelper {
    private AlertHelper() {
    }

    /**
     * An expired reminder is left as it is. Otherwise the task's reminder takes the task's time,
     * becomes pending and is scheduled.
     */
    public static void updateAlert(EntityTask task, Context context) {
        if (task == null || context == null || TextUtils.isEmpty(task.alertUuid)
                || task.reminderTime <= System.currentTimeMillis()) {
            return;
        }
        AlertsDao alertsDao = AppDatabase.getDatabase().alertsDao();
        EntityAlerts alert = alertsDao.findAlertByUuid(task.alertUuid);
        if (alert == null) {
            return;
        }
        alert.alarmTime = task.reminderTime;
        alert.state = 0;
        alertsDao.update(alert);
        AlertScheduler.scheduleAlert(context, alert);
    }

    /**
     * A repeating task is not completed: its reminder moves on to the next repeat after now, in
     * the task and in its stored alert, which is scheduled again.
     */
    public static void handleRepeatTaskComplete(EntityTask task, Context context) {
        if (task == null || context == null || task.repeatType == 0) {
            return;
        }
        long nextTime = ReminderUtils2.getNextReminderTime(task.repeatType, task.reminderTime);
        if (nextTime == 0) {
            return;
        }
        task.reminderTime = nextTime;
        AppDatabase.getDatabase().taskDao().updateTaskEntity(task);
        updateAlert(task, context);
    }
}
