/*
 * Queues requests to create note history versions, decides which are due, and hands batched create
 * or delete tasks to HistoryVersionSyncManager, whose tasks run on HistoryThreadManager's pool and
 * call CloudSync. addNeedCreateData fills pendingCreateList; createHistoryVersion first retries
 * failedList (merged with what HistoryVersionStore saved), then filters pending beans, queries
 * notes by guid and batches due entries of at most SYNC_LIST_MAX. Each entry joins syncingList
 * when batched and leaves it when its task ends, going to failedList only on whole-batch failure.
 * Successful creations write guid, modified time and sync serial into the note's data3 JSON, which
 * later rounds read back as the last sync time. onDestroy stores failed, in-flight and due pending
 * beans.
 */
package com.hihonor.notes.cloudsync.honor.history;

import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.CREATE_VERSION_LIMIT;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.DATA_TYPE;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.GUID_KEY;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.HISTORY_CREATE_TIME_INTERVAL;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.HISTORY_CREATE_TYPE;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.HISTORY_DEL_TYPE;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.HISTORY_TAG;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.MODULE;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.MODULE_VERSION;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.REFRESH_HISTORY_DELETE_FINISH;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.REFRESH_HISTORY_STATES;
import static com.hihonor.notes.cloudsync.honor.history.HistoryConstants2.SYNC_LIST_MAX;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.FailData;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.bean.BaseResult;
import com.hihonor.android.hncloud.sync.bean.CreateHisVerResult;
import com.hihonor.android.hncloud.sync.bean.SingleFileLimitResult;
import com.hihonor.android.hncloud.sync.bean.VipInfoResult;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteHistoryBean;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import broadcast.LocalBroadcastHelper;
import app.cloud.codec.CloudSyncUtils;
import app.cloud.codec.DataFormatUtils;
import logging2.NotePadLog;

/**
 * History sync manager
 */
public class HistorySyncManager {

    /**
     * Built in the constructor; the task and query methods rebuild it through initCloudSync if it
     * is null.
     */
    private CloudSync cloudSync;

    /**
     * Beans already handed to a create task and not yet finished; hasUnsyncedData reads it to
     * avoid duplicate versions, and markFailed removes entries when their task ends.
     */
    private List<HistorySyncBean> syncingList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Beans accepted by addNeedCreateData, waiting for the next createHistoryVersion, which clears
     * the list.
     */
    private List<HistorySyncBean> pendingCreateList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Beans whose creation failed as a batch; retried at the start of createHistoryVersion and
     * written to HistoryVersionStore by onDestroy.
     */
    private List<HistorySyncBean> failedList = Collections.synchronizedList(new LinkedList<>());

    /**
     * The instance, and so the first initCloudSync, is created on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final HistorySyncManager instance = new HistorySyncManager();

        static HistorySyncManager getInstance() {
            return instance;
        }
    }

    /**
     * History sync task
     *
     */
    public class HistoryVersionTask extends com.hihonor.notes.cloudsync.honor.history.HistorySyncTask {

        /**
         * The count field holds the task type; the list is sent to the cloud as one batch.
         */
        public HistoryVersionTask(List<SyncData> list) {
            setCount(HISTORY_CREATE_TYPE);
            setHistoryList(list);
        }

        /**
         * Delete task: the guid goes into the task name and the delete-all flag into the finished
         * flag, and ids are kept only for a partial delete.
         */
        public HistoryVersionTask(String guid, int[] ids, boolean isDeleteAll) {
            setCount(HISTORY_DEL_TYPE);
            setTaskName(guid);
            setFinished(isDeleteAll);
            if (!isDeleteAll) {
                setIds(ids);
            }
        }

        /**
         * Work runs on the history pool; the consumer is called in finally, so the caller learns
         * the task ended whether the work returns or throws.
         */
        @Override
        public void doSync(final Consumer clazz) {
            NotePadLog.info(HISTORY_TAG, "sync his task doSync");
            HistoryThreadManager.getInstance().execute(() -> {
                try {
                    if (cloudSync == null) {
                        NotePadLog.error(HISTORY_TAG, "sync fail.");
                        initCloudSync();
                    }
                    int syncTaskType = getCount();
                    NotePadLog.info(HISTORY_TAG, "start sync, syncType:" + syncTaskType);
                    if (syncTaskType == HISTORY_CREATE_TYPE) {
                        createInTask();
                    } else if (syncTaskType == HISTORY_DEL_TYPE) {
                        executeDelete(getTaskName(), getIds(), isFinished());
                    } else {
                        NotePadLog.warn(HISTORY_TAG, "unknown type: " + syncTaskType);
                    }
                } finally {
                    clazz.accept(HistorySyncTask.class);
                }
            });
        }

        /**
         * The lock is this task object, not the manager.
         */
        private synchronized void createInTask() {
            List<SyncData> syncDataList = this.getHistoryList();
            // An empty list returns before any cloud call and leaves syncingList unchanged.
            if (syncDataList.size() == 0) {
                NotePadLog.warn(HISTORY_TAG, "create in task fail, list is empty");
                return;
            }
            NotePadLog.info(HISTORY_TAG, "create in task, list size is: " + syncDataList.size());
            // Larger lists fail as a whole with no cloud call; batches built by
            // createVersionsInBatches hold at most SYNC_LIST_MAX entries.
            if (syncDataList.size() > SYNC_LIST_MAX) {
                markFailed(syncDataList, true);
                return;
            }
            logSyncData(syncDataList);
            CreateHisVerResult result = cloudSync.createHisVer(DATA_TYPE, syncDataList, null, null);
            if (result == null) {
                NotePadLog.info(HISTORY_TAG, "history, create fail, result is null");
                markFailed(syncDataList, true);
                return;
            }
            int resp = result.getBusinessCode();
            NotePadLog.info(HISTORY_TAG, "history create, result code is: " + resp);
            // This business code sends every entry of the batch to failedList for a later retry.
            if (resp == CREATE_VERSION_LIMIT) {
                markFailed(syncDataList, true);
                return;
            }
            // Successful entries update the notes' data3, failures in the response are only
            // logged, and then every entry leaves syncingList without joining failedList, so
            // per-item failures are not retried.
            handleSuccessList(result.getSuccessList());
            reportFailData(result.getFailDataList());
            markFailed(syncDataList, false);
        }

        /**
         * Logging only; failed entries are dealt with by the markFailed call that follows.
         */
        private void reportFailData(List<FailData> failData) {
            if (CollectionUtils.isEmpty(failData)) {
                return;
            }
            NotePadLog.error(HISTORY_TAG, "create history fail:" + failData.toString());
        }

        /**
         * Each returned SyncData carries note content, which updateData3ToDb parses to find the
         * local note.
         */
        private void handleSuccessList(List<SyncData> successList) {
            if (CollectionUtils.isEmpty(successList)) {
                NotePadLog.error(HISTORY_TAG, "history, success list is null.");
                return;
            }
            for (SyncData syncData : successList) {
                updateData3ToDb(syncData);
            }
        }

        /**
         * Delete-all ignores the ids; a partial delete with no ids returns before calling the
         * cloud and sends no broadcast.
         */
        private synchronized void executeDelete(String guid, int[] intList, boolean isAllDel) {
            BaseResult resp;
            if (isAllDel) {
                resp = cloudSync.deleteHisVer(DATA_TYPE, guid, null, null);
            } else if (intList == null || intList.length == 0) {
                return;
            } else {
                NotePadLog.info(HISTORY_TAG, guid + ", delete array :" + Arrays.toString(intList));
                resp = cloudSync.deleteHisVer(DATA_TYPE, guid, intList, null);
            }
            // The refresh broadcast is sent whether or not the cloud returned a result, so
            // listeners reload the list after every delete attempt.
            Intent intent = new Intent();
            intent.setAction("action_refresh_history_list");
            intent.putExtra(GUID_KEY, guid);
            intent.putExtra(REFRESH_HISTORY_STATES, REFRESH_HISTORY_DELETE_FINISH);
            LocalBroadcastHelper.getInstance(CommonUtils2.getAppContext(HnNotePadApplication.getInstance())).sendBroadcast(intent);
            if (resp == null) {
                NotePadLog.error(HISTORY_TAG, "history, delete fail, result is null");
                return;
            }
            NotePadLog.error(HISTORY_TAG, "history delete, result code is: " + resp.getBusinessCode());
        }

        private void logSyncData(List<SyncData> syncDataList) {
            StringBuilder sb = new StringBuilder();
            // Iterates a copy so that a concurrent change to the list cannot break the loop; null
            // entries are skipped.
            for (SyncData syncData : new ArrayList<>(syncDataList)) {
                if (syncData != null) {
                    sb.append("{").append(syncData.getGuid()).append(",").append(syncData.getSyncSn()).append("}");
                }
            }
            NotePadLog.info(HISTORY_TAG, "sync data is: " + sb.toString());
        }

        /**
         * Moves from syncingList only the first bean whose guid and sync serial match each entry.
         */
        private synchronized void markFailed(List<SyncData> syncDataList, boolean isAddList) {
            // A snapshot is walked, and for each entry the search over syncingList stops at its
            // first match.
            for (SyncData data : new ArrayList<>(syncDataList)) {
                if (data == null) {
                    continue;
                }
                int sn = data.getSyncSn();
                List<HistorySyncBean> staList = new ArrayList<>();
                for (HistorySyncBean historySyncBean : new ArrayList<>(syncingList)) {
                    if (historySyncBean != null && historySyncBean.getSyncSn() == sn
                            && TextUtils.equals(data.getGuid(), historySyncBean.getGuid())) {
                        staList.add(historySyncBean);
                        break;
                    }
                }
                // If two syncing beans have the same guid and serial, one entry removes only one
                // of them; the other stays until a matching entry comes.
                if (staList.size() > 0) {
                    if (isAddList) {
                        failedList.addAll(staList);
                        NotePadLog.info(HISTORY_TAG, "sync fail list :" + staList.toString());
                    }
                    syncingList.removeAll(staList);
                    NotePadLog.info(HISTORY_TAG, "list size is :" + syncingList.size());
                }
            }
        }
    }


    /**
     * The holder class creates the instance lazily and without explicit locking.
     */
    public static HistorySyncManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private HistorySyncManager() {
        initCloudSync();
    }

    /*
     *初始化CloudSync
     *
     */
    private void initCloudSync() {
        // CloudSync is built with the application context taken from the app instance.
        Context moduleContext = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        cloudSync = new CloudSync(moduleContext, MODULE, null, MODULE_VERSION);
    }

    /**
     * createHistoryVer
     *
     */
    public synchronized void createHistoryVersion() {
        NotePadLog.info(HISTORY_TAG, "createHistoryVer begin");
        // Failed beans are retried first and the queued ones join syncingList, so a pending bean
        // for the same guid too close in time is filtered out below.
        loadFailedFromPreferences();

        List<String> guidList = new ArrayList<>();
        List<HistorySyncBean> syncList = new ArrayList<>();
        collectNotSyncing(pendingCreateList, guidList, syncList);
        NotePadLog.info(HISTORY_TAG, "createHistoryVer, size: " + syncList.size());
        // Pending beans rejected by collectNotSyncing are dropped here and not kept for a later
        // round.
        pendingCreateList.clear();
        if (syncList.size() == 0) {
            return;
        }
        // false selects the one-directional isTimeUp check against the note's last sync time.
        createVersionsInBatches(guidList, syncList, false);
    }

    /**
     * 保存停止任务的笔记信息到preferences中
     */
    private synchronized void saveFailedToPreferences() {
        NotePadLog.info(HISTORY_TAG, "saveToPreferences :" + pendingCreateList.size());
        // In-flight beans are counted as failed so they are retried after a restart.
        if (CollectionUtils.isNotEmpty(syncingList)) {
            failedList.addAll(syncingList);
        }

        List<String> strList = new ArrayList<>();
        List<HistorySyncBean> pendList = new ArrayList<>();
        // Pending beans get the same filter as in createHistoryVersion before being stored.
        collectNotSyncing(pendingCreateList, strList, pendList);
        if (CollectionUtils.isNotEmpty(pendList)) {
            failedList.addAll(pendList);
        }
        NotePadLog.info(HISTORY_TAG, "mFailedHisList :" + failedList.size());
        if (CollectionUtils.isNotEmpty(failedList)) {
            HistoryVersionStore.saveFailedList(JsonUtils2.toJson2(new ArrayList<>(failedList)));
        }
    }

    private void loadFailedFromPreferences() {
        // Stored beans are merged and the store cleared, so each saved list is loaded once.
        List<HistorySyncBean> list = HistoryVersionStore.loadFailedList();
        if (list != null) {
            failedList.addAll(list);
            HistoryVersionStore.clearFailedList();
            NotePadLog.info(HISTORY_TAG, "preference has data.");
        }
        NotePadLog.info(HISTORY_TAG, "failed size: " + failedList.size());
        if (CollectionUtils.isEmpty(failedList)) {
            return;
        }
        // Distinct guids of the failed beans are used for the note query.
        Set<String> set = new HashSet<>();
        for (HistorySyncBean data : new ArrayList<>(failedList)) {
            if (data != null && data.getGuid() != null) {
                set.add(data.getGuid());
            }
        }
        if (set.size() == 0) {
            return;
        }
        // Failed entries use isFailedTimeUp, which compares by absolute difference; entries that
        // are not queued stay in the list for a later call.
        List<HistorySyncBean> retryList;
        // Holding the synchronized list's own lock makes the copy and the clear one step, so a
        // bean added by markFailed in between is not lost.
        synchronized (failedList) {
            retryList = new ArrayList<>(failedList);
            failedList.clear();
        }
        createVersionsInBatches(new ArrayList<>(set), retryList, true);
        // collectDueSyncData removed the queued beans from retryList, so only the beans not yet
        // due go back.
        failedList.addAll(retryList);
    }

    /**
     * Collects beans not yet covered by syncingList into syncList and their guids into strList,
     * one guid per bean, so a guid may repeat.
     */
    private void collectNotSyncing(List<HistorySyncBean> data, List<String> strList, List<HistorySyncBean> syncList) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (HistorySyncBean historySyncBean : new ArrayList<>(data)) {
            if (historySyncBean == null || historySyncBean.getGuid() == null) {
                continue;
            }

            if (hasUnsyncedData(historySyncBean.getGuid(), historySyncBean.getModifiedTime(), historySyncBean.getSyncSn())) {
                continue;
            }
            syncList.add(historySyncBean);
            strList.add(historySyncBean.getGuid());
        }
    }

    private void createVersionsInBatches(List<String> strList, List<HistorySyncBean> syncList, boolean isFailData) {
        // One note row per guid found; beans whose note is absent or filtered out are not batched.
        List<CloudNoteHistoryBean> list = AppDatabase.getDatabase().noteDao().queryHistoryByGuids(strList);
        List<SyncData> subList = new ArrayList<>();
        for (CloudNoteHistoryBean bean : list) {
            if (bean == null) {
                continue;
            }
            // Due entries for this note are appended to subList and their beans added to
            // syncingList.
            collectDueSyncData(bean, syncList, subList, isFailData);
            // The task is given a copy of the first SYNC_LIST_MAX entries, which are then removed
            // from subList, because the same object is refilled afterwards.
            while (subList.size() >= SYNC_LIST_MAX) {
                List<SyncData> batch = subList.subList(0, SYNC_LIST_MAX);
                HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(new ArrayList<>(batch)));
                batch.clear();
            }
        }
        if (subList.size() > 0) {
            // The remainder is fewer than SYNC_LIST_MAX entries; for example 23 due entries in all
            // give tasks of 10, 10 and 3.
            HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(subList));
        }
    }

    /**
     * Empty or unparsable data3 gives a new AigcSyncInfo, so callers can set fields without a null
     * check.
     */
    private AigcSyncInfo parseData3(String json) {

        if (TextUtils.isEmpty(json)) {
            return new AigcSyncInfo();
        }
        AigcSyncInfo info = JsonUtils2.fromJson2(json, AigcSyncInfo.class);
        return info == null ? new AigcSyncInfo() : info;
    }

    private synchronized void collectDueSyncData(CloudNoteHistoryBean noteBean, List<HistorySyncBean> data, List<SyncData> data3List, boolean isFailData) {
        // A null note, empty guid, closed cloud switch or unsupported history version skips the
        // note.
        if (!isSyncAllowed(noteBean)) {
            return;
        }

        if (CollectionUtils.isEmpty(data)) {
            NotePadLog.error(HISTORY_TAG, "sync data get fail.");
            return;
        }

        // 0 when the note has no history record or it holds another guid, so any bean with a
        // modified time above 600000 counts as due.
        long lastTime = getLastSyncTime(noteBean.guid, noteBean.data3);
        NotePadLog.info(HISTORY_TAG, "create history version, lastTime time :" + lastTime + " , " + noteBean.guid
                + " , uuid " + noteBean.uuid);

        for (HistorySyncBean bean : new ArrayList<>(data)) {
            if (bean == null || bean.getGuid() == null || !TextUtils.equals(noteBean.guid, bean.getGuid())) {
                continue;
            }

            // Example: last time 1000000; a new bean at 1500000 is 500000 later and is skipped,
            // one at 1700000 is queued; a failed bean at 300000 is 700000 away and is queued too.
            boolean isTimeUp = isFailData ? isFailedTimeUp(bean.getModifiedTime(), lastTime) : isTimeUp(bean.getModifiedTime(), lastTime);
            if (!isTimeUp) {
                continue;
            }

            SyncData data3 = new SyncData();
            data3.setSyncSn(bean.getSyncSn());
            data3.setGuid(bean.getGuid());
            data3List.add(data3);
            // Added at batching time, before the task runs, so hasUnsyncedData already sees it.
            syncingList.add(bean);
            if (isFailData) {
                // Only the retry path removes queued beans from the input, letting
                // loadFailedFromPreferences put back just the rest.
                data.remove(bean);
            }
        }
    }

    /**
     * Returns true only for a non-null note with a non-empty guid, cloud sync switched on and
     * history versions supported.
     */
    private boolean isSyncAllowed(CloudNoteHistoryBean noteBean) {
        if (noteBean == null) {
            NotePadLog.warn(HISTORY_TAG, "note bean is null.");
            return false;
        }

        if (TextUtils.isEmpty(noteBean.guid)) {
            NotePadLog.warn(HISTORY_TAG, "guid is null.");
            return false;
        }

        if (!CloudSyncUtils.isSwitchOpened()) {
            NotePadLog.warn(HISTORY_TAG, "cloud switch state is close.");
            return false;
        }

        return CloudSyncUtils.isHistoryVersionSupported();
    }

    private boolean isTimeUp(long syncModifiedTime, long failedModifiedTime) {
        // Signed and strict: a gap of exactly 600000 or an earlier time is not due.
        boolean isTimeUp = syncModifiedTime - failedModifiedTime > HISTORY_CREATE_TIME_INTERVAL;
        NotePadLog.info(HISTORY_TAG, "get time, current time :" + syncModifiedTime + " , lastTime time "
                + failedModifiedTime);
        return isTimeUp;
    }

    private boolean isFailedTimeUp(long nowModifyTime, long lastTime) {
        // Absolute gap, so a failed bean older than the last sync also qualifies when far enough
        // away.
        boolean isTimeUp = Math.abs(nowModifyTime - lastTime) > HISTORY_CREATE_TIME_INTERVAL;
        NotePadLog.info(HISTORY_TAG, "get failed time, current time :" + nowModifyTime + " , lastTime time "
                + lastTime);
        return isTimeUp;
    }

    private void updateData3ToDb(SyncData syncData) {
        NotePadLog.info(HISTORY_TAG, "updateData3ToDb");
        // The local note is found through the uuid parsed from the cloud payload; a null parse or
        // missing note leaves the database unchanged.
        EntityNote note = DataFormatUtils.parseNoteCloudBean(syncData.getData());
        if (note == null) {
            NotePadLog.error(HISTORY_TAG, "update data3 error, cloud bean is null.");
            return;
        }
        String uuid = note.uuid;
        CloudNoteHistoryBean noteBean = AppDatabase.getDatabase().noteDao().getNoteHistoryBean(uuid);
        if (noteBean == null) {
            NotePadLog.error(HISTORY_TAG, "update data3 error, local bean is null.");
            return;
        }
        long modifyTime = note.modifyTime;
        int syncSn = syncData.getSyncSn();
        AigcSyncInfo data3 = parseData3(noteBean.data3);

        // The edit device is set on every call, but it is written only when the history info
        // changes.
        data3.setEditDevice(HistoryText.getDeviceType());

        HistorySyncBean bean = data3.getHistoryInfo();
        // No history record yet: the incoming values are stored as they are.
        if (bean == null) {
            data3.setHistoryInfo(new HistorySyncBean(syncData.getGuid(), modifyTime, syncSn));
            AppDatabase.getDatabase().noteDao().updateData3(uuid, JsonUtils2.toJson2(data3));
            return;
        }
        boolean isSameGuid = TextUtils.equals(syncData.getGuid(), bean.getGuid());
        // For the same guid the serial and time are each kept at their maximum; example, stored sn
        // 5 at 100 and incoming sn 4 at 200 give sn 5 at 200. A different guid takes the incoming
        // values.
        int newSyncSn = isSameGuid && syncSn <= bean.getSyncSn() ? bean.getSyncSn() : syncSn;
        long newModifyTime = isSameGuid && modifyTime <= bean.getModifiedTime() ? bean.getModifiedTime() : modifyTime;

        NotePadLog.info(HISTORY_TAG, "update data3, guid:" + syncData.getGuid() + " , old guid: "
                + bean.getGuid() + " , new time: " + newModifyTime + " , " + modifyTime + ", new sn: "
                + newSyncSn + " , " + syncSn);

        // Nothing changed, so the database write is skipped.
        if (TextUtils.equals(syncData.getGuid(), bean.getGuid()) && bean.getModifiedTime() == newModifyTime
                && bean.getSyncSn() == newSyncSn) {
            return;
        }
        bean.setGuid(syncData.getGuid());
        bean.setModifiedTime(newModifyTime);
        bean.setSyncSn(newSyncSn);
        data3.setHistoryInfo(bean);
        AppDatabase.getDatabase().noteDao().updateData3(uuid, JsonUtils2.toJson2(data3));
    }

    /**
     * Beans without a guid are rejected; others are queued only if canCreateHistory allows.
     */
    public synchronized void addNeedCreateData(HistorySyncBean syncBean) {
        if (syncBean == null || syncBean.getGuid() == null) {
            NotePadLog.error(HISTORY_TAG, "add fail, guid is null.");
            return;
        }
        boolean isNeedAdd = canCreateHistory(pendingCreateList, syncBean);
        NotePadLog.info(HISTORY_TAG, "add create, guid:" + syncBean.toString() + " , isNeedAdd " + isNeedAdd);
        if (isNeedAdd) {
            pendingCreateList.add(syncBean);
        }
    }

    /**
     * Returns true on an empty list; otherwise the new bean must have a serial no lower than, and
     * a modified time more than 600000 later than, every pending bean with its guid. Example:
     * pending at 0, new at 300000 is rejected, at 700000 accepted, and both then stay pending.
     */
    private boolean canCreateHistory(List<HistorySyncBean> data, HistorySyncBean edgeBean) {
        String guid = edgeBean.getGuid();
        long modifiedTime = edgeBean.getModifiedTime();
        int sn = edgeBean.getSyncSn();
        NotePadLog.info(HISTORY_TAG, "isCreateHistoryTimeUp :" + guid + " , " + modifiedTime + " , " + sn);
        for (HistorySyncBean bean : new ArrayList<>(data)) {
            if (bean == null || bean.getGuid() == null || !TextUtils.equals(guid, bean.getGuid())) {
                continue;
            }

            if (sn < bean.getSyncSn()) {
                return false;
            }

            boolean isTimeUp = isTimeUp(modifiedTime, bean.getModifiedTime());
            if (!isTimeUp) {
                NotePadLog.info(HISTORY_TAG, "create history version, task in progress");
                return false;
            }
        }
        return true;
    }

    /**
     * An empty guid is rejected before any task is made.
     */
    public void deleteHistory(String guid, int[] intList, boolean isAllDel) {
        if (TextUtils.isEmpty(guid)) {
            NotePadLog.error(HISTORY_TAG, "delete fail, guid is null");
            return;
        }
        NotePadLog.info(HISTORY_TAG, "delete history, guid is: " + guid + " , delete all: " + isAllDel);
        if (isAllDel) {
            HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(guid, null, true));
        } else if (intList == null) {
            NotePadLog.error(HISTORY_TAG, "delete history fail.");
        } else if (intList.length <= 10) {
            HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(guid, intList, false));
        } else {
            // More ids are split: negative ids are skipped and the rest fill arrays of ten, one
            // task per full array and one for the last partly filled array; for example 23
            // non-negative ids give three tasks.
            int[] delArray = new int[10];
            int i = 0;
            for (int id : intList) {
                if (id < 0) {
                    continue;
                }
                delArray[i] = id;
                if (++i == 10) {
                    HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(guid, delArray, false));
                    delArray = new int[10];
                    i = 0;
                }
            }
            if (i > 0) {
                HistoryVersionSyncManager.getInstance().startSync(new HistoryVersionTask(guid, delArray, false));
            }
        }
    }

    /**
     * get cloud limit size
     *
     */
    public int getFileSizeLimit() {
        if (cloudSync == null) {

            AppLogger.getInstance().log("HistorySyncManager", "warning", "file limit size, cloud sync is null.");
            initCloudSync();
        }
        SingleFileLimitResult result = cloudSync.getSingleFileLimitSize();
        // Default is 100 MiB. A cloud value in MiB can only raise it, for example 200 gives
        // 209715200 bytes; a value beyond int range is capped at Integer.MAX_VALUE bytes.
        int limitSize = 100 * 1024 * 1024;
        // A null result or a non-positive cloud value keeps the default.
        if (result != null && result.getSingleFileLimitSize() > 0) {
            limitSize = (int) Math.min(Math.max((long) result.getSingleFileLimitSize() * 1024 * 1024, limitSize),
                Integer.MAX_VALUE);
            AppLogger.getInstance().log("HistorySyncManager", "info", "cloud limit size: " +
                result.getSingleFileLimitSize() + " , final size: " + limitSize);
        }
        NotePadLog.info(HISTORY_TAG, "is cloud limit size: " + limitSize);
        return limitSize;
    }

    /**
     * Makes a blocking CloudSync call; a null result is read as level 0, and any non-zero
     * privilege level counts as VIP.
     */
    public boolean isVip() {
        if (cloudSync == null) {
            initCloudSync();
        }
        VipInfoResult vipInfo = cloudSync.getVipInfo(null);
        int vipLevel = vipInfo != null ? vipInfo.getPrivilegeLevel() : 0;
        NotePadLog.info(HISTORY_TAG, "is vip: " + vipLevel);
        return vipLevel != 0;
    }

    /**
     * Returns the stored modified time only when data3 parses and its history guid equals guid;
     * otherwise 0.
     */
    private long getLastSyncTime(String guid, String data3) {
        if (TextUtils.isEmpty(data3) || TextUtils.isEmpty(guid)) {
            return 0;
        }
        AigcSyncInfo info = JsonUtils2.fromJson2(data3, AigcSyncInfo.class);
        if (info == null) {
            return 0;
        }
        HistorySyncBean bean = info.getHistoryInfo();
        if (bean == null) {
            return 0;
        }

        if (TextUtils.equals(guid, bean.getGuid())) {
            return bean.getModifiedTime();
        } else {
            NotePadLog.info(HISTORY_TAG, "guid is change.");
        }
        return 0;
    }

    /**
     * True when a syncing bean with the same guid has a higher serial, or the new time is not more
     * than 600000 after the latest syncing time for that guid (0 if none). Example: syncing at
     * 1000000, new at 1400000 is still covered.
     */
    private synchronized boolean hasUnsyncedData(String guid, long nowModifiedTime, int sn) {
        long lastModifiedTime = 0;
        for (HistorySyncBean bean : new ArrayList<>(syncingList)) {
            if (bean == null || !TextUtils.equals(guid, bean.getGuid())) {
                continue;
            }

            if (bean.getSyncSn() > sn) {
                return true;
            }
            if (bean.getModifiedTime() > lastModifiedTime) {
                lastModifiedTime = bean.getModifiedTime();
            }
        }
        NotePadLog.info(HISTORY_TAG, "getUnSyncingData :" + guid + " , " + nowModifiedTime + " , " + lastModifiedTime);
        return !isTimeUp(nowModifiedTime, lastModifiedTime);
    }

    /**
     * Persists failed, in-flight and due pending beans so the next createHistoryVersion can retry
     * them.
     */
    public void onDestroy() {
        NotePadLog.info(HISTORY_TAG, "onDestroy");
        saveFailedToPreferences();
    }
}
