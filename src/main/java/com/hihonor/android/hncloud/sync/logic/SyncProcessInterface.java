package com.hihonor.android.hncloud.sync.logic;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.LocalId;
import com.hihonor.android.hncloud.sync.bean.QueryResult;
import com.hihonor.android.hncloud.sync.bean.ReportUpdateResult;
import com.hihonor.android.hncloud.sync.bean.UpdateResult;
import com.hihonor.android.hncloud.sync.exception.SyncException;

import java.util.List;
import java.util.Map;

/**
 * sync process interface
 */
public interface SyncProcessInterface {
    /**
     * data query by ID
     *
     * @param dataCategory dataCategory
     * @param idList idList
     * @return List
     * @throws SyncException SyncException
     */
    List<QueryResult> dataQueryByID(String dataCategory, List<String> idList) throws SyncException;

    /**
     * deleteData in local
     *
     * @param dataCategory dataCategory
     * @param deleteCloudData deleteCloudData
     * @return List<String>
     * @throws SyncException SyncException
     */
    List<String> deleteData(String dataCategory, Map<String, String> deleteCloudData) throws SyncException;

    /**
     * queryLocalIds in local for upload
     *
     * @param dataCategory dataCategory
     * @param packageSize packageSize
     * @return List<LocalId>
     * @throws SyncException SyncException
     */
    List<LocalId> queryLocalIds(String dataCategory, int packageSize) throws SyncException;

    /**
     * updateStructData in local db for update all info like DUID, ETag ...
     *
     * @param dataCategory dataCategory
     * @param newDataList newDataList
     * @param errorUpdateList errorUpdateList
     * @return List<UpdateResult>
     * @throws SyncException SyncException
     */
    List<UpdateResult> updateStructData(
            String dataCategory, List<SyncData> newDataList, List<SyncData> errorUpdateList) throws SyncException;

    /**
     * get the data update results
     *
     * @return update results
     */
    List<ReportUpdateResult> getUpdateDataResults() throws SyncException;

    /**
     * called when the unstruct data download ends
     *
     * @param dataCategory datacategory
     * @param dataItems dataItems
     * @param failDataItem failDataItem
     * @param resultCodeMap resultCodeMap
     * @param isForceDownload isForceDownload
     * @param downloadPriority downloadPriority
     * @throws SyncException SyncException
     */
    void onUnstructDataDownloadEnd(
            String dataCategory,
            List<SyncDataItem> dataItems,
            List<SyncDataItem> failDataItem,
            Map<Integer, List<String>> resultCodeMap,
            boolean isForceDownload,
            int downloadPriority)
            throws SyncException;

    /**
     * upload unstruct data progress
     *
     * @param dataItem dataItem
     * @param progress progress
     */
    default void onUploadUnStructDataProgress(SyncDataItem dataItem, float progress) {}

    /**
     * upload unstruct data result
     *
     * @param dataItem dataItem
     * @param returnCode returnCode
     */
    default void onUploadUnStructDataResult(SyncDataItem dataItem, int returnCode) {}

    /**
     * 算好列表后的结果,传到服务端然后入库
     *
     * @param dataCategory dataCategory
     * @param updateData updateData
     * @param deleteData deleteData
     * @param errData errData
     * @param retryAfterMap retryAfterMap
     * @throws SyncException SyncException
     */
    void updateSyncResult(
            String dataCategory,
            List<SyncData> updateData,
            List<SyncData> deleteData,
            Map<String, String> errData,
            Map<Integer, List<String>> retryAfterMap)
            throws SyncException;

    /**
     * versionMismatch
     *
     * @param expectedVersion expectedVersion
     * @param currentVersion currentVersion
     */
    void versionMismatch(int expectedVersion, int currentVersion);

    /**
     * on sync end
     */
    void onSyncEnd();

    /**
     * on download files complete
     * @param returnCode code
     */
    void onDownloadFilesComplete(int returnCode);

    /**
     * On Upload Sync Start
     * @param dataCategory dataCategory
     */
    void onUploadSyncStart(String dataCategory);

    /**
     * On Download Sync Start
     * @param dataCategory dataCategory
     * @param syncCountMap syncCountMap
     */
    void onDownloadSyncStart(String dataCategory, Map<String, Integer> syncCountMap);

    /**
     * On Data Sync End
     *
     * @param dataCategory dataCategory
     * @param errorCode errorCode
     * @param syncInfo syncInfo
     */
    void onDataSyncEnd(String dataCategory, int errorCode, List<SyncData> syncInfo) throws SyncException;

    /**
     * on Sync Strategy State Change
     *
     * @param state state
     */
    void onSyncStrategyStateChange(int state);

    /**
     * is use continue sync
     * @return whether is use continue sync or not
     */
    boolean isUseContinueSync();
}
