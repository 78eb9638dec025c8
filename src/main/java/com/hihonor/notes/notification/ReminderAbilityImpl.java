/*
 * Stores each note reminder as an alerts-table row, copies its id, type and time into the note's
 * data3 JSON, and posts or cancels system notifications. The public operations other than
 * startNotification do their database work in a ThreadManager task and reach the private helpers
 * through static invoke wrappers. Every notification posted or cancelled in this class uses the
 * alert's notifyId plus 10000 as its id. saveAlert is the shared write path for adding and for
 * snoozing.
 */
package com.hihonor.notes.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.alerts.AlertData3Entity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.locked.utils.LockedNoteUtils;
import com.hihonor.notes.reminder.NoteAlertRelationBean;
import com.hihonor.notes.reminder.NotePadAlertManager;


public class ReminderAbilityImpl implements ReminderAbility {
    /**
     * updateNotification and cancelNotification return early when this is null.
     */
    private Context context;

    public ReminderAbilityImpl(Context context) {
        this.context = context;
    }

    /**
     * These static wrappers let the anonymous Runnables below call the private helpers; each one
     * only forwards its arguments.
     */
    static void invokeSaveAlert(ReminderAbilityImpl reminderAbilityImpl, String noteUuid, EntityAlerts alerts, NoteAlertRelationBean note, AlertSchedule data) {
        reminderAbilityImpl.saveAlert(noteUuid, alerts, note, data);
    }

    static void invokeMarkAlertFired(ReminderAbilityImpl reminderAbilityImpl, String noteUuid) {
        reminderAbilityImpl.markAlertFired(noteUuid);
    }

    static void invokeCancelAlert(ReminderAbilityImpl reminderAbilityImpl, String noteUuid) {
        reminderAbilityImpl.cancelAlert(noteUuid);
    }

    static void invokeRemoveNotification(ReminderAbilityImpl reminderAbilityImpl, int i) {
        reminderAbilityImpl.cancelNotification(i);
    }

    static void invokeUpdateNotification(ReminderAbilityImpl reminderAbilityImpl, String noteUuid, EntityAlerts alerts, AlertSchedule schedule) {
        reminderAbilityImpl.updateNotification(noteUuid, alerts, schedule);
    }

    /**
     * Inserts a new row with a random uuid when alerts is null, and otherwise updates the given
     * row in place. Both paths reset state to 0 and use the same currentTimeMillis that is written
     * into data3.
     */
    private void saveAlert(String taskUuid, EntityAlerts alerts, NoteAlertRelationBean relationBean, AlertSchedule schedule) {
        long currentTimeMillis = System.currentTimeMillis();
        if (alerts == null) {
            alerts = new EntityAlerts();
            alerts.uuid = NotesUtils.generateRandomKey();
            alerts.alarmTime = schedule.alarmTime;
            alerts.type = schedule.alertType;
            alerts.modifyTime = currentTimeMillis;
            alerts.taskUuid = taskUuid;
            alerts.state = 0;
            AppDatabase.getDatabase().alertsDao().insertAlert(alerts);
        } else {
            EntityAlerts data = alerts;
            data.alarmTime = schedule.alarmTime;
            data.type = schedule.alertType;
            data.modifyTime = currentTimeMillis;
            data.state = 0;
            AppDatabase.getDatabase().alertsDao().update(data);
        }
        // snoozeAlert passes null here, so the relation is loaded by task uuid. The relation is
        // dereferenced right after, so it must exist.
        if (relationBean == null) {
            relationBean = AppDatabase.getDatabase().noteDao().getNoteAlertRelation(taskUuid);
        }
        relationBean.modifyTime = currentTimeMillis;
        String data3 = relationBean.data3;
        com.hihonor.notes.aigc.AigcSyncInfo aigcSyncInfo;
        AlertData3Entity alertData3Entity;
        // An empty or unparseable data3 starts a fresh AigcSyncInfo. A parsed one is reused, so
        // its other values are written back with it.
        if (TextUtils.isEmpty(data3)) {
            aigcSyncInfo = new com.hihonor.notes.aigc.AigcSyncInfo();
            alertData3Entity = null;
        } else {
            aigcSyncInfo = com.hihonor.baselib.utils.JsonUtils2.fromJson2(data3, com.hihonor.notes.aigc.AigcSyncInfo.class);
            if (aigcSyncInfo == null) {
                aigcSyncInfo = new com.hihonor.notes.aigc.AigcSyncInfo();
            }
            alertData3Entity = aigcSyncInfo.getAlertInfo();
        }
        // A new entry takes the alarm time even for a snooze. For example, a first snooze with no
        // earlier entry stores now plus 300000 ms.
        if (alertData3Entity == null) {
            alertData3Entity = new AlertData3Entity();
            alertData3Entity.setAlertTime(alerts.alarmTime);
        }
        // Id and type always follow the stored row; for a new insert that is the freshly generated
        // uuid.
        alertData3Entity.setAlertId(alerts.uuid);
        alertData3Entity.setAlertType(alerts.type);
        // A snoozed alert keeps its original alert time in data3
        if (!schedule.snoozed) {
            alertData3Entity.setAlertTime(alerts.alarmTime);
        }
        aigcSyncInfo.setAlertInfo(alertData3Entity);
        AppDatabase.getDatabase().noteDao().updateData3(taskUuid, com.hihonor.baselib.utils.JsonUtils2.toJson2(aigcSyncInfo), currentTimeMillis);
        // The alarm is set again for the earliest pending alert, this one included.
        NotePadAlertManager.getInstance(context).updateAlertAlarm();
    }

    /**
     * Sets the same state value 1 that startNotification writes when an alert fires; saveAlert
     * writes 0.
     */
    private void markAlertFired(String noteUuid) {
        EntityAlerts entityAlerts = AppDatabase.getDatabase().alertsDao().findAlertByUuid(noteUuid);
        if (entityAlerts != null) {
            entityAlerts.state = 1;
        }
        AppDatabase.getDatabase().alertsDao().update(entityAlerts);
    }

    /**
     * Formats the snooze time with the application context and fixed flags, then inserts it into
     * the localized snooze string; the result is used as the notification's sub text.
     */
    private static SpannableStringBuilder buildSnoozeText(Context context, long snoozeTimeMillis) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        Object[] args = new Object[1];
        args[0] = DateFormatUtils.formatDateTime(HnNotePadApplication.getAppContext(), snoozeTimeMillis, 65793);
        spannableStringBuilder.append(context.getResources().getString(R.string.reminder_snooze_alert_time, args));
        return spannableStringBuilder;
    }

    /**
     * Deletes the alert rows for the id, then removes the alert entry from the note's data3. data3
     * is rewritten only when it parses and actually holds an entry.
     */
    private void cancelAlert(String uuid) {
        AppDatabase.getDatabase().alertsDao().deleteAlertsByIds(uuid);
        long currentTimeMillis = System.currentTimeMillis();
        NoteAlertRelationBean bean = AppDatabase.getDatabase().noteDao().getNoteAlertRelation(uuid);
        if (bean == null) {
            Log.e("ReminderAbilityImpl", "cancelAlert alertRelationBean is null");
            return;
        }
        bean.modifyTime = currentTimeMillis;
        String data3 = bean.data3;
        if (!TextUtils.isEmpty(data3)) {
            com.hihonor.notes.aigc.AigcSyncInfo aigcSyncInfo = com.hihonor.baselib.utils.JsonUtils2.fromJson2(data3, com.hihonor.notes.aigc.AigcSyncInfo.class);
            if (aigcSyncInfo != null && aigcSyncInfo.getAlertInfo() != null) {
                aigcSyncInfo.setAlertInfo(null);
                AppDatabase.getDatabase().noteDao().updateData3(uuid, com.hihonor.baselib.utils.JsonUtils2.toJson2(aigcSyncInfo), currentTimeMillis);
            }
        }
    }

    /**
     * Rebuilds the note's notification with the snooze time as sub text. The note row is
     * dereferenced directly, so it must exist for noteUuid.
     */
    private void updateNotification(String noteUuid, EntityAlerts alerts, AlertSchedule schedule) {
        Context context2 = this.context;
        if (context2 == null) {
            Log.e("ReminderAbilityImpl", "updateNotification context is null");
            return;
        }
        NotificationManager notificationManager = context2.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
            // A note counts as locked only when lockStatus is nonzero and it is not currently
            // unlocked. A locked note shows a generic title and no content text.
            boolean isLocked = entityNote.lockStatus != 0 && !LockedNoteUtils.isUnlocked(entityNote);
            String title;
            if (isLocked) {
                title = this.context.getResources().getString(R.string.hn_notepad_locked_note);
            } else {
                title = NotesUtils.getNoteDisplayTitle(entityNote, false).trim();
            }
            // Drop a leading list marker ("- " or "\u221a ") from the title
            if (title.startsWith("- ")) {
                title = title.substring(2);
            } else if (title.startsWith("\u221a ")) {
                title = title.substring(2);
            }
            String plainContent = NotesUtils.getPlainTextFromContent(entityNote.searchContent);
            // A null plain text becomes an empty string, so getSubTitle always receives a string.
            String content = plainContent == null ? "" : plainContent;
            EntityNoteBean noteBean = new EntityNoteBean();
            noteBean.syncFrom(entityNote);
            String subTitle = SimpleListViewHolder.getSubTitle(this.context, content, noteBean);
            SpannableStringBuilder snoozeText = buildSnoozeText(this.context, schedule.alarmTime);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE")
                    .setSmallIcon(R.drawable.ic_launcher_icon).setSubText(snoozeText).setContentTitle(title).setPriority(1);
            if (!isLocked && !TextUtils.isEmpty(subTitle)) {
                builder.setContentText(subTitle);
            }
            Intent intent = NoteNotificationHelper.createNoteIntent(this.context, entityNote);
            // The request code is the hash of the offset id as a Long. For small ids this is the
            // value itself: notifyId 5 gives 10005. So each alert keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes it.
            int requestCode = Long.valueOf(alerts.notifyId + 10000L).hashCode();
            builder.setContentIntent(PendingIntent.getActivity(this.context, requestCode, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // This is the same id that removeNotification and dismissAlert cancel, so posting
            // again replaces the earlier notification.
            notificationManager.notify((int) alerts.notifyId + 10000, builder.build());
        }
    }

    /**
     * Looks the alert up by the given id, updates the visible notification, then saves the row and
     * data3 from the same schedule. A blank id or a missing row ends the task with only a log
     * entry.
     */
    @Override
    public void snoozeAlert(String noteId) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(noteId)) {
                    Log.e("ReminderAbilityImpl", "snoozeAlert noteId is null");
                    return;
                }
                EntityAlerts entityAlerts = AppDatabase.getDatabase().alertsDao().findAlertByUuid(noteId);
                if (entityAlerts == null) {
                    Log.e("ReminderAbilityImpl", "snoozeAlert entityAlerts is null");
                    return;
                }
                // Snooze for five minutes
                AlertSchedule schedule = new AlertSchedule();
                // The row's alarmTime also becomes this value through saveAlert, while data3 keeps
                // its earlier time.
                schedule.alarmTime = System.currentTimeMillis() + 300000L;
                schedule.alertType = entityAlerts.type;
                schedule.snoozed = true;
                ReminderAbilityImpl.invokeUpdateNotification(ReminderAbilityImpl.this, noteId, entityAlerts, schedule);
                ReminderAbilityImpl.invokeSaveAlert(ReminderAbilityImpl.this, noteId, entityAlerts, null, schedule);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the other operations. A missing or deleted note leaves
     * the alert row unchanged. Otherwise the alert is marked fired, stamped and given the note
     * title as body, and the notification is sent before the row is saved.
     */
    @Override
    public void startNotification(String uuid) {
        EntityAlerts entityAlerts = AppDatabase.getDatabase().alertsDao().findAlertByKey(uuid);
        if (entityAlerts == null || TextUtils.isEmpty(entityAlerts.taskUuid)) {
            Log.e("ReminderAbilityImpl", "sendNotification: alerts.taskUuid is null,so return");
            return;
        }
        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(entityAlerts.taskUuid);
        if (entityNote == null) {
            Log.e("ReminderAbilityImpl", "startNotification note is null,so return");
        } else if (entityNote.deleteFlag == 1) {
            Log.i("ReminderAbilityImpl", "not notify also");
        } else {
            entityAlerts.state = 1;
            entityAlerts.notifyTime = System.currentTimeMillis();
            entityAlerts.receivedTime = System.currentTimeMillis();
            entityAlerts.body = entityNote.title;
            NoteNotificationHelper.sendNotification(this.context, entityAlerts, entityNote);
            AppDatabase.getDatabase().alertsDao().update(entityAlerts);
        }
    }

    /**
     * cancelAsPackage is given the app's own package and a null tag, so it matches the untagged
     * notifications posted by updateNotification.
     */
    private void cancelNotification(int notificationId) {
        Context context2 = this.context;
        if (context2 == null) {
            Log.e("ReminderAbilityImpl", "removeNotification context is null");
            return;
        }
        NotificationManager notificationManager = context2.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.cancelAsPackage(this.context.getPackageName(), null, notificationId);
        }
    }

    @Override
    public void removeNotification(String noteUuid) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Notification ids are the alert's notify id offset by 10000
                EntityAlerts entityAlerts = AppDatabase.getDatabase().alertsDao().findAlertByUuid(noteUuid);
                if (entityAlerts != null) {
                    int notifyId = (int) entityAlerts.notifyId + 10000;
                    ReminderAbilityImpl.invokeRemoveNotification(ReminderAbilityImpl.this, notifyId);
                }
                ReminderAbilityImpl.invokeCancelAlert(ReminderAbilityImpl.this, noteUuid);
            }
        });
    }

    @Override
    public void addAlert(String noteUuid, AlertSchedule schedule) {
        if (TextUtils.isEmpty(noteUuid) || schedule == null) {
            Log.e("ReminderAbilityImpl", "addAlert fail, note uuid is: " + noteUuid);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                NoteAlertRelationBean bean =
                                AppDatabase.getDatabase().noteDao().getNoteAlertRelation(noteUuid);
                if (bean == null) {
                    Log.e("ReminderAbilityImpl", "addAlert alertRelationBean is null");
                    return;
                }
                String data3 = bean.data3;
                if (TextUtils.isEmpty(data3)) {
                    ReminderAbilityImpl.invokeSaveAlert(ReminderAbilityImpl.this, noteUuid, null, bean, schedule);
                    return;
                }
                com.hihonor.notes.aigc.AigcSyncInfo aigcSyncInfo =
                        com.hihonor.baselib.utils.JsonUtils2.fromJson2(data3, com.hihonor.notes.aigc.AigcSyncInfo.class);
                // Missing sync info or a missing alert entry gives an empty id, which takes the
                // insert path below.
                String alertId = (aigcSyncInfo == null || aigcSyncInfo.getAlertInfo() == null) ? "" : aigcSyncInfo.getAlertInfo().getAlertId();
                if (TextUtils.isEmpty(alertId)) {
                    ReminderAbilityImpl.invokeSaveAlert(ReminderAbilityImpl.this, noteUuid, null, bean, schedule);
                    return;
                }
                EntityAlerts alerts = AppDatabase.getDatabase().alertsDao().findAlertByKey(alertId);
                if (alerts == null) {
                    Log.e("ReminderAbilityImpl", "addAlert alerts is null");
                } else {
                    ReminderAbilityImpl.invokeRemoveNotification(ReminderAbilityImpl.this, (int) alerts.notifyId + 10000);
                }
                ReminderAbilityImpl.invokeSaveAlert(ReminderAbilityImpl.this, noteUuid, alerts, bean, schedule);
            }
        });
    }

    @Override
    public void dismissAlert(String noteId) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(noteId)) {
                    Log.e("ReminderAbilityImpl", "dismissAlert noteId is null");
                    return;
                }
                EntityAlerts entityAlerts = AppDatabase.getDatabase().alertsDao().findAlertByUuid(noteId);
                if (entityAlerts == null) {
                    Log.e("ReminderAbilityImpl", "dismissAlert entityAlerts is null");
                    return;
                }
                // Adding in long and then narrowing gives the same int as the other paths' (int)
                // notifyId + 10000, because both wrap the same way.
                ReminderAbilityImpl.invokeRemoveNotification(ReminderAbilityImpl.this, (int) (entityAlerts.notifyId + 10000L));
                ReminderAbilityImpl.invokeMarkAlertFired(ReminderAbilityImpl.this, noteId);
            }
        });
    }
}
