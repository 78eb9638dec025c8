/*
 * Runs a two-way sync for one data category between the app's records, a local table of stored
 * sync tags, and the cloud. It fills in the steps that the inherited CloudSyncTask flow calls. On
 * the download side, queryCloudDataIds compares cloud tags with stored tags to fill the added,
 * modified and deleted sets. prepareDownloadSync hands the deletions to the app, and
 * filterCloudData hands downloaded records to the app and saves the resulting tags. On the upload
 * side, prepareUploadSync sorts the app's local ids into pending add, modify and delete queues,
 * each hasUploadData call moves at most batchNumber of them into the inherited batch lists that
 * continueUploadBatch sends, and applyUploadResult reports the outcome to the app and rewrites the
 * stored tags.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.DataTag;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.bean.LocalId;
import com.hihonor.android.hncloud.sync.bean.QueryResult;
import com.hihonor.android.hncloud.sync.bean.UpdateResult;
import com.hihonor.android.hncloud.sync.constant.SyncConstants;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.android.hncloud.sync.logic.SyncProcessInterface;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudSyncSession extends CloudSyncTask {
    /**
     * Holds local ids, not guids, copied from the app's LocalId list in prepareUploadSync. These
     * are records with no stored tag and a zero file flag. uploadDeletesAndWithoutFile removes
     * each id as it places it in a batch.
     */
    public final ArrayList<String> addWithoutFileGuids = new ArrayList<>(10);

    /**
     * Local ids with no stored tag whose haveFile flag is non-zero. uploadWithFile drains this
     * queue only after the modify-with-file queue.
     */
    public final ArrayList<String> addWithFileGuids = new ArrayList<>(10);

    /**
     * Local ids that already have a stored tag, whose dirty flag equals 1 and whose file flag is
     * zero. They are drained after deletes and before file-less additions.
     */
    public final ArrayList<String> modifyWithoutFileGuids = new ArrayList<>(10);

    /**
     * Local ids with a stored tag, dirty flag 1 and a non-zero file flag. uploadWithFile drains
     * this queue first.
     */
    public final ArrayList<String> modifyWithFileGuids = new ArrayList<>(10);

    /**
     * Local ids found in the stored tag table but missing from the app's current list. They become
     * delete entries built from the stored tags, and every other queue waits behind them.
     */
    public final ArrayList<String> deleteLocalIds = new ArrayList<>(10);

    /**
     * Maps a cloud guid to the SyncData built from its cloud tag, and is filled only for added and
     * modified guids. filterCloudData matches each app update result here, so a result whose guid
     * is missing is logged and dropped.
     */
    public final HashMap<String, SyncData> guidToSyncData = new HashMap<>(100);

    /**
     * Guids of cloud tags that have no stored tag and whose operation is not 2. queryCloudDataIds
     * returns these first.
     */
    public final ArrayList<String> cloudAddedGuids = new ArrayList<>(10);

    /**
     * Guids whose cloud syncSn is strictly greater than the stored syncSn. They follow the
     * additions in the list that queryCloudDataIds returns.
     */
    public final ArrayList<String> cloudModifiedGuids = new ArrayList<>(10);

    /**
     * Maps a stored localId to its guid for records the cloud reports as gone. prepareDownloadSync
     * passes the map to the app and clears it after a non-null answer.
     */
    public final HashMap<String, String> cloudDeletedLocalIds = new HashMap<>();

    /**
     * Stays null until filterCloudData runs. It then holds the downloaded items that were cloud
     * additions, which go to the app's updateStructData and are read by reportInfoUpdateStructData
     * and applySyncTime.
     */
    public ArrayList<SyncData> batchUploadAddList = null;

    /**
     * Set up like the list above, but for cloud modifications; each item carries the localId
     * stored for its guid where a tag exists.
     */
    public ArrayList<SyncData> batchUploadModifyList = null;

    /**
     * Set by hasUploadData: false when the batch came from deletes or the file-less queues, true
     * when it came from the file queues. continueUploadBatch passes it to UploadDataTask, and one
     * batch never mixes the two kinds.
     */
    public boolean haveFile = false;

    public CloudSyncSession(Context context, String appName, SyncProcessInterface appCallback,
        SyncSession syncService) {
        super(context, appName, appCallback, syncService);
    }

    @Override
    public final boolean hasUploadData() throws SyncException {
        // The four inherited lists are emptied so that each call builds a fresh batch from what is
        // left in the pending queues.
        addDataList.clear();
        modifyDataList.clear();
        deleteDataList.clear();
        failRecordInfos.clear();
        haveFile = false;
        // Deletes and file-less work come first. The file path runs only when all three file-less
        // queues are empty, so haveFile is true only for batches built by uploadWithFile. A false
        // result means every queue is drained.
        boolean result = uploadDeletesAndWithoutFile();
        if (!result) {
            haveFile = true;
            result = uploadWithFile();
        }

        return result;
    }

    @Override
    public final List<String> queryCloudDataIds(boolean isSyncRecycleOn) throws SyncException {
        // All four result collections are reset, so a repeated call does not keep guids from an
        // earlier pass.
        cloudAddedGuids.clear();
        cloudModifiedGuids.clear();
        cloudDeletedLocalIds.clear();
        guidToSyncData.clear();
        // The returned map is keyed by localId (see queryLocalEtags). An empty map means no tags
        // are stored for this category, for example on a first sync.
        Map<String, SyncData> localGuid2SyncDataMap = queryLocalEtags(appName, dataCategory);
        if (localGuid2SyncDataMap.isEmpty()) {
            LogUtil.i("HnCloudSync", "identifyCloudDataStatus, Set all data as cloud added");
            // With no stored tags, every valid cloud tag whose operation is not 2 becomes an
            // addition. Nothing can be modified or deleted, and no change report is sent on this
            // path.
            for (DataTag cloudEtag : (List<DataTag>) cloudEtagList) {
                if (cloudEtag == null || cloudEtag.getGuid() == null) {
                    LogUtil.e("HnCloudSync", "Cloud Etag error, dataTag = " + cloudEtag);
                    continue;
                }
                String cloudGuid = cloudEtag.getGuid();
                SyncData cloudSyncData = SyncDataJsonUtil.toSyncData(cloudEtag);

                if (cloudEtag.getOperation() != 2) {
                    cloudAddedGuids.add(cloudGuid);
                    guidToSyncData.put(cloudGuid, cloudSyncData);
                }
            }
        } else {
            // Re-keyed by guid so that cloud tags can be matched. If two stored rows share a guid,
            // the row seen later replaces the earlier one.
            Map<String, SyncData> localGuid2SyncDataMap2 = new HashMap<>(10);
            for (Map.Entry<String, SyncData> value : localGuid2SyncDataMap.entrySet()) {
                LogUtil.i("HnCloudSync", "identifyCloudDataStatus localETag guid = " + value.getValue().getGuid());
                localGuid2SyncDataMap2.put(value.getValue().getGuid(), value.getValue());
            }

            // Collects every valid cloud guid for the inferred-deletion step below, which runs
            // only when recycle sync is off.
            Set<String> cloudGuidHashSet = new HashSet<>(cloudEtagList.size());
            for (DataTag cloudEtag : (List<DataTag>) cloudEtagList) {
                if (cloudEtag == null || cloudEtag.getGuid() == null) {
                    LogUtil.e("HnCloudSync", "Cloud Etag error, cloudEtag = " + cloudEtag);
                    continue;
                }
                String cloudGuid = cloudEtag.getGuid();
                cloudGuidHashSet.add(cloudGuid);
                LogUtil.i("HnCloudSync", "identifyCloudDataStatus cloud guid = " + cloudGuid);
                SyncData localSyncData = localGuid2SyncDataMap2.get(cloudGuid);
                if (localSyncData != null) {
                    LogUtil.i("HnCloudSync",
                        "identifyCloudDataStatus localSyncData guid = " + localSyncData.getGuid());
                }
                // For each cloud tag: with no stored tag it is an addition unless its operation is
                // 2. If recycle sync is on, operation 2 on a stored tag makes it a deletion.
                // Otherwise only a strictly higher cloud syncSn makes it a modification. Example:
                // stored g1 at syncSn 3 and cloud g1 at 5 puts g1 in cloudModifiedGuids, while
                // cloud g1 at 3 changes nothing.
                if (localSyncData == null) {
                    if (cloudEtag.getOperation() != 2) {
                        SyncData cloudSyncData = SyncDataJsonUtil.toSyncData(cloudEtag);
                        cloudAddedGuids.add(cloudGuid);
                        guidToSyncData.put(cloudGuid, cloudSyncData);
                    }
                } else if (isSyncRecycleOn && cloudEtag.getOperation() == 2) {
                    cloudDeletedLocalIds.put(localSyncData.getLocalId(), localSyncData.getGuid());
                } else if (cloudEtag.getSyncSn() > localSyncData.getSyncSn()) {
                    SyncData cloudSyncData = SyncDataJsonUtil.toSyncData(cloudEtag);
                    cloudModifiedGuids.add(cloudGuid);
                    guidToSyncData.put(cloudGuid, cloudSyncData);
                }
            }

            // With recycle sync off, deletions are inferred: any stored guid missing from the
            // cloud list is deleted. Example: stored {g1, g2} and cloud {g1, g3} gives g2 deleted
            // and g3 added.
            if (!isSyncRecycleOn) {
                LogUtil.i(
                    "HnCloudSync",
                    "identifyCloudDel localGuid2SyncDataMap.size(): " + localGuid2SyncDataMap2.size() + " "
                        + "cloudGuidHashSet: " + cloudGuidHashSet.size());
                Set<String> localGuidSet = new HashSet<>(localGuid2SyncDataMap2.keySet());
                localGuidSet.removeAll(cloudGuidHashSet);
                for (String cloudDeleteGuid : localGuidSet) {
                    cloudDeletedLocalIds.put(
                        localGuid2SyncDataMap2.get(cloudDeleteGuid).getLocalId(),
                        localGuid2SyncDataMap2.get(cloudDeleteGuid).getGuid());
                }
            }
            // A JSONException here is only logged, and the report is still sent with whatever
            // fields were set.
            JSONObject cloudChanges = new JSONObject();
            try {
                cloudChanges.put("dataCategory", dataCategory);
                cloudChanges.put("isRecycle", false);
                cloudChanges.put("localETag", localGuid2SyncDataMap.size());
                cloudChanges.put("cloudETag", cloudEtagList.size());
                cloudChanges.put("cloudAdded", cloudAddedGuids.size());
                cloudChanges.put("cloudModified", cloudModifiedGuids.size());
                cloudChanges.put("cloudDeleted", cloudDeletedLocalIds.size());
            } catch (JSONException e) {
                LogUtil.e("ReportUtil", "localCloudChanges error", e);
            }
            reportInfo(SyncReportBuilder.buildReportJson("local_cloud_changes", 0, cloudChanges, null));
            LogUtil.i(
                "HnCloudSync", "cloud_changes : dataCategory = " + dataCategory
                    + ", cloudAdded = " + cloudAddedGuids.size()
                    + ", cloudModified = " + cloudModifiedGuids.size()
                    + ", cloudDeleted = " + cloudDeletedLocalIds.size());
        }

        // Additions come first, then modifications. Deletions are not returned;
        // prepareDownloadSync applies them from cloudDeletedLocalIds.
        List<String> cloudDataIds = new ArrayList<>();
        cloudDataIds.addAll(cloudAddedGuids);
        cloudDataIds.addAll(cloudModifiedGuids);

        return cloudDataIds;
    }

    @Override
    public final void onDownloadSyncStart() {
        // Uses the sizes from the last queryCloudDataIds call, so it only reports correct numbers
        // after that call.
        HashMap<String, Integer> nums = new HashMap<>(10);
        nums.put("cadd", cloudAddedGuids.size());
        nums.put("cmod", cloudModifiedGuids.size());
        nums.put("cdel", cloudDeletedLocalIds.size());
        appCallback.onDownloadSyncStart(dataCategory, nums);
    }

    /**
     * Fetches full records from the app for the given local ids. It throws SyncException 10002
     * unless the app returns exactly one result for each requested id, with no extras and none
     * missing. It then copies each result into a new SyncData for this category.
     */
    public final List<SyncData> queryLocalDataByIds(List<String> localIds) throws SyncException {
        List<SyncData> localData = new ArrayList<>();
        LogUtil.i("HnCloudSync", "Call app dataQueryByID, size = " + localIds.size());
        List<QueryResult> appQueryResult = appCallback.dataQueryByID(dataCategory, localIds);
        HashMap<String, QueryResult> appQueryResultMap = new HashMap<>();
        ArrayList<String> appQuery = new ArrayList<>();
        ArrayList<String> copyLocals = new ArrayList<>(localIds);
        for (QueryResult queryResult : appQueryResult) {
            String queryLocalId = queryResult.getLocalId();
            // A result is listed as redundant if its id was not requested or was already seen. The
            // first copy of a duplicated id stays in the map, and only the later copies are
            // listed.
            if (!localIds.contains(queryLocalId) || appQueryResultMap.containsKey(queryLocalId)) {
                appQuery.add(queryResult.getLocalId());
            } else {
                appQueryResultMap.put(queryLocalId, queryResult);
            }
        }

        // copyLocals ends up holding the requested ids the app never returned. Example: asking for
        // [a, b] and getting [a, a, c] gives redundant [a, c] and missing [b], so the method
        // throws.
        copyLocals.removeAll(appQueryResultMap.keySet());
        if (appQuery.size() > 0 || copyLocals.size() > 0) {
            LogUtil.e("HnCloudSync",
                "Call app dataQueryByID error, dataCategory = " + dataCategory + ", redundant localId = "
                    + appQuery + ", missing localId = " + copyLocals);
            appQueryResult = null;
        } else {
            // Records come back in HashMap order, not request order. Their count always equals the
            // number of ids requested, and the batch arithmetic in the upload methods depends on
            // that count.
            appQueryResult = new ArrayList<>(appQueryResultMap.values());
        }
        if (appQueryResult == null) {
            throw new SyncException(10002, "callAppDataQueryByID return null");
        }

        for (QueryResult queryResult : appQueryResult) {
            // No guid is set here. For modifications, assignCloudGuids fills the guid in
            // afterwards from the stored tags.
            SyncData localUploadData = new SyncData();
            localUploadData.setDataCategory(dataCategory);
            localUploadData.setLocalId(queryResult.getLocalId());
            localUploadData.setData(queryResult.getData());
            localUploadData.setRecycleStatus(queryResult.getRecycleStatus());
            localUploadData.setRecycleTime(queryResult.getRecycleTime());
            localUploadData.setFileList(queryResult.getFileList());
            localUploadData.setExcludeFile(queryResult.getExcludeFile());
            localData.add(localUploadData);
        }

        return localData;
    }

    @Override
    public final void prepareDownloadSync() throws SyncException {
        // Does nothing when no deletions were found. The report is built before the null check, so
        // a failed app delete is still reported, with a result count of 0.
        if (!cloudDeletedLocalIds.isEmpty()) {
            LogUtil.i("HnCloudSync", "Call app deleteData, idList.size = " + cloudDeletedLocalIds.size());
            List<String> appDeleteResult = appCallback.deleteData(dataCategory, cloudDeletedLocalIds);
            JSONObject deleteInfo = new JSONObject();
            try {
                deleteInfo.put("dataCategory", dataCategory);
                deleteInfo.put("isSyncRecycleOn", false);
                deleteInfo.put("cloudDeleted", cloudDeletedLocalIds.size());
                deleteInfo.put("deleteResult", appDeleteResult == null ? 0 : appDeleteResult.size());
            } catch (JSONException e) {
                LogUtil.e("ReportUtil", "localCloudDelete error", e);
            }
            reportInfo(SyncReportBuilder.buildReportJson("local_cloud_delete", 0, deleteInfo, null));
            if (appDeleteResult == null) {
                LogUtil.e("HnCloudSync", "deleteAppStructData, result is null");
                throw new SyncException(10002, "deleteAppStructData return null");
            }

            // The map is cleared before the tags are touched, so a second call does nothing even
            // if updateLocalEtag throws. Only the entries the app returned are passed on for tag
            // deletion.
            cloudDeletedLocalIds.clear();
            updateLocalEtag(null, appDeleteResult);
        }
    }

    @Override
    public final int getDownloadBatchSize() {
        // Downloads use the same batchNumber that limits each upload batch.
        return batchNumber;
    }

    @Override
    public final void prepareUploadSync() throws SyncException {
        // Builds the five pending upload queues by comparing the app's local ids with the stored
        // tags. It rejects a null list or repeated ids before any queue is touched. The second
        // argument is passed to the app unchanged.
        List<LocalId> localIdList = appCallback.queryLocalIds(dataCategory, 0);
        if (localIdList == null) {
            LogUtil.e("HnCloudSync", "startUploadSync, queryLocalIds error, dataCategory = "
                + dataCategory + ", localIdList is null");
            throw new SyncException(10002, "queryLocalIds return null");
        } else {
            LogUtil.i("HnCloudSync", "App query localId, dataCategory = " + dataCategory
                + ", localIdListNum = " + localIdList.size());
            Map<String, Object> localIdHashMap = new HashMap<>();
            ArrayList<String> localIdRepeatError = new ArrayList<>();
            // Repeated ids are collected rather than thrown on at the first one, so the log lists
            // every duplicate.
            for (LocalId localId : localIdList) {
                if (localIdHashMap.containsKey(localId.getId())) {
                    localIdRepeatError.add(localId.getId());
                } else {
                    localIdHashMap.put(localId.getId(), localId);
                }
            }

            if (localIdRepeatError.size() > 0) {
                LogUtil.e("HnCloudSync", "startUploadSync App query localId error, dataCategory " + "= " +
                    dataCategory + ", repeated localId = " + localIdRepeatError);
                throw new SyncException(10002, "localId repeat");
            } else {
                // The stored tags are keyed by localId, so they can be compared directly with the
                // app's ids. The queues are cleared only after validation passes, so a rejected
                // list leaves the previous queues as they were.
                Map<String, SyncData> localGuid2SyncDataMap = queryLocalEtags(appName, dataCategory);
                addWithFileGuids.clear();
                addWithoutFileGuids.clear();
                modifyWithFileGuids.clear();
                modifyWithoutFileGuids.clear();
                deleteLocalIds.clear();
                // With no stored tags, every record is a new addition, sorted only by its file
                // flag. Dirty flags are ignored and there is nothing to delete.
                if (localGuid2SyncDataMap.isEmpty()) {
                    for (LocalId id : localIdList) {
                        if (SyncUtil.isNonZero(id.getHaveFile())) {
                            addWithFileGuids.add(id.getId());
                        } else {
                            addWithoutFileGuids.add(id.getId());
                        }
                    }
                } else {
                    // An id without a stored tag is an addition. An id with a tag is queued as a
                    // modification only when its dirty flag equals 1, and any other value skips
                    // it. Example: A (no tag, file flag 0), B (tagged, dirty 1, file flag 2) and C
                    // (tagged, dirty 0) put A in addWithoutFileGuids and B in modifyWithFileGuids,
                    // and skip C.
                    for (LocalId localId : localIdList) {
                        ArrayList<String> modifyList;
                        if (!localGuid2SyncDataMap.containsKey(localId.getId())) {
                            modifyList = SyncUtil.isNonZero(localId.getHaveFile()) ? addWithFileGuids :
                                addWithoutFileGuids;
                        } else if (localId.getDirty() != 1) {
                            continue;
                        } else {
                            modifyList = SyncUtil.isNonZero(localId.getHaveFile()) ? modifyWithFileGuids :
                                modifyWithoutFileGuids;
                        }

                        modifyList.add(localId.getId());
                    }

                    Set<String> localIdHashSet = new HashSet<>(localIdList.size());
                    for (LocalId localId : localIdList) {
                        localIdHashSet.add(localId.getId());
                    }

                    // local tags whose localId the app no longer reports are deleted locally
                    Set<String> localIdHashSet2 = new HashSet<>(localGuid2SyncDataMap.keySet());
                    // This is a set difference of stored localIds minus reported ids. Example:
                    // stored {A, B, D} and reported {A, B, C} leave deleteLocalIds as [D].
                    localIdHashSet2.removeAll(localIdHashSet);
                    deleteLocalIds.addAll(localIdHashSet2);
                    LogUtil.i("HnCloudSync",
                        "startUploadMerge, addWithFile.size: " + addWithFileGuids.size() + ",addWithoutFile: "
                            + addWithoutFileGuids.size() + ",modifyWithFile.size: " + modifyWithFileGuids.size()
                            + ",modifyWithoutFile.size:" + modifyWithoutFileGuids.size() + ",delete.size: "
                            + deleteLocalIds.size());
                }
                // A JSONException here is only logged, and the local change report is still sent.
                JSONObject localChanges = new JSONObject();
                try {
                    localChanges.put("dataCategory", dataCategory);
                    localChanges.put("localIdNum", localIdList.size());
                    localChanges.put("localETagNum", localGuid2SyncDataMap.size());
                    localChanges.put("addedNum", addWithFileGuids.size() + addWithoutFileGuids.size());
                    localChanges.put("modifiedNum", modifyWithFileGuids.size() + modifyWithoutFileGuids.size());
                    localChanges.put("deletedNum", deleteLocalIds.size());
                    LogUtil.i("HnCloudSync", "local_changes: " + localChanges);
                } catch (JSONException e) {
                    LogUtil.e("HnCloudSync", "startUploadSync json error", e);
                }
                reportInfo(SyncReportBuilder.buildReportJson("local_local_changes", 0, localChanges, null));
            }
        }
    }

    @Override
    public final boolean isContinueUploadEnd() {
        // An upload pass ends only when all three inherited batch lists are empty. hasUploadData
        // fills these lists, and removeErrorData also works on them.
        return addDataList.isEmpty() && modifyDataList.isEmpty() && deleteDataList.isEmpty();
    }

    @Override
    public final void continueUploadBatch() {
        LogUtil.i("HnCloudSync",
            "Upload data, haveFile = " + haveFile + ", add.size = " + addDataList.size() + ", modify.size = "
                + modifyDataList.size() + ", delete.size = " + deleteDataList.size());
        // Every item in all three lists is stamped with the V15 SDK version before the upload task
        // is built.
        SyncDataUtil.updateVersion(addDataList, SyncConstants.SDK_VERSION_V15);
        SyncDataUtil.updateVersion(modifyDataList, SyncConstants.SDK_VERSION_V15);
        SyncDataUtil.updateVersion(deleteDataList, SyncConstants.SDK_VERSION_V15);
        LogUtil.i("HnSyncServiceProtocol", "uploadData " + syncService.cloudKey);
        if (addDataList != null) {
            LogUtil.i("HnSyncServiceProtocol", "uploadData  addDataList.size()" + addDataList.size());
        }
        if (modifyDataList != null) {
            LogUtil.i("HnSyncServiceProtocol", "uploadData  modifyDataList.size()" + modifyDataList.size());
        }
        if (deleteDataList != null) {
            LogUtil.i("HnSyncServiceProtocol", "uploadData  deleteList.size()" + deleteDataList.size());
        }
        // The upload runs as an UploadDataTask once syncService is connected. It carries
        // cloudSyncSn and the haveFile value set by hasUploadData.
        syncService.ensureServiceConnected(new UploadDataTask(syncService, appName, cloudSyncSn, dataCategory,
            addDataList, modifyDataList, deleteDataList, haveFile), syncService.callback);
    }

    /**
     * Builds a batch from the file queues, modifications first, removing from each queue the ids
     * it takes. It returns true if anything was taken.
     */
    public final boolean uploadWithFile() throws SyncException {
        boolean mCouldUpload = false;
        boolean mCompleteUpload = false;
        ArrayList<String> temp = new ArrayList<>();
        if (!modifyWithFileGuids.isEmpty()) {
            Iterator<String> iter = modifyWithFileGuids.iterator();

            while (iter.hasNext()) {
                temp.add(iter.next());
                iter.remove();
                // Filling the batch with modifications alone ends the call before any addition is
                // taken. With a batchNumber of zero or less this equality never holds, so the
                // whole queue is taken.
                if (batchNumber == temp.size()) {
                    mCompleteUpload = true;
                    break;
                }
            }

            // queryLocalDataByIds throws unless it returns one record per id, so
            // modifyDataList.size() equals the number of ids taken. assignCloudGuids then gives
            // each record its stored guid.
            modifyDataList.addAll(queryLocalDataByIds(temp));
            assignCloudGuids(modifyDataList);
            mCouldUpload = true;
        }
        if (mCompleteUpload) {
            return true;
        }

        if (!addWithFileGuids.isEmpty()) {
            temp.clear();
            Iterator<String> iter = addWithFileGuids.iterator();

            while (iter.hasNext()) {
                temp.add(iter.next());
                iter.remove();
                // Additions fill the room that modifications left. Example: with batchNumber 10
                // and 4 modifications taken, the loop stops when temp holds 6, since 6 + 4 = 10.
                if (batchNumber == temp.size() + modifyDataList.size()) {
                    break;
                }
            }

            addDataList.addAll(queryLocalDataByIds(temp));
            mCouldUpload = true;
        }

        return mCouldUpload;

    }

    /**
     * Builds a batch from the queues without files, in a fixed order: deletes, then modifications,
     * then additions. Each stage fills only the room left by the earlier ones, and the method
     * returns true if any queue gave up ids.
     */
    public final boolean uploadDeletesAndWithoutFile() throws SyncException {
        boolean mCouldUpload = false;
        boolean mCompleteUpload = false;
        ArrayList<String> temp = new ArrayList<>();
        if (!deleteLocalIds.isEmpty()) {
            Iterator<String> iter = deleteLocalIds.iterator();

            while (iter.hasNext()) {
                temp.add(iter.next());
                iter.remove();
                // A full batch of deletes ends the call before any modification is taken.
                if (batchNumber == temp.size()) {
                    mCompleteUpload = true;
                    break;
                }
            }

            // Delete entries are the stored tags read for these localIds, not app records. The
            // number of tags found, not temp's size, counts toward the limit below.
            deleteDataList.addAll(new DataTagOperator(context).queryByLocalIdAndCategory(temp, appName, dataCategory));
            mCouldUpload = true;
        }
        if (mCompleteUpload) {
            return true;
        }

        if (!modifyWithoutFileGuids.isEmpty()) {
            temp.clear();
            Iterator<String> iter = modifyWithoutFileGuids.iterator();

            while (iter.hasNext()) {
                temp.add(iter.next());
                iter.remove();
                // Modifications stop once modifications plus deletes reach batchNumber. For
                // example, 3 deletes with batchNumber 10 let 7 modifications in.
                if (batchNumber == temp.size() + deleteDataList.size()) {
                    mCompleteUpload = true;
                    break;
                }
            }

            modifyDataList.addAll(queryLocalDataByIds(temp));
            assignCloudGuids(modifyDataList);
            mCouldUpload = true;
        }
        if (mCompleteUpload) {
            return true;
        }
        if (!addWithoutFileGuids.isEmpty()) {
            temp.clear();
            Iterator<String> iter = addWithoutFileGuids.iterator();

            while (iter.hasNext()) {
                temp.add(iter.next());
                iter.remove();
                // Additions take whatever room the other two lists leave. Example: 3 deletes and 5
                // modifications with batchNumber 10 leave room for 2 additions.
                if (batchNumber == temp.size() + modifyDataList.size() + deleteDataList.size()) {
                    break;
                }
            }

            addDataList.addAll(queryLocalDataByIds(temp));
            mCouldUpload = true;
        }

        return mCouldUpload;
    }

    /**
     * Reads every stored tag row for the given app and category and returns them keyed by localId.
     * The parameters hide the fields of the same name. An empty table gives an empty map, and any
     * database failure becomes SyncException 10009.
     */
    public final Map<String, SyncData> queryLocalEtags(String appName, String dataCategory)
        throws SyncException {
        Map<String, SyncData> localEtagMap = new HashMap<>(10);
        // A writable handle is used for this read. The query runs inside a transaction, and the
        // finally block ends that transaction whether or not the query succeeded.
        SQLiteDatabase database = new SyncDatabaseHelper(context).getWritableDatabase();
        LogUtil.d("DataTagOperator", "queryByCategory");
        long startTime = System.currentTimeMillis();
        String[] selectionArgs = {appName, dataCategory};
        List<SyncData> localDataTags = new ArrayList<>();
        try {
            try {
                database.beginTransaction();
                Cursor cursor = database.rawQuery("SELECT guid, localId, dataCategory, syncSn, recycleStatus, recycleTime FROM dataTag where appName = ? AND dataCategory = ?",
                    selectionArgs);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SyncData dataTag = new SyncData();
                        dataTag.setGuid(cursor.getString(0));
                        dataTag.setLocalId(cursor.getString(1));
                        dataTag.setDataCategory(cursor.getString(2));
                        // Only guid, localId, category, syncSn and the two recycle fields are
                        // read; the other fields of each SyncData stay unset.
                        dataTag.setSyncSn(cursor.getInt(3));
                        dataTag.setRecycleStatus(cursor.getInt(4));
                        dataTag.setRecycleTime(cursor.getLong(5));
                        localDataTags.add(dataTag);
                    }
                    cursor.close();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e("DataTagOperator", "execSQL4Batch exception: " + e.getClass().getName());
                throw new SyncException(10009, "queryLocalEtags error: " + e.getMessage());
            }
        } finally {
            database.endTransaction();
        }
        LogUtil.d("SyncRunTime", "queryByCategory [" + (System.currentTimeMillis() - startTime) + "ms]");
        String localETagTmpList;
        if (localDataTags.size() == 0) {
            localETagTmpList = "Query local etag, appName = " + appName + ", dataCategory = "
                + dataCategory + ", size = 0";
        } else {
            // Because the map is keyed by localId, two rows with the same localId leave only the
            // later one.
            for (SyncData localDataTag : localDataTags) {
                if (localDataTag != null) {
                    localEtagMap.put(localDataTag.getLocalId(), localDataTag);
                }
            }

            localETagTmpList = "Query local etag, dataCategory: " + dataCategory + ", size = "
                + localEtagMap.size();
        }

        LogUtil.i("HnCloudSync", localETagTmpList);

        return localEtagMap;
    }

    /**
     * Sends one downloaded batch to the app, saves the resulting tags, and returns the handled
     * items only when some of them have files to download. Which items go to the app depends on
     * the sets filled by queryCloudDataIds.
     */
    @Override
    public final List<SyncData> filterCloudData(List<SyncData> cloudDownloadData) throws SyncException {
        // New lists are made on each call, so they hold only this batch.
        batchUploadAddList = new ArrayList<>(10);
        batchUploadModifyList = new ArrayList<>(10);
        DataTagOperator localStorage = new DataTagOperator(context);
        for (SyncData downloadedDataItem : cloudDownloadData) {
            // An item whose guid is in neither set is dropped and never reaches the app. Each
            // contains check scans its list.
            if (cloudAddedGuids.contains(downloadedDataItem.getGuid())) {
                batchUploadAddList.add(downloadedDataItem);
            } else if (cloudModifiedGuids.contains(downloadedDataItem.getGuid())) {
                // For a modification, the localId stored for that guid replaces the one the
                // download carried. If no tag is found, the item keeps its own localId.
                DataTag localDataTag = localStorage.queryByGuid(downloadedDataItem.getGuid(),
                    appName, downloadedDataItem.getDataCategory());
                if (localDataTag != null) {
                    // modified items are handed to the app with the localId stored locally
                    downloadedDataItem.setLocalId(localDataTag.getLocalId());
                }
                batchUploadModifyList.add(downloadedDataItem);
            }
        }

        LogUtil.i("HnCloudSync",
            "Call app updateStructData, addDataList size = " + batchUploadAddList.size() + " , updateDataList " +
                "size = " + batchUploadModifyList.size());

        List<UpdateResult> result = appCallback.updateStructData(dataCategory, batchUploadAddList,
            batchUploadModifyList);
        // A null answer throws before any tag is saved.
        if (result == null) {
            LogUtil.e("HnCloudSync", "App update struct data result is null");
            throw new SyncException(10002, "updateStructData return null");
        }
        reportInfoUpdateStructData(result);

        ArrayList<SyncData> downloadSuccessAppHandleData = new ArrayList<>(100);
        // Each app result is matched by guid to the cloud-built SyncData. That record takes the
        // app's localId, file lists and recycle fields, and any other guid is only logged.
        for (UpdateResult item : result) {
            String guid = item.getGuid();
            SyncData syncData = guidToSyncData.get(guid);
            if (syncData != null) {
                syncData.setLocalId(item.getLocalId());
                syncData.setLocalRecycleTime(item.getLocalRecycleTime());
                syncData.setDeleteFileList(item.getDeleteFileList());
                syncData.setDownFileList(item.getDownFileList());
                syncData.setRecycleTime(item.getRecycleTime());
                syncData.setRecycleStatus(item.getRecycleStatus());
                // 记录新的同步时间
                applySyncTime(syncData, batchUploadAddList);
                // Each downloaded item is in at most one of the two lists, so only one of these
                // calls finds a sync time to copy.
                applySyncTime(syncData, batchUploadModifyList);
                downloadSuccessAppHandleData.add(syncData);
            } else {
                LogUtil.e(
                    "CloudSyncBase", "Update result data is null, guid = " + item.getGuid());
            }
        }

        // Tags are saved for every handled item before file lists are checked.
        updateLocalEtag(downloadSuccessAppHandleData, null);
        // As soon as any item has files to download, the whole list is stamped and returned,
        // including items without files. Otherwise the method returns null, and the saved tags are
        // the only effect.
        for (SyncData data : downloadSuccessAppHandleData) {
            if (data.getDownFileList() != null && data.getDownFileList().size() > 0) {
                SyncDataUtil.updateVersion(downloadSuccessAppHandleData, SyncConstants.SDK_VERSION_V15);
                return downloadSuccessAppHandleData;
            }
        }
        return null;
    }

    /**
     * Copies the sync time from the first list item whose guid matches. TextUtils.equals also
     * treats two null guids as a match. A null or empty list leaves syncData unchanged.
     */
    private void applySyncTime(SyncData syncData, List<SyncData> downloadedList) {
        if (downloadedList != null && downloadedList.size() > 0) {
            for (SyncData downloadedItem : downloadedList) {
                if (TextUtils.equals(syncData.getGuid(), downloadedItem.getGuid())) {
                    syncData.setSyncTime(downloadedItem.getSyncTime());
                    break;
                }
            }
        }
    }

    /**
     * Runs one tag query per record by its localId and copies the guid of the first tag found. A
     * record with no stored tag keeps whatever guid it already had.
     */
    public final void assignCloudGuids(List<SyncData> modifyCloudData) {
        LogUtil.i("HnCloudSync", "setModifyCloudDataGuid : modifyCloudData.size = " + modifyCloudData.size());
        if (modifyCloudData.size() > 0) {
            DataTagOperator localStorage = new DataTagOperator(context);
            for (SyncData syncData : modifyCloudData) {
                List<String> localIds = new ArrayList<>(10);
                localIds.add(syncData.getLocalId());
                List<SyncData> localDataTag = localStorage.queryByLocalIdAndCategory(localIds, appName,
                    dataCategory);
                if (localDataTag.size() > 0) {
                    syncData.setGuid(localDataTag.get(0).getGuid());
                }
            }

        }
    }

    /**
     * Applies the inherited removeErrorDataItems to each of the three batch lists in turn, with
     * the same success list for all three.
     */
    @Override
    public final void removeErrorData(ArrayList<SyncData> appSuccessList) {
        removeErrorDataItems(addDataList, appSuccessList, "add");
        removeErrorDataItems(modifyDataList, appSuccessList, "modify");
        removeErrorDataItems(deleteDataList, appSuccessList, "delete");
        LogUtil.i("HnCloudSync", "removeErrorData end mBatchUploadAddList: " + addDataList.size()
            + ", mBatchUploadModifyList: " + modifyDataList.size() + ", mBatchDeleteDeleted: " + deleteDataList
            .size());
    }

    /**
     * Deletes stored tags first, then saves or replaces tags, for this app and category. A null or
     * empty list skips its step: prepareDownloadSync passes only deletions and filterCloudData
     * only saves. Any exception from either step is rethrown as SyncException 10009.
     */
    public final void updateLocalEtag(List<SyncData> saveList, List<String> deleteList) throws SyncException {
        LogUtil.i("HnCloudSync", "updateLocalEtag");
        DataTagOperator localStorage = new DataTagOperator(context);

        try {
            if (deleteList != null && !deleteList.isEmpty()) {
                LogUtil.i("HnCloudSync",
                    "updateLocalEtag deleteData, appName: " + appName + ", dataCategory: "
                        + dataCategory + ", batchNumber:" + batchNumber
                        + ", deleteList.size: " + deleteList.size());
                localStorage.batchDelete(deleteList, appName, dataCategory);
            }

            if (saveList != null && !saveList.isEmpty()) {
                LogUtil.i("HnCloudSync",
                    "updateLocalEtag callAppUpdateSyncResult, mAppName: " + appName
                        + ", mDataType: " + dataCategory + ", batchNumber: " + batchNumber
                        + ", saveData.size: " + saveList.size());
                localStorage.replaceData(saveList, appName, dataCategory);
            }

        } catch (Exception exp) {
            LogUtil.e("HnCloudSync", "updateLocalEtag exception: " + exp.getMessage());
            throw new SyncException(10009, "updateLocalEtag error" + exp.getMessage());
        }
    }

    @Override
    public final void applyUploadResult(List<SyncData> appHandleSuccessUploadData, List<SyncData> failedList,
        List<SyncData> cloudAddHandleData, List<String> appHandleSuccessDeletedData,
        Map<Integer, List<String>> failList) throws SyncException {
        // Successful uploads and cloud-handled additions are gathered into one list, which is
        // saved as tags at the end.
        List<SyncData> cloudSyncData = new ArrayList<>();
        cloudSyncData.addAll(appHandleSuccessUploadData);

        if (!cloudAddHandleData.isEmpty()) {
            LogUtil.i(
                "HnCloudSync", "handleUploadResultModifyListSetLuid, cloudModifyList.size = " + cloudAddHandleData.size
                    ());
            DataTagOperator localStorage = new DataTagOperator(context);
            // Each cloud-handled item takes the localId stored for its guid, so the saved tag
            // keeps the existing local link. Items without a stored tag keep the localId they
            // arrived with.
            for (SyncData syncData : cloudAddHandleData) {
                DataTag localDataTag = localStorage.queryByGuid(syncData.getGuid(), appName,
                    syncData.getDataCategory());
                if (localDataTag != null) {
                    syncData.setLocalId(localDataTag.getLocalId());
                }
            }

            cloudSyncData.addAll(cloudAddHandleData);
        }

        // [localId, deleteGuid]
        HashMap<String, String> deleteMap = new HashMap<>();
        DataTagOperator localStorage = new DataTagOperator(context);
        // The localId for each deleted guid must be read here, before updateLocalEtag removes
        // those tags at the end. A guid with no tag is only logged and left out of the map.
        for (String deleteGuid : appHandleSuccessDeletedData) {
            DataTag localDataTag = localStorage.queryByGuid(deleteGuid, appName, dataCategory);
            if (localDataTag != null) {
                deleteMap.put(localDataTag.getLocalId(), deleteGuid);
            } else {
                LogUtil.e("HnCloudSync", "cloudDeleteData is not exist");
            }
        }

        // The app learns the outcome before any tag changes, so an exception thrown from this call
        // leaves the stored tags untouched.
        appCallback.updateSyncResult(dataCategory, appHandleSuccessUploadData, cloudAddHandleData, deleteMap,
            failList);

        updateLocalEtag(cloudSyncData, appHandleSuccessDeletedData);
    }

    @Override
    public final void applyCloudQueryData(List<SyncData> cloudQueryData) {
        // A QueryCloudDataTask for this app and category, carrying the given records, runs once
        // syncService is connected.
        syncService.ensureServiceConnected(new QueryCloudDataTask(syncService, appName, dataCategory, cloudQueryData),
            syncService.callback);
    }

    /**
     * Runs only when syncService.isBindAllowed. It reads the batch lists that filterCloudData has
     * just set, and it puts the full guid lists and delete map into the report, not just their
     * sizes.
     */
    private void reportInfoUpdateStructData(List<UpdateResult> updateResult) {
        if (!syncService.isBindAllowed) {
            LogUtil.i("HnCloudSync", "reportInfoUpdateStructData exit");
            return;
        }
        JSONObject reportInfo = new JSONObject();
        try {
            reportInfo.put("dataCategory", dataCategory);
            reportInfo.put("addedNum", batchUploadAddList.size());
            reportInfo.put("modifiedNum", batchUploadModifyList.size());
            reportInfo.put("AppUpdateResultNum", updateResult.size());
            reportInfo.put("cloudAdded", cloudAddedGuids);
            reportInfo.put("cloudModified", cloudModifiedGuids);
            reportInfo.put("cloudDeleted", cloudDeletedLocalIds);
            LogUtil.i("HnCloudSync", "updateStructData: " + reportInfo.toString());
        } catch (JSONException e) {
            LogUtil.e("HnCloudSync", "reportInfoUpdateStructData error", e);
        }
        reportInfo(
            SyncReportBuilder.buildReportJson("local_update_struct_data", 0, reportInfo, null));
    }
}
