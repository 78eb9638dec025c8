package com.hihonor.notes.note.voicecard.entity;

/**
 * Start and end of one recorded segment of a voice card, in whole seconds from the start of the
 * recording; sent to the editor page as JSON.
 */
public class VoiceSegStartEndTime {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
