package com.hihonor.android.hncloud.sync.logic.gallery;

import com.hihonor.android.hncloud.aidl.DataTag;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.LocalId;
import com.hihonor.android.hncloud.sync.bean.QueryResult;
import com.hihonor.android.hncloud.sync.bean.UpdateResult;
import com.hihonor.android.hncloud.sync.logic.SyncProcessInterface;

import java.util.List;
import java.util.Map;

/**
 * <br>the class is for gallery cloud sync client to support datasync method<br>
 */
public abstract class SyncProcessInterfaceForGallery implements SyncProcessInterface {

    /**
     * This gallery base class stubs out the older callbacks and returns null. Gallery clients
     * implement the abstract replacements below instead.
     */
    @Deprecated
    @Override
    public List<QueryResult> dataQueryByID(String dataCategory, List<String> idList) {
        return null;
    }

    @Deprecated
    @Override
    public List<String> deleteData(String dataCategory, Map<String, String> deleteCloudData) {
        return null;
    }

    @Deprecated
    @Override
    public List<LocalId> queryLocalIds(String dataCategory, int packageSize) {
        return null;
    }

    /**
     * The older three-argument form is replaced by the two-argument abstract updateStructData
     * below.
     */
    @Deprecated
    @Override
    public List<UpdateResult> updateStructData(
            String dataCategory,
            List<SyncData> newDataList,
            List<SyncData> errorUpdateList) {
        return null;
    }

    /**
     * Replaced by the six-argument overload below, which splits out conflict data and deleted ids.
     */
    @Deprecated
    @Override
    public void updateSyncResult(
            String dataCategory,
            List<SyncData> updateData,
            List<SyncData> deleteData,
            Map<String, String> errData,
            Map<Integer, List<String>> retryAfterMap) {}

    /**
     * <br>after sync client get the sync list, will sync the list to server<br>
     * <b>the list has 4 types: </b>
     * <ul>
     * <li>addList: data update success list, will be inserted into server db</li>
     * <li>delList: data delete success list, will be removed from server db</li>
     * <li>errList: data not update success or delete error list, will be updated the 'operate error count' into server db</li>
     * <li>retryAfter: the limitation, map type, have the 'sync wait period' type and the limitation id list</li>
     * </ul>
     *
     * @param dataCategory dataCategory
     * @param updateResults the success update data list
     * @param failedResults has error data list
     * @param conflictData   error (conflict and transformed) data list (be part of failedResults)
     * @param deletedData  delete success data list
     * @param limitedMap  the map type, have the 'sync wait period' type and the limitation id list
     */
    public abstract void updateSyncResult(
            String dataCategory,
            List<SyncData> updateResults,
            List<SyncData> failedResults,
            List<SyncData> conflictData,
            List<String> deletedData,
            Map<Integer, List<String>> limitedMap);

    /**
     * after sync client get the sync list, will update content like DUID, Etag... into local db
     *
     * @param dataCategory dataCategory
     * @param packageList packageList
     * @return update results
     */
    public abstract List<UpdateResult> updateStructData(
            String dataCategory,
            List<SyncData> packageList);

    /**
     * 获取上传的结构化数据
     *
     * @param dataCategory 数据category -- 应用自己定义的标识
     * @param packageSize  每个包的size
     * @param index        包的序号
     * @return 上传的结构化数据
     */
    public abstract List<SyncData> getUploadStructData(
            String dataCategory,
            int packageSize,
            int index
    );

    /**
     * 下载结构化批次任务时获取数据
     *
     * @param dataCategory 数据category -- 应用自己定义的标识
     * @param list         数据标签列表
     * @return 批次任务对应的标签列表(server db主键)
     */
    public abstract List<String> getDownloadStructData(
            String dataCategory,
            List<DataTag> list,
            boolean isContinueDown,
            int batchNumber,
            int 下载状态);

    /**
     * <br>notify progress for every file update Complete or delete info update complete<br>
     * <br>notify event for every file update Complete or delete info update complete<br>
     * the event should be followed with the complete code
     *
     * @param dataItem dataItem
     * @param progress progress
     */
    public abstract void onDownloadUnStructDataProgress(SyncDataItem dataItem, float progress);

    /**
     * <br>notify progress for every file update Complete or delete info update complete<br>
     * <br>notify event for every file update Complete or delete info update complete<br>
     * the event should be followed with the complete code
     *
     * @param dataItem    dataItem
     * @param returnCode returnCode
     */
    public abstract void onDownloadUnStructDataResult(SyncDataItem dataItem, int returnCode);
}
