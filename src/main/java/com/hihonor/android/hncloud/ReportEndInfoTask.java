/*
 * Ends a sync report. It asks the remote service for a count for the app and data category,
 * passing the sync info from the service's config, and then unregisters the callback tied to
 * endInfo with false. A null remote service is only logged, and the callback then stays
 * registered. On too-large data nothing is resent; the callback is just unregistered the same way.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class ReportEndInfoTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final String dataCategory;

    public final EndSyncInfo endInfo;

    public ReportEndInfoTask(HnSyncServiceProtocol syncService, String appName, String dataCategory,
        EndSyncInfo endInfo) {
            this.syncService = syncService;
            this.appName = appName;
            this.dataCategory = dataCategory;
            this.endInfo = endInfo;
    }

    @Override
    public final void sendData(byte[] outData) {
    }

    @Override
    public final void handleDataTooLarge() {
        LogUtil.e("HnSyncServiceProtocol", "reportEndInfo: handle data too large");
        syncService.unregisterCallback(endInfo, false);
    }

    @Override
    public final void execute() throws RemoteException {
        // Reading the field once means the null check and both calls use the same reference.
        ISyncService iSyncService = syncService.remoteService;
        if (iSyncService != null) {
            iSyncService.queryCount(appName, syncService.config.syncInfo, dataCategory);
            // This runs only after queryCount returns. If queryCount throws a RemoteException, the
            // unregister is skipped and the exception reaches the caller.
            syncService.unregisterCallback(endInfo, false);
        } else {
            LogUtil.e("HnSyncServiceProtocol", "reportEndInfo iSyncService null");
        }
    }
}
