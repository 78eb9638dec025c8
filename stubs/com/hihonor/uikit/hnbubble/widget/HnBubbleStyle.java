/* Stand-in for the device UI kit's HnBubbleStyle (outside code, not served): what a tip bubble offers (its anchor, arrow,
 * colours, shadow and sizes) and the side of the bubble its arrow is on. The setters answer the bubble itself. */
package com.hihonor.uikit.hnbubble.widget;

public interface HnBubbleStyle {
    /**
     * Shadow levels 0 to 3 over a blurred background, one row each: y offset in dp, blur radius in dp,
     * shadow colour resource. Higher levels lift the bubble further.
     */
    int[][] BLUR_CONFIG = {
        {1, 4, com.hihonor.uikit.hnbubble.R.color.shadow_paint_start_color},
        {2, 8, com.hihonor.uikit.hnbubble.R.color.shadow_paint_start_color},
        {4, 16, com.hihonor.uikit.hnbubble.R.color.shadow_paint_start_color},
        {8, 24, com.hihonor.uikit.hnbubble.R.color.shadow_paint_start_color}
    };

    /** The same levels over a solid background, with the same rows. */
    int[][] SOLID_CONFIG = BLUR_CONFIG;

    /** Preset bubble layouts by index; the kit's bubbles here build their own content, so there are none. */
    int[] LAYOUTS = {};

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

        /** The direction's index, as the hnArrowDirection attribute gives it. */
        public final int value = ordinal();

        /** The direction at {@code index} in declaration order; an index out of range gives AUTO. */
        public static ArrowDirection getDirection(int index) {
            ArrowDirection[] values = values();
            return index >= 0 && index < values.length ? values[index] : AUTO;
        }
    }

    HnBubbleStyle setAnchorView(android.view.View anchor);

    HnBubbleStyle setAnchorLocation(int x, int y);

    android.view.View getAnchorView();

    HnBubbleStyle setArrowDirection(ArrowDirection arrowDirection);

    ArrowDirection getArrowDirection();

    HnBubbleStyle setArrowOffset(int offset);

    HnBubbleStyle setArrowOffsetRatio(float ratio);

    int getArrowOffset();

    HnBubbleStyle setBubbleColor(int bubbleColor);

    int getBubbleColor();

    HnBubbleStyle setBubbleOffsetX(int offsetX);

    HnBubbleStyle setBubbleOffsetY(int offsetY);

    int getBubbleOffsetX();

    int getBubbleOffsetY();

    int getBubbleRadius();

    HnBubbleStyle setDefaultWidth(int defaultWidth);

    HnBubbleStyle setMaxWidth(int maxWidth);

    int getMinWidth();

    int getMinHeight();

    int getColumnSuggestWidth();

    HnBubbleStyle setIsShowAnim(boolean showAnim);

    int getAnimDuration();

    HnBubbleStyle setMessageColor(int color);

    HnBubbleStyle setShowShadow(boolean shadowEnabled);

    boolean isShowShadow();

    HnBubbleStyle setShadowBaseType(int baseType);

    HnBubbleStyle setShadowColor(int color);

    HnBubbleStyle setShadowElevation(int elevation);

    int getShadowElevation();

    HnBubbleStyle setShadowLevel(int level);

    HnBubbleStyle setShadowOffsetX(int offsetX);

    HnBubbleStyle setShadowOffsetY(int offsetY);

    int getShadowOffsetX();

    int getShadowOffsetY();

    HnBubbleStyle setSupportRTL(boolean isSupportRTL);
}
