/*
 * Holds an axis-aligned box as a top-left corner plus a width and a height, all floats that start
 * at 0, and turns it into an android RectF for geometry work. Equality and hashing both use all
 * four fields, so boxes with equal values behave the same as map keys, and clone builds a new box
 * through the setters.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import android.graphics.RectF;

import java.util.Objects;

public class HnBoundingBox {
    private float height;

    private float leftTopX;

    private float leftTopY;

    private float width;

    public HnBoundingBox() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        HnBoundingBox hnBoundingBox = (HnBoundingBox) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f. Objects.hash
        // boxes each value to Float, whose hash follows the same rules, so equals stays consistent
        // with hashCode.
        return Float.compare(hnBoundingBox.leftTopX, leftTopX) == 0
                && Float.compare(hnBoundingBox.leftTopY, leftTopY) == 0
                && Float.compare(hnBoundingBox.width, width) == 0
                && Float.compare(hnBoundingBox.height, height) == 0;
    }

    public float getHeight() {
        return height;
    }

    public float getLeftTopX() {
        return leftTopX;
    }

    public float getLeftTopY() {
        return leftTopY;
    }

    public RectF getRectF() {
        // Right and bottom are derived from the corner plus the size. For example, left 10, top
        // 20, width 30 and height 5 give RectF(10, 20, 40, 25), and each call returns a new RectF.
        return new RectF(leftTopX, leftTopY, leftTopX + width, leftTopY + height);
    }

    public float getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        return Objects.hash(leftTopX, leftTopY, width, height);
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLeftTopX(float leftTopX) {
        this.leftTopX = leftTopX;
    }

    public void setLeftTopY(float leftTopY) {
        this.leftTopY = leftTopY;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public HnBoundingBox clone() {
        HnBoundingBox hnBoundingBox = new HnBoundingBox();
        hnBoundingBox.setHeight(height);
        hnBoundingBox.setWidth(width);
        hnBoundingBox.setLeftTopX(leftTopX);
        hnBoundingBox.setLeftTopY(leftTopY);
        return hnBoundingBox;
    }
}
