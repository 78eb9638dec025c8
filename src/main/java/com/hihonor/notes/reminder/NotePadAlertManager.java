/*
 * Keeps one alarm-clock alarm set for the earliest pending note reminder. Callers invoke
 * updateAlertAlarm after any reminder change; repeated calls within 100 ms collapse into one
 * Handler message, and handling it submits doAlarmUpdate to ThreadManager. doAlarmUpdate reads all
 * alerts, notifies those already due and picks the earliest future alert whose note exists and is
 * not deleted. It then sets or cancels the alarm and records the outcome through
 * CommonUtils2.saveAlarmState.
 */
package com.hihonor.notes.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.notification.ReminderAbility;
import com.hihonor.notes.notification.ReminderAbilityImpl;
import logging2.NotePadLog;

import java.util.List;

public class NotePadAlertManager {
    /**
     * 提醒id的key
     */
    public static final String ALERT_EXTRA_KEY_ID = "ALERT_EXTRA_ID";
    /**
     * 通知是否是新增的
     */
    public static final String ALERT_NEW_TASK = "ALERT_NEW_TASK";
    private static final int UPDATE_ALERT_ALARM = 0;
    private static final String TAG = "NotePadAlertManager";
    private static final int UPDATE_ALERT_ALARM_DELAY = 100;
    private static final boolean IS_USE_ALARM_CLOCK = true;
    private static NotePadAlertManager sNotePadAlertManager;
    /**
     * 闹钟PendingIntent的请求码
     */
    public static final int ALARM_REQUEST_CODE = 0;
    private Context mContext;
    private Handler mHandler;

    /**
     * Keeps the application context, so the singleton does not hold the caller's Activity.
     */
    private NotePadAlertManager(Context context) {
        mContext = context.getApplicationContext();

        // A Handler built without arguments binds to the looper of the thread that first calls
        // getInstance, so that thread must have one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_ALERT_ALARM:
                        ThreadManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                doAlarmUpdate(msg);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void doAlarmUpdate(Message message) {
        if (mContext == null || message == null) {
            NotePadLog.e(TAG, "doAlarmUpdate mContext is null");
            return;
        }
        List<EntityAlerts> allUnReminderAlert =
                AppDatabase.getDatabase().alertsDao().getAllAlerts();
        if (allUnReminderAlert == null || allUnReminderAlert.isEmpty()) {
            // 如果当前没有未提醒的闹钟则取消原来添加的闹钟
            NotePadLog.e(TAG, "doAlarmUpdate allUnReminderAlert is null");
            // getAlarmPendingIntent always builds the same action, class and request code, so this
            // cancel matches the alarm set earlier.
            PendingIntent alarmPendingIntent = getAlarmPendingIntent(mContext);
            AlarmManager alarmManager = mContext.getSystemService(AlarmManager.class);
            alarmManager.cancel(alarmPendingIntent);
            CommonUtils2.saveAlarmState(mContext, 0);
            return;
        }

        // With now at 1000, alerts at 900, 5000 and 3000 give: 900 notified immediately, 5000
        // taken as the candidate, then replaced by 3000, so the alarm is set for 3000.
        long curTimeMillis = System.currentTimeMillis();
        long alarmTime = 0;
        ReminderAbility reminderAbility = new ReminderAbilityImpl(mContext);
        for (EntityAlerts alert : allUnReminderAlert) {
            // 该通知应该出现了,立即执行
            if (alert.alarmTime <= curTimeMillis) {
                // Due alerts are notified without looking up their note.
                reminderAbility.startNotification(alert.uuid);
                continue;
            }
            // 已记录更早的闹钟时间时跳过
            if (alarmTime != 0 && alarmTime <= alert.alarmTime) {
                // Skipping here spares a note query for alerts that cannot become the earliest; an
                // alert with the same time as the candidate is skipped too.
                continue;
            }
            // 只有对应笔记存在且未删除的提醒才参与计算
            EntityNote note = AppDatabase.getDatabase().noteDao()
                    .getNoteByUuid(alert.taskUuid);
            if (note == null || note.deleteFlag == 1) {
                continue;
            }
            alarmTime = alert.alarmTime;
        }
        // 比较并获取最早需要启动的闹钟，为0表示没有需要提醒的闹钟
        PendingIntent alarmPendingIntent = getAlarmPendingIntent(mContext);
        AlarmManager alarmManager = mContext.getSystemService(AlarmManager.class);
        NotePadLog.i(TAG, "alarmTime: " + alarmTime);
        if (alarmTime == 0) {
            //如果没有要闹铃的通知则取消闹铃
            NotePadLog.i(TAG, "doAlarmUpdate alarmTime is 0");
            CommonUtils2.saveAlarmState(mContext, 0);
            alarmManager.cancel(alarmPendingIntent);
        } else {
            // The same PendingIntent serves as the alarm's show intent and as its operation, and
            // setAlarmClock replaces any alarm already set with that intent.
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarmTime,
                    alarmPendingIntent);
            alarmManager.setAlarmClock(info, alarmPendingIntent);
            CommonUtils2.saveAlarmState(mContext, 1);
        }
    }

    private PendingIntent getAlarmPendingIntent(Context context) {
        Intent alarm = new Intent("NOTE_ALARM_RECEIVE_ACTION");
        alarm.setClass(context, NoteReminderReceiver.class);
        alarm.setPackage(context.getPackageName());
        alarm.addFlags(IntentExEx.getFlagReceiverIncludeBackground());
        // FLAG_UPDATE_CURRENT with a fixed request code keeps one PendingIntent identity across
        // calls, which set and cancel both rely on.
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public static NotePadAlertManager getInstance(Context context) {
        if (sNotePadAlertManager == null) {
            sNotePadAlertManager = new NotePadAlertManager(context);
        }
        return sNotePadAlertManager;
    }

    /**
     * 更新提醒的闹钟（包括新添加了一个闹钟，取消了一个闹钟）
     */
    public void updateAlertAlarm() {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = UPDATE_ALERT_ALARM;
            // Dropping the queued message before sending restarts the wait, so a burst of calls
            // runs doAlarmUpdate once, 100 ms after the last call.
            if (mHandler.hasMessages(UPDATE_ALERT_ALARM)) {
                mHandler.removeMessages(UPDATE_ALERT_ALARM);
            }

            // 延时处理，短时间内的多次更新只执行最后一次
            mHandler.sendMessageDelayed(msg, UPDATE_ALERT_ALARM_DELAY);
        }
    }
}
