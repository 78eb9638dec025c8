/* Stand-in for the cloud sync SDK's LocalId (outside code, not served): one local record the app offers for upload: its id, dirty flag, whether it has files, and its recycle status. */
package com.hihonor.android.hncloud.sync.bean;

public class LocalId {
    private String id;

    private int dirty;

    private int haveFile;

    private int recycleStatus;

    public String getId() {
        return id;
    }

    public int getDirty() {
        return dirty;
    }

    public int getHaveFile() {
        return haveFile;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public void setHaveFile(int haveFile) {
        this.haveFile = haveFile;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    @Override
    public String toString() {
        return "LocalId{id=" + id + ", dirty=" + dirty + ", haveFile=" + haveFile + ", recycleStatus="
            + recycleStatus + "}";
    }
}
