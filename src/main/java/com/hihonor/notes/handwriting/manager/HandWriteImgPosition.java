/*
 * Value object for a handwritten image's four edges and its size, all as floats and set only by
 * the constructor. SwitchSmoothViewManager reads its top and bottom to place the overlay, and two
 * positions are equal only when all six values match.
 */
package com.hihonor.notes.handwriting.manager;

import java.util.Objects;

/**
 * 手写图片位置信息
 */
public class HandWriteImgPosition {
    private float top;
    private float left;
    private float right;
    private float bottom;
    private float width;
    private float height;

    public HandWriteImgPosition(float top, float left, float right, float bottom, float width, float height) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public float getBottom() {
        return bottom;
    }

    public float getHeight() {
        return height;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof HandWriteImgPosition)) {
            return false;
        }
        HandWriteImgPosition that = (HandWriteImgPosition) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // the Float boxing that Objects.hash uses in hashCode, so equal positions always hash
        // alike.
        return Float.compare(that.top, top) == 0 && Float.compare(that.left, left) == 0
            && Float.compare(that.right, right) == 0 && Float.compare(that.bottom, bottom) == 0
            && Float.compare(that.width, width) == 0 && Float.compare(that.height, height) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(top, left, right, bottom, width, height);
    }

    @Override
    public String toString() {
        return "HandWriteImgPosition{" + "top=" + top + ", left=" + left + ", right=" + right + ", bottom=" + bottom
            + ", width=" + width + ", height=" + height + '}';
    }
}
