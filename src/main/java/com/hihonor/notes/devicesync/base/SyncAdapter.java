/*
 * Adapter contract: callback set once, connect on start, finishSync after getSyncInterval
 * milliseconds, disconnect on stop.
 */
package com.hihonor.notes.devicesync.base;

import android.content.Context;

public interface SyncAdapter {
    void connect(Context context);

    void disconnect(Context context);

    void setSyncCallBack(BaseDeviceSyncJobService.SyncCallBack cb);

    int getSyncInterval();

    void finishSync();
}
