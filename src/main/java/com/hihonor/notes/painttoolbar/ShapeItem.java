/*
 * Serializable holder of three ints fixed at construction (shape type, shape mode and shape
 * drawable), of which only mode and drawable can be read back.
 */
package com.hihonor.notes.painttoolbar;

import java.io.Serializable;

public class ShapeItem implements Serializable {
    private int shapeType;
    private int shapeMode;
    private int shapeDrawable;

    public ShapeItem(int shapeType, int shapeMode, int shapeDrawable) {
        this.shapeType = shapeType;
        this.shapeMode = shapeMode;
        this.shapeDrawable = shapeDrawable;
    }

    public int getShapeDrawable() {
        return shapeDrawable;
    }

    public int getShapeMode() {
        return shapeMode;
    }
}
