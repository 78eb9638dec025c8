/*
 * Uploads a sync request for one app, sync reason and data category. execute calls the service's
 * timeout helper and then passes the four lists to createItem, each converted to a JSON string.
 * When that is too large, handleDataTooLarge serializes the same four lists in the same order and
 * passes the bytes to sendInChunks. sendData uploads each piece with the end flag false, and an
 * empty array with true marks the end. execute passes a RemoteException to its caller; the chunked
 * path only logs errors.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public final class UploadDataListTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final int syncRsn;

    public final String dataCategory;

    public final List dataList;

    public final List dataTypeList;

    public final List dataTypeResultList;

    public final List extraList;

    /**
     * The fields keep the caller's list references, so changes made to those lists before execute
     * runs are what get sent.
     */
    public UploadDataListTask(HnSyncServiceProtocol syncService, String appName, int syncRsn, String dataCategory,
        List dataList, List dataTypeList, List dataTypeResultList, List extraList) {
            this.syncService = syncService;
            this.appName = appName;
            this.syncRsn = syncRsn;
            this.dataCategory = dataCategory;
            this.dataList = dataList;
            this.dataTypeList = dataTypeList;
            this.dataTypeResultList = dataTypeResultList;
            this.extraList = extraList;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol", "uploadData execute()");
        // The timeout helper is called before createItem, so it has been issued even if the remote
        // call throws.
        HnSyncServiceProtocol.sendTimeOutMessage(syncService);
        syncService.remoteService.createItem(appName, syncRsn, dataCategory, SyncDataJsonUtil.toJsonString(dataList),
                SyncDataJsonUtil.toJsonString(dataTypeList), SyncDataJsonUtil.toJsonString(dataTypeResultList),
                SyncDataJsonUtil.toJsonString(extraList));
    }

    @Override
    public final void handleDataTooLarge() {
        LogUtil.i("HnSyncServiceProtocol", "uploadData handleTranDataTooLarge() executeTooLarge");
            try {
                byte[] data = null;
                // The argument order (data, data types, type results, extras) matches the
                // createItem call in execute.
                data = SyncDataUtil.syncRequestToBytes(dataList, dataTypeList, dataTypeResultList, extraList);
                sendInChunks(data);
                // The end marker follows only a fully successful chunk sequence. An exception
                // skips it and is logged without being rethrown.
                syncService.remoteService.uploadBytes(appName, syncRsn, dataCategory, new byte[0], true);
            } catch (RemoteException | UnsupportedEncodingException exception) {
                LogUtil.e("HnSyncServiceProtocol", "uploadData error :" + exception.toString());
            } catch (JSONException exception) {
                LogUtil.e("HnSyncServiceProtocol", "uploadData error : JSONException");
            }
    }

    @Override
    public final void sendData(byte[] outData) throws RemoteException {
        syncService.remoteService.uploadBytes(appName, syncRsn, dataCategory, outData, false);
    }
}
