package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;

/**
 * Hands the cloud records the app kept after filtering back to the sync service, which then
 * applies them for the data category.
 */
public final class QueryCloudDataTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final String dataCategory;

    public final List cloudQueryData;

    public QueryCloudDataTask(HnSyncServiceProtocol syncService, String appName, String dataCategory,
        List cloudQueryData) {
            this.syncService = syncService;
            this.appName = appName;
            this.dataCategory = dataCategory;
            this.cloudQueryData = cloudQueryData;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol", "queryCloudData execute()");
        HnSyncServiceProtocol.sendTimeOutMessage(syncService);
        syncService.remoteService.queryCloudData(appName, dataCategory, cloudQueryData);
    }
}
