/*
 * Shows a single ongoing notification built from custom RemoteViews and keeps it attached to
 * TorveNixService as a foreground service, and forwards "close" broadcasts to registered
 * callbacks. init copies channel, icon, id and view provider from a NotificationConfig into the
 * singleton. showNotification builds or reuses a Notification.Builder, binds the service
 * asynchronously, and either promotes the service to the foreground or posts through
 * NotificationManager. cancelPlayNotification unbinds and stops the service, then removes the
 * notification. Registering the first EventCallback registers a broadcast receiver, and removing
 * the last one unregisters it.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.pelrivex.R;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.UiUtils2;
import app.qualanex.VoiceLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide singleton that shows one ongoing custom notification and pins it to
 * TorveNixService as a foreground service. init must run before showNotification, or every call
 * returns early.
 */
public class TorveNixNotificationHelper {
    private static final String TAG = "TorveNixNotificationHelper";
    /**
     * Only a suffix; getCloseAction prefixes it with the package name to form the real broadcast
     * action.
     */
    private static final String ACTION_CLOSE = "pelrivex.torveNix.notification.close";
    private static final String EVENT_CLOSE = "close";
    /**
     * Cached by getNotificationManager on first use; stays null until a non-null context is
     * available.
     */
    private NotificationManager notificationManager;
    /**
     * Non-null from the moment a bind is requested until updatePlaybackService(false, ...)
     * unbinds, so it also marks "already bound" and prevents a second bind.
     */
    @Nullable
    private ServiceConnection serviceConnection = null;
    /**
     * Set only in onServiceConnected, so it stays null for a while after the first bind request
     * and is cleared on unbind.
     */
    @Nullable
    private Service playbackService = null;
    /**
     * Zero means init has not supplied an id, and showNotification refuses to run.
     */
    private int notificationId;
    private String channelId;
    private Context context;
    /**
     * Built once and reused by later showNotification calls, which only swap the custom content
     * view; cleared by cancelPlayNotification so the next show rebuilds it.
     */
    private Notification.Builder notificationBuilder;
    private RemoteViewProvider remoteViewProvider;
    /**
     * Also serves as the lock for registering, unregistering and dispatching callbacks.
     */
    private Set<EventCallback> eventCallbacks = new HashSet<>();
    /**
     * Non-null while registered; registerActionReceiver uses it to avoid registering twice.
     */
    private BroadcastReceiver actionReceiver = null;
    /**
     * Default icon, but init overwrites it with the config value.
     */
    private int smallIcon = R.drawable.hvc_ic_play_notification;
    private String appName = "";

    /**
     * For a package "a.b" this yields "a.b.pelrivex.torveNix.notification.close".
     */
    private static String getCloseAction(Context context) {
        return context.getPackageName() + "." + ACTION_CLOSE;
    }

    /**
     * InstanceHolder creates the instance once, when that nested class is first initialized by the
     * JVM.
     */
    public static TorveNixNotificationHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the cached manager, or fetches and caches it; with no cache and a null context it
     * returns null and callers log and skip.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null && context != null) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        return notificationManager;
    }

    /**
     * Delivers the event to every non-null registered callback while holding the callbacks lock;
     * returns at once when none are registered.
     */
    private void dispatchEvent(String event) {
        synchronized (eventCallbacks) {
            if (CollectionUtils.isEmpty(eventCallbacks)) {
                return;
            }
            // Iterating a copy lets a callback register or unregister callbacks during dispatch on
            // the same thread (the monitor is reentrant) without a
            // ConcurrentModificationException.
            Set<EventCallback> temp = new HashSet<>(eventCallbacks);
            for (EventCallback eventCallback : temp) {
                if (eventCallback == null) {
                    continue;
                }
                eventCallback.onEvent(event);
            }
        }
    }

    /**
     * Removes the notification under the configured id and stops the service; also reached from
     * onStop when the service's task is removed.
     */
    public void cancelPlayNotification() {
        VoiceLogger.logInfo(TAG, "cancelPlayNotification");
        cancelNotification(notificationId);
        // Dropping the builder makes the next showNotification create a fresh one with the current
        // channel and icon.
        notificationBuilder = null;
    }

    /**
     * Unbinds and stops the service first, then cancels the notification with that id if a
     * NotificationManager is available.
     */
    private void cancelNotification(int notificationId) {
        updatePlaybackService(false, notificationId, null);

        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            VoiceLogger.logInfo(TAG, "cancelNotificationBy: NotificationManager is null");
            return;
        }
        VoiceLogger.logInfo(TAG, "cancelNotificationBy. notificationId = " + notificationId);
        notificationManager.cancel(notificationId);
    }

    /**
     * Posts or replaces the notification under the given id, tagging it with a vendor feature on
     * vertical inward-fold devices.
     */
    private void postNotification(int id, Notification notification) {
        boolean isVerticalInwardFoldDevice;
        // Any Throwable from the fold query counts as "not such a device", so posting still goes
        // ahead.
        try {
            isVerticalInwardFoldDevice = HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        } catch (Throwable e) {
            Log.w("UiUtils", "isVerticalInwardFoldDevice not support");
            isVerticalInwardFoldDevice = false;
        }
        if (isVerticalInwardFoldDevice) {
            NotificationEx.setHnFeature(notification, "special_custom_notif", "1");
        }
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            VoiceLogger.logError(TAG, "notifyNotificationBy: NotificationManager is null");
            return;
        }
        notificationManager.notify(id, notification);
    }

    /**
     * With isStart true it binds TorveNixService only if not already bound; with isStart false it
     * unbinds and stops it only if bound. Any other combination does nothing, as does a null
     * context.
     */
    private void updatePlaybackService(boolean isStart, final int notificationId, final Notification notification) {
        if (context == null) {
            VoiceLogger.logError(TAG, "play back service but context is null, isStart:" + isStart);
            return;
        }
        if (isStart && serviceConnection == null) {
            VoiceLogger.logInfo(TAG, "start play back service.");
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    VoiceLogger.logInfo(TAG, "notification service onServiceConnected.");
                    // The binder from TorveNixService.onBind is a LocalBinder whose field holds
                    // the service instance.
                    playbackService = ((TorveNixService.LocalBinder) service).service;
                    if (context != null) {
                        // Starting as well as binding keeps the service running independently of
                        // the binding, which startForeground needs.
                        context.startForegroundService(new Intent(context, TorveNixService.class));
                        VoiceLogger.logInfo(TAG, "startForegroundService PlaybackService.");
                    }
                    if (playbackService != null) {
                        if (notification != null) {
                            // Uses the Notification captured when the bind was requested, i.e. the
                            // one from the first showNotification after binding, not any later
                            // update.
                            playbackService.startForeground(
                                    notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                            VoiceLogger.logInfo(TAG, "playService startForeground notification.");
                        } else {
                            VoiceLogger.logError(TAG, "notification is null, id:" + notificationId);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VoiceLogger.logInfo(TAG, "notification service onServiceDisconnected.");
                }
            };

            // Binding is asynchronous, so playbackService is usually still null when
            // showNotification checks it right after this call.
            try {
                context.bindService(new Intent(context, TorveNixService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                VoiceLogger.logError(TAG, "bind notification service security exception");
                // Clearing the connection lets the next showNotification try binding again.
                serviceConnection = null;
            }
        } else if (!isStart && serviceConnection != null) {
            // Unbind plus stopSelf ends the service; both fields are reset even if unbinding
            // throws, so a later start rebinds from scratch.
            VoiceLogger.logInfo(TAG, "stop play back service.");
            try {
                context.unbindService(serviceConnection);
                if (playbackService != null) {
                    playbackService.stopSelf();
                    VoiceLogger.logInfo(TAG, "PlaybackService stop.");
                }
            } catch (SecurityException e) {
                VoiceLogger.logError(TAG, "unbind notification service security exception");
            }
            serviceConnection = null;
            playbackService = null;
        }
    }

    /**
     * Stores the application context, which outlives any Activity, and copies the config values;
     * null context or config leaves earlier state unchanged. Calling it again does not reset an
     * existing builder, so new channel or icon values apply only after cancelPlayNotification.
     */
    public void init(Context context, NotificationConfig config) {
        if (context == null || config == null) {
            VoiceLogger.logWarning(TAG, "init context or config is null");
            return;
        }
        this.context = context.getApplicationContext();
        channelId = config.getChannelId(config);
        smallIcon = config.getSmallIcon(config);
        // An id of 0 here makes every showNotification return early.
        notificationId = config.getNotificationId(config);

        remoteViewProvider = config.getRemoteViewProvider(config);
        // No NotificationConfigBuilder method sets a provider, so when built through the builder
        // this falls back to the default provider.
        if (remoteViewProvider == null) {
            remoteViewProvider = new DefaultRemoteViewProvider();
        }
        VoiceLogger.logInfo(TAG, "init, mNotificationChannel:" + channelId);
    }

    /**
     * Called from TorveNixService.onTaskRemoved.
     */
    public void onStop() {
        VoiceLogger.logInfo(TAG, "onStop");
        cancelPlayNotification();
    }

    /**
     * Requires a non-empty channel, a non-zero id, a pending intent, a provider and non-null
     * RemoteViews; otherwise it logs and does nothing. Each call rebuilds the RemoteViews and
     * re-posts under the same id, replacing the previous notification.
     */
    @SuppressLint("ForegroundServiceType")
    public void showNotification(PendingIntent pendingIntent) {
        if (context == null || TextUtils.isEmpty(channelId) || notificationId == 0) {
            VoiceLogger.logWarning(TAG, "context is null, or channel is null, channel:" + channelId);
            return;
        }

        if (pendingIntent == null) {
            VoiceLogger.logWarning(TAG, "pendingIntent is null");
            return;
        }
        if (remoteViewProvider == null) {
            VoiceLogger.logError(TAG, "mRemoteViewProvider is null");
            return;
        }
        // Fetched on every call so the content reflects the provider's current state.
        final RemoteViews remoteViews = remoteViewProvider.getRemoteViews(context);
        if (remoteViews == null) {
            VoiceLogger.logError(TAG, "remoteViews is null");
            return;
        }
        // 构建builder
        if (notificationBuilder == null) {
            // Extras only carry the app name when the appName field is non-empty.
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(appName)) {
                bundle.putString("android.extraAppName", appName);
            }
            bundle.putBoolean("hw_disable_ntf_delete_menu", true);

            notificationBuilder = new Notification.Builder(context, channelId)
                    .setSmallIcon(smallIcon)
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .addExtras(bundle)
                    .setStyle(new Notification.DecoratedCustomViewStyle());
            notificationBuilder.setContentIntent(pendingIntent);
            // On a folded inward-fold device only the group summary alerts; otherwise every
            // notification in the group may alert.
            if (UiUtils2.isVerticalInwardFolded()) {
                notificationBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            } else {
                notificationBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            }
        }
        // Set outside the null check so a reused builder still picks up the new views.
        notificationBuilder.setCustomContentView(remoteViews);

        // On the first call this only requests the bind; on later calls the connection exists and
        // nothing happens.
        updatePlaybackService(true, notificationId, notificationBuilder.build());
        if (playbackService != null) {
            // Once bound but not yet foreground, promotes the service with this notification;
            // after that, NotificationManager updates the same id in place.
            if (!ContextUtils.isServiceForeground(context, playbackService.getClass())) {
                playbackService.startForeground(
                    notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                postNotification(notificationId, notificationBuilder.build());
            }
        } else {
            // Reached while the bind is still pending or failed, so the notification shows even
            // without the service.
            postNotification(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Registers one receiver for the package-specific close action; returns early when already
     * registered or when init has not set a context.
     */
    private void registerActionReceiver() {
        if (actionReceiver != null) {
            return;
        }

        if (context == null) {
            VoiceLogger.logWarning(TAG, "registerBroadcastReceiver context is null");
            return;
        }

        String closeAction = getCloseAction(context);
        VoiceLogger.logInfo(TAG, " registerActionBroadcastReceiver:actionClose" + closeAction);
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                try {
                    String action = intent.getAction();
                    VoiceLogger.logInfo(TAG, " BroadcastReceiver onReceive action:" + action);
                    // Only the close action is forwarded, as the "close" event.
                    if (TextUtils.equals(closeAction, action)) {
                        dispatchEvent(EVENT_CLOSE);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    VoiceLogger.logError(TAG, "receive intent data occur error");
                }
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction(closeAction);
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregistration failures are logged, and the field is cleared so a later registration starts
     * fresh.
     */
    private void unregisterActionReceiver() {
        VoiceLogger.logWarning(TAG, "unRegisterReceiver called");
        if (context == null) {
            VoiceLogger.logWarning(TAG, "unRegisterReceiver context is null");
            return;
        }
        if (actionReceiver == null) {
            VoiceLogger.logWarning(TAG, "mActionReceiver is null");
            return;
        }
        try {
            context.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            VoiceLogger.logError(TAG, "unRegisterReceiver error," + e.getMessage());
        }
        actionReceiver = null;
    }

    /**
     * Duplicates are ignored with a warning; the first successful add also ensures the close
     * receiver is registered.
     */
    public void registerEventCallback(EventCallback eventCallback) {
        synchronized (eventCallbacks) {
            if (!eventCallbacks.contains(eventCallback)) {
                eventCallbacks.add(eventCallback);
                registerActionReceiver();
            } else {
                VoiceLogger.logWarning(TAG, "registerEventCallback already registered");
            }
        }
    }

    /**
     * Removing an unregistered callback is harmless; once the set is empty the receiver is
     * unregistered.
     */
    public void unregisterEventCallbacks(EventCallback eventCallback) {
        synchronized (eventCallbacks) {
            eventCallbacks.remove(eventCallback);
            if (CollectionUtils.isEmpty(eventCallbacks)) {
                unregisterActionReceiver();
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which the JVM does
     * once and in a thread-safe way.
     */
    public static class InstanceHolder {
        private static final TorveNixNotificationHelper INSTANCE = new TorveNixNotificationHelper();

        public static TorveNixNotificationHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Immutable snapshot of a NotificationConfigBuilder, read by init through the static
     * accessors.
     */
    public static class NotificationConfig {
        private int smallIcon;
        @Nullable
        private String channelId;

        private int notificationId;
        @Nullable
        private RemoteViewProvider remoteViewProvider;

        /**
         * Copies the builder's current values, so later builder changes do not affect this config.
         */
        private NotificationConfig(NotificationConfigBuilder builder) {
            channelId = builder.getChannelId(builder);
            smallIcon = builder.getSmallIcon(builder);
            notificationId = builder.getNotificationId(builder);
            remoteViewProvider = builder.getRemoteViewProvider(builder);
        }

        /**
         * Returns 0 when the builder never set an icon, and init copies that over the helper's
         * default drawable.
         */
        public static int getSmallIcon(NotificationConfig config) {
            return config.smallIcon;
        }

        private static String getChannelId(NotificationConfig config) {
            return config.channelId;
        }

        private static int getNotificationId(NotificationConfig config) {
            return config.notificationId;
        }

        @Nullable
        private static RemoteViewProvider getRemoteViewProvider(NotificationConfig config) {
            return config.remoteViewProvider;
        }

        /**
         * Fluent builder; unset ints stay 0 and unset references stay null.
         */
        public static class NotificationConfigBuilder {
            private int smallIcon;
            @Nullable
            private String channelId;

            private int notificationId;
            @Nullable
            private RemoteViewProvider remoteViewProvider;

            public NotificationConfigBuilder() {
            }

            public NotificationConfig build() {
                return new NotificationConfig(this);
            }

            public NotificationConfigBuilder setChannelId(@Nullable String channelId) {
                this.channelId = channelId;
                return this;
            }

            public NotificationConfigBuilder setSmallIcon2(int smallIcon) {
                this.smallIcon = smallIcon;
                return this;
            }

            public NotificationConfigBuilder setNotificationId(int notificationId) {
                this.notificationId = notificationId;
                return this;
            }

            private static int getSmallIcon(NotificationConfigBuilder builder) {
                return builder.smallIcon;
            }

            @Nullable
            private static String getChannelId(NotificationConfigBuilder builder) {
                return builder.channelId;
            }

            private static int getNotificationId(NotificationConfigBuilder builder) {
                return builder.notificationId;
            }

            @Nullable
            private static RemoteViewProvider getRemoteViewProvider(NotificationConfigBuilder builder) {
                return builder.remoteViewProvider;
            }
        }
    }

    /**
     * Receives event keys such as "close" from dispatchEvent, while the callbacks lock is held.
     */
    public interface EventCallback {
        void onEvent(String eventKey);
    }

    /**
     * May return null, in which case showNotification skips showing.
     */
    public interface RemoteViewProvider {
        RemoteViews getRemoteViews(Context context);
    }

    /**
     * Builds the offline speech-recognition layout with the app label as main title and a
     * processing message as second title.
     */
    public static class DefaultRemoteViewProvider implements RemoteViewProvider {
        @Nullable
        private RemoteViews buildRemoteViews(Context context) {
            if (context == null) {
                return null;
            }
            // A new RemoteViews on every call, so nothing is shared between notifications.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.hvc_layout_view_offline_asr_notification);

            String appName = "";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                CharSequence applicationLabel = pm.getApplicationLabel(ai);
                appName = applicationLabel.toString();
            } catch (Exception e) {
                VoiceLogger.logError("PelriVex-PackageUtils", "getAppName error");
            }
            // The title is empty if the label lookup failed.
            remoteViews.setTextViewText(R.id.main_title, appName);
            remoteViews.setTextViewText(R.id.second_title,
                    context.getString(R.string.hvc_audio_offline_asr_processing));
            return remoteViews;
        }

        @Override
        public RemoteViews getRemoteViews(Context context) {
            return buildRemoteViews(context);
        }
    }
}
