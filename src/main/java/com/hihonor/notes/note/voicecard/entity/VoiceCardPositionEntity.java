package com.hihonor.notes.note.voicecard.entity;

/**
 * Box of a voice card element in the editor page, as the page reports it (CSS pixels).
 */
public class VoiceCardPositionEntity {
    private float left;
    private float top;
    private float bottom;
    private float width;
    private float height;
    private float x;
    private float y;

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
