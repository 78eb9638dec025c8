package com.hihonor.notes.alerts;

import android.content.Context;
import android.text.TextUtils;

import app.notes.dao.AlertsDao;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.reminder.NotePadAlertManager;

/**
 * Schedules and cancels to-do reminders. A reminder is a row of the alerts table and is pending
 * while its state is 0. The system alarm itself is kept by NotePadAlertManager, which sets one
 * alarm for the earliest pending reminder; scheduling here stores the row's state and asks it to
 * refresh that alarm.
 */
public final class AlertScheduler {
    private AlertScheduler() {
    }

    /**
     * The alert must already be stored.
     */
    public static void scheduleAlert(Context context, EntityAlerts alert) {
        if (context == null || alert == null) {
            return;
        }
        NotePadAlertManager.getInstance(context).updateAlertAlarm();
    }

    /**
     * Makes the task's stored reminder pending again, as when a done task is reopened. A task
     * without a stored reminder is left alone.
     */
    public static void scheduleAlert(Context context, EntityTask task) {
        if (context == null || task == null || TextUtils.isEmpty(task.alertUuid)) {
            return;
        }
        AlertsDao alertsDao = AppDatabase.getDatabase().alertsDao();
        EntityAlerts alert = alertsDao.findAlertByUuid(task.alertUuid);
        if (alert == null) {
            return;
        }
        alert.state = 0;
        alertsDao.update(alert);
        scheduleAlert(context, alert);
    }

    /**
     * Takes the reminder out of the pending ones (state 1) and refreshes the alarm. The row stays,
     * so the task keeps its reminder and scheduleAlert can bring it back.
     */
    public static void cancelAlert(Context context, String alertUuid) {
        if (context == null || TextUtils.isEmpty(alertUuid)) {
            return;
        }
        AlertsDao alertsDao = AppDatabase.getDatabase().alertsDao();
        EntityAlerts alert = alertsDao.findAlertByUuid(alertUuid);
        if (alert != null && alert.state == 0) {
            alert.state = 1;
            alertsDao.update(alert);
        }
        NotePadAlertManager.getInstance(context).updateAlertAlarm();
    }
}
