package com.hihonor.pelrivex.asr.entity;

/**
 * Where a recording popup is anchored, in dp: the box of the card it belongs to (width, height,
 * left, top), as the web page sends it in JSON or the voice card position gives it, and the
 * tapped point (locationX, locationY).
 */
public class PopLocation {
    public float locationX;

    public float locationY;

    private float width;

    private float height;

    private float left;

    private float top;

    public PopLocation(float width, float height, float left, float top) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }
}
