/*
 * Builds EntityAlerts rows for migrated tasks and wraps them in Optional, so callers get empty
 * when no alert applies. One overload copies the fields of an existing NotePadAlert onto a fresh
 * row. The other checks the old task data to decide whether a time alert (type 1) or location
 * alert (type 2) is still pending, and if so builds a minimal row through createAlerts. Each path
 * that returns empty with a reason logs that reason first.
 */
package com.hihonor.notepad.migration.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.util.TimeUtils;
import com.hihonor.notes.alerts.NotePadAlert;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.reminder.Reminder;

import core.common.foundation.log.AppLogger;

import java.util.Optional;

/**
 * 提醒处理
 *
 */
public class MigrationAlerts {
    private static final String TAG = "MigrationAlerts";

    private MigrationAlerts() {}

    /**
     * Sets only the fields a new pending alert needs: a fresh UUID, state 0 and a creation time of
     * now. Other fields keep their EntityAlerts defaults.
     */
    private static EntityAlerts createAlerts(int type, String taskUuid, long alarmTime) {
        EntityAlerts alerts = new EntityAlerts();

        alerts.uuid = NotePadAlert.generateUuid();
        alerts.taskUuid = taskUuid;
        alerts.alarmTime = alarmTime;
        alerts.state = 0;
        alerts.type = type;
        alerts.createTime = System.currentTimeMillis();

        return alerts;
    }

    /**
     * 获取默认提醒信息
     */
    public static Optional<EntityAlerts> getEntityAlerts(String taskUuid, NotePadAlert alert) {
        if (TextUtils.isEmpty(taskUuid)) {
            AppLogger.error(TAG, "get new alerts fail.");
            return Optional.empty();
        }
        EntityAlerts alerts = new EntityAlerts();
        // A new UUID is generated even when alert is given, so the copied row never reuses the
        // source alert's id.
        alerts.uuid = NotePadAlert.generateUuid();
        alerts.taskUuid = taskUuid;

        // With a null alert, only uuid and taskUuid are set, and a bare row is still returned
        // rather than empty.
        if (alert != null) {
            alerts.alarmTime = alert.getAlarmTime();
            alerts.state = alert.getStatus();
            alerts.type = alert.getType();
            alerts.createTime = alert.getCreationTime();
            alerts.modifyTime = alert.getModifiedTime();
            alerts.receivedTime = alert.getReceivedTime();
            alerts.notifyTime = alert.getNotifyTime();
            alerts.latitude = (long) alert.getLatitude();
            alerts.longutude = (long) alert.getLongitude();
            alerts.radius = alert.getRadius();
            alerts.routeType = alert.getRouteType();
        }

        return Optional.of(alerts);
    }

    /**
     * 解析提醒是否有效
     */
    public static Optional<EntityAlerts> getEntityAlerts(String taskUuid, TaskNoteData oldTaskNoteData, NotePadAlert alert) {

        if (oldTaskNoteData == null || TextUtils.isEmpty(taskUuid)) {
            AppLogger.error(TAG, "task is empty.");
            return Optional.empty();
        }

        // Completed tasks (state 1) and tasks without alert info are rejected before the type is
        // examined, so no reminder JSON is parsed for them.
        if (oldTaskNoteData.getCompleteState() == 1) {
            AppLogger.info(TAG, "task is complete.");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(oldTaskNoteData.getAlertInfo())) {
            AppLogger.info(TAG, "task no alert.");
            return Optional.empty();
        }

        int type = oldTaskNoteData.getAlertType();
        // A type 1 alert is kept only while TimeUtils.isTimeout says its time has not passed. The
        // new row keeps the task's original alert time.
        if (type == 1) {
            //判断是否是过期的闹钟提醒
            if (TimeUtils.isTimeout(oldTaskNoteData.getAlertTime())) {
                AppLogger.info(TAG, "time is out.");
                return Optional.empty();
            }

            return Optional.of(createAlerts(1, taskUuid, oldTaskNoteData.getAlertTime()));
        } else if (type == 2) {
            //判断位置是否是已经提醒
            if (alert != null && alert.getStatus() != 0) {
                AppLogger.info(TAG, "is reminded.");
                return Optional.empty();
            }

            Gson gson = new Gson();
            // If getData3 holds no JSON, fromJson returns null and no alert is created.
            Reminder mReminder = gson.fromJson(oldTaskNoteData.getData3(), Reminder.class);
            if (mReminder == null) {
                AppLogger.info(TAG, "location reminder is empty.");
                return Optional.empty();
            }

            // Expiry is alertTime plus the reminder's validity span compared with now. For
            // example, alertTime 1000 with validity 500 is expired at any moment after 1500.
            if ((oldTaskNoteData.getAlertTime() + mReminder.getValidateDate()) < System.currentTimeMillis()) {
                AppLogger.info(TAG, "location is Expired.");
                return Optional.empty(); //判断是否是过期的位置提醒
            }

            return Optional.of(createAlerts(2, taskUuid, oldTaskNoteData.getAlertTime()));
        }

        // Any alert type other than 1 or 2 ends here with no alert.
        AppLogger.info(TAG, "alert id end.");
        return Optional.empty();
    }
}
