/*
 * Stand-in for the stylus feature layer's paint parameters (outside code, not served): the pen action, pen type,
 * colour, palette colour index and stroke width of a tool; a shape tool adds its shape mode and fill colour, a
 * lasso its type mask (which kinds of element it picks) and its mode (free or rectangle); the tool bar marks a
 * change made by a long press as the last change. Two params are equal when all these values are. A pen that
 * supports a colour wheel carries the wheel's colour mapping, which the stylus view is handed with the params.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColorWheel;

import java.util.Objects;

public class PaintParams {
    private int penAction;
    private int penType;
    private int color;
    private int colorIndex;
    private float stroke;
    private int shapeMode;
    private int fillColor;
    private int fillColorIndex;
    private int lassoType;
    private int lassoMode;
    private boolean lastChange;
    private IPenColorWheel penColorWheel;

    public PaintParams(int penAction, int penType, int color, int colorIndex, float stroke) {
        this.penAction = penAction;
        this.penType = penType;
        this.color = color;
        this.colorIndex = colorIndex;
        this.stroke = stroke;
    }

    /** A shape tool's params: its shape mode, stroke colour and fill colour. */
    public PaintParams(int penAction, int penType, int shapeMode, int color, int fillColor, float stroke) {
        this(penAction, penType, color, 0, stroke);
        this.shapeMode = shapeMode;
        this.fillColor = fillColor;
    }

    /** A lasso's params: the type mask of the elements it selects and its mode. */
    public PaintParams(int penAction, int penType, int color, int colorIndex, float stroke, int lassoType,
            int lassoMode) {
        this(penAction, penType, color, colorIndex, stroke);
        this.lassoType = lassoType;
        this.lassoMode = lassoMode;
    }

    public PaintParams(PaintParams other) {
        this(other.penAction, other.penType, other.color, other.colorIndex, other.stroke, other.lassoType,
                other.lassoMode);
        this.shapeMode = other.shapeMode;
        this.fillColor = other.fillColor;
        this.fillColorIndex = other.fillColorIndex;
        this.lastChange = other.lastChange;
        this.penColorWheel = other.penColorWheel;
    }

    public void setPenAction(int penAction) {
        this.penAction = penAction;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setStroke(float stroke) {
        this.stroke = stroke;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColorIndex() {
        return fillColorIndex;
    }

    public void setFillColorIndex(int fillColorIndex) {
        this.fillColorIndex = fillColorIndex;
    }

    public int getLassoType() {
        return lassoType;
    }

    public void setLassoType(int lassoType) {
        this.lassoType = lassoType;
    }

    public int getLassoMode() {
        return lassoMode;
    }

    public void setLassoMode(int lassoMode) {
        this.lassoMode = lassoMode;
    }

    public boolean isLastChange() {
        return lastChange;
    }

    public void setLastChange(boolean lastChange) {
        this.lastChange = lastChange;
    }

    public IPenColorWheel getPenColorWheel() {
        return penColorWheel;
    }

    public void setPenColorWheel(IPenColorWheel penColorWheel) {
        this.penColorWheel = penColorWheel;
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
                && colorIndex == other.colorIndex && Float.compare(stroke, other.stroke) == 0
                && shapeMode == other.shapeMode && fillColor == other.fillColor
                && fillColorIndex == other.fillColorIndex && lassoType == other.lassoType
                && lassoMode == other.lassoMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(penAction, penType, color, colorIndex, stroke, shapeMode, fillColor, fillColorIndex,
                lassoType, lassoMode);
    }
}
