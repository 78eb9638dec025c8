/*
 * Turns the records queued for upload into SyncDataCompatible copies and sends them to the sync
 * service through sendData, overriding the upload step of CloudSyncProtocolBase. Upserts and
 * deletes are converted the same way into separate lists. The third list passed to sendData is
 * always empty.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import com.huawei.android.hicloud.sync.service.SyncService;
import com.huawei.android.hicloud.sync.util.SyncLogger;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncV105 extends CloudSyncProtocolBase {
    CloudSyncV105(Context context, String moduleName, SyncProcessInterface processInterface, SyncService syncService) {
        super(context, moduleName, processInterface, syncService);
    }

    @Override
    protected void processUploadData(String cloudPath, String dbPath, List<SyncData> upsertList,
        List<SyncData> deleteList, List<String> selectFieldList, boolean bFieldCompatible,
        ISyncServiceCallback recall) {
        SyncLogger.info("CloudSyncV105", "processUploadData");
        // The capacity of 8 is only an initial size. A null or empty upsertList leaves this list
        // empty, so sendData never receives null here.
        List<SyncDataCompatible> sendUpsertList = new ArrayList<>(8);
        if (upsertList != null && !upsertList.isEmpty()) {
            for (SyncData item : upsertList) {
                // Each record becomes one SyncDataCompatible built from eleven getter values,
                // passed in this order. The constructor's parameter order must match this order.
                sendUpsertList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                    item.getUnstruct_uuid(), item.getEtag(), item.getData(), item.getDownFileList(),
                    item.getDeleteFileList(), item.getFileList(), item.getRecycleStatus(), item.getRecycleTime()));
            }
        }
        List<SyncDataCompatible> sendDeleteList = new ArrayList<>(8);
        if (deleteList != null && !deleteList.isEmpty()) {
            for (SyncData item : deleteList) {
                // Delete records are converted exactly like upserts, so the whole record is sent,
                // including its data and file lists, not just its identifiers.
                sendDeleteList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                    item.getUnstruct_uuid(), item.getEtag(), item.getData(), item.getDownFileList(),
                    item.getDeleteFileList(), item.getFileList(), item.getRecycleStatus(), item.getRecycleTime()));
            }
        }
        // The third argument is a fresh empty list on every call.
        syncService.sendData(cloudPath, dbPath, sendUpsertList, sendDeleteList,
            new ArrayList<>(), selectFieldList, bFieldCompatible, recall);
    }
}
