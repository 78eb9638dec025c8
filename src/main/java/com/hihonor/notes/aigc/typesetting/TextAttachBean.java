/*
 * Carries a note's text with its paragraph map, attachment cache and selection info, plus a text
 * count and two flags. Each value is a plain mutable field read and written through a getter and a
 * setter, with no checks and no derived values, so callers must keep the fields consistent with
 * one another.
 */
package com.hihonor.notes.aigc.typesetting;

public class TextAttachBean {
    private boolean hasSelection;
    private boolean isOverTextNum;
    private String noteText;
    private int textCount;
    private String paragraphMap;
    private String attachCache;
    private String selectionInfo;

    public String getAttachCache() {
        return attachCache;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getParagraphMap() {
        return paragraphMap;
    }

    public String getSelectionInfo() {
        return selectionInfo;
    }

    public int getTextCount() {
        return textCount;
    }

    public boolean isHasSelection() {
        return hasSelection;
    }

    public boolean isOverTextNum() {
        return isOverTextNum;
    }

    public void setAttachCache(String attachCache) {
        this.attachCache = attachCache;
    }

    public void setHasSelection(boolean hasSelection) {
        this.hasSelection = hasSelection;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    /**
     * The setter drops the "is" prefix of the field, so the property is set as overTextNum but
     * read through isOverTextNum.
     */
    public void setOverTextNum(boolean overTextNum) {
        isOverTextNum = overTextNum;
    }

    public void setParagraphMap(String paragraphMap) {
        this.paragraphMap = paragraphMap;
    }

    public void setSelectionInfo(String selectionInfo) {
        this.selectionInfo = selectionInfo;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    @Override
    public String toString() {
        // Lists all seven fields; string fields are wrapped in single quotes, so a null value
        // prints as 'null'.
        return "TextAttachBean{"
                + "noteText='" + noteText
                + '\'' + ", selectionInfo='" + selectionInfo
                + '\'' + ", attachCache='" + attachCache
                + '\'' + ", isOverTextNum=" + isOverTextNum
                + ", textCount=" + textCount
                + ", paragraphMap='" + paragraphMap
                + '\'' + ", hasSelection=" + hasSelection
                + '}';
    }
}
