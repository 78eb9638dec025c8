/*
 * Stand-in for the HiCloud sync SDK's CloudSync (outside code, not served): the client of the HiCloud
 * sync service, which is not on this device. The service is reported as not valid, its switch as off,
 * and a sync or file download that is still asked for ends at once through the app's callback with the
 * SDK's "connection not found" code, the callback's own error path.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSync {
    private final SyncProcessAdapter callback;

    public CloudSync(Context context, String syncType, SyncProcessAdapter callback) {
        this.callback = callback;
    }

    /** Whether the HiCloud sync service can be used on this device: it is not present. */
    public static boolean checkHiCloudValidate(Context context) {
        return false;
    }

    /** The state of the sync switch of this sync type in the service: off, as there is no service. */
    public boolean switchState(String syncType) {
        return false;
    }

    /** Starts a sync of a data type; it ends at once with "connection not found". Returns that code. */
    public int syncData(String syncType, String dataType, int syncMode, int timeout, int version) {
        if (callback != null) {
            try {
                callback.onDataSyncEnd(dataType, SyncException.CONN_NOT_FOUND);
            } catch (SyncAplicationException e) {
                // the app's own error is its to log; the sync has ended either way
            }
            callback.onSyncEnd();
        }
        return SyncException.CONN_NOT_FOUND;
    }

    /** Downloads the files of records; every file fails with "connection not found". */
    public void downUnstructFile(String syncType, String dataType, List<UnstructData> files, int version) {
        if (callback == null) {
            return;
        }
        List<UnstructData> failed = files == null ? new ArrayList<>() : files;
        List<String> names = new ArrayList<>();
        for (UnstructData file : failed) {
            names.add(file.getName());
        }
        Map<Integer, List<String>> errors = new HashMap<>();
        errors.put(SyncException.CONN_NOT_FOUND, names);
        try {
            callback.onUnstructDataDownloadEnd(dataType, new ArrayList<>(), failed, errors, false,
                    SyncException.CONN_NOT_FOUND);
        } catch (SyncAplicationException e) {
            // the app's own error is its to log
        }
    }

    /** Ends a sync session; no session was opened with the service. */
    public void endSync(String syncType, List<String> dataTypes, List<String> results) {
    }
}
