/*
 * Holds where a floating menu sits: one of eight edge slots from MenuPosition, an anchor PointF,
 * an integer orientation and a small-size flag. Predicate methods classify the slot as a top edge
 * or an edge center, and getAdjustedOrientation combines orientation with the slot. Every field is
 * plain mutable state with no validation, so callers decide which values are meaningful.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.graphics.PointF;

/**
 * Floating menu state.
 *
 */
public class FloatingMenuState {
    /**
     * Defaults to 1. Only getAdjustedOrientation interprets the value, and it changes only 0.
     */
    private int orientation = 1;

    private MenuPosition status;

    /**
     * Kept as the same PointF the constructor received, so later changes the caller makes to that
     * object show up here and in toString.
     */
    private PointF position;

    private boolean isSmall;

    /**
     * Constructor
     *
     * @param state state of menu
     * @param point point of menu
     */
    public FloatingMenuState(MenuPosition state, PointF point) {
        this.status = state;
        this.position = point;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Return adjusted orientation.
     *
     * @return 3 for orientation 0 at a top edge, otherwise the orientation
     */
    public int getAdjustedOrientation() {
        // Example: orientation 0 with status TOP_CENTER returns 3, while orientation 0 with
        // LEFT_CENTER returns 0 unchanged.
        if (this.orientation == 0 && this.isTopEdge()) {
            return 3;
        }

        return this.orientation;
    }

    public MenuPosition getStatus() {
        return this.status;
    }

    public PointF getPosition() {
        return this.position;
    }

    /**
     * Unlike isCenterEdge, this leaves out TOP_CENTER, so only the left, right and bottom centers
     * count.
     */
    public boolean isSideCenter() {
        return this.status == MenuPosition.BOTTOM_CENTER || this.status == MenuPosition.LEFT_CENTER
                || this.status == MenuPosition.RIGHT_CENTER;
    }

    public boolean isCenterEdge() {
        return this.status == MenuPosition.BOTTOM_CENTER || this.status == MenuPosition.LEFT_CENTER
                || this.status == MenuPosition.RIGHT_CENTER || this.status == MenuPosition.TOP_CENTER;
    }

    public boolean isSmall() {
        return this.isSmall;
    }

    public boolean isTopEdge() {
        return this.status == MenuPosition.LEFT_TOP || this.status == MenuPosition.TOP_CENTER
                || this.status == MenuPosition.RIGHT_TOP;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSmall(boolean small) {
        this.isSmall = small;
    }

    public void setMenuStatus(MenuPosition status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Both status and position are dereferenced, so both must be non-null before this is
        // called.
        return "isSmall:" + this.isSmall + "  status:" + this.status.getValue() + " orientation:"
                + this.orientation + " x:" + this.getPosition().x + " y:" + this.getPosition().y;
    }

    /**
     * Eight slots whose int values run 0 to 7 in declaration order. toString prints that value,
     * not the name.
     */
    public enum MenuPosition {
        LEFT_TOP(0),

        LEFT_CENTER(1),

        LEFT_BOTTOM(2),

        TOP_CENTER(3),

        BOTTOM_CENTER(4),

        RIGHT_TOP(5),

        RIGHT_CENTER(6),

        RIGHT_BOTTOM(7),;

        private int value;

        MenuPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
