/*
 * Asks the remote service for the Hisync new-version value, stores it on the shared SyncService
 * and reports it through the callback as event 10011 with result code 0. The batch and too-large
 * hooks do nothing for this task.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLogger;

class HisyncVersionTask extends SyncServiceTask {
    final ISyncServiceCallback callback;

    final SyncService service;

    HisyncVersionTask(SyncService service, ISyncServiceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void execute() throws RemoteException {
        int waitTime = 120000;
        int resultCode = 0;
        SyncLogger.info("SyncServiceProtocol", "getHisyncNewVersion");
        // The callback is registered with a 120000 ms wait before the remote call runs.
        this.service.registerCallback(this.callback, (long) waitTime);
        // The value is kept on the shared service as well as sent in the bundle, so both hold the
        // same number.
        this.service.hisyncNewVersion = this.service.remoteService.getHisyncNewVersion();
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_new_version", this.service.hisyncNewVersion);
        this.callback.handlerEventMsg(10011, resultCode, resultCode, bundle);
    }

    @Override
    public void executeBatches(byte[] batchesBytes) {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
