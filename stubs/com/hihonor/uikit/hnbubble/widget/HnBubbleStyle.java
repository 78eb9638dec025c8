/* Stand-in for the device UI kit's HnBubbleStyle (outside code, not served): the side of the bubble its arrow is on. */
package com.hihonor.uikit.hnbubble.widget;

public interface HnBubbleStyle {
    enum ArrowDirection {
        /** Arrow on the bubble's top edge: the bubble hangs below the point it marks. */
        TOP,
        /** Arrow on the bottom edge: the bubble stands above the point. */
        BOTTOM,
        /** Arrow on the left edge: the bubble lies right of the point. */
        LEFT,
        /** Arrow on the right edge: the bubble lies left of the point. */
        RIGHT,
        /** Arrow on the start edge (left, or right in right-to-left layouts). */
        START,
        /** Arrow on the end edge (right, or left in right-to-left layouts). */
        END,
        /** The side with the most room is chosen. */
        AUTO;

        /** The direction at {@code index} in declaration order; an index out of range gives AUTO. */
        public static ArrowDirection getDirection(int index) {
            ArrowDirection[] values = values();
            return index >= 0 && index < values.length ? values[index] : AUTO;
        }
    }
}
