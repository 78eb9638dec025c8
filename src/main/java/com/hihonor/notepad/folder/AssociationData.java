/*
 * Mutable holder that pairs a folder's uuid and name with a tag name and a last-modified time.
 * Each getter and setter reads or replaces one field directly, with no validation and null
 * allowed.
 */
package com.hihonor.notepad.folder;

public class AssociationData {

    /**
     * 文件夹uuid
     */
    private String mFolderUuid;

    /**
     * 文件夹名称
     */
    private String mFolderName;

    /**
     * 标签名称
     */
    private String mTagName;

    /**
     * 最后修改时间
     */
    private long mLastModifiedTime;

    /**
     * The argument order differs from the field order: lastModifiedTime comes third and tagName
     * last, so swapping two String arguments compiles silently.
     */
    public AssociationData(String folderUuid, String folderName, long lastModifiedTime,
                           String tagName) {
        this.mFolderUuid = folderUuid;
        this.mFolderName = folderName;
        this.mTagName = tagName;
        this.mLastModifiedTime = lastModifiedTime;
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
        this.mFolderName = folderName;
    }

    public void setFolderUuid(String folderUuid) {
        this.mFolderUuid = folderUuid;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.mLastModifiedTime = lastModifiedTime;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }
}
