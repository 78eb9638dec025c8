/*
 * Pairs an integer failure code with the SyncData item it refers to, as a mutable holder with
 * getters, setters and a toString that prints both.
 */
package com.hihonor.android.hncloud.sync.bean;

import com.hihonor.android.hncloud.aidl.SyncData;

/**
 * 上传失败记录
 */
public class UploadFailRecordInfo {

    /**
     * Any int is kept as given, since nothing here checks it against a set of codes.
     */
    private int code;

    private SyncData errorData;

    /**
     * Both values are stored as passed, with no null check on errorData; toString then prints null
     * for it.
     */
    public UploadFailRecordInfo(int code, SyncData errorData) {
        this.code = code;
        this.errorData = errorData;
    }

    public int getCode() {
        return code;
    }

    public SyncData getErrorData() {
        return errorData;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorData(SyncData errorData) {
        this.errorData = errorData;
    }

    @Override
    public String toString() {
        return "UploadFailReprotInfo{" + "code=" + code + ", errorData=" + errorData + '}';
    }
}
