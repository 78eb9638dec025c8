/*
 * Holds what a cloud data read returns: a local id and guid, a data string, the attached
 * SyncDataItem files, a recycle status, two recycle times and an excludeFile value. It has no
 * logic beyond getters, setters and toString. Every field starts at null or 0 until it is set.
 */
package com.hihonor.android.hncloud.sync.bean;

import com.hihonor.android.hncloud.aidl.SyncDataItem;

import java.util.List;

/**
 * 云空间数据读取接口返回结果信息类
 *
 */
public class QueryResult {
    private String data;
    private int excludeFile;
    /**
     * Stored by reference as passed to setFileList, and the getter returns that same list.
     */
    private List<SyncDataItem> fileList;
    private String guid;
    private String localId;
    /**
     * localRecycleTime and recycleTime are separate longs; nothing here links one to the other or
     * fixes their unit.
     */
    private long localRecycleTime;
    private int recycleStatus;
    private long recycleTime;

    public QueryResult() {

    }

    public String getData() {
        return data;
    }

    public int getExcludeFile() {
        return excludeFile;
    }

    public List<SyncDataItem> getFileList() {
        return fileList;
    }

    public String getGuid() {
        return guid;
    }

    public String getLocalId() {
        return localId;
    }

    public long getLocalRecycleTime() {
        return localRecycleTime;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExcludeFile(int excludeFile) {
        this.excludeFile = excludeFile;
    }

    public void setFileList(List<SyncDataItem> fileList) {
        this.fileList = fileList;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocalRecycleTime(long localRecycleTime) {
        this.localRecycleTime = localRecycleTime;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    @Override
    public String toString() {
        // fileList prints through SyncDataItem.toString, which shows each file's path but not its
        // size.
        return "QueryResult{"
                + "localId='"
                + localId
                + '\''
                + ", guid='"
                + guid
                + '\''
                + ", data='"
                + data
                + '\''
                + ", fileList="
                + fileList
                + ", localRecycleTime="
                + localRecycleTime
                + ", recycleStatus="
                + recycleStatus
                + ", recycleTime="
                + recycleTime
                + ", excludeFile="
                + excludeFile
                + '}';
    }
}
