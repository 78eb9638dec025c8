package com.hihonor.notes.handwriting.recognization;

/**
 * Gson model of a recognized word's box: its top-left corner and its size.
 */
public class BoundingBox {
    private float x;

    private float y;

    private float width;

    private float height;

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
