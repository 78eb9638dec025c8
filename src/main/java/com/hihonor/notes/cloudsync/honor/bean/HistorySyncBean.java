/*
 * Holds a guid, a modified time and a sync sequence number, filled in directly or from a SyncData
 * item.
 */
package com.hihonor.notes.cloudsync.honor.bean;

import com.hihonor.android.hncloud.aidl.SyncData;

public class HistorySyncBean {
    private String guid;
    private long modifiedTime;
    private int syncSn;


    public HistorySyncBean(String guid, long modifiedTime, int syncSn) {
        this.modifiedTime = modifiedTime;
        this.guid = guid;
        this.syncSn = syncSn;
    }

    /**
     * Takes the guid and sequence number from syncData; with a null syncData only modifiedTime is
     * set, leaving guid null and syncSn 0.
     */
    public HistorySyncBean(SyncData syncData, long modifiedTime) {
        this.modifiedTime = modifiedTime;
        if (syncData != null) {
            this.guid = syncData.getGuid();
            this.syncSn = syncData.getSyncSn();
        }
    }

    public HistorySyncBean() {

    }

    public String getGuid() {
        return this.guid;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public int getSyncSn() {
        return this.syncSn;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }


    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }


    public void setSyncSn(int syncSn) {
        this.syncSn = syncSn;
    }

    /**
     * For guid a, time 5 and sequence 2, this yields HistorySyncBean{guid='a', modifiedTime=5,
     * syncSn=2}.
     */
    @Override
    public String toString() {
        return "HistorySyncBean{guid='" + this.guid + "', modifiedTime=" + this.modifiedTime + ", syncSn=" + this.syncSn + '}';
    }
}
