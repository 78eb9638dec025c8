/*
 * Stand-in for the HiCloud sync SDK's UpdateResult (outside code, not served): what the app did with one record the cloud handed down: local id, cloud guid, recycle status, and the files to download and to delete.
 */
package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import java.util.ArrayList;

public class UpdateResult {
    private String id;

    private String guid;

    private int recycleStatus;

    private ArrayList<UnstructData> downFileList;

    private ArrayList<UnstructData> deleteFileList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public ArrayList<UnstructData> getDownFileList() {
        return downFileList;
    }

    public void setDownFileList(ArrayList<UnstructData> downFileList) {
        this.downFileList = downFileList;
    }

    public ArrayList<UnstructData> getDeleteFileList() {
        return deleteFileList;
    }

    public void setDeleteFileList(ArrayList<UnstructData> deleteFileList) {
        this.deleteFileList = deleteFileList;
    }
}
