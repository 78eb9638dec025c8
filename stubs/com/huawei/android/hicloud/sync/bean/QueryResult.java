/*
 * Stand-in for the HiCloud sync SDK's QueryResult (outside code, not served): a local record the app answers a query by id with: id, content, files, recycle state and time, file uuid.
 */
package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import java.util.List;

public class QueryResult {
    private String id;

    private String data;

    private List<UnstructData> fileList;

    private int recycleStatus;

    private long recycleTime;

    private String unstruct_uuuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<UnstructData> getFileList() {
        return fileList;
    }

    public void setFileList(List<UnstructData> fileList) {
        this.fileList = fileList;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getUnstruct_uuuid() {
        return unstruct_uuuid;
    }

    public void setUnstruct_uuuid(String unstruct_uuuid) {
        this.unstruct_uuuid = unstruct_uuuid;
    }
}
