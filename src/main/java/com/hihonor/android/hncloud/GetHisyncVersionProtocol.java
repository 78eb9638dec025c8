/*
 * Reads the remote service's state and version and returns both to the caller's callback in one
 * Bundle. execute calls sendTimeOutMessage before the two remote calls. It then sends result code
 * 10011 with resultCode 0, putting getState() under hncloud_new_version and getVersion() under
 * hncloud_old_version. A RemoteException from either call goes to the caller, and no result is
 * sent.
 */
package com.hihonor.android.hncloud;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class GetHisyncVersionProtocol extends ConnectedAction {

    private static final String TAG = "HnSyncServiceProtocol";
    public final HnSyncServiceProtocol service;

    public GetHisyncVersionProtocol(HnSyncServiceProtocol service) {
        this.service = service;
    }

    /**
     * Empty; execute sends the result itself.
     */
    @Override
    public final void onResult(byte[] resultJson) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i(TAG, "getHisyncNewVersion");
        HnSyncServiceProtocol.sendTimeOutMessage(service);
        final int hisyncNewVersion = service.remoteService.getState();
        final int hisyncVersionCode = service.remoteService.getVersion();
        LogUtil.i(TAG, "getHisyncNewVersion hisyncNewVersion：" + hisyncNewVersion
                + " hisyncVersionCode:" + hisyncVersionCode);
        Bundle resultData = new Bundle();
        resultData.putInt("resultCode", 0);
        resultData.putInt("hncloud_new_version", hisyncNewVersion);
        resultData.putInt("hncloud_old_version", hisyncVersionCode);
        service.callback.sendResult(10011, 0, 0, resultData);
    }
}
