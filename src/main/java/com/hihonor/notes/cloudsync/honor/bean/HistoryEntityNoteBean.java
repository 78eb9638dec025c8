/*
 * Groups a note with its sync file items and an integer sequence value; the file list is made once
 * and only grows.
 */
package com.hihonor.notes.cloudsync.honor.bean;

import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.baselib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryEntityNoteBean {
    private ArrayList<SyncDataItemV2> mFileList;

    private EntityNoteCloudBean mNote;

    private int mSn;


    public HistoryEntityNoteBean() {
        this.mFileList = new ArrayList<>();
    }


    /**
     * Returns the internal list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<SyncDataItemV2> getFileList() {
        return this.mFileList;
    }


    public EntityNoteCloudBean getNote() {
        return this.mNote;
    }


    public int getSn() {
        return this.mSn;
    }


    /**
     * Appends to the existing list instead of replacing it, so two calls keep both batches; input
     * is added only when CollectionUtils.isNotEmpty accepts it.
     */
    public void setFileList(List<SyncDataItemV2> fileList) {
        if (CollectionUtils.isNotEmpty(fileList)) {
            this.mFileList.addAll(fileList);
        }
    }


    public void setNote(EntityNoteCloudBean note) {
        this.mNote = note;
    }


    public void setSn(int sn) {
        this.mSn = sn;
    }
}
