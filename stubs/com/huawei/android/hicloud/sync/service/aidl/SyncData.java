/*
 * Stand-in for the HiCloud sync SDK's SyncData (outside code, not served): one record as the cloud hands it down: its ids (guid, luid, uuid), etag, content, recycle state and time, and the uuid of its files.
 */
package com.huawei.android.hicloud.sync.service.aidl;

public class SyncData {
    private String guid;

    private String luid;

    private String uuid;

    private String etag;

    private String data;

    private int recycleStatus;

    private long recycleTime;

    private String unstruct_uuid;

    public String getGuid() {
        return guid;
    }

    public String getLuid() {
        return luid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEtag() {
        return etag;
    }

    public String getData() {
        return data;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public String getUnstruct_uuid() {
        return unstruct_uuid;
    }
}
