/*
 * A singleton that builds, posts, updates and cancels the voice-recording notification. It hands
 * the playback notification to PlayNotificationHelper and also cancels a separate summary
 * notification. createNotificationChannel has to run first, because it stores the Context that
 * almost every other method checks for null before doing any work. The two recording update
 * methods build custom RemoteViews (plus capsule data when capsules are supported), bind
 * KillNotificationsService, and then either promote that service to foreground with the
 * notification or post the notification directly. Shared flags such as recording, capsuleShowing
 * and playNotificationShown decide in onRecordTick whether a tick rebuilds, reposts or skips the
 * notification, and the cancel methods reset those flags.
 */
package com.hihonor.notepad.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.app.NotificationEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.pelrivex.notification.PlayNotificationHelper;
import com.hihonor.notepad.R;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.util.Objects;

/**
 * 录音通知的创建、更新以及取消管理工具辅助类
 */
public class RecordNotificationHelper {
    private static final String TAG = "RecordNotificationHelper";
    /**
     * Read once when the class loads, with a default of 0. A value of 0 disables capsules in
     * isCapsuleSupported; a value of 1 allows the long-duration timer capsule only where extended
     * capsules are supported.
     */
    private static final int capsuleSupport = SystemPropertiesEx.getInt("msc.dynamic_display.capsule_support", 0);
    /**
     * The record and play notifications share this id, so cancelling either one removes whichever
     * of them currently occupies the slot.
     */
    private static final int NOTEPAD_NOTIFICATION_ID = 20000;
    private static final int NOTEPAD_SUMMARY_NOTIFICATION_ID = 30000;
    private static final String ID_RECORD_CHANNEL_ID = "notepad_record_notification_channel";
    // 录音时长达到该值（毫秒）后切换胶囊样式
    private static final long CAPSULE_SWITCH_DURATION = 3599000L;
    /**
     * Cached lazily by getNotificationManager from the first non-null context it is given.
     */
    private NotificationManager notificationManager;
    private Context context;
    private boolean paused = false;
    private boolean capsuleShowing = false;
    /**
     * A non-null value means a bind has been requested and not yet undone. manageKillService uses
     * it to avoid binding twice and to know when there is something to unbind.
     */
    private ServiceConnection killServiceConnection = null;
    private ServiceConnection pendingConnection = null;
    private Service killService = null;
    private Notification.Builder recordBuilder;
    private Notification.Builder summaryBuilder;
    private boolean recording = false;
    private boolean notificationShown = false;
    private boolean playNotificationShown = false;
    /**
     * Both pending intents are created lazily by ensurePendingIntents and then reused for every
     * later view.
     */
    private PendingIntent stopPendingIntent;
    private PendingIntent flagPendingIntent;
    private int playType = 0;
    private String playTitle = "";
    /**
     * Cleared by the first updateRecordNotification call, so only the first update after a cancel
     * logs the time.
     */
    private boolean firstUpdate = true;

    private RecordNotificationHelper() {
    }

    public static RecordNotificationHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 取消录音所有通知（播放和录音）
     */
    public void onStop() {
        NotePadLog.debug(TAG, "onStop");
        cancelPlayNotification();
        // Both calls go through cancelNotification on the same id, so the kill service is unbound
        // and the play notification is cancelled by the first call already.
        cancelRecordNotification();
    }

    /**
     * 取消播放通知
     */
    public void cancelPlayNotification() {
        NotePadLog.debug(TAG, "cancelPlayNotification");
        // Because the id is shared, this also removes an active record notification and stops the
        // kill service. The recording flags, however, stay untouched.
        cancelNotification(NOTEPAD_NOTIFICATION_ID);
        // 清除播放通知已展示标记
        playNotificationShown = false;
    }

    /**
     * 取消录音通知
     */
    public void cancelRecordNotification() {
        // Clearing recording re-enables reposting in shouldRefreshNotification for capsule
        // devices, and setting firstUpdate makes the next update log again.
        firstUpdate = true;
        recording = false;
        NotePadLog.debug(TAG, "cancelRecordNotification");
        cancelNotification(NOTEPAD_NOTIFICATION_ID);
        // Dropping the builder makes the next update create a fresh one, with the click intent
        // built from the activity passed at that time.
        recordBuilder = null;
        // 资源释放和重置
        this.capsuleShowing = false;
        notificationShown = false;
        paused = false;
    }

    /**
     * 取消摘要通知
     */
    public void cancelSummaryNotification() {
        NotePadLog.debug(TAG, "cancelSummaryGeneratedNotification");
        // This depends on the context saved by createNotificationChannel. With no context and no
        // cached manager, nothing is cancelled, but the builder is still cleared.
        NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            manager.cancel(NOTEPAD_SUMMARY_NOTIFICATION_ID);
        }
        summaryBuilder = null;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final RecordNotificationHelper INSTANCE = new RecordNotificationHelper();

        static RecordNotificationHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * With start true and no connection, this binds with BIND_AUTO_CREATE. Once connected, it also
     * starts the service as a foreground service and promotes it with the captured notification as
     * microphone type. With start false and a connection, it unbinds and stops the service. In
     * every other case it does nothing, so a repeated start keeps the notification captured at the
     * first bind.
     */
    private void manageKillService(boolean start, int id, Notification notification) {
        if (context == null) {
            NotePadLog.error(TAG, "kill notification service but context is null, isStart:" + start);
            return;
        }
        if (start && killServiceConnection == null) {
            NotePadLog.debug(TAG, "start kill notification service.");
            killServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    NotePadLog.debug(TAG, "notification service onServiceConnected.");
                    // The cast expects the LocalBinder returned by
                    // KillNotificationsService.onBind.
                    killService = ((KillNotificationsService.LocalBinder) service).service;
                    if (context != null) {
                        // A service started through startForegroundService must call
                        // startForeground promptly, and the startForeground call just below meets
                        // that requirement.
                        context.startForegroundService(new Intent(context, KillNotificationsService.class));
                        NotePadLog.debug(TAG, "startForegroundService KillNotificationsService.");
                    }
                    if (killService != null) {
                        if (notification != null) {
                            killService.startForeground(id, notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                            NotePadLog.debug(TAG, "killService startForeground notification.");
                        } else {
                            NotePadLog.error(TAG, "notification is null, id:" + id);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    NotePadLog.debug(TAG, "notification service onServiceDisconnected.");
                }
            };
            try {
                context.bindService(new Intent(context, KillNotificationsService.class),
                        killServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                NotePadLog.error(TAG, "bind notification service security exception");
                // Clearing the connection after a failed bind lets the next start request try
                // again.
                killServiceConnection = null;
            }
        } else if (!start && killServiceConnection != null) {
            NotePadLog.debug(TAG, "stop kill notification service.");
            try {
                // The service was both bound and started, so unbinding alone would not end it;
                // stopSelf is needed as well.
                context.unbindService(killServiceConnection);
                if (killService != null) {
                    killService.stopSelf();
                    NotePadLog.debug(TAG, "KillNotificationsService stop.");
                }
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "unbind notification service security exception");
            }
            // These fields are cleared even when unbinding throws, so the next start always
            // performs a fresh bind.
            killServiceConnection = null;
            killService = null;
        }
    }

    /**
     * Steps run in a fixed order. First the kill service is stopped, which drops its foreground
     * state. Next the play notification is cancelled through PlayNotificationHelper, whatever
     * notificationId is. Last, the given id is cancelled through the NotificationManager.
     */
    private void cancelNotification(int notificationId) {
        // 停止服务
        manageKillService(false, notificationId, null);
        // 取消基于HiVoice的通知
        PlayNotificationHelper.getInstance().cancelPlayNotification();
        // This call and the one below need a context or cached manager; without one, only the
        // service and play steps above take effect.
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            NotePadLog.debug(TAG, "cancelNotificationBy: NotificationManager is null");
            return;
        }
        NotePadLog.debug(TAG, "cancelNotificationBy. notificationId = " + notificationId);
        manager.cancel(notificationId);
    }

    private PendingIntent createActivityPendingIntent(Activity activity) {
        // With a null activity, tapping the notification opens a fixed editor activity class.
        // Otherwise it reopens the calling activity's class inside this package.
        String className = (activity == null ? "com.hihonor.notes.note.NoteEditorActivity"
                : activity.getClass().getName());
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        intent.setAction("com.hihonor.notepad.record.audio.notification");
        ActivityOptions options = ActivityOptions.makeBasic();
        // From Android 14 on, a PendingIntent creator has to opt in before the activity may start
        // from the background. The options bundle carries that opt-in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
        }
        // Request code 0 with FLAG_IMMUTABLE means that an equal intent returns the existing
        // PendingIntent instead of building a new one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE, options.toBundle());
    }

    private NotificationManager getNotificationManager(Context context) {
        // Once a manager is cached, later calls ignore their context argument.
        if (notificationManager == null && context != null) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        return notificationManager;
    }

    private PendingIntent createBroadcastPendingIntent(String action) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        // Limiting the intent to this package means only receivers inside the app get the stop or
        // flag actions.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private RemoteViews createPausedNotificationViews(long time) {
        if (context == null) {
            return null;
        }
        ensurePendingIntents();
        int groupViewId = CommonUtils2.isVerticalFoldDevice()
                ? R.layout.rv_alarm_view_vertical_fold : R.layout.rv_alarm_view;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), groupViewId);
        remoteViews.setOnClickPendingIntent(R.id.record_audio_stop_btn, stopPendingIntent);
        remoteViews.setViewVisibility(R.id.record_add_flag, View.GONE);
        remoteViews.setTextViewText(R.id.record_status,
                context.getString(R.string.audio_perform_notification_pausing_status));
        // A base of elapsedRealtime minus time makes the chronometer show the time already
        // elapsed. For example, time 65000 shows 01:05. Passing false keeps it frozen for the
        // paused state.
        long pauseBase = SystemClock.elapsedRealtime() - time;
        remoteViews.setChronometer(R.id.chronometer, pauseBase, "%s", false);
        return remoteViews;
    }

    private RemoteViews createRecordingNotificationViews(long time, boolean title) {
        if (context == null) {
            return null;
        }
        ensurePendingIntents();
        int groupViewId = CommonUtils2.isVerticalFoldDevice()
                ? R.layout.rv_alarm_view_vertical_fold : R.layout.rv_alarm_view;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), groupViewId);
        remoteViews.setOnClickPendingIntent(R.id.record_audio_stop_btn, stopPendingIntent);
        remoteViews.setViewVisibility(R.id.record_add_flag, View.GONE);
        // Vertical fold devices get a different status string from other devices.
        int statusId = CommonUtils2.isVerticalFoldDevice()
                ? R.string.audio_perform_notification_recording_status : R.string.super_meetting_recording;
        remoteViews.setTextViewText(R.id.record_status, context.getString(statusId));
        long base = SystemClock.elapsedRealtime() - time;
        remoteViews.setChronometer(R.id.chronometer, base, "%s", true);
        return remoteViews;
    }

    private void applyRecordingCapsule(long time, Notification notification) {
        if (context == null || context.getResources() == null) {
            return;
        }
        long count = System.currentTimeMillis() - time;
        // This records whether the long-duration style was chosen. needsCapsuleRefresh later
        // compares it with what shouldUseTimerCapsule would pick.
        capsuleShowing = shouldUseTimerCapsule(time);
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setStatusBarTemplate("image_timer");
        // Past the threshold the capsule uses the static record icon. Below it, it uses the
        // animated recorder drawable, mirrored for right-to-left layouts.
        int icon = capsuleShowing ? R.drawable.record_notification :
                (CommonUtils2.isRtlLayout() ? R.drawable.recorder_animation_rtl : R.drawable.recorder_animation);
        capsuleData.setIcon(context.getResources().getResourceName(icon), null);
        capsuleData.setBrandColor(11);
        CapsuleData.ExtraData extraData = new CapsuleData.ExtraData();
        CapsuleData.StatusBarData statusBarData = new CapsuleData.StatusBarData();
        statusBarData.setChronometer(false, count);
        statusBarData.setTimePause(false);
        extraData.setStatusBarData(statusBarData);
        capsuleData.setExtraData(extraData);
        // The capsule data is attached to the already built Notification, so this has to run after
        // build() and before the notification is posted or passed to startForeground.
        NotificationEx.setHnFeature(notification, "smart_island_capsule_data", capsuleData);
    }

    private void applyPausedCapsule(long time, Notification notification) {
        if (context == null || context.getResources() == null) {
            return;
        }
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setStatusBarTemplate("image_timer");
        capsuleData.setIcon(context.getResources().getResourceName(R.drawable.ic_record_icon), null);
        capsuleData.setBrandColor(11);
        CapsuleData.ExtraData extraData = new CapsuleData.ExtraData();
        CapsuleData.StatusBarData statusBarData = new CapsuleData.StatusBarData();
        // Here time goes straight into the status-bar chronometer, and pause is set to true, so
        // the capsule shows a frozen duration.
        statusBarData.setChronometer(false, time);
        statusBarData.setTimePause(true);
        extraData.setStatusBarData(statusBarData);
        capsuleData.setExtraData(extraData);
        NotificationEx.setHnFeature(notification, "smart_island_capsule_data", capsuleData);
    }

    private RemoteViews createPausedAudioViews(long time) {
        if (context == null) {
            return null;
        }
        ensurePendingIntents();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.
                layout_view_notification_audio_record);
        remoteViews.setTextViewText(R.id.record_status, context.getString(R.string.audio_perform_notification_pausing_status));
        long base = SystemClock.elapsedRealtime() - time;
        remoteViews.setChronometer(R.id.chronometer, base, "%s", false);
        remoteViews.setViewVisibility(R.id.record_audio_stop_btn, View.VISIBLE);
        remoteViews.setOnClickPendingIntent(R.id.record_audio_stop_btn, stopPendingIntent);
        remoteViews.setViewVisibility(R.id.record_add_flag, View.GONE);
        return remoteViews;
    }

    private void ensurePendingIntents() {
        if (stopPendingIntent == null) {
            stopPendingIntent = this.createBroadcastPendingIntent("notification_record_stop");
        }
        if (flagPendingIntent == null) {
            flagPendingIntent = this.createBroadcastPendingIntent("notification_record_flag");
        }
    }

    private RemoteViews createRecordingAudioViews(long time) {
        if (context == null) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout
                .layout_view_notification_audio_record);
        remoteViews.setTextViewText(R.id.record_status,
                context.getString(R.string.audio_perform_notification_recording_status));
        long base = SystemClock.elapsedRealtime() - time;
        remoteViews.setChronometer(R.id.chronometer, base, "%s", true);
        return remoteViews;
    }

    /**
     * Without capsules, every tick reposts. With capsules, once recording is true the ticks stop
     * reposting and the posted chronometer views keep counting; only a cancel, which clears
     * recording, lets the next tick post again.
     */
    private boolean shouldRefreshNotification() {
        if (!isCapsuleSupported()) {
            // 不支持胶囊需要一直刷新
            return true;
        } else {
            // 支持胶囊时只有未开始录音时主动调用
            return !recording;
        }
    }

    /**
     * Returns true only when capsules are supported, recording is true, the duration has reached
     * the threshold, and capsuleShowing differs from the style shouldUseTimerCapsule would now
     * choose.
     */
    private boolean needsCapsuleRefresh(long currentDuration) {
        if (!isCapsuleSupported()) {
            return false;
        }
        if (!recording) {
            return false;
        }
        // The threshold is 3599000 ms, that is 59 min 59 s. Example: capsuleSupport 2, duration
        // 3600000 and capsuleShowing false give true. onRecordTick then cancels and rebuilds,
        // applyRecordingCapsule sets capsuleShowing to true, and the following ticks return false.
        if (currentDuration < CAPSULE_SWITCH_DURATION) {
            return false;
        }
        // When extended capsules are restricted, the timer style is never chosen, so a refresh is
        // needed only to drop a timer capsule that is showing.
        if (capsuleSupport == 1 && !CommonUtils2.isExtendedCapsuleSupported(context)) {
            return capsuleShowing;
        }
        return !capsuleShowing;
    }

    private boolean shouldUseTimerCapsule(long currentDuration) {
        if (currentDuration < CAPSULE_SWITCH_DURATION) {
            return false;
        }

        return capsuleSupport != 1 || CommonUtils2.isExtendedCapsuleSupported(context);
    }

    /**
     * Returns false only if a notification with the shared id is active and the play notification
     * is not flagged as shown. An active play notification in that slot therefore counts as absent
     * and may be replaced.
     */
    private boolean noActiveRecordNotification() {
        NotificationManager notificationManager = getNotificationManager(context);
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : activeNotifications) {
            if (notification != null && notification.getId() == NOTEPAD_NOTIFICATION_ID && !playNotificationShown) {
                // 录音通知已在显示
                return false;
            }
        }
        return true;
    }

    private void postNotification(int notificationId, Notification notification) {
        if (CommonUtils2.isVerticalFoldDevice()) {
            // On vertical fold devices the notification is tagged with a custom-notification
            // feature before it is posted.
            NotificationEx.setHnFeature(notification, "special_custom_notif", "1");
        }
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            NotePadLog.error(TAG, "notifyNotificationBy: NotificationManager is null");
            return;
        }
        manager.notify(notificationId, notification);
    }

    /**
     * 发送暂停通知的广播
     */
    public void sendPauseAudioBroadcast() {
        if (context == null) {
            NotePadLog.error(TAG, "sendPauseAudioBroadcast context is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The broadcast is limited to this package, so only the app's own receivers see the pause
        // action.
        intent.setAction("com.hihonor.notepad.record.audio.action.pause");
        context.sendBroadcast(intent);
        NotePadLog.debug(TAG, "sendPauseAudioBroadcast success.");
    }

    /**
     * 发送停止录音通知的广播
     */
    public void sendStopAudioBroadcast() {
        if (context == null) {
            NotePadLog.error(TAG, "sendStopAudioBroadcast context is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // This uses the same action string as the stop button's pending intent, so the button and
        // this call send identical broadcasts.
        intent.setAction("notification_record_stop");
        context.sendBroadcast(intent);
        NotePadLog.debug(TAG, "sendStopAudioBroadcast success.");
    }

    /**
     * 录音通话滴答
     *
     * @param activity 音频录制的活动实例
     * @param time     时间
     */
    public void onRecordTick(Activity activity, long time) {
        // 录音时长达到阈值且胶囊样式需要切换时，先取消通知再重建
        if (needsCapsuleRefresh(time)) {
            // The cancel clears recording, so shouldRefreshNotification below returns true and the
            // rebuild posts with the new capsule style.
            cancelRecordNotification();
        }
        // The update below passes play as false, so it posts only when noActiveRecordNotification
        // reports no record notification.
        if (!shouldRefreshNotification()) {
            return;
        }
        // 此处不考虑播放状态
        updateRecordNotification(activity, time, true, false);
    }

    /**
     * 显示播放通知
     */
    @SuppressLint("ForegroundServiceType")
    public void startPlayNotification(Activity activity, String title, int type) {
        // An empty title or a missing context skips the play notification entirely.
        if (TextUtils.isEmpty(title) || context == null) {
            return;
        }
        // 如果上次不是创建播放通知的话，需要刷新出来
        if (PlayNotificationHelper.getInstance().isPlayNotificationNotShowing()
                || this.playType != type
                || !Objects.equals(playTitle, title)) {
            // 使用HiVoice中的辅助类构建播放通知
            PlayNotificationHelper.getInstance().updatePlayNotification(createActivityPendingIntent(activity), title, type);
            // 记标记为播放通知已经显示了
            playNotificationShown = true;
            // Marking the record notification as not shown, while playNotificationShown is true,
            // lets a later recording update take the shared id over.
            notificationShown = false;
            this.playType = type;
        }
    }

    /**
     * 显示播放通知
     *
     * @param activity  音频录制的活动实例
     * @param title     录音文件名
     * @param type      播放类型
     * @param forcePlay 未使用
     */
    public void startPlayNotificationWithFlag(Activity activity, String title, int type, boolean forcePlay) {
        // forcePlay is ignored, so this behaves exactly like startPlayNotification.
        startPlayNotification(activity, title, type);
    }

    /**
     * 在达到最大录音时长时，显示录音最大时长通知
     *
     * @param activity 音频录制的活动实例
     */
    public void showMaxDurationNotification(Activity activity) {
        NotePadLog.debug(TAG, "updateRecordMaxDurationNotification.");
        if (context == null) {
            return;
        }

        // An existing recording builder is reused with its current settings. Only when none exists
        // is a new one built, without the capsule switch extra.
        if (recordBuilder == null) {
            Bundle bundle = new Bundle();
            bundle.putString("android.extraAppName", context.getString(R.string.tab_note_record));
            bundle.putBoolean("hw_disable_ntf_delete_menu", true);
            recordBuilder = new Notification.Builder(context, ID_RECORD_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_record_icon)
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .addExtras(bundle)
                    .setStyle(new Notification.DecoratedCustomViewStyle());
            PendingIntent clickPI = createActivityPendingIntent(activity);
            recordBuilder.setContentIntent(clickPI);
            if (CommonUtils2.useSummaryGroupAlert()) {
                recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            } else {
                recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            }
        }
        // Clearing recording lets shouldRefreshNotification allow reposting again on capsule
        // devices.
        recording = false;
        notificationShown = false;
        // 显示全屏意图
        recordBuilder.setFullScreenIntent(createActivityPendingIntent(activity), true);
        // The full-screen intent is set with highPriority true before the max-duration text is
        // added and the notification is posted.
        recordBuilder.setContentText(context.getString(R.string.dialog_notepad_record_max));
        postNotification(NOTEPAD_NOTIFICATION_ID, recordBuilder.build());
    }

    /**
     * 更新录音通知
     *
     * @param activity 音频录制的活动实例
     * @param time     录音时间
     * @param refill   当前未使用
     * @param play     为true时即使已有录音通知也刷新
     */
    public void updateRecordNotification(Activity activity, long time, boolean refill, boolean play) {
        if (firstUpdate) {
            NotePadLog.debug(TAG, "updateRecordNotification: time : " + time);
            firstUpdate = false;
        }
        if (context == null) {
            return;
        }
        // 当前没有录音通知才去刷新出来
        if (noActiveRecordNotification() || play) {
            // This block is reached only when no record notification is active or play is true;
            // play forces a repost even over an active record notification.
            if (recordBuilder == null) {
                Bundle bundle = new Bundle();
                bundle.putString("android.extraAppName", context.getString(R.string.tab_note_record));
                bundle.putBoolean("hw_disable_ntf_delete_menu", true);
                // The capsule switch extra is added only by this builder and the paused builder,
                // not by the one in showMaxDurationNotification.
                bundle.putInt("honor.capsule.switch_type", 2);
                recordBuilder = new Notification.Builder(context, ID_RECORD_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_record_icon)
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .addExtras(bundle)
                        .setStyle(new Notification.DecoratedCustomViewStyle());
                PendingIntent clickPI = createActivityPendingIntent(activity);
                recordBuilder.setContentIntent(clickPI);
                if (CommonUtils2.useSummaryGroupAlert()) {
                    recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
                } else {
                    recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                }
            }

            Notification notification;
            // The capsule branch sets both the normal and heads-up views and adds capsule data
            // after build(). The plain branch sets only the content view and skips the stop button
            // intent.
            if (isCapsuleSupported()) {
                RemoteViews remoteViews = createRecordingNotificationViews(time, refill);
                recordBuilder.setCustomContentView(remoteViews);
                recordBuilder.setCustomHeadsUpContentView(remoteViews);
                notification = recordBuilder.build();
                this.applyRecordingCapsule(time, notification);
            } else {
                RemoteViews remoteViews = createRecordingAudioViews(time);
                recordBuilder.setCustomContentView(remoteViews);
                notification = recordBuilder.build();
            }

            // The first call binds the service. Later calls while it is bound do nothing, so
            // foreground promotion keeps the first notification and further updates go through the
            // branch below.
            manageKillService(true, NOTEPAD_NOTIFICATION_ID, notification);
            recording = true;
            notificationShown = true;
            playNotificationShown = false;
            // If the service instance exists but CommonUtils2 reports it is not running, it is
            // promoted again with this notification. Otherwise the notification is posted under
            // the same id, which replaces the foreground notification.
            if (killService != null && !CommonUtils2.isServiceRunning(context, killService.getClass())) {
                killService.startForeground(NOTEPAD_NOTIFICATION_ID, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                postNotification(NOTEPAD_NOTIFICATION_ID, notification);
            }
        }
    }

    public boolean isCapsuleSupported() {
        // Both conditions must hold: getMagicSdkVersion() must be at least 40 and capsuleSupport
        // must be non-zero. For example, version 40 with property 1 gives true, while version 39
        // gives false.
        return !(AsrFeatureChecker.getMagicSdkVersion() < 40 || capsuleSupport == 0);
    }

    /**
     * The context is stored only after both null checks pass. Creating a channel with an existing
     * id does not fail, so repeated calls are allowed.
     */
    public void createNotificationChannel(Context context, boolean cancelOldNotification) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (context == null || notificationManager == null) {
            NotePadLog.error(TAG, "createNotificationChannel: NotificationManager is null");
            return;
        }
        // This assignment has to come before the cancels below, because they use the stored
        // context.
        this.context = context;

        // 首次播放需要将原有通知全部取消掉，确保播放通知完全受控
        if (cancelOldNotification) {
            // With cancelOldNotification true, all three notifications are cleared and the
            // recording flags are reset before the channel is set up.
            cancelPlayNotification();
            cancelRecordNotification();
            cancelSummaryNotification();
        }

        // The channel has default importance, no vibration and no sound, and its lock-screen
        // visibility is public.
        NotificationChannel channel = new NotificationChannel(ID_RECORD_CHANNEL_ID,
                this.context.getString(R.string.tab_note),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setName(this.context.getString(R.string.tab_note_record));
        channel.enableVibration(false);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
        // PlayNotificationHelper is given the same channel id, so play and record notifications
        // share one channel.
        PlayNotificationHelper.getInstance().init(context, ID_RECORD_CHANNEL_ID);
        PlayNotificationHelper.getInstance().setAppName(this.context.getString(R.string.tab_note_record));
    }

    /**
     * 在暂停状态下刷新通知暂停，用来点击后恢复录音使用
     *
     * @param activity 音频录制的活动实例
     * @param time     录音时间
     */
    public void updateRecordNotificationPaused(Activity activity, long time) {
        // After this check, the channel is created again with cancelOldNotification false, so the
        // stored context and the channel stay in place without clearing any notification.
        if (context == null) {
            NotePadLog.error(TAG, "updateRecordNotificationPaused: context is null.");
            return;
        }
        NotePadLog.debug(TAG, "updateRecordNotificationPaused: " + "elapsedTime : "
                + time);

        // 有容错
        createNotificationChannel(this.context, false);
        if (recordBuilder == null) {
            Bundle bundle = new Bundle();
            bundle.putString("android.extraAppName", context.getString(R.string.tab_note_record));
            bundle.putBoolean("hw_disable_ntf_delete_menu", true);
            bundle.putInt("honor.capsule.switch_type", 2);
            // Unlike the other builders, this one sets auto-cancel to false. That only applies
            // when this method is the one that creates the builder.
            recordBuilder = new Notification.Builder(context, ID_RECORD_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_record_icon)
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .addExtras(bundle)
                    .setStyle(new Notification.DecoratedCustomViewStyle());
            PendingIntent clickPI = createActivityPendingIntent(activity);
            recordBuilder.setContentIntent(clickPI);
            if (CommonUtils2.useSummaryGroupAlert()) {
                recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            } else {
                recordBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            }
        }
        // 支持胶囊时使用胶囊样式，否则使用普通录音通知样式
        Notification notification;
        if (isCapsuleSupported()) {
            RemoteViews remoteViews = createPausedNotificationViews(time);
            recordBuilder.setCustomContentView(remoteViews);
            recordBuilder.setCustomHeadsUpContentView(remoteViews);
            notification = recordBuilder.build();
            this.applyPausedCapsule(time, notification);
        } else {
            RemoteViews remoteViews = createPausedAudioViews(time);
            recordBuilder.setCustomContentView(remoteViews);
            notification = recordBuilder.build();
        }

        // As in updateRecordNotification, only the first start binds. The foreground-or-post
        // branch below then shows the paused notification.
        manageKillService(true, NOTEPAD_NOTIFICATION_ID, notification);
        recording = true;
        notificationShown = true;
        // paused is only set here and only cleared by cancelRecordNotification. recording stays
        // true, so ticks on capsule devices do not repost.
        paused = true;
        playNotificationShown = false;
        if (killService != null && !CommonUtils2.isServiceRunning(context, killService.getClass())) {
            killService.startForeground(NOTEPAD_NOTIFICATION_ID, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            postNotification(NOTEPAD_NOTIFICATION_ID, notification);
        }
    }
}
