/*
 * Pairs a file id with a file path; isValid is true only when both are non-null, and
 * MetaItems.addItem drops items that fail that check.
 */
package com.hihonor.mmsearch.sdkmms.data;

/**
 * 附件类，存储业务侧下发的文件路径及关联的业务Id。
 */
public class MetaItem {

    private String fileId;

    private String filePath;

    public MetaItem(String fileId, String filePath) {
        this.fileId = fileId;
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isValid() {
        return fileId != null && filePath != null;
    }

    @Override
    public String toString() {
        return "MetaItem{" +
                "fileId='" + fileId + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
