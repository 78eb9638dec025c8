/* Stand-in for the cloud sync SDK's UpdateResult (outside code, not served): how the app stored one record from the cloud: its guid and local id, the files to download and delete, and its recycle state. */
package com.hihonor.android.hncloud.sync.bean;

import com.hihonor.android.hncloud.aidl.SyncDataItem;

import java.util.List;

public class UpdateResult {
    private String guid;

    private String localId;

    private List<SyncDataItem> downFileList;

    private List<SyncDataItem> deleteFileList;

    private int recycleStatus;

    private long recycleTime;

    private long localRecycleTime;

    public String getGuid() {
        return guid;
    }

    public String getLocalId() {
        return localId;
    }

    public List<SyncDataItem> getDownFileList() {
        return downFileList;
    }

    public List<SyncDataItem> getDeleteFileList() {
        return deleteFileList;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public long getLocalRecycleTime() {
        return localRecycleTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setDownFileList(List<SyncDataItem> downFileList) {
        this.downFileList = downFileList;
    }

    public void setDeleteFileList(List<SyncDataItem> deleteFileList) {
        this.deleteFileList = deleteFileList;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setLocalRecycleTime(long localRecycleTime) {
        this.localRecycleTime = localRecycleTime;
    }
}
