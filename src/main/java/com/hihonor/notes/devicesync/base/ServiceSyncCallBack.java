/*
 * Marker callback that carries its owning BaseDeviceSyncJobService and declares no methods.
 */
package com.hihonor.notes.devicesync.base;

public final class ServiceSyncCallBack implements BaseDeviceSyncJobService.SyncCallBack {
    public final BaseDeviceSyncJobService service;

    public ServiceSyncCallBack(BaseDeviceSyncJobService service) {
        this.service = service;
    }
}
