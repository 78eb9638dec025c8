/*
 * Saves sync results for one app and data category by calling deleteItems on the remote service
 * with the result list. It first calls the service's timeout helper. When the list is too large
 * for one call, handleDataTooLarge serializes it and hands the bytes to sendInChunks. sendData
 * stores each piece through saveResultBytes with the end flag false, and an empty array with true
 * then marks the end.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public final class SaveSyncResultTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final String dataCategory;

    public final List dataList;

    public SaveSyncResultTask(HnSyncServiceProtocol syncService, String appName, String dataCategory, List dataList) {
        this.syncService = syncService;
        this.appName = appName;
        this.dataCategory = dataCategory;
        this.dataList = dataList;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol",
            "saveSyncResult, appName = " + appName + ", dataCategory = " + dataCategory);
        // This runs before the remote call, so it has already been issued even if deleteItems
        // throws.
        HnSyncServiceProtocol.sendTimeOutMessage(syncService);
        syncService.remoteService.deleteItems(appName, dataCategory, dataList);
    }

    @Override
    public final void handleDataTooLarge() {
            try {
                byte[] data = null;
                data = SyncDataUtil.saveDataToBytes(dataList);
                sendInChunks(data);
                // The end marker is sent only when serialization and all chunks succeed. Any
                // exception skips it and is logged, not rethrown.
                syncService.remoteService.saveResultBytes(appName, dataCategory, new byte[0], true);
            } catch (RemoteException | UnsupportedEncodingException exception) {
                LogUtil.e("HnSyncServiceProtocol", "saveSyncResult error :" + exception.toString());
            } catch (JSONException exception) {
                LogUtil.e("HnSyncServiceProtocol", "saveSyncResult error : JSONException");
            }
    }

    @Override
    public final void sendData(byte[] outData) throws RemoteException {
        syncService.remoteService.saveResultBytes(appName, dataCategory, outData, false);
    }
}
