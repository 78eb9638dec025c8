/*
 * Carries one source item as four string fields, each starting empty. The getters and setters
 * store and return values unchanged and apply no checks, so a setter given null makes the matching
 * getter return null.
 */
package com.hihonor.notes.globalcollect.struct;

/**
 * A basic source item of collected content.
 *
 */

public class SourceContent {
    private String sourceType = "";

    private String mimeType = "";

    private String fileUri = "";

    private String textContent = "";

    public String getSourceType() {
        return sourceType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setSourceType(String type) {
        this.sourceType = type;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileUri(String uri) {
        this.fileUri = uri;
    }

    public void setTextContent(String content) {
        this.textContent = content;
    }
}
