/* Stand-in for the device UI kit's HnBubbleStyle (outside code, not served): the side of the bubble its arrow is on. */
package com.hihonor.uikit.hnbubble.widget;

public class HnBubbleStyle {
    public enum ArrowDirection {
        /** Arrow on the bubble's top edge: the bubble hangs below the point it marks. */
        TOP
    }
}
