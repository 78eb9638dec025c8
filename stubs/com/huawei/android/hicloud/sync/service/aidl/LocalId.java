/*
 * Stand-in for the HiCloud sync SDK's LocalId (outside code, not served): one local record the app offers for upload: its id, dirty flag, whether it has files, and its recycle status.
 */
package com.huawei.android.hicloud.sync.service.aidl;

public class LocalId {
    private String id;

    private int dirty;

    private int haveFile;

    private int recycleStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDirty() {
        return dirty;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public int getHaveFile() {
        return haveFile;
    }

    public void setHaveFile(int haveFile) {
        this.haveFile = haveFile;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }
}
