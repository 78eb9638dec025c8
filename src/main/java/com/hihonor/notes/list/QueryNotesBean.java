/*
 * Holds one list query result: the note rows, all folders, the subfolders to show, counts and the
 * paging state. The list fields are public and start as empty lists, so QueryNoteListImpl adds to
 * them directly, while the setters replace a list whole.
 */
package com.hihonor.notes.list;

import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存查询的文件夹和笔记的bean对象
 *
 */
public class QueryNotesBean {
    public List<EntityNoteBean> entityNoteList = new ArrayList<>();
    public List<EntityFolder> entityFolderList = new ArrayList<>();
    public List<EntityFolder> entitySubFolderList = new ArrayList<>();
    public int oldFormatsNumber = 0;
    /**
     * Stays -1 unless setFolderLevel is called; the folder query also uses -1 for predefined
     * folders.
     */
    public int folderLevel = -1;
    /**
     * Defaults to false. It is set from mHasMore on a first load and to false for later pages and
     * empty results.
     */
    private boolean isHasMoreData;
    /**
     * Set only when a positive task count is found; otherwise it stays 0.
     */
    private int taskNumber = 0; // 任务的个数

    public List<EntityFolder> getEntityFolderList() {
        return entityFolderList;
    }

    public List<EntityNoteBean> getEntityNoteList() {
        return entityNoteList;
    }

    public List<EntityFolder> getEntitySubFolderList() {
        return entitySubFolderList;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    public int getOldFormatsNumber() {
        return oldFormatsNumber;
    }

    /**
     * 获取任务个数
     *
     * @return 任务个数
     */
    public int getTaskNumber() {
        return taskNumber;
    }

    public boolean isHasMoreData() {
        return isHasMoreData;
    }

    public void setEntityFolderList(List<EntityFolder> entityFolderList) {
        this.entityFolderList = entityFolderList;
    }

    public void setEntityNoteList(List<EntityNoteBean> entityNoteList) {
        this.entityNoteList = entityNoteList;
    }

    public void setEntitySubFolderList(List<EntityFolder> entitySubFolderList) {
        this.entitySubFolderList = entitySubFolderList;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    public void setHasMoreData(boolean isHasMoreData) {
        this.isHasMoreData = isHasMoreData;
    }

    public void setOldFormatsNumber(int oldFormatsNumber) {
        this.oldFormatsNumber = oldFormatsNumber;
    }

    /**
     * 设置任务个数
     *
     * @param number 个数
     */
    public void setTaskNumber(int number) {
        taskNumber = number;
    }
}
