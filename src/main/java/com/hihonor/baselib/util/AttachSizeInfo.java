package com.hihonor.baselib.util;

/**
 * Per-note attachment totals in MB, formatted as decimal strings by AttachPointUtil; noteId is the
 * note's row id.
 */
public class AttachSizeInfo {
    private String audioSize;
    private String graffitiSize;
    private String htmlSize;
    private String imageSize;
    private int noteId;
    private String pdfSize;
    private String textSize;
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

    public void setTotalSize(String totalSize2) {
        this.totalSize = totalSize2;
    }

    public void setTextSize(String textSize2) {
        this.textSize = textSize2;
    }

    public void setHtmlSize(String htmlSize2) {
        this.htmlSize = htmlSize2;
    }

    public void setImageSize(String imageSize2) {
        this.imageSize = imageSize2;
    }

    public void setNoteId(int noteId2) {
        this.noteId = noteId2;
    }

    public void setPdfSize(String pdfSize2) {
        this.pdfSize = pdfSize2;
    }

    public void setVideoSize(String videoSize2) {
        this.videoSize = videoSize2;
    }

    public void setAudioSize(String audioSize2) {
        this.audioSize = audioSize2;
    }

    public void setGraffitiSize(String graffitiSize2) {
        this.graffitiSize = graffitiSize2;
    }
}
