package com.hihonor.notes.note.voicecard.entity;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;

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

    /**
     * Right edge of the box (left plus width), in device pixels.
     */
    public int getRightOffset(Context context) {
        return CommonUtils2.dpToPx(context, left + width);
    }

    /**
     * Top of the box, in device pixels.
     */
    public int getYOffset(Context context) {
        return CommonUtils2.dpToPx(context, y);
    }
}
