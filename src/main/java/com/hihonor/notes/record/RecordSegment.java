/*
 * Holds the state of one recorded audio segment: its file, start offset and duration, the speaker
 * assigned to it, its selection and playback flags, and the recognition state. Values come from
 * the constructor and are changed through setters.
 */
package com.hihonor.notes.record;

public class RecordSegment {
    private String id;
    private String filePath;
    private long startOffset;
    private long duration;
    private String speakerName;
    private int speakerIndex;
    private boolean isSelected;
    private boolean isPlaying;
    /**
     * Set once a final recognition result was written into the segment; the next final result is
     * then handled as a follow-on to it.
     */
    private boolean hasFinalText;

    /**
     * The text shown while the speaker of the segment is still being recognized.
     */
    private String recognizingTip;

    /**
     * Playback starts false, hasFinalText starts false and recognizingTip starts null until their
     * setters run.
     */
    public RecordSegment(String id, String filePath, long startOffset,
                         long duration, String speakerName, int speakerIndex, boolean isSelected) {
        this.filePath = filePath;
        this.startOffset = startOffset;
        this.duration = duration;
        this.speakerName = speakerName;
        this.speakerIndex = speakerIndex;
        this.isSelected = isSelected;
        this.isPlaying = false;
        this.id = id;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public  boolean isSelected() {
        return isSelected;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public String getId() {
        return this.id;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * The Boolean parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public boolean hasFinalText() {
        return hasFinalText;
    }

    /**
     * Like setSelected, this unboxes its Boolean, so null throws NullPointerException.
     */
    public void setHasFinalText(Boolean hasFinalText) {
        this.hasFinalText = hasFinalText;
    }

    public void setRecognizingTip(String recognizingTip) {
        this.recognizingTip = recognizingTip;
    }
}
