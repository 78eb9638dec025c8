/*
 * Sends one set of added, updated and deleted records for a data type and key to the remote
 * service. execute sends all three lists in one call. When that transfer is too large,
 * handleTranDataTooLarge builds a payload from the lists and hands it to sendInBatches, then sends
 * a closing empty call. executeBatches sends one chunk at a time.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

import com.huawei.android.hicloud.sync.util.SyncLogger;

class UploadDataTask extends SyncServiceTask {
    final List addedRecords;

    final String dataKey;

    final String dataTypeName;

    /**
     * Passed unchanged to every remote call, including each chunk and the closing call.
     */
    final boolean isLastBatch;

    final List deletedRecords;

    final SyncService service;

    final List updatedRecords;

    UploadDataTask(SyncService service, String dataTypeName, String dataKey, List addedRecords, List updatedRecords, List deletedRecords, boolean isLastBatch) {
        this.service = service;
        this.dataTypeName = dataTypeName;
        this.dataKey = dataKey;
        this.addedRecords = addedRecords;
        this.updatedRecords = updatedRecords;
        this.deletedRecords = deletedRecords;
        this.isLastBatch = isLastBatch;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLogger.info("SyncServiceProtocol", "uploadData");
        this.service.remoteService.uploadData(this.dataTypeName, this.dataKey, this.addedRecords, this.updatedRecords, this.deletedRecords, this.isLastBatch);
    }

    @Override
    public void executeBatches(byte[] batchesBytes) throws RemoteException {
        // The last argument false marks a middle chunk; only the empty closing call passes true.
        this.service.remoteService.uploadDataForTransTooLarge(this.dataTypeName, this.dataKey, batchesBytes, this.isLastBatch, false);
    }

    // Sends the payload in batches, then an empty call that marks the transfer as finished.
    @Override
    public void handleTranDataTooLarge() {
        try {
            // If building the payload throws, nothing is sent and no closing call follows.
            sendInBatches(this.service.buildUploadPayload(this.addedRecords, this.updatedRecords, this.deletedRecords));
            // Reached only when every chunk was sent without an exception.
            this.service.remoteService.uploadDataForTransTooLarge(this.dataTypeName, this.dataKey, new byte[0], this.isLastBatch, true);
        } catch (RemoteException e) {
            // Errors are logged and not rethrown, so the method returns normally.
            SyncLogger.error("SyncServiceProtocol", "uploadData error :" + e.toString());
        } catch (JSONException e2) {
            SyncLogger.error("SyncServiceProtocol", "uploadData error : JSONException");
        } catch (UnsupportedEncodingException e3) {
            SyncLogger.error("SyncServiceProtocol", "uploadData error :" + e3.toString());
        }
    }
}
