/*
 * Describes one file being synced by uuid, path, name, and creation and update times. Fields start
 * as empty strings and 0, so a no-argument instance has no null strings. The full constructor and
 * the setters assign values as given, null included.
 */
package com.hihonor.android.notepad.devicesync.modle;

public class WearSyncingFileDetail {
    private String uuid = "";

    private String filePath = "";

    private String fileName = "";

    private long createTime = 0;

    private long updateTime = 0;

    public long getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Takes the five fields in the order they are declared and checks none of them.
     */
    public WearSyncingFileDetail(
        String uuid,
        String filePath,
        String fileName,
        long createTime,
        long updateTime) {
        this.uuid = uuid;
        this.filePath = filePath;
        this.fileName = fileName;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public WearSyncingFileDetail() {
    }


}
