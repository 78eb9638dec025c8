/*
 * Describes one tag at a time offset with a type, a file URI and a text, all mutable. The strings
 * start empty and the offset starts at 0, and setters store values unchanged without checking
 * range or null.
 */
package com.hihonor.notes.globalcollect.struct;

/**
 * A tag placed at a time offset.
 *
 */
public class VideoTag {
    private String tagType = "";
    private long timeOffset = 0;
    private String fileUri = "";
    private String textContent = "";

    public String getTagType() {
        return tagType;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTagType(String type) {
        this.tagType = type;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setFileUri(String uri) {
        this.fileUri = uri;
    }

    public void setTextContent(String content) {
        this.textContent = content;
    }
}
