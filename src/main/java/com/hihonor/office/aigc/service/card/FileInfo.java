/*
 * Describes a selected file: the uri, size and side flag are set at construction, and the content
 * and word count are filled in later. isLegal reports whether both have been filled.
 */
package com.hihonor.office.aigc.service.card;

import android.net.Uri;

public class FileInfo {
    private Uri fileUri;
    /**
     * -1 marks the word count as not yet known.
     */
    private int fileWordCount = -1;
    private long fileSize;
    private String fileContent;
    private boolean isBySide;

    public FileInfo(Uri fileUri, long fileSize, boolean isBySide) {
        this.fileUri = fileUri;
        this.fileSize = fileSize;
        this.isBySide = isBySide;
    }

    public String getFileContent() {
        return fileContent;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public int getFileWordCount() {
        return fileWordCount;
    }

    public boolean isBySide() {
        return isBySide;
    }

    /**
     * True once a word count of 0 or more and non-null content are both set; empty content with a
     * count of 0 still counts as legal.
     */
    public boolean isLegal() {
        return fileWordCount >= 0 && fileContent != null;
    }

    public void setBySide(boolean bySide) {
        isBySide = bySide;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public void setFileWordCount(int fileWordCount) {
        this.fileWordCount = fileWordCount;
    }
}
