/*
 * Unpacks the Bundle carried by each message from SyncEventCallback. For batched sends, a batch
 * check must pass first. Exactly one of three CloudSyncBase paths then runs: partial success,
 * result error or normal result.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.util.SyncLogger;

class SyncMessageHandler extends Handler {

    final CloudSyncBase cloudSyncBase;

    SyncMessageHandler(CloudSyncBase cloudSyncBase) {
        this.cloudSyncBase = cloudSyncBase;
    }

    @Override
    public void handleMessage(Message msg) {
        SyncLogger.info("CloudSyncBase", "Begin handleMessage msg.what = " + msg.what);
        Bundle bundle = (Bundle) msg.obj;
        if (bundle == null) {
            SyncLogger.error("CloudSyncBase", "Receive bundle is null");
            return;
        }
        // The class loader must be set before any read, so that Parcelable values sent from the
        // service process can be rebuilt with this app's classes.
        bundle.setClassLoader(CloudSyncBase.class.getClassLoader());
        // A missing resultCode reads as 0, which leads to the success path unless the
        // partial-success flag is set.
        int result = bundle.getInt("resultCode");
        boolean failErrorNeedUpdateSyncResult =
            bundle.getBoolean("fail_error_need_update_sync_result", false);
        boolean isInBatches = bundle.getBoolean("is_in_batches", false);
        SyncLogger.info("CloudSyncBase", "sendInBatches: " + isInBatches);
        if (isInBatches) {
            // Batched results are only handled once the batch check lets them through
            if (!CloudSyncBase.checkBatchBundle(cloudSyncBase, bundle)) {
                return;
            }
        }
        // The flag takes precedence over result. With the flag true, handlePartialSuccess runs
        // whether result is 0 or 5.
        if (failErrorNeedUpdateSyncResult) {
            SyncLogger.error("CloudSyncBase",
                "handle message, partial success, and result error, result = " + result);
            cloudSyncBase.handlePartialSuccess(bundle, isInBatches);
        } else if (result != 0) {
            SyncLogger.error("CloudSyncBase", "handle message, result error, result = " + result);
            cloudSyncBase.handleResultError(result);
        } else {
            CloudSyncBase.handleSyncResult(cloudSyncBase, msg, bundle, isInBatches);
        }
    }
}
