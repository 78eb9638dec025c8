/*
 * Turns location-fence broadcasts into reminder notifications. onReceive checks the geo-reminder
 * switch, pulls a fence object from the intent and passes the fence key to awarenessOnEvent.
 * awarenessOnEvent posts the work onto a shared background thread, where it runs one second later.
 * That work finds the task note whose reminder_id equals the key, builds a Reminder from it and
 * expires it, then reloads the note. Unless the note is complete and the reminder type is 2, it
 * then takes a wake lock and shows a notification built from a Bundle. The handler thread, its
 * Handler and the cached TaskDataHelper are static, so every receiver instance shares them.
 */
package com.example.android.notepad.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.db.QuickNoteUris;
import com.example.android.notepad.quicknote.data.db.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.notification.NotificationHelper;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 接收地理围栏广播并触发提醒.
 *
 */
public class GeoReciever extends BroadcastReceiver {
    /**
     * Extra key under which the fence object is read from the incoming intent.
     */
    private static final String AWARENESS_FENCE = "awareness_fence";

    private static final String TAG = "GeoReciever";

    /**
     * Alert type used for fence-triggered reminders; it ends up under DIALOG_KEY_TYPE in the
     * notification bundle.
     */
    public static final int REMIND_TYPE = 4;

    /**
     * Bundle key for the TaskNoteData handed to the notification.
     */
    public static final String NOTEPAD_CONTENT = "notePad_content";

    public static final String DIALOG_KEY_TYPE = "dialog_type";

    /**
     * Delay in milliseconds before queued reminder work runs.
     */
    private static final int DELAY_TIME_ONE_SECOND = 1000;

    /**
     * Created lazily inside the posted task and reused for later events; being static, it outlives
     * any single receiver.
     */
    private static TaskDataHelper mTaskDataHelper;

    /**
     * Single worker thread for all reminder processing; createHandler starts it on first use, and
     * nothing here stops it.
     */
    private static HandlerThread sHandThread = new HandlerThread("remind_dialog");

    /**
     * Handler bound to the looper of sHandThread; it stays null until createHandler can get that
     * looper.
     */
    private static Handler sHandler;

    /**
     * 围栏上报处理
     *
     * @param context context
     * @param key 围栏key
     * @param type type
     */
    public static void awarenessOnEvent(Context context, String key, int type) {
        AppLogger.i(TAG, "awarenessOnEvent");
        // Makes sure the worker thread runs and the handler exists; if no handler could be made,
        // the event is dropped.
        createHandler();
        if (sHandler == null) {
            return;
        }

        // 延时一秒处理
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays null if the query finds no note or throws, and a null reminder stops the
                // flow before any notification.
                Reminder reminder = null;
                try {
                    final ArrayList<Reminder> reminders = new ArrayList<>();
                    if (mTaskDataHelper == null) {
                        // The cached helper is built from the application context, so it does not
                        // keep the context passed to this method.
                        mTaskDataHelper = new TaskDataHelper(ApplicationHolder.getContext());
                    }
                    // The fence key is bound as the reminder_id argument; only the first matching
                    // row feeds the Reminder.
                    ArrayList<TaskNoteData> list = mTaskDataHelper.queryNotes(QuickNoteUris
                            .TASK_CONTENT_URI, null, "reminder_id = ? ", new String[] { key }, null);
                    if (list != null && list.size() > 0) {
                        reminder = new Reminder();
                        reminder.setUuid(key);
                        reminder.setType(list.get(0).getReminderType());
                        reminder.setFormattedAddress(list.get(0).getReminderData());
                    }
                } catch (Exception e) {
                    // Any failure in the lookup is logged and swallowed, which leaves reminder
                    // null.
                    AppLogger.e(TAG, "notepadAlert query error");
                }
                if (reminder != null) {
                    // The reminder is expired before the note is read again below.
                    Reminder.expired(context, reminder);
                }

                // A new helper on the given context reloads the note by reminder id to read its
                // completion flag.
                TaskDataHelper taskDataHelper = new TaskDataHelper(context);
                TaskNoteData content = taskDataHelper.queryNoteByReminderId(key);
                // Nothing is shown unless both the reminder and its note were found.
                if (content == null || reminder == null) {
                    return;
                }
                AppLogger.i(TAG, "reminder type: " + reminder.getType() + "  task complete: "
                        + content.getComplete());
                // 该类型的提醒在笔记已完成时不再弹窗提醒
                if (reminder.getType() == 2
                        && content.getComplete() == 1) {
                    return;
                }
                // The wake lock is taken before the notification is built and shown.
                RemindUtils.acquireWakeLock(context);
                // costTime is always 0 on this path; type is whatever the caller passed,
                // REMIND_TYPE when the call comes from onReceive.
                Bundle bundle = parseIntentFromTriggerReminder2(reminder, content, 0, type);
                NotificationHelper.showReminderNotification(context, bundle);
            }
        }, DELAY_TIME_ONE_SECOND);
    }

    /**
     * 检查数据帮助类
     */
    private void checkDataHelper() {
        // Same lazy creation as in awarenessOnEvent, against the shared static helper.
        if (mTaskDataHelper == null) {
            mTaskDataHelper = new TaskDataHelper(ApplicationHolder.getContext());
        }
    }

    /**
     * Synchronized so that two callers cannot both start the thread or both build a handler. The
     * isAlive check guards start because a HandlerThread can be started only once. getLooper waits
     * until the started thread has prepared its looper, so the handler is created once and then
     * kept.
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
     * 转化为bundle
     *
     * @param reminder reminder对象
     * @param data 待办内容
     * @param costTime 耗时
     * @param alertType 提醒类型
     * @return 转化后的bundle
     */
    private Bundle parseIntentFromTriggerReminder(Reminder reminder, TaskNoteData data,
                                                  long costTime, int alertType) {
        // Keys: costtime, DIALOG_KEY_TYPE, alarmid for the Reminder and NOTEPAD_CONTENT for the
        // note; both objects go in as Parcelables.
        Bundle bundle = new Bundle();

        bundle.putLong("costtime", costTime);
        bundle.putInt(DIALOG_KEY_TYPE, alertType);
        bundle.putParcelable("alarmid", reminder);
        bundle.putParcelable(NOTEPAD_CONTENT, data);
        return bundle;
    }

    /**
     * 转化为bundle
     *
     * @param reminder reminder对象
     * @param data 待办内容
     * @param costTime 耗时
     * @param alertType 提醒类型
     * @return 转化后的bundle
     */
    private static Bundle parseIntentFromTriggerReminder2(Reminder reminder, TaskNoteData data,
                                                          long costTime, int alertType) {
        // Same bundle layout as parseIntentFromTriggerReminder, but static so the task posted by
        // the static awarenessOnEvent can call it.
        Bundle bundle = new Bundle();

        bundle.putLong("costtime", costTime);
        bundle.putInt(DIALOG_KEY_TYPE, alertType);
        bundle.putParcelable("alarmid", reminder);
        bundle.putParcelable(NOTEPAD_CONTENT, data);

        return bundle;
    }

    /**
     * 地理位置提醒触发
     *
     * @param context context
     * @param intent intent
     * @param alertType 提醒类型
     */
    private void triggerReminder(final Context context,
                                 final Intent intent, final int alertType) {
        // Reminder uuid, read from the alarmid extra.
        final String remindId = IntentUtils.getStringExtra(intent, "alarmid");
        // The costtime extra is multiplied by 1000, e.g. 3 becomes 3000, before it goes into the
        // bundle.
        final long costTime = IntentUtils.getLongExtra(intent, "costtime", 0) * 1000L;

        // This method does not call createHandler, so it does nothing until some other path has
        // created the handler.
        if (sHandler == null) {
            return;
        }
        // 延时一秒处理
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On this path the reminder comes from GeoAlarmContract by uuid rather than from
                // the task table.
                Reminder reminder = GeoAlarmContract.queryReminderByUuid(context, remindId);

                if (reminder != null) {
                    Reminder.expired(context, reminder);
                }

                TaskDataHelper taskDataHelper = new TaskDataHelper(context);
                TaskNoteData content = taskDataHelper.queryNoteByReminderId(remindId);
                if (content == null || reminder == null) {
                    return;
                }

                // 该类型的提醒在笔记已完成时不再弹窗提醒
                if (reminder.getType() == 1
                        && content.getComplete() == 1) {
                    return;
                }

                RemindUtils.acquireWakeLock(context);
                Bundle bundle = parseIntentFromTriggerReminder(reminder, content, costTime,
                        alertType);
                NotificationHelper.showReminderNotification(context, bundle);
            }
        }, DELAY_TIME_ONE_SECOND);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 若开关关闭则return
        if (!RemindUtils.isGeoReminderEnable(context) || intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only this awareness geo-alarm action is handled; other actions are ignored.
        if ("com.hihonor.action.GEO_ALARM_TRIGGERED_AWARENESS".equals(action)) {
            AppLogger.i(TAG, "GeoReciever action = " + action);
            // The extra is kept only if it is an AwarenessFence, and only a non-null key from it
            // starts the delayed reminder flow with REMIND_TYPE.
            Optional.ofNullable(androidx.core.app.b_2.a(intent, AWARENESS_FENCE))
                    .filter(object -> object instanceof AwarenessFence)
                    .map(object -> (AwarenessFence) object)
                    .map(AwarenessFence::getKey)
                    .ifPresent(key -> {
                        AppLogger.i(TAG, "recieve awareness broadcast , key : " + key);
                        awarenessOnEvent(context, key, REMIND_TYPE);
                    });
        }
    }
}
