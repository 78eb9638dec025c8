package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * Ends a sync by sending tag updates; when the payload is too large for one call, sends it in
 * putData chunks followed by an empty final putData.
 */
public final class EndSyncTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final List dataTypeList;

    public final List dataTypeResultList;

    public EndSyncTask(HnSyncServiceProtocol syncService, String appName, List dataTypeList,
        List dataTypeResultList) {
        this.syncService = syncService;
        this.appName = appName;
        this.dataTypeList = dataTypeList;
        this.dataTypeResultList = dataTypeResultList;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol", "endSync");
        syncService.remoteService.updateTags(appName, dataTypeList, dataTypeResultList);
    }

    @Override
    public final void handleDataTooLarge() {
            try {
                // The serialized tag updates go out in chunks, then the empty end marker.
                sendInChunks(SyncDataUtil.dataTypeListToBytes(dataTypeList, dataTypeResultList));
                syncService.remoteService.putData(appName, new byte[0], true);
            } catch (RemoteException | UnsupportedEncodingException exception) {
                LogUtil.e("HnSyncServiceProtocol", "endSync error :" + exception.toString());
            } catch (JSONException exception) {
                LogUtil.e("HnSyncServiceProtocol", "endSync error : JSONException");
            }
    }

    /**
     * Each chunk is sent with the end flag false; only handleDataTooLarge sends the true
     * terminator.
     */
    @Override
    public final void sendData(byte[] outData) throws RemoteException {
        syncService.remoteService.putData(appName, outData, false);
    }
}
