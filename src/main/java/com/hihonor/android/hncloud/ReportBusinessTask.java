/*
 * Reports a business record to the remote sync service through updateRecord. It sends the app
 * name, data category, trace id and a business code that the constructor always sets to the same
 * fixed value. sendData and handleDataTooLarge do nothing, so a payload that is too large is
 * neither chunked nor retried.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

public final class ReportBusinessTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final String dataCategory;

    public final String businessCode;

    public final String traceId;

    public ReportBusinessTask(HnSyncServiceProtocol syncService, String appName, String dataCategory,
        String traceId) {
            this.syncService = syncService;
            this.appName = appName;
            this.dataCategory = dataCategory;
            // The code ignores the constructor arguments, so every instance reports the same
            // value.
            this.businessCode = "90102301";
            this.traceId = traceId;
    }

    @Override
    public final void sendData(byte[] outData) {
    }

    @Override
    public final void handleDataTooLarge() {
    }

    @Override
    public final void execute() throws RemoteException {
        syncService.remoteService.updateRecord(appName, dataCategory, businessCode, traceId);
    }
}
