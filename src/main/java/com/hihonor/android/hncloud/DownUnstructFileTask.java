/*
 * Sends a list of items to the remote sync service for one app and data category. It first sets
 * the remote mode to the sync reason and then pushes the items. When the payload is too large for
 * that call, handleDataTooLarge serializes the list and passes the bytes to the inherited
 * sendInChunks. sendData uploads a single piece as a blob with the end flag false. An empty blob
 * with the flag true then closes the transfer.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public final class DownUnstructFileTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final int syncRsn;

    public final String appName;

    public final String dataCategory;

    public final List dataList;

    public DownUnstructFileTask(HnSyncServiceProtocol syncService, int syncRsn, String appName, String dataCategory,
        List dataList) {
            this.syncService = syncService;
            this.syncRsn = syncRsn;
            this.appName = appName;
            this.dataCategory = dataCategory;
            this.dataList = dataList;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol", "downUnstructFile");
        // remoteService is used here with no null check, so it must already be bound before
        // execute runs. A RemoteException from either call reaches the caller.
        syncService.remoteService.setMode(syncRsn);
        syncService.remoteService.pushItems(appName, dataCategory, dataList);
    }

    @Override
    public final void handleDataTooLarge() {
            try {
                byte[] data = null;
                data = SyncDataUtil.downUnstructToBytes(dataList);
                sendInChunks(data);
                // The empty end marker is only reached after serialization and every chunk
                // succeed. Any exception skips it and is only logged, not rethrown, so the caller
                // gets no sign of failure.
                syncService.remoteService.uploadBlob(appName, dataCategory, new byte[0], true);
            } catch (RemoteException | UnsupportedEncodingException exception) {
                LogUtil.e("HnSyncServiceProtocol", "downUnstructFile:" + exception.toString());
            } catch (JSONException exception) {
                LogUtil.e("HnSyncServiceProtocol", "downUnstructFile error : JSONException");
            }
    }

    @Override
    public final void sendData(byte[] outData) throws RemoteException {
        syncService.remoteService.uploadBlob(appName, dataCategory, outData, false);
    }
}
