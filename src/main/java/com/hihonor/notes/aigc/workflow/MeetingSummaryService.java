/*
 * Keeps the app in the foreground with an ongoing low-priority notification while
 * WorkflowSummaryManager reports running tasks. onCreate creates the channel, calls
 * startForeground and schedules a poll on the main looper. Every five seconds the poll either
 * re-posts the notification and reschedules itself, or, once no task is running, removes the
 * notification and stops the service. onStartCommand only logs its extras. onDestroy cancels any
 * pending poll.
 */
package com.hihonor.notes.aigc.workflow;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

public class MeetingSummaryService extends Service {
    private static final String TAG = "MeetingSummaryService";
    /**
     * The same id is used for startForeground and for later notify calls, so updates replace the
     * foreground notification rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "meeting_summary_channel";
    /**
     * The first check runs one full interval after onCreate, not immediately.
     */
    private static final int CHECK_INTERVAL_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stops startChecking from scheduling the checker twice. It is only touched from lifecycle
     * callbacks and the main-looper handler, which both run on the main thread.
     */
    private boolean running = false;
    /**
     * Reschedules itself only while tasks are running. Each tick re-posts the notification with
     * the same text.
     */
    private final Runnable taskChecker = new Runnable() {
        @Override
        public void run() {
            boolean hasRunning = WorkflowSummaryManager.getInstance().hasRunningTask();
            NotePadLog.info(TAG, "check running tasks, hasRunning=" + hasRunning);
            if (hasRunning) {
                showNotification(HnNotePadApplication.getAppContext().getString(R.string.ai_meeting_ing));
                mainHandler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                NotePadLog.info(TAG, "no running task, stop foreground service");
                // Removes the notification. stopSelf then leads to onDestroy, which calls
                // stopChecking to clear any checker still queued.
                stopForeground(true);
                stopSelf();
                running = false;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public void onCreate() {
        super.onCreate();
        NotePadLog.info(TAG, "onCreate");
        // The channel has to exist before startForeground posts the notification on API 26 and
        // later.
        createChannel();
        Notification notification = buildNotification(HnNotePadApplication.getAppContext().getString(R.string.ai_meeting_ing));
        startForeground(NOTIFICATION_ID, notification);
        startChecking();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.info(TAG, "onStartCommand, startId=" + startId);
        if (intent != null) {
            String voiceUuid = intent.getStringExtra("extra_voice_uuid");
            boolean isDetail = intent.getBooleanExtra("extra_is_detail", false);
            NotePadLog.info(TAG, "onStartCommand, voiceUuid=" + voiceUuid + ", isDetail=" + isDetail);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it. The
        // extras read above are only logged.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        stopChecking();
        super.onDestroy();
    }

    private void startChecking() {
        if (running) {
            return;
        }
        running = true;
        mainHandler.postDelayed(taskChecker, CHECK_INTERVAL_MS);
    }

    private void stopChecking() {
        running = false;
        mainHandler.removeCallbacks(taskChecker);
    }

    private void updateNotification(Notification notification) {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }

    private void showNotification(String title) {
        Notification notification = buildNotification(title);
        updateNotification(notification);
    }

    private Notification buildNotification(String title) {
        // Uses the service itself as the context when the application context is null.
        Context context = HnNotePadApplication.getAppContext() != null ? HnNotePadApplication.getAppContext() : this;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = null;
        if (launchIntent != null) {
            // Tapping the notification opens the app's launch activity. If the package has no
            // launch intent, the notification gets no content intent.
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(HnNotePadApplication.getAppContext().getString(R.string.note_temp_paper_meeting))
                .setContentText(TextUtils.isEmpty(title) ? HnNotePadApplication.getAppContext().getString(R.string.ai_meeting_ing) : title)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    private void createChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                HnNotePadApplication.getAppContext().getString(R.string.note_temp_paper_meeting),
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
