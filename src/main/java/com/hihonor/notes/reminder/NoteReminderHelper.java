/*
 * Sets, syncs and clears the reminder of one note, and formats reminder times for display. The
 * helper is built with an Activity and a note uuid. It opens the time picker, records the chosen
 * time and type through the reminder ability, and writes the alert row and the note's JSON alert
 * info on a background thread once exact alarms are allowed. Its static methods compare a synced
 * note with its previous state to decide which alert row to insert or delete. The mode and time
 * fields are shared state between the picker launch, the set result and the permission callback.
 */
package com.hihonor.notes.reminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.alerts.AlertData3Entity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.notification.AlertSchedule;
import com.hihonor.notes.notification.ReminderAbility;
import com.hihonor.notes.notification.ReminderAbilityImpl;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class NoteReminderHelper {
    /**
     * Alert type stored when the strong-reminder flag is set; REMINDER_TYPE_NOTIFY is used
     * otherwise.
     */
    public static final int REMINDER_TYPE_ALARM = 1002;
    public static final int REMINDER_TYPE_NOTIFY = 1001;
    public static String PHONE_PERMISSION_STATUS = "phone_permission_status";
    private static final String TAG = "NoteReminderHelper";
    /**
     * Held weakly, so the Activity can be collected while the helper lives on; every method that
     * uses it checks get() for null first.
     */
    private WeakReference<Activity> mActivityReference;
    private boolean mIsStrongReminder;
    private AlertDialog mTimeSelectDialog;
    private ReminderSetListener mReminderSetListener;
    private String mUuid;
    /**
     * Zero means no reminder: deleteReminder resets it to 0, and showTimeSelectActivity offers the
     * delete option only when it is non-zero.
     */
    private long mReminderTime;

    public NoteReminderHelper(Activity activity, String uuid) {
        mActivityReference = new WeakReference<>(activity);
        mUuid = uuid;
    }

    /**
     * 添加闹钟提醒
     *
     * @param reminderTime 提醒时间
     */
    private void addAlertToDb(final long reminderTime) {
        // Stored before the Activity check, so a later permission result can retry with the same
        // time.
        mReminderTime = reminderTime;
        Activity activity = mActivityReference.get();
        if (activity == null) {
            return;
        }
        // Without exact-alarm permission nothing is written; the user is sent to the system
        // settings page, and onRequestExactAlarmPermission calls back in here.
        if (activity.getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    long curTime = System.currentTimeMillis();
                    EntityAlerts tem = new EntityAlerts();
                    tem.uuid = NotesUtils.generateRandomKey();
                    tem.alarmTime = reminderTime;
                    // mIsStrongReminder is read when the task runs, not when it is submitted.
                    tem.type = mIsStrongReminder ? REMINDER_TYPE_ALARM : REMINDER_TYPE_NOTIFY;
                    tem.modifyTime = curTime;
                    tem.taskUuid = mUuid;

                    // Alerts keyed by this note's uuid are cleared before the insert, so the new
                    // random-keyed row replaces the old one.
                    AppDatabase.getDatabase().alertsDao().deleteAlertsByIds(mUuid);
                    AppDatabase.getDatabase().alertsDao().insertAlert(tem);

                    NoteAlertRelationBean noteAndAlert = AppDatabase.getDatabase().noteDao()
                            .getNoteAlertRelation(mUuid);
                    noteAndAlert.modifyTime = curTime;
                    String alertDataJson = noteAndAlert.data3;
                    AigcSyncInfo aigcJsonInfo;
                    AlertData3Entity alertInfo;
                    // An empty or unparsable data3 starts from a fresh AigcSyncInfo; a parsed one
                    // keeps its other fields and only its alert info is replaced.
                    if (TextUtils.isEmpty(alertDataJson)) {
                        aigcJsonInfo = new AigcSyncInfo();
                        alertInfo = null;
                    } else {
                        aigcJsonInfo = JsonUtils2.fromJson2(alertDataJson, AigcSyncInfo.class);
                        if (aigcJsonInfo == null) {
                            aigcJsonInfo = new AigcSyncInfo();
                        }
                        alertInfo = aigcJsonInfo.getAlertInfo();
                    }

                    if (alertInfo == null) {
                        alertInfo = new AlertData3Entity();
                    }
                    alertInfo.setAlertId(tem.uuid);
                    alertInfo.setAlertType(tem.type);
                    alertInfo.setAlertTime(tem.alarmTime);
                    aigcJsonInfo.setAlertInfo(alertInfo);
                    // The modify time written to the note is the same one set on the alert row.
                    AppDatabase.getDatabase().noteDao().updateData3(mUuid,
                        JsonUtils2.toJson2(aigcJsonInfo), curTime);
                }
            });
        } else {
            requestExactAlarmPermission(activity);
        }
    }

    /**
     * 同步更新提醒
     *
     * @param curNote note
     * @param prevNote note
     */
    public static void dealSyncedAlarm(EntityNote curNote, EntityNote prevNote) {
        // Null means there is nothing to add: no current alert, or an existing row that has not
        // changed.
        EntityAlerts alert = getNewAlertAndDelOld(curNote, prevNote);
        if (alert != null) {
            long id = AppDatabase.getDatabase().alertsDao().insertAlert(alert);
            Log.i(TAG, curNote.uuid + " add alarm end, alert id: " + id);
        }
    }

    private static AlertData3Entity getAlertInfo(EntityNote note) {
        // Returns null for a missing note, an empty data3, JSON that does not parse, or JSON
        // without alert info.
        if (note == null || TextUtils.isEmpty(note.data3)) {
            return null;
        }
        AigcSyncInfo aigcJsonInfo = JsonUtils2.fromJson2(note.data3, AigcSyncInfo.class);
        if (aigcJsonInfo == null) {
            return null;
        }
        return aigcJsonInfo.getAlertInfo();
    }

    /**
     * 获取新增的闹钟
     *
     * @param curNote 当前数据
     * @param prevNote 旧数据
     * @return 表内数据
     */
    public static EntityAlerts getNewAlertAndDelOld(EntityNote curNote, EntityNote prevNote) {
        if (curNote == null) {
            Log.i(TAG, "note is null.");
            return null;
        }

        AlertData3Entity prevAlertInfo = getAlertInfo(prevNote);
        AlertData3Entity curAlert = getAlertInfo(curNote);
        // A current note with no alert id means its reminder was removed, so the previous note's
        // alerts are deleted when it had one.
        if (curAlert == null || TextUtils.isEmpty(curAlert.getAlertId())) {
            Log.i(TAG, "alarm info is empty, no need add.");
            if (prevAlertInfo != null && !TextUtils.isEmpty(prevAlertInfo.getAlertId())) {
                removeAlarm(prevAlertInfo, curNote.uuid);
            }
            return null;
        }

        // When the previous note has no alert info this is true, but removeAlarm then does nothing
        // because its alert is null.
        boolean isChanged = isAlertChanged(prevAlertInfo, curAlert, curNote, prevNote);
        EntityAlerts alert = AppDatabase.getDatabase().alertsDao()
                .findAlertByKey(curAlert.getAlertId());
        // A row already stored under the same alert id is kept as it is unless something changed.
        if (alert != null && !isChanged) {
            Log.i(TAG, "alarm already exist and not change.");
            return null;
        }

        if (isChanged) {
            removeAlarm(prevAlertInfo, curNote.uuid);
        }
        if (alert == null) {
            alert = new EntityAlerts();
        } else {
            // A reused row has notifyId reset to 0 before its fields are overwritten.
            alert.notifyId = 0;
        }
        alert.taskUuid = curNote.uuid;
        alert.uuid = curAlert.getAlertId();
        alert.alarmTime = curAlert.getAlertTime();
        alert.type = curAlert.getAlertType();
        long curTime = System.currentTimeMillis();
        alert.modifyTime = curTime;

        // An alert time already past, or a note flagged deleted, is stored as state 1 with notify
        // and received times set to now; for example, an alert one second in the past gets state
        // 1, one in the future gets state 0.
        if (curAlert.getAlertTime() < curTime || curNote.deleteFlag != 0) {
            alert.state = 1;
            alert.notifyTime = curTime;
            alert.receivedTime = curTime;
        } else {
            alert.state = 0;
        }
        alert.body = curNote.title;
        Log.i(TAG, "add alarm, note id: " + curNote.uuid + " , alert time: " + alert.alarmTime);

        return alert;
    }

    /**
     * 获取闹钟显示时间
     *
     * @param context context
     * @param millis millis
     * @return reminder time string
     */
    public static String getReminderTimeStr(final Context context, final long millis) {
        // Any past time returns the expired text, so the today branch only covers times later
        // today.
        if (millis < System.currentTimeMillis()) {
            return context.getString(R.string.subtitle_to_dos_expired);
        }

        String timeStr;
        String dateStr;
        if (DateUtils.isToday(millis)) {
            dateStr = DateFormatUtils.formatDateTime(context, millis, 65793);
            timeStr = String.format(Locale.ROOT, context.getString(R.string.text_time_tag_today), dateStr);
        } else if (DateUtils.isToday(millis - DateUtils.DAY_IN_MILLIS)) {
            dateStr = DateFormatUtils.formatDateTime(context, millis, 65793);
            timeStr = String.format(Locale.ROOT, context.getString(R.string.text_time_tag_tomorrow), dateStr);
        } else {
            timeStr = DateFormatUtils.formatDateTime(context, millis, 65809);
        }
        return timeStr;
    }

    /**
     * alert1 is the previous note's alert and alert2 the current one. Reaching the deleteFlag
     * check means both are non-null, and getAlertInfo returns non-null only for a non-null note,
     * so both notes are non-null there.
     */
    private static boolean isAlertChanged(final AlertData3Entity alert1, final AlertData3Entity alert2,
        final EntityNote curNote, final EntityNote prevNote) {
        //都为空相同
        if (alert1 == null && alert2 == null) {
            return false;
        }
        if (alert1 == null || alert2 == null) {
            return true;
        }

        if (curNote.deleteFlag != prevNote.deleteFlag) {
            return true;
        }

        if (!TextUtils.equals(alert1.getAlertId(), alert2.getAlertId())) {
            return true;
        }

        if (alert1.getAlertType() != alert2.getAlertType()) {
            return true;
        }

        if (alert1.getAlertTime() != alert2.getAlertTime()) {
            return true;
        }

        return false;
    }

    /**
     * The alert only gates the call; the delete is keyed by the note uuid, not by the alert id.
     */
    private static void removeAlarm(AlertData3Entity alert, String uuid) {
        if (alert == null || TextUtils.isEmpty(alert.getAlertId())) {
            return;
        }
        AppDatabase.getDatabase().alertsDao().deleteAlertsByIds(uuid);
    }

    /**
     * Opens the system page where the user allows exact alarms for this package;
     * startActivityForResultSafely starts it for a result with this request code.
     */
    private void requestExactAlarmPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            Uri.parse("package:" + activity.getPackageName()));
        CommonUtils2.startActivityForResultSafely(activity, intent, 130);
    }

    /**
     * 删除时间提醒
     */
    public void deleteReminder() {
        // The reminder state is reset even if the Activity is gone and nothing else runs.
        mReminderTime = 0;
        mIsStrongReminder = false;
        if (mActivityReference == null) {
            Log.e(TAG, "deleteReminder mActivityReference is null");
            return;
        }
        Activity activity = mActivityReference.get();
        if (activity == null) {
            Log.e(TAG, "deleteReminder activity is null");
            return;
        }

        ReminderAbilityImpl reminderAbility = new ReminderAbilityImpl(activity.getApplicationContext());
        reminderAbility.removeNotification(mUuid);

        if (mReminderSetListener != null) {
            mReminderSetListener.onReminderDelete();
        }
    }

    /**
     * 处理提醒设置结果
     *
     * @param reminderTime reminderTime
     * @param reminderType reminderType
     */
    public void handlerReminderSet(final long reminderTime, int reminderType) {
        // A reminderType of 1 selects the strong (alarm) type; any other value selects the
        // notification type.
        mIsStrongReminder = (reminderType == 1);
        mReminderTime = reminderTime;
        if (mActivityReference == null) {
            Log.e(TAG, "handlerReminderSet mActivityReference is null");
            return;
        }
        Activity activity = mActivityReference.get();
        if (activity == null) {
            Log.e(TAG, "handlerReminderSet activity is null");
            return;
        }

        ReminderAbility reminderAbility = new ReminderAbilityImpl(activity.getApplicationContext());
        AlertSchedule schedule = new AlertSchedule();
        schedule.alarmTime = reminderTime;
        schedule.alertType = mIsStrongReminder ? REMINDER_TYPE_ALARM : REMINDER_TYPE_NOTIFY;
        // The schedule goes through the reminder ability here; the database write in addAlertToDb
        // is reached only from the permission callback.
        reminderAbility.addAlert(mUuid, schedule);

        if (mReminderSetListener != null) {
            mReminderSetListener.onReminderSet(reminderTime);
        }
    }

    /**
     * 处理精确闹钟权限请求结果
     *
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void onRequestExactAlarmPermission(String[] permissions, int[] grantResults) {
        Activity activity = mActivityReference.get();
        if (activity == null) {
            return;
        }
        // The callback ignores whether permission was granted; addAlertToDb checks
        // canScheduleExactAlarms again and asks again if it is still denied.
        PermissionUtils.onRequestPermissionsResult(activity, permissions, grantResults,
            (isHasPermission) -> addAlertToDb(mReminderTime));
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing the field after dismissing makes a repeated call do nothing.
        if (mTimeSelectDialog != null) {
            mTimeSelectDialog.dismiss();
            mTimeSelectDialog = null;
        }
    }

    /**
     * Seeds the mode and time that showTimeSelectActivity passes to the picker.
     */
    public void setReminderInfo(boolean mIsStrongReminder, long mReminderTime) {
        this.mIsStrongReminder = mIsStrongReminder;
        this.mReminderTime = mReminderTime;
    }

    /**
     * 启动时间提醒界面
     *
     * @param reminderSetListener reminderSetListener
     * @param isFromMain isFromMain
     */
    public void showTimeSelectActivity(final ReminderSetListener reminderSetListener,
        final boolean isFromMain) {
        // The listener is stored before the Activity checks, so deleteReminder and
        // handlerReminderSet report to it even when this launch returns early.
        mReminderSetListener = reminderSetListener;
        if (mActivityReference == null) {
            Log.e(TAG, "showTimeSelectActivity mActivityReference is null");
            return;
        }
        Activity activity = mActivityReference.get();
        if (activity == null) {
            Log.e(TAG, "showTimeSelectActivity activity is null");
            return;
        }
        Log.i(TAG, "start reminder activity, is strong reminder: " + mIsStrongReminder
            + " , is from main: " + isFromMain);
        // start activity
        Intent intent = new Intent(activity, ReminderTimeSelectActivity.class);
        intent.putExtra("is_from_main_activity", isFromMain);
        intent.putExtra("is_strong_reminder", mIsStrongReminder);
        intent.putExtra("reminder_time", mReminderTime);
        boolean isShowDelete = mReminderTime != 0;
        intent.putExtra("is_show_delete", isShowDelete);
        CommonUtils2.startActivityForResultSafely(activity, intent, 30);
    }

    /**
     * 定义闹钟提醒回调接口
     */
    public interface ReminderSetListener {
        /**
         * 提醒删除
         */
        void onReminderDelete();

        /**
         * 提醒设置
         *
         * @param reminderTime 提醒时间
         */
        void onReminderSet(long reminderTime);
    }
}
