/*
 * Coordinates offline collect tasks through three bounded static queues shared by every caller:
 * tasks waiting for the loader, loaded tasks awaiting their save, and cards headed for the collect
 * center. addTask and addLoadFinishTask enqueue and then post messages to a main-looper handler,
 * which runs handleWaitLoadQueue to load the first unloaded task through the CollectionSession,
 * and processLoadFinishQueue to save one task at a time. After a save, processCollectFinish copies
 * the results onto the card. The card goes to CollectCenterProvider once both the save and a
 * finish signal from finishCollectTask or updateCollectTask have arrived, in either order;
 * statuses 3 and 4 hand it over at once.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.collect.CardType;
import app.collect.CollectError;
import app.collect.CollectPhase;
import app.collect.ShareChannel;
import app.mht.CollectUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.yoyoassistant.manager.ExtractSummaryManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.sp.NotePicSp;
import com.hihonor.notes.offlinecollect.view.CollectionCallback;
import com.hihonor.notes.widget.CardUtils;
import logging2.NotePadLog;
import app.collect2.CollectCardInfo;
import app.collect2.CollectTask;
import picdownload.CollectionPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 离线采集任务管理器，采用单例管理模式，统一管理所有采集任务
 */
public class OfflineCollectManager {
    private static final String TAG = "CollectionTaskManager";

    /**
     * The single session, created lazily by getCollectionManager; while it is null the wait queue
     * is not processed and saves use the fallbacks.
     */
    private static CollectionSession manager;

    private static Context appContext;

    /**
     * Set by init and used for saving only when appContext is missing.
     */
    private static Context fallbackContext;

    /**
     * Set by init and used for saving only when no session exists.
     */
    private static CollectionCallback fallbackCallback;

    /**
     * Each queue holds at most 10 entries; offer on a full LinkedBlockingQueue returns false and
     * the entry is not added.
     */
    private static LinkedBlockingQueue<CollectTask> loadFinishQueue = new LinkedBlockingQueue<>(10);

    private static LinkedBlockingQueue<TimedTask> waitLoadQueue = new LinkedBlockingQueue<>(10);

    /**
     * Cards keyed by url for the collect center; addCollectTask evicts the oldest card to make
     * room.
     */
    private static LinkedBlockingQueue<CollectCardInfo> collectQueue = new LinkedBlockingQueue<>(10);

    private static volatile OfflineCollectManager instance = null;

    /**
     * Set while a save is in flight, so processLoadFinishQueue starts one save at a time.
     */
    private static volatile boolean isProcessing = false;

    /**
     * Runs on the main looper: message 1 drives the wait queue and message 2 the load-finish
     * queue, so handler-driven processing happens on the main thread in posting order.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    NotePadLog.info(TAG, "receive massage add load task");
                    OfflineCollectManager.getInstance().handleWaitLoadQueue();
                    break;
                case 2:
                    NotePadLog.info(TAG, "receive massage add load finish task");
                    OfflineCollectManager.getInstance().processLoadFinishQueue();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 单例模式，获取任务管理器实例
     *
     * @return instance
     */
    public static OfflineCollectManager getInstance() {
        if (instance == null) {
            synchronized (OfflineCollectManager.class) {
                if (instance == null) {
                    instance = new OfflineCollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 完成采集任务
     *
     * @param url url
     */
    public static void finishCollectTask(String url) {
        // Iteration over a LinkedBlockingQueue is weakly consistent, so removing the card during
        // the loop does not throw.
        for (CollectCardInfo cardInfo : collectQueue) {
            if (cardInfo.getUrl().equals(url)) {
                // A card already saved by processCollectFinish is handed to the collect center
                // now; otherwise it is marked, so that the save hands it over.
                if (cardInfo.isSaved()) {
                    CollectCenterProvider.provideCollectInfo(cardInfo);
                    collectQueue.remove(cardInfo);
                    return;
                } else {
                    cardInfo.setPendingFinish(true);
                }
                break;
            }
        }
        // Re-adds the url afterwards unless a saved card was just handed over; when a card for it
        // is still queued, contains() prevents a duplicate, assuming CollectCardInfo equality
        // compares urls.
        addCollectTask(url);
    }

    /**
     * 更新采集任务
     *
     * @param url  采集url
     * @param isOK 是否保存成功
     */
    public static void updateCollectTask(String url, boolean isOK) {
        // Works like finishCollectTask but never adds a card. Success hands over a saved card or
        // marks an unsaved one, failure just drops the card, and an unknown url changes nothing.
        for (CollectCardInfo cardInfo : collectQueue) {
            if (cardInfo.getUrl().equals(url)) {
                if (isOK) {
                    if (cardInfo.isSaved()) {
                        CollectCenterProvider.provideCollectInfo(cardInfo);
                        collectQueue.remove(cardInfo);
                    } else {
                        cardInfo.setPendingFinish(true);
                    }
                } else {
                    collectQueue.remove(cardInfo);
                }
                break;
            }
        }
    }

    /**
     * 新增采集任务
     *
     * @param url 采集的url
     */
    public static void addCollectTask(String url) {
        CollectCardInfo cardInfo = new CollectCardInfo(url);
        // A url already queued is not added twice. At 10 cards the oldest is polled first, so
        // adding an 11th url drops the first one added.
        if (!collectQueue.contains(cardInfo)) {
            if (collectQueue.size() >= 10) {
                collectQueue.poll();
            }
            collectQueue.offer(cardInfo);
        }
    }

    /**
     * 删除采集任务
     *
     * @param url 采集的url
     */
    public static void removeCollectTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Removal builds a fresh card and relies on its equality with the queued one.
        CollectCardInfo cardInfo = new CollectCardInfo(url);
        collectQueue.remove(cardInfo);
    }

    /**
     * Copies the finished task's results onto the matching card; the title falls back to the
     * origin url when it is empty.
     */
    private void processCollectFinish(CollectTask task) {
        // Only the first card with the task's origin url is updated.
        for (CollectCardInfo cardInfo : collectQueue) {
            if (cardInfo.getUrl().equals(task.getOriginUrl())) {
                cardInfo.setTitle(TextUtils.isEmpty(task.getTitle())
                        ? task.getOriginUrl() : task.getTitle());
                cardInfo.setSourceName(task.getSourceAppName());
                cardInfo.setContent(task.getContent());
                cardInfo.setPackageName(task.getSourcePackageName());
                cardInfo.setEntityNote(task.getEntityNote());
                cardInfo.setAttachPath(task.getAttachPath());
                cardInfo.setFilePath(task.getFilePath());
                cardInfo.setOrigin(task.getOriginUrl());
                cardInfo.setStatus(task.getStatus());
                // 状态为3或4时直接提供给收藏中心
                if (!cardInfo.isSaved() && !cardInfo.isPendingFinish()
                        && task.getStatus() != 3 && task.getStatus() != 4) {
                    NotePadLog.info(TAG, "set collect finish.");
                    cardInfo.setSaved(true);
                } else {
                    CollectCenterProvider.provideCollectInfo(cardInfo);
                    NotePadLog.info(TAG, "remove from task.");
                    collectQueue.remove(cardInfo);
                }
                break;
            }
        }
    }

    /**
     * 加入加载完毕队列
     *
     * @param task task
     */
    public void addLoadFinishTask(CollectTask task) {
        if (task == null) {
            return;
        }
        CollectUtils.logStep(task.getCollectEnter(), "save note - add load finish list");
        // Message 2 is sent before 1, so the save queue is handled before the wait queue is
        // checked again; when the queue is full, the task is dropped but both messages are still
        // sent.
        loadFinishQueue.offer(task);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
    }

    /**
     * Wraps a waiting task with its enqueue time, and handleWaitLoadQueue drops it once more than
     * 15000 ms have passed; for example, a task created at 0 and checked at 15001 ms is expired.
     */
    private static class TimedTask {
        private static final int TIME_OUT_MILLIS = 15000;

        private final CollectTask task;

        private final long createTime;

        TimedTask(CollectTask task) {
            this.task = task;
            this.createTime = System.currentTimeMillis();
        }

        boolean isExpired() {
            return ((System.currentTimeMillis() - createTime) > TIME_OUT_MILLIS);
        }
    }

    /**
     * 加入等待加载队列
     *
     * @param task task
     */
    public void addTask(CollectTask task) {
        if (task == null) {
            return;
        }
        CollectUtils.logStep(task.getCollectEnter(), "save note - add load list");
        waitLoadQueue.offer(new TimedTask(task));
        handler.sendEmptyMessage(1);
    }

    /**
     * 获取所有任务
     *
     * @return 所有任务
     */
    public ArrayList<CollectTask> getAllTasks() {
        // 没有正在采集的任务时直接返回空列表
        if (OfflineCollectManager.getInstance().countCollecting() == 0) {
            return new ArrayList<>();
        }

        ArrayList<CollectTask> tmpList = new ArrayList<>();
        if (loadFinishQueue != null) {
            // Load-finished tasks come first, then the waiting ones in queue order.
            tmpList.addAll(loadFinishQueue);
        }
        if (waitLoadQueue != null) {
            // Iteration is guarded by the same lock that handleWaitLoadQueue and countCollecting
            // take.
            synchronized (waitLoadQueue) {
                for (TimedTask timedTask : waitLoadQueue) {
                    tmpList.add(timedTask.task);
                }
            }
        }
        return tmpList;
    }

    public CollectionSession getCollectionManager() {
        // Builds the session lazily with the application context, which also becomes the preferred
        // save context.
        if (manager == null) {
            appContext = HnNotePadApplication.getAppContext();
            manager = new CollectionSession(appContext);
        }
        return manager;
    }

    /**
     * 计算所有状态为采集中的任务数
     *
     * @return 状态为采集中的任务数
     */
    public int countCollecting() {
        int count = 0;
        synchronized (waitLoadQueue) {
            for (TimedTask timedTask : waitLoadQueue) {
                count += timedTask.task.getCollectStatus() == CollectPhase.COLLECTING ? 1 : 0;
            }
        }
        for (CollectTask task : loadFinishQueue) {
            count += task.getCollectStatus() == CollectPhase.COLLECTING ? 1 : 0;
        }
        return count;
    }

    /**
     * 获取任务数量
     *
     * @return 任务数量
     */
    public int getTaskCount() {
        // Counts all queued tasks whatever their phase, but only when at least one of them is
        // COLLECTING.
        if (OfflineCollectManager.getInstance().countCollecting() == 0) {
            return 0;
        }
        return loadFinishQueue.size() + waitLoadQueue.size();
    }

    /**
     * 加载完毕队列管理
     */
    public void processLoadFinishQueue() {
        while (!isProcessing && !loadFinishQueue.isEmpty()) {
            NotePadLog.debug(TAG, "LoadFinishQueue has task");
            // The task stays at the head during its save (peek, not poll) and is removed in the
            // listener, so it still counts in countCollecting and getAllTasks meanwhile.
            final CollectTask task = loadFinishQueue.peek();
            CollectionCallback callback = null;
            // The session's callback and the application context are preferred; the init fallbacks
            // cover the case where no session was created.
            if (manager != null) {
                callback = manager.getLoadCallback();
            } else {
                callback = fallbackCallback;
            }

            Context context = null;
            if (appContext != null) {
                context = appContext;
            } else {
                context = fallbackContext;
            }
            // Set before the save, so the loop condition stops after one save has started; the
            // listener clears the flag and starts the next round.
            isProcessing = true;
            final Context collectContext = context;
            CollectionPersistence.saveCollection(context, task, callback, new LoadFinishListener() {
                @Override
                public void onLoadFinish() {
                    loadFinishQueue.remove(task);
                    isProcessing = false;
                    if (!loadFinishQueue.isEmpty()) {
                        // 当前队列可能没有处理完，触发新一轮
                        OfflineCollectManager.getInstance().processLoadFinishQueue();
                    }
                    if (task != null) {
                        processCollectFinish(task);
                        NotePadLog.info(TAG, "process save to collectcenter done");
                        // The task bean is stored and the notes provider notified, unless the task
                        // is a gesture offline collect with the collect center installed or its
                        // status is 3 or 4.
                        if (!(task.getCollectType() == CardType.OFFLINE_COLLECT
                                && task.getCollectEnter() == ShareChannel.GESTURE_SHARE
                                && CollectUtils.isCollectCenterInstalled(collectContext))
                                && task.getStatus() != 3
                                && task.getStatus() != 4) {
                            NotePicSp.getInstance().saveTaskBean(task);
                            CardUtils.notifyNotesProvider(collectContext);
                        }
                        // The local file is deleted when the collect failed or produced no
                        // attachment path.
                        if (task.getFailReason() != CollectError.DEFAULT || task.getAttachPath() == null) {
                            FileUtils2.deleteFileIfExists(task.getFilePath());
                        }
                        // A summary is requested only for offline collects that a gesture did not
                        // hand to an installed collect center, and only with the feature config
                        // enabled and the setting checked.
                        if (task.getCollectType() == CardType.OFFLINE_COLLECT
                                && !(task.getCollectEnter() == ShareChannel.GESTURE_SHARE
                                && CollectUtils.isCollectCenterInstalled(collectContext))
                                && OfflineCollectConfig.getInstance().isEnabled()
                                && SettingsUtils.isAigcYoyoChecked(collectContext)) {
                            NotePadLog.info(TAG, "extract collection summary");
                            ExtractSummaryManager extractSummaryManager
                                    = new ExtractSummaryManager(collectContext, task);
                            extractSummaryManager.requestSummary();
                        }
                    }
                }
            });
        }

    }

    /**
     * 等待加载队列管理
     */
    public void handleWaitLoadQueue() {
        // Loading needs the session; without it, or while it is not ready, queued tasks wait for
        // the next message.
        if (manager == null || manager.isNotReady()) {
            NotePadLog.error(TAG, "handleOnWaitLoadQueue WebView is not available");
            return;
        }
        synchronized (waitLoadQueue) {
            Iterator<TimedTask> iterator = waitLoadQueue.iterator();
            while (iterator.hasNext()) {
                TimedTask timedTask = iterator.next();
                // Expired tasks are dropped wherever they stand before the first unloaded one.
                if (timedTask.isExpired()) {
                    iterator.remove();
                    NotePadLog.error(TAG, "task time out, package is " + timedTask.task.getSourcePackageName());
                    continue;
                }
                // Only the first unloaded task is loaded per pass, and it stays queued; loaded
                // tasks ahead of it move to the save queue. A later message picks it up once its
                // load is done.
                if (!timedTask.task.isLoaded()) {
                    NotePadLog.info(TAG, "handleOnWaitLoadQueue load task");
                    manager.loadTask(timedTask.task);
                    break;
                } else {
                    NotePadLog.info(TAG, "handleOnWaitLoadQueue task is loaded");
                    addLoadFinishTask(timedTask.task);
                    iterator.remove();
                }
            }
        }

        // With nothing waiting, the loader is free for the card's preload.
        if (waitLoadQueue.isEmpty()) {
            NotePadLog.info(TAG, "handleOnWaitLoadQueue loadPreTask");
            manager.loadPreTask();
        }
    }

    /**
     * 触发加载完毕队列和等待加载队列的处理
     */
    public void notifyTaskChanged() {
        // Uses the same message order as addLoadFinishTask: the save queue first, then the wait
        // queue.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
    }

    /**
     * 初始化环境
     *
     * @param context fallbackContext
     * @param callback fallbackCallback
     */
    public void init(Context context, CollectionCallback callback) {
        // These are static fields set through the instance, so they apply to every caller.
        this.fallbackContext = context;
        this.fallbackCallback = callback;
    }

    public interface LoadFinishListener {
        /**
         * 加载完成的回调
         */
        void onLoadFinish();
    }
}
