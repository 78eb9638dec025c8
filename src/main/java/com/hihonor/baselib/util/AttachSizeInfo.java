/*
 * Holds one note's attachment sizes for a report: the note id, a total and seven per-category
 * sizes (audio, graffiti, html, image, pdf, text, video). Each size is a string in MB with two
 * decimals, or "0" when the size is zero, as filled in by collectAttachSizes. It is a plain
 * mutable holder, and its fields stay null until they are set.
 */
package com.hihonor.baselib.util;

public class AttachSizeInfo {
    private String audioSize;
    private String graffitiSize;
    private String htmlSize;
    private String imageSize;
    /**
     * Numeric id of the note, taken from the note row's id rather than its uuid.
     */
    private int noteId;
    private String pdfSize;
    private String textSize;
    /**
     * Sum of the seven categories for this note, formatted the same way as each of them.
     */
    private String totalSize;
    private String videoSize;

    public String getTotalSize() {
        return this.totalSize;
    }

    public String getTextSize() {
        return this.textSize;
    }

    public String getHtmlSize() {
        return this.htmlSize;
    }

    public String getImageSize() {
        return this.imageSize;
    }

    public int getNoteId() {
        return this.noteId;
    }

    public String getPdfSize() {
        return this.pdfSize;
    }

    public String getVideoSize() {
        return this.videoSize;
    }

    public String getAudioSize() {
        return this.audioSize;
    }

    public String getGraffitiSize() {
        return this.graffitiSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setHtmlSize(String htmlSize) {
        this.htmlSize = htmlSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public void setPdfSize(String pdfSize) {
        this.pdfSize = pdfSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setGraffitiSize(String graffitiSize) {
        this.graffitiSize = graffitiSize;
    }
}
