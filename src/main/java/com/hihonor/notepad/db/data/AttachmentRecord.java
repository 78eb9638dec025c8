/*
 * Plain holder for one attachment's display name, mime type, thumbnail path, content Uri and file
 * path, filled through setters with no checks. getAttachId returns the file path again and
 * getFileType returns the mime type again.
 */
package com.hihonor.notepad.db.data;

import android.net.Uri;

public class AttachmentRecord {
    private String displayName;
    private String mimeType;
    private String thumbnailPath;
    private Uri uri;
    private String filePath;

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The attachment's id: the key QuickNoteManager.addPicture writes into the file path, which
     * addImageAttach makes the attach's uuid.
     */
    public String getAttachId() {
        return filePath;
    }

    /**
     * The attachment's file type, its mime type.
     */
    public String getFileType() {
        return mimeType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
