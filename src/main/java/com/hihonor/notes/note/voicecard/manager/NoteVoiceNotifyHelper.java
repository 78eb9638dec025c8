/*
 * Posts, tracks and cancels voice card notifications, and keeps a companion foreground service
 * running while notifications that ask for it are in progress. Each notification id is derived
 * from the note id and voice id, so a later post for the same pair replaces the earlier one.
 * updateNotification builds and posts the notification, starts the service on the first foreground
 * post, and stops it once the number of completion posts equals the number of started voices.
 * cancelNotificationById undoes that bookkeeping and moves the service onto another live
 * notification when its own one goes away. The static collections are shared with the bind
 * callback and with the receiver that handles taps and dismissals.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.annotation.SuppressLint;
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
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.note.voicecard.entity.VoiceNotifyBean;

import logging2.NotePadLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NoteVoiceNotifyHelper
 *
 */
public class NoteVoiceNotifyHelper {
    public static final String RECORD_VOICE_NOTIFICATION_CHANNEL = "notepad_record_voice_notification_channel";
    public static final String ACTION_CLOSE = "note.voice.notification.close";
    private static final String TAG = "NoteVoiceNotifyHelper";

    /**
     * Extra key under which the content intent carries the "noteId$voiceId" string the
     * notification id was hashed from.
     */
    private static final String NOTIFY_DES_INFO = "notify_des_info";
    /**
     * Foreground posts since the service was last stopped; the post that takes it from 0 to 1
     * starts the service, and stopForegroundService resets it to 0.
     */
    private static final AtomicInteger sAliveNotifyCount = new AtomicInteger(0);
    /**
     * Ids posted without the service; they are kept only so cancelAllNotifications can remove them
     * too.
     */
    private static final Set<Integer> sCommonNotifyIds = Collections.synchronizedSet(new HashSet<>());
    private static volatile boolean sServiceBound = false;
    /**
     * Latest Notification object per posted id, of either kind; cancelNotificationById acts only
     * on ids found here.
     */
    private static final Map<Integer, Notification> sAliveNotifications = new ConcurrentHashMap<>();
    /**
     * Ids posted with the service; the service is stopped when this becomes empty after a cancel.
     */
    private static final Set<Integer> sAliveNotifyIds = Collections.synchronizedSet(new HashSet<>());
    private static volatile Service sBoundService;
    private final NotificationManager mNotificationManager;
    private final Context mContext;
    /**
     * Voice ids whose notifications were cancelled by note and voice; the next closing post for
     * such a voice is dropped once, and the entry is removed.
     */
    private final Set<String> mIsDeletedVoiceList = Collections.synchronizedSet(new HashSet<>());
    /**
     * Group id to tab name lookup filled by updateTabMap; getTab returns null for a group that was
     * never stored.
     */
    private final Map<String, String> mNotifyTabKey = new HashMap<>();
    /**
     * Id the service is currently foreground with, or -1 after a stop; the bind callback compares
     * against it to detect a stop that happened before binding finished.
     */
    private int sForegroundNotifyId;
    /**
     * Closing posts counted against mNotifyStartedVoiceIds; when the two sizes match, every
     * started voice has completed and the service is stopped.
     */
    private AtomicInteger mNotifyCompletedCount = new AtomicInteger(0);
    /**
     * Voice ids that posted an ongoing foreground notification; a set, so repeated progress posts
     * for one voice count once.
     */
    private Set<String> mNotifyStartedVoiceIds = new HashSet<>();
    /**
     * Maps a started notification id back to its voice id, so a cancel can drop that voice from
     * the started set.
     */
    private final Map<Integer, String> mNotifyVoiceIds = new ConcurrentHashMap<>();

    private NoteVoiceNotifyHelper() {
        mContext = HnNotePadApplication.getAppContext();
        mNotificationManager = mContext.getSystemService(NotificationManager.class);
    }

    /**
     * 静态内部类实现单例模式，保证线程安全，避免了显式同步的开销
     */
    private static class Holder {
        private static final NoteVoiceNotifyHelper INSTANCE = new NoteVoiceNotifyHelper();

        private Holder() {
        }

        static NoteVoiceNotifyHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * getInstance
     *
     * @return NoteVoiceNotifyHelper
     */
    public static NoteVoiceNotifyHelper getInstance() {
        // 通过静态内部类持有实例
        return Holder.getInstance();
    }

    private NotificationManager getManager() {
        return mNotificationManager;
    }

    /**
     * Broadcast fired when the user dismisses the notification; the receiver uses these extras to
     * cancel the matching AI generation.
     */
    private PendingIntent createClosePendingIntent(int notifyId, String noteVoiceCardId, String tabName,
                                                   String voiceAIGenerateTemped) {
        Intent intent = new Intent(ACTION_CLOSE);
        intent.setClass(mContext, NotifyActionReceiver.class);
        intent.putExtra(Notification.EXTRA_NOTIFICATION_ID, notifyId);
        intent.putExtra("notify_note_voice_card_id", noteVoiceCardId);
        intent.putExtra("voice_card_tab_name_key", tabName);
        intent.putExtra("voice_AI_generate_temped_id", voiceAIGenerateTemped);
        // The notification id is the request code, so each notification has its own PendingIntent
        // and FLAG_UPDATE_CURRENT refreshes its extras on every repost; the content intent shares
        // the code but differs by action, so the two stay distinct.
        return PendingIntent.getBroadcast(mContext, notifyId, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast fired on a tap; the receiver opens the note and, when the close flag is set, also
     * runs the close path.
     */
    private PendingIntent createContentIntent(int notifyId, String noteId, String noteVoiceCardId, String tabName,
                                              boolean isCloseWhenOpen, String desInfo, String source, String templedId) {
        Intent intent = new Intent();
        intent.setClass(mContext, NotifyActionReceiver.class);
        intent.putExtra(NOTIFY_DES_INFO, desInfo);
        intent.putExtra(IntentKey.KEY_CLOSE_WHEN_OPEN, isCloseWhenOpen);
        intent.setAction("com.hihonor.note.voice.notification.action.openNote");
        intent.putExtra("iswebnote", true);
        intent.putExtra("notedataid", noteId);
        intent.putExtra("notify_note_voice_card_id", noteVoiceCardId);
        intent.putExtra("voice_card_tab_name_key", tabName);
        intent.putExtra("voice_AI_generate_temped_id", templedId);
        intent.putExtra(Notification.EXTRA_NOTIFICATION_ID, notifyId);
        intent.putExtra("voice_AI_generate_source", source);
        return PendingIntent.getBroadcast(mContext, notifyId, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Hash of the "noteId$voiceId" string, made non-negative; the same pair always maps to the
     * same id, which is how posts update in place and cancels find their target.
     */
    private int generateNotifyId(String desInfo) {
        return Math.abs(desInfo.hashCode());
    }

    private String buildNotifyDes(String noteVoiceCardId, String voiceGroupId) {
        return noteVoiceCardId + "$" + voiceGroupId;
    }

    /**
     * Only the title and subtitle are set on the custom layout.
     */
    private RemoteViews createRemoteViews(String notifyTitle, String notifySubTitle, int notifyId, String desInfo,
                                          boolean isCloseWhenOpen) {
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.note_voice_card_notification);
        rv.setTextViewText(R.id.title, notifyTitle);
        rv.setTextViewText(R.id.sub_title, notifySubTitle);
        return rv;
    }

    /**
     * createNotificationChannel
     *
     * @param context context
     */
    public void createNotificationChannel(Context context) {
        NotificationManager manager = getManager();
        if (manager == null) {
            return;
        }
        // Default importance with sound and vibration turned off, so progress updates appear
        // without alerting.
        NotificationChannel channel = new NotificationChannel(
            RECORD_VOICE_NOTIFICATION_CHANNEL, context.getString(R.string.tab_note_record),
            NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        manager.createNotificationChannel(channel);
    }



    /**
     * Starts the service in the foreground and binds to it so startForeground can be called on the
     * instance with this notification; the binding is released as soon as it connects, and the
     * service stays up because it was started, not only bound.
     */
    private void startForegroundServiceOnce(int notifyId, Notification n) {
        Intent serviceIntent = new Intent(mContext, NoteVoiceNotifyService.class);
        NotePadLog.d(TAG, "startForegroundServiceOnce  called");
        mContext.startForegroundService(serviceIntent);
        sForegroundNotifyId = notifyId;
        mContext.bindService(serviceIntent, new ServiceConnection() {
            @SuppressLint("ForegroundServiceType")
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                Service service = ((NoteVoiceNotifyService.KillBinder) binder).service;
                // The id changes when stopForegroundService ran in between (it is -1) or a newer
                // start replaced it.
                if (sForegroundNotifyId != notifyId) {
                    // Stopped before the binding connected: the required startForeground call
                    // shows the latest notification, which then stays without the service.
                    Notification latest = sAliveNotifications.get(notifyId);
                    service.startForeground(notifyId, latest != null ? latest : n,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    // DETACH keeps the latest notification on screen without the service; with no
                    // stored notification, REMOVE takes down the one just shown.
                    service.stopForeground(latest != null ? Service.STOP_FOREGROUND_DETACH
                        : Service.STOP_FOREGROUND_REMOVE);
                    service.stopSelf();
                    getContext(NoteVoiceNotifyHelper.this).unbindService(this);
                    return;
                }
                // Normal case: the service becomes foreground with this notification and is
                // remembered for later switching and stopping.
                service.startForeground(notifyId, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                setBoundService(service);
                setServiceBound(true);
                getContext(NoteVoiceNotifyHelper.this).unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns some live foreground id, or -1 when none remain; which one is not defined because
     * the set is a HashSet, and the lock is required to iterate a synchronized set.
     */
    private int pickNextForegroundNotifyId() {
        Set<Integer> alive = sAliveNotifyIds;
        synchronized (alive) {
            Iterator<Integer> it = alive.iterator();
            if (!it.hasNext()) {
                return -1;
            }
            return it.next();
        }
    }

    /**
     * Null when no binding has completed since the last stop, so callers skip service calls in
     * that window.
     */
    private NoteVoiceNotifyService getBoundService() {
        return sServiceBound ? ((NoteVoiceNotifyService) sBoundService) : null;
    }

    private void stopForegroundService() {
        NotePadLog.d(TAG, "stopForegroundService called");
        // Reset so the next foreground post starts a fresh service.
        sAliveNotifyCount.set(0);
        NoteVoiceNotifyService service = getBoundService();
        if (service != null) {
            // DETACH leaves the notification that was foreground visible after the service goes.
            service.stopForeground(Service.STOP_FOREGROUND_DETACH);
            service.stopSelf();
            sBoundService = null;
            sServiceBound = false;
        }
        // Marks the service as stopped, which a bind still in flight sees in onServiceConnected.
        sForegroundNotifyId = -1;
    }

    /**
     * When the custom notification feature is on, the notification is tagged with the vendor
     * extension flag before being posted.
     */
    private void notifyInternal(int notifyId, Notification notification) {
        if (CommonUtils2.isCustomNotificationEnabled()) {
            NotificationEx.setHnFeature(notification, "special_custom_notif", "1");
        }
        getManager().notify(notifyId, notification);
    }

    /**
     * isCloseKey true marks a finished result: auto-cancel, not ongoing, and it counts as
     * completed; false marks an ongoing progress post that registers its voice as started. Example
     * with foreground posts: progress for voice A starts the service (started {A}, completed 0);
     * completion for A makes completed 1, which equals the started size, so both reset and the
     * service stops before the final post.
     */
    @SuppressLint("ForegroundServiceType")
    private void updateNotification(String title, String subTitle, String noteId, String voiceCardId,
                                    String tabName, String taskId, String source, boolean isCloseKey, String templedId, boolean needForegroundService) {
        String desInfo = buildNotifyDes(noteId, voiceCardId);
        int notifyId = generateNotifyId(desInfo);
        boolean isCloseWhenOpen = isCloseKey;
        // A completion arriving after the user cancelled this voice is dropped, but only once.
        if (mIsDeletedVoiceList.contains(voiceCardId) && isCloseWhenOpen) {
            NotePadLog.d(TAG, "updateNotification contains voiceId, return");
            mIsDeletedVoiceList.remove(voiceCardId);
            return;
        }
        RemoteViews rv = createRemoteViews(title, subTitle, notifyId, desInfo, isCloseWhenOpen);
        Notification.Builder builder = new Notification.Builder(mContext, RECORD_VOICE_NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.hvc_ic_play_notification).setShowWhen(false).setAutoCancel(isCloseKey)
            .setStyle(new Notification.DecoratedCustomViewStyle()).setCustomContentView(rv)
            .setContentIntent(createContentIntent(notifyId, noteId, voiceCardId, tabName, isCloseKey,
                desInfo, source, templedId));
        // The content intent is a broadcast handled by the open note receiver, so it is registered
        // before the notification can be tapped.
        OpenNoteReceiverManager.getInstance().registerReceiver(mContext);

        if (!isCloseWhenOpen) {
            builder.setOngoing(true);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            builder.setContentText(subTitle);
        }
        // The delete intent lets a swipe-away cancel the related AI generation through the
        // receiver.
        builder.setDeleteIntent(createClosePendingIntent(notifyId, voiceCardId, tabName, templedId));
        Notification notification = builder.build();
        NotePadLog.d(TAG, "updateNotification  sAliveNotifyCount = " + sAliveNotifyCount.get() + ","
            + needForegroundService);
        // incrementAndGet makes only the first foreground post since the last stop launch the
        // service.
        if (needForegroundService && sAliveNotifyCount.incrementAndGet() == 1) {
            startForegroundServiceOnce(notifyId, notification);
        }
        if (needForegroundService && isCloseWhenOpen) {
            mNotifyCompletedCount.incrementAndGet();
        }
        if (needForegroundService && !isCloseWhenOpen) {
            mNotifyStartedVoiceIds.add(voiceCardId);
            mNotifyVoiceIds.put(notifyId, voiceCardId);
        }
        int completedCount = mNotifyCompletedCount.get();
        Set<Integer> aliveIds = sAliveNotifyIds;
        NotePadLog.d(TAG, "updateNotification  subTitle = " + subTitle + " closeWhenOpen = " + isCloseWhenOpen
            + " mNotifyCompletedCount = " + completedCount + " sAliveNotifyIds.size = " + aliveIds.size()
            + ",mNotifyStartedCount=" + mNotifyStartedVoiceIds.size());
        // Also true when both are zero, for example a closing post whose voice was already removed
        // by a cancel.
        if (needForegroundService && mNotifyCompletedCount.get() == mNotifyStartedVoiceIds.size()) {
            mNotifyCompletedCount.set(0);
            mNotifyStartedVoiceIds.clear();
            stopForegroundService();
        }
        // Posted after a possible stop; the stop leaves the notification the service showed in
        // place, and this post shows the latest one.
        notifyInternal(notifyId, notification);
        // Stored after posting so later cancels and foreground switches can find it.
        sAliveNotifications.put(notifyId, notification);
        if (needForegroundService) {
            sAliveNotifyIds.add(notifyId);
        } else {
            sCommonNotifyIds.add(notifyId);
        }
    }

    private static void setBoundService(Service service) {
        sBoundService = service;
    }

    private static void setServiceBound(boolean bound) {
        sServiceBound = bound;
    }

    private static Context getContext(NoteVoiceNotifyHelper helper) {
        return helper.mContext;
    }

    /**
     * cancelAllNotifications
     */
    public void cancelAllNotifications() {
        Set<Integer> allNotifyIds;
        // Copies taken under each set's lock, because cancelNotificationById removes from these
        // sets while the loop runs.
        synchronized (sAliveNotifyIds) {
            allNotifyIds = new HashSet<>(sAliveNotifyIds);
        }
        synchronized (sCommonNotifyIds) {
            allNotifyIds.addAll(new HashSet<>(sCommonNotifyIds));
        }
        for (Integer notifyId : allNotifyIds) {
            cancelNotificationById(notifyId);
        }
        // Stops the service even when no foreground ids were tracked.
        stopForegroundService();
        sAliveNotifyCount.set(0);
    }

    /**
     * cancelNotification
     *
     * @param data VoiceNotifyBean
     */
    public void cancelNotification(VoiceNotifyBean data) {
        // Rebuilds the same note and voice key used when posting, so the computed id matches the
        // posted one.
        String desInfo = buildNotifyDes(data.getNoteId(), data.getVoiceId());
        int notifyId = generateNotifyId(desInfo);
        cancelNotificationById(notifyId);
    }

    /**
     * cancelNotificationById
     *
     * @param notifyId notifyId
     */
    public void cancelNotificationById(int notifyId) {
        NotePadLog.d(TAG, "notifyID " + notifyId);
        Map<Integer, Notification> aliveNotifications = sAliveNotifications;
        // Ids never posted or already cancelled are ignored, including the -1 the receiver passes
        // when the extra is missing.
        if (!aliveNotifications.containsKey(notifyId)) {
            return;
        }
        aliveNotifications.remove(notifyId);
        boolean removed = sAliveNotifyIds.remove(notifyId);
        sCommonNotifyIds.remove(notifyId);
        // A tracked foreground notification going away takes back one completion and forgets its
        // voice, keeping the two counts comparable.
        if (removed && mNotifyCompletedCount.get() >= 1) {
            mNotifyCompletedCount.decrementAndGet();
            mNotifyStartedVoiceIds.remove(mNotifyVoiceIds.remove(notifyId));
        }
        // When the service's own notification is cancelled, the service is moved onto another live
        // one with a new startForeground call before the old one is removed.
        if (removed && notifyId == sForegroundNotifyId) {
            int nextId = pickNextForegroundNotifyId();
            // The check excludes the -1 returned when nothing is left.
            if (nextId > 0) {
                Notification nextNotification = aliveNotifications.get(nextId);
                NoteVoiceNotifyService service = getBoundService();
                if (service != null && nextNotification != null) {
                    service.switchForeground(nextId, nextNotification);
                    sForegroundNotifyId = nextId;
                }
            }
        }
        getManager().cancel(notifyId);
        // No foreground notification remains, so the service has nothing to show.
        if (sAliveNotifyIds.isEmpty()) {
            stopForegroundService();
        }
    }

    /**
     * cancelNotificationByNoteAndVoice
     *
     * @param noteId noteId
     * @param voiceId voiceId
     */
    public void cancelNotificationByNoteAndVoice(String noteId, String voiceId) {
        if (TextUtils.isEmpty(noteId) || TextUtils.isEmpty(voiceId)) {
            return;
        }
        NotePadLog.d(TAG, "cancelNotificationByNoteAndVoice");
        String desInfo = buildNotifyDes(noteId, voiceId);
        int notifyId = generateNotifyId(desInfo);
        cancelNotificationById(notifyId);
        // Recorded after cancelling so a completion post for this voice that is still on its way
        // does not bring the notification back.
        mIsDeletedVoiceList.add(voiceId);
    }

    /**
     * cancelNotificationByNoteUuid
     *
     * @param noteUuid String
     */
    public void cancelNotificationByNoteUuid(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        // The database query runs on a worker thread; each cancel below then runs on that thread.
        ThreadManager.getInstance().submit(() -> {
            List<String> allVoiceGroupId = AppDatabase.getDatabase().attachDao()
                .getAllVoiceCardAttach(noteUuid);
            if (CollectionUtils.isEmpty(allVoiceGroupId)) {
                return;
            }
            for (String s : allVoiceGroupId) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                // Stored group ids start with the voice id, followed by an underscore and more, so
                // the voice id is the part before the first underscore.
                String uuid = getVoiceUuidByGroup(s);
                if (TextUtils.isEmpty(uuid)) {
                    continue;
                }
                cancelNotificationByNoteAndVoice(noteUuid, uuid);
            }
        });
    }

    /**
     * For "abc_1" this returns "abc"; for "_x" it returns "", which the caller skips; for "___"
     * split gives an empty array and the input is returned whole.
     */
    private String getVoiceUuidByGroup(String voiceGroupUuid) {
        String[] split = voiceGroupUuid.split("_");
        if (split != null && split.length > 0) {
            return split[0];
        }
        return voiceGroupUuid;
    }

    /**
     * getTab
     *
     * @param groupId groupId
     * @return String
     */
    public String getTab(String groupId) {
        return mNotifyTabKey.get(groupId);
    }

    /**
     * updateTabMap
     *
     * @param groupId groupId
     * @param value value
     */
    public void updateTabMap(String groupId, String value) {
        mNotifyTabKey.put(groupId, value);
    }

    /**
     * sendNotification
     *
     * @param data VoiceNotifyBean
     */
    public void sendNotification(VoiceNotifyBean data) {
        // Posts with the foreground service accounting, so ongoing posts keep the service alive
        // until their completions arrive.
        updateNotification(data.getNotifyTitle(), data.getNotifySubTitle(), data.getNoteId(), data.getVoiceId(),
            data.getTabName(), data.getTaskId(), data.getSource(), data.isCloseWhenOpen(), data.getTempedId(), true);
    }

    /**
     * sendNotificationWithoutService
     *
     * @param data VoiceNotifyBean
     */
    public void sendNotificationWithoutService(VoiceNotifyBean data) {
        // Posts only a plain notification, tracked in the common id set and never affecting the
        // service.
        updateNotification(data.getNotifyTitle(), data.getNotifySubTitle(), data.getNoteId(), data.getVoiceId(),
            data.getTabName(), data.getTaskId(), data.getSource(), data.isCloseWhenOpen(), data.getTempedId(), false);
    }

    /**
     * IntentKey
     */
    public interface IntentKey {
        String KEY_CLOSE_WHEN_OPEN ="close_when_open";
    }

}
