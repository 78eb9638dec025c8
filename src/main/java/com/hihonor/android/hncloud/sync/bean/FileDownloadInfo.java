/*
 * Holds the download settings for one cloud file: a local id, a name, a local file path and a
 * cloud path. Each is set through a setter with no checks, so any of them may be null.
 */
package com.hihonor.android.hncloud.sync.bean;

/**
 * 云空间文件下载用户设置的下载信息类
 *
 */
public class FileDownloadInfo {
    private String cloudPath;
    private String filePath;
    private String localId;
    private String name;

    public FileDownloadInfo() {
    }

    public String getCloudPath() {
        return this.cloudPath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getLocalId() {
        return this.localId;
    }

    public String getName() {
        return this.name;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // All four fields are printed in quotes, so a null value shows as 'null' and an empty one
        // as ''.
        return "FileDownloadInfo{"
                + "localId='"
                + localId
                + '\''
                + ", name='"
                + name
                + '\''
                + ", filePath='"
                + filePath
                + '\''
                + ", cloudPath='"
                + cloudPath
                + '\''
                + '}';
    }
}
