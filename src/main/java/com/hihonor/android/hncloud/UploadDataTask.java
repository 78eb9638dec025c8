/*
 * Syncs one batch of records through syncRecords, passing the raw lists and the isLast flag, after
 * calling the service's timeout helper. When that call is too large, handleDataTooLarge serializes
 * the lists with the same helper that UploadDataListTask uses and passes the bytes to
 * sendInChunks. sendData uploads each piece with the end flag false, and an empty array with true
 * closes the transfer. Errors in the chunked path are logged, not rethrown.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public final class UploadDataTask extends ConnectedAction {
    public final HnSyncServiceProtocol syncService;

    public final String appName;

    public final int syncRsn;

    public final String dataCategory;

    public final List uploadDataList;

    public final List dataTypeList;

    public final List dataTypeResultList;

    public final boolean isLast;

    public UploadDataTask(HnSyncServiceProtocol syncService, String appName, int syncRsn, String dataCategory,
        List uploadDataList, List dataTypeList, List dataTypeResultList, boolean isLast) {
            this.syncService = syncService;
            this.appName = appName;
            this.syncRsn = syncRsn;
            this.dataCategory = dataCategory;
            this.uploadDataList = uploadDataList;
            this.dataTypeList = dataTypeList;
            this.dataTypeResultList = dataTypeResultList;
            this.isLast = isLast;
    }

    @Override
    public final void execute() throws RemoteException {
        LogUtil.i("HnSyncServiceProtocol", "uploadData execute()");
        // The timeout helper runs before syncRecords, so it has already been issued when the
        // remote call throws.
        HnSyncServiceProtocol.sendTimeOutMessage(syncService);
        syncService.remoteService.syncRecords(appName, syncRsn, dataCategory, uploadDataList, dataTypeList,
            dataTypeResultList, isLast);
    }

    @Override
    public final void handleDataTooLarge() {
        LogUtil.i("HnSyncServiceProtocol", "uploadData handleTranDataTooLarge() executeTooLarge");
            try {
                byte[] data = null;
                // The third slot receives null, and dataTypeResultList goes into the fourth slot,
                // the one UploadDataListTask fills with its extra list.
                data = SyncDataUtil.syncRequestToBytes(uploadDataList, dataTypeList, null, dataTypeResultList);
                sendInChunks(data);
                // The end flag here is always true, whatever isLast holds. isLast reaches the
                // remote side only through syncRecords in execute.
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
