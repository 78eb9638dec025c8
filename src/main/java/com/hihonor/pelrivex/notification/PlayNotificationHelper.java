/*
 * Shows and updates an ongoing audio playback notification with a custom layout, and turns taps on
 * its play, pause and close buttons into string commands for registered listeners. A process-wide
 * instance is reached through getInstance, and init must supply a context and channel before
 * updatePlayNotification or the receiver methods do anything. updatePlayNotification builds the
 * notification once and refreshes its custom view on each change. It binds PlaybackService so the
 * service can run in the foreground with that notification, and otherwise posts it through
 * NotificationManager. Button taps arrive as package-scoped broadcasts and are fanned out by
 * dispatchEvent; cancelPlayNotification unbinds the service and removes the notification.
 */
package com.hihonor.pelrivex.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.pelrivex.R;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.UiUtils2;

import event.EventListener2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class PlayNotificationHelper {
    private static final String ACTION_NOTIFICATION_CLOSE = "com.hihonor.note.pelrivex.audio.action.close";

    private static final String ACTION_NOTIFICATION_PAUSE = "com.hihonor.note.pelrivex.audio.action.pause";

    private static final String ACTION_NOTIFICATION_PLAY = "com.hihonor.note.pelrivex.audio.action.play";

    private static final String CMD_CLOSE = "close";

    private static final String CMD_PAUSE = "pause";

    private static final String CMD_PLAY = "play";

    private static final String TAG = "PlayNotificationHelper";

    /**
     * Put into the notification extras under android.extraAppName only when non-empty, so the
     * default empty value leaves the key out.
     */
    private String appName;

    private BroadcastReceiver actionReceiver;

    /**
     * Listeners for the close, pause and play commands, guarded by synchronizing on the set
     * itself; its becoming empty is what unregisters the broadcast receiver.
     */
    private Set<EventListener2> callbacks;

    /**
     * Built lazily on the first real update and reused until cancelPlayNotification clears it, so
     * the content intent and extras from that first call stay in place on later updates.
     */
    private Notification.Builder notificationBuilder;

    /**
     * Fixed at 20000 by the constructor and used for posting, foreground start, cancelling and the
     * active-notification lookup alike.
     */
    private int notificationId;

    private String notificationChannel;

    private boolean notificationShowing;

    /**
     * Taken from the binder in onServiceConnected; null before the connection arrives and again
     * after the service is stopped.
     */
    private Service playbackService;

    /**
     * Application context from init; most methods return early while it is null.
     */
    private Context context;

    /**
     * Together with playState, the last values rendered by buildRemoteViews, compared with new
     * arguments to skip redundant updates.
     */
    private String displayName;

    /**
     * The three button intents are created on first render and then reused for every later view.
     */
    private PendingIntent closeIntent;

    private PendingIntent pauseIntent;

    private PendingIntent playIntent;

    /**
     * Non-null while a bind has been attempted and not undone, which stops each update from
     * binding again.
     */
    private ServiceConnection serviceConnection;

    private int smallIcon;

    private NotificationManager notificationManager;

    private int playState;

    /**
     * Holder idiom: the JVM initialises INSTANCE lazily and thread-safely the first time the
     * holder class is used.
     */
    public static class InstanceHolder {
        private static final PlayNotificationHelper INSTANCE = new PlayNotificationHelper();

        public static PlayNotificationHelper getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Public, so instances besides the shared one can be created; each starts with no receiver, no
     * bound service, an empty name and play state 0.
     */
    public PlayNotificationHelper() {
        this.notificationShowing = false;
        this.playState = 0;
        this.displayName = "";
        this.serviceConnection = null;
        this.playbackService = null;
        this.callbacks = new HashSet<>();
        this.actionReceiver = null;
        this.smallIcon = R.drawable.hvc_ic_play_notification;
        this.appName = "";
        this.notificationId = 20000;
    }

    private static void forwardEvent(PlayNotificationHelper instance, String event) {
        instance.dispatchEvent(event);
    }

    /**
     * Unbinds and stops the playback service before removing the notification; with no manager
     * available only the service side is torn down.
     */
    private void cancelNotificationById(int notifyId) {
        controlPlaybackService(false, notifyId, null);
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            Log.i(TAG, "cancelNotificationBy: NotificationManager is null");
            return;
        }
        Log.i(TAG, "cancelNotificationBy. notificationId = " + notifyId);
        manager.cancel(notifyId);
    }

    public static PlayNotificationHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Caches the manager on the first successful lookup; returns null when nothing is cached and
     * the given context is null.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (Objects.isNull(notificationManager) && Objects.nonNull(context)) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        return notificationManager;
    }

    private PendingIntent createActionIntent(String action) {
        Intent actionIntent = new Intent();
        actionIntent.setPackage(context.getPackageName());
        actionIntent.setAction(action);
        // All three intents use request code 0 but stay distinct because PendingIntent matching
        // compares the action; FLAG_IMMUTABLE stops the wrapped intent from being altered when
        // sent.
        return PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void initActionIntents() {
        if (Objects.isNull(pauseIntent)) {
            pauseIntent = createActionIntent(ACTION_NOTIFICATION_PAUSE);
        }
        if (Objects.isNull(playIntent)) {
            playIntent = createActionIntent(ACTION_NOTIFICATION_PLAY);
        }
        if (Objects.isNull(closeIntent)) {
            closeIntent = createActionIntent(ACTION_NOTIFICATION_CLOSE);
        }
    }

    /**
     * Records the name and state as the last rendered values only after the context check, then
     * builds the view. For play 1 the button sends pause with a pause icon and playing status; for
     * 2 it sends play with a pausing status; any other value leaves the play button and status
     * text unset.
     */
    private RemoteViews buildRemoteViews(String audioDisplayName, int play) {
        if (Objects.isNull(context)) {
            return null;
        }
        playState = play;
        displayName = audioDisplayName;
        initActionIntents();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.hvc_layout_view_notification_aduio_play);
        remoteViews.setTextViewText(R.id.file_name, audioDisplayName);
        remoteViews.setOnClickPendingIntent(R.id.notification_delete_button, closeIntent);
        switch (play) {
            case 1:
                remoteViews.setOnClickPendingIntent(R.id.notification_play_button, pauseIntent);
                remoteViews.setImageViewResource(R.id.notification_play_button, R.drawable.ic_notification_pause);
                remoteViews.setContentDescription(R.id.notification_play_button, context.getString(R.string.hvc_audio_perform_notification_pause_btn));
                remoteViews.setTextViewText(R.id.play_status, context.getString(R.string.hvc_audio_perform_notification_playing_status));
                break;
            case 2:
                remoteViews.setOnClickPendingIntent(R.id.notification_play_button, playIntent);
                remoteViews.setImageViewResource(R.id.notification_play_button, R.drawable.ic_notification_play);
                remoteViews.setContentDescription(R.id.notification_play_button, context.getString(R.string.hvc_audio_perform_notification_start_btn));
                remoteViews.setTextViewText(R.id.play_status, context.getString(R.string.hvc_audio_perform_notification_pausing_status));
                break;
        }
        return remoteViews;
    }

    private void dispatchEvent(String command) {
        // The lock is held while listeners run, so another thread registering or unregistering
        // waits for dispatch to finish; the same thread can re-enter because the lock is
        // reentrant.
        synchronized (callbacks) {
            if (!CollectionUtils.isEmpty(callbacks)) {
                // Iterate over a copy so callbacks may unregister themselves
                Iterator<EventListener2> it = new HashSet<>(callbacks).iterator();
                while (it.hasNext()) {
                    EventListener2 callback = it.next();
                    // Null entries are skipped because registerNotificationCallbacks adds whatever
                    // it is given and a HashSet accepts null.
                    if (!Objects.isNull(callback)) {
                        callback.onEvent(command);
                    }
                }
            }
        }
    }

    /**
     * On a vertical inward-folding device an extra feature flag is set on the notification before
     * it is posted.
     */
    private void postNotification(int notifyId, Notification notification) {
        boolean isVerticalInFold = false;
        try {
            isVerticalInFold = HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        } catch (Throwable e) {
            Log.w("UiUtils", "isVerticalInwardFoldDevice not support");
        }
        if (isVerticalInFold) {
            NotificationEx.setHnFeature(notification, "special_custom_notif", "1");
        }
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            Log.e(TAG, "notifyNotificationBy: NotificationManager is null");
        } else {
            manager.notify(notifyId, notification);
        }
    }

    /**
     * Returns at once while a receiver is already registered, so repeated listener registrations
     * create only one receiver.
     */
    private void registerActionReceiver() {
        if (Objects.nonNull(actionReceiver)) {
            return;
        }
        if (Objects.isNull(context)) {
            Log.w(TAG, "registerBroadcastReceiver context is null");
            return;
        }
        Log.i(TAG, " registerActionBroadcastReceiver.");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (receiverContext != null && intent != null) {
                    try {
                        String action = intent.getAction();
                        Log.i(PlayNotificationHelper.TAG, " BroadcastReceiver onReceive action:" + action);
                        if (TextUtils.equals(PlayNotificationHelper.ACTION_NOTIFICATION_PAUSE, action)) {
                            PlayNotificationHelper.forwardEvent(PlayNotificationHelper.this, PlayNotificationHelper.CMD_PAUSE);
                        } else if (TextUtils.equals(PlayNotificationHelper.ACTION_NOTIFICATION_PLAY, action)) {
                            PlayNotificationHelper.forwardEvent(PlayNotificationHelper.this, PlayNotificationHelper.CMD_PLAY);
                        } else if (TextUtils.equals(PlayNotificationHelper.ACTION_NOTIFICATION_CLOSE, action)) {
                            PlayNotificationHelper.forwardEvent(PlayNotificationHelper.this, PlayNotificationHelper.CMD_CLOSE);
                        } else {
                            Log.i(PlayNotificationHelper.TAG, "BroadcastReceiver other case.");
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e(PlayNotificationHelper.TAG, "receive intent data occur error");
                    }
                }
            }
        };
        IntentFilter filters = new IntentFilter();
        filters.addAction(ACTION_NOTIFICATION_PAUSE);
        filters.addAction(ACTION_NOTIFICATION_PLAY);
        filters.addAction(ACTION_NOTIFICATION_CLOSE);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, matching the
        // package-scoped intents built by createActionIntent.
        context.registerReceiver(actionReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Starting binds once per connection, and the id and notification captured here are the ones
     * used when the connection arrives. Stopping unbinds, asks the service to stop itself, and
     * clears both references even if unbinding threw.
     */
    private void controlPlaybackService(boolean isStart, final int notifyId, final Notification notification) {
        if (Objects.isNull(context)) {
            Log.e(TAG, "play back service but context is null, isStart:" + isStart);
            return;
        }
        if (isStart && Objects.isNull(serviceConnection)) {
            Log.i(TAG, "start play back service.");
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    Log.i(PlayNotificationHelper.TAG, "notification service onServiceConnected.");
                    PlayNotificationHelper.this.playbackService = ((PlaybackService.LocalBinder) binder).service;
                    if (PlayNotificationHelper.this.context != null) {
                        // startForegroundService is followed by startForeground on the bound
                        // instance, since the platform expects startForeground soon after a
                        // foreground start.
                        PlayNotificationHelper.this.context.startForegroundService(new Intent(PlayNotificationHelper.this.context, PlaybackService.class));
                        Log.i(PlayNotificationHelper.TAG, "startForegroundService PlaybackService.");
                    }
                    if (PlayNotificationHelper.this.playbackService != null) {
                        if (Objects.nonNull(notification)) {
                            PlayNotificationHelper.this.playbackService.startForeground(notifyId, notification, 2);
                            Log.i(PlayNotificationHelper.TAG, "playService startForeground notification.");
                            return;
                        }
                        Log.e(PlayNotificationHelper.TAG, "notification is null, id:" + notifyId);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                    Log.i(PlayNotificationHelper.TAG, "notification service onServiceDisconnected.");
                }
            };
            try {
                context.bindService(new Intent(context, PlaybackService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
                Log.e(TAG, "bind notification service security exception");
                // Clearing the connection lets the next start attempt bind again.
                serviceConnection = null;
            }
        } else if (!isStart && Objects.nonNull(serviceConnection)) {
            Log.i(TAG, "stop play back service.");
            try {
                context.unbindService(serviceConnection);
                if (!Objects.isNull(playbackService)) {
                    playbackService.stopSelf();
                    Log.i(TAG, "PlaybackService stop.");
                }
            } catch (SecurityException e) {
                Log.e(TAG, "unbind notification service security exception");
            }
            serviceConnection = null;
            playbackService = null;
        }
    }

    private void unregisterActionReceiver() {
        if (Objects.isNull(context)) {
            Log.w(TAG, "unRegisterReceiver context is null");
            return;
        }
        if (Objects.isNull(actionReceiver)) {
            Log.w(TAG, "mActionReceiver is null");
            return;
        }
        try {
            context.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unRegisterReceiver error," + e.getMessage());
        }
        actionReceiver = null;
    }

    /**
     * Dropping the builder means the next update builds a fresh notification with the then-current
     * content intent and app name.
     */
    public void cancelPlayNotification() {
        Log.i(TAG, "cancelPlayNotification");
        cancelNotificationById(notificationId);
        notificationShowing = false;
        notificationBuilder = null;
    }

    /**
     * A null context is ignored and leaves earlier values in place; otherwise the application
     * context is stored so the long-lived instance holds no shorter-lived one.
     */
    public void init(Context initContext, String channel) {
        if (Objects.isNull(initContext)) {
            Log.w(TAG, "init context is null");
            return;
        }
        context = initContext.getApplicationContext();
        notificationChannel = channel;
        Log.i(TAG, "init, mNotificationChannel:" + notificationChannel);
    }

    /**
     * Returns false both when context is null and when a notification with notificationId is
     * active; true only when the manager lists none with that id.
     */
    public boolean isPlayNotificationNotShowing() {
        if (Objects.isNull(context)) {
            Log.w(TAG, "isPlayNotificationNotShowing context is null");
            return false;
        }
        NotificationManager manager = getNotificationManager(context);
        StatusBarNotification[] notifications = manager.getActiveNotifications();
        for (StatusBarNotification notification : notifications) {
            if (!Objects.isNull(notification)) {
                int id = notification.getId();
                if (id == notificationId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adding also ensures the broadcast receiver exists; adding the same listener twice keeps one
     * entry.
     */
    public void registerNotificationCallbacks(EventListener2 callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
            registerActionReceiver();
        }
    }

    /**
     * Sends no broadcast: it dispatches the pause command straight to listeners, and only once
     * init has set a context.
     */
    public void sendPauseAudioBroadcast() {
        if (Objects.isNull(context)) {
            Log.e(TAG, "sendPauseAudioBroadcast context is null.");
            return;
        }
        dispatchEvent(CMD_PAUSE);
        Log.i(TAG, "sendPauseAudioBroadcast success.");
    }

    public void setAppName(String appNameValue) {
        appName = appNameValue;
    }

    public void onStop() {
        Log.i(TAG, "onStop");
        cancelPlayNotification();
    }

    /**
     * The receiver is unregistered only when the last listener is removed.
     */
    public void unregisterNotificationCallbacks(EventListener2 callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
            if (CollectionUtils.isEmpty(callbacks)) {
                unregisterActionReceiver();
            }
        }
    }

    /**
     * Skips work when the name is empty, or when the notification is active and name and state
     * match the last rendering. Calling with ("a.mp3", 1) twice does nothing the second time while
     * shown, but ("a.mp3", 2) rebuilds the view. A null pendingIntent only logs, and the
     * notification is then built without a content intent.
     */
    @SuppressLint({"ForegroundServiceType"})
    public void updatePlayNotification(PendingIntent pendingIntent, String audioDisplayName, int play) {
        if (Objects.isNull(context) || TextUtils.isEmpty(notificationChannel)) {
            Log.w(TAG, "context is null, or channel is null, channel:" + notificationChannel);
            return;
        }
        if (Objects.isNull(pendingIntent)) {
            Log.w(TAG, "pendingIntent is null");
        }
        if (TextUtils.isEmpty(audioDisplayName)) {
            Log.w(TAG, "audioDisplayName is null");
        } else if (!isPlayNotificationNotShowing() && playState == play && Objects.equals(displayName, audioDisplayName)) {
            Log.w(TAG, "updatePlayNotification no need update");
        } else {
            if (Objects.isNull(notificationBuilder)) {
                final Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(appName)) {
                    bundle.putString("android.extraAppName", appName);
                }
                bundle.putBoolean("hw_disable_ntf_delete_menu", true);
                // Ongoing keeps the notification from being swiped away, and
                // DecoratedCustomViewStyle wraps the custom content view in the system header and
                // actions.
                notificationBuilder = new Notification.Builder(context, notificationChannel).setSmallIcon(smallIcon).setShowWhen(false).setOngoing(true).setAutoCancel(true).addExtras(bundle).setStyle(new Notification.DecoratedCustomViewStyle());
                if (Objects.nonNull(pendingIntent)) {
                    notificationBuilder.setContentIntent(pendingIntent);
                }
                // On a vertical inward-folded screen only group summaries alert; otherwise every
                // notification in the group does.
                if (UiUtils2.isVerticalInwardFolded()) {
                    notificationBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
                } else {
                    notificationBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                }
            }
            RemoteViews remoteViews = buildRemoteViews(audioDisplayName, play);
            notificationBuilder.setCustomContentView(remoteViews);
            // Binds the service on the first update; the notification built here is used only when
            // that connection completes.
            controlPlaybackService(true, notificationId, notificationBuilder.build());
            notificationShowing = true;
            // If the bound service is not yet foreground it is promoted with this notification;
            // otherwise, or while the asynchronous bind has not connected, the notification is
            // posted under the same id, replacing the shown one.
            if (playbackService != null && !ContextUtils.isServiceForeground(context, playbackService.getClass())) {
                playbackService.startForeground(notificationId, notificationBuilder.build(), 2);
            } else {
                postNotification(notificationId, notificationBuilder.build());
            }
        }
    }
}
