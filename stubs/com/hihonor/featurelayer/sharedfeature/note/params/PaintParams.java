/*
 * Stand-in for the stylus feature layer's paint parameters (outside code, not served): the pen action, pen type,
 * colour, palette colour index and stroke width of a tool. Two params are equal when all these values are.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import java.util.Objects;

public class PaintParams {
    private int penAction;
    private int penType;
    private int color;
    private int colorIndex;
    private float stroke;

    public PaintParams(int penAction, int penType, int color, int colorIndex, float stroke) {
        this.penAction = penAction;
        this.penType = penType;
        this.color = color;
        this.colorIndex = colorIndex;
        this.stroke = stroke;
    }

    public PaintParams(PaintParams other) {
        this(other.penAction, other.penType, other.color, other.colorIndex, other.stroke);
    }

    public int getPenAction() {
        return penAction;
    }

    public int getPenType() {
        return penType;
    }

    public int getColor() {
        return color;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public float getStroke() {
        return stroke;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaintParams)) {
            return false;
        }
        PaintParams other = (PaintParams) obj;
        return penAction == other.penAction && penType == other.penType && color == other.color
                && colorIndex == other.colorIndex && Float.compare(stroke, other.stroke) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(penAction, penType, color, colorIndex, stroke);
    }
}
