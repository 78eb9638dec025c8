/*
 * Asks the remote service for a status, passing the cloud key joined with the session id and the
 * flag, after calling sendTimeOutMessage. No result is handled here, since sendData and
 * handleDataTooLarge are empty.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class HasPermissionProtocol extends ConnectedAction {

    public final HnSyncServiceProtocol service;

    public final int flag;

    public HasPermissionProtocol(HnSyncServiceProtocol service, int flag) {
        this.service = service;
        this.flag = flag;
    }

    @Override
    public final void execute() throws RemoteException {
        String sessionId = service.config.sessionId;
        LogUtil.i("HnSyncServiceProtocol", "hasPermission " + sessionId);

        HnSyncServiceProtocol.sendTimeOutMessage(service);
        // Plain concatenation: cloud key "k" and session "s1" give "ks1", and a null session id
        // becomes the text null.
        service.remoteService.queryStatus(service.cloudKey + sessionId, flag);
    }

    @Override
    public final void sendData(byte[] resultJson) {
    }

    @Override
    public final void handleDataTooLarge() {
    }
}
