package com.hihonor.notes.note.voicecard.entity;

/**
 * Play state of a voice card as the page reports it: the play position as a fraction of the
 * whole recording (0 to 1) and the play speed.
 */
public class VoiceCardStatus {
    private float progress;
    private float speed;

    public float getProgress() {
        return progress;
    }

    public float getSpeed() {
        return speed;
    }
}
