/*
 * Carries one link between a folder, given by its uuid and name, and a tag name, with a
 * last-modified time. The constructor fills all four fields, and each field has a plain getter and
 * setter, so an instance can be changed after it is built.
 */
package com.hihonor.android.notepad.folder.data;

/**
 * defined association data class
 */
public class AssociationData {
    /**
     * Taken from the constructor's modifiedTime argument; no unit or range is checked here.
     */
    private long mLastModifiedTime;
    private String mFolderName;
    private String mFolderUuid;
    private String mTagName;

    public AssociationData(String folderUuid, String folderName, long modifiedTime, String tagName) {
        mFolderUuid = folderUuid;
        mFolderName = folderName;
        mTagName = tagName;
        mLastModifiedTime = modifiedTime;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public String getFolderUuid() {
        return mFolderUuid;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public String getTagName() {
        return mTagName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public void setFolderUuid(String folderUuid) {
        mFolderUuid = folderUuid;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        mLastModifiedTime = lastModifiedTime;
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }
}
