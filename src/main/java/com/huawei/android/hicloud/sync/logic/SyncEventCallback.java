/*
 * Binder callback for the sync service. It turns each event into a Message on the owning
 * CloudSyncBase's handler, so the event is processed on that handler's thread rather than the
 * binder thread.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLogger;

class SyncEventCallback extends ISyncServiceCallback.Stub {

    final CloudSyncBase cloudSyncBase;

    SyncEventCallback(CloudSyncBase cloudSyncBase) {
        this.cloudSyncBase = cloudSyncBase;
    }

    @Override
    public void handlerEventMsg(int code, int result, int seqNum, Bundle bundle) {
        SyncLogger.info("CloudSyncBase", "handlerEventMsg, mHandler is null: " + (cloudSyncBase.handler == null));
        // Short-circuit evaluation means interceptEvent runs only when a handler exists. An event
        // it intercepts is never queued.
        if (cloudSyncBase.handler == null || CloudSyncBase.interceptEvent(cloudSyncBase, code, bundle)) {
            return;
        }
        // code becomes what, result becomes arg1, seqNum becomes arg2 and the bundle becomes obj,
        // which SyncMessageHandler reads back.
        Message msg = cloudSyncBase.handler.obtainMessage(code, result, seqNum, bundle);
        cloudSyncBase.handler.sendMessage(msg);
    }
}
