/*
 * Serializable record linking the character range from startOffset to endOffset in a transcript's
 * text to a second value.
 */
package com.hihonor.notes.note.videonote;

import java.io.Serializable;

public class VideoVoiceSyncItem implements Serializable {
    private int endOffset;

    private int second;

    private int startOffset;

    public int getEndOffset() {
        return endOffset;
    }

    public int getSecond() {
        return second;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
