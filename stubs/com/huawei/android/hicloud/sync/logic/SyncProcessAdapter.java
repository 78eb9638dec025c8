/*
 * Stand-in for the cloud sync SDK's SyncProcessAdapter (outside code, not served): the callback the
 * sync service drives during a sync. The app extends it and answers each step: the local ids to
 * upload, queries and deletes by id, the structured and file data the cloud hands down, and the ends
 * of the upload, download and whole sync.
 */
package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;
import java.util.Map;

public abstract class SyncProcessAdapter {
    public abstract List<LocalId> queryLocalIds(String dataType, int fromCloud) throws SyncAplicationException;

    public abstract List<QueryResult> dataQueryByID(String dataType, List<String> idList)
            throws SyncAplicationException;

    public abstract List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException;

    public abstract List<UpdateResult> updateStructData(String dataType, List<SyncData> addSyncDatas,
            List<SyncData> syncData) throws SyncAplicationException;

    public abstract List<ReportUpdateResult> getUpdateDataResults();

    public abstract void updateSyncResult(String dataType, List<SyncData> dataList, List<SyncData> modifyDataList,
            List<String> deleteResult, Map<Integer, List<String>> map) throws SyncAplicationException;

    public abstract void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList,
            List<UnstructData> failedList, Map<Integer, List<String>> failErrorCodeMap, boolean isSync,
            int syncStatus) throws SyncAplicationException;

    public abstract void onUploadSyncStart(String dataType) throws SyncAplicationException;

    public abstract void onDownloadSyncStart(String dataType, Map<String, Integer> updateNum)
            throws SyncAplicationException;

    public abstract void onDataSyncEnd(String dataType, int errorCode) throws SyncAplicationException;

    public abstract void onSyncEnd();

    public abstract void hiCloudVersionTooLow(int errorCode);
}
