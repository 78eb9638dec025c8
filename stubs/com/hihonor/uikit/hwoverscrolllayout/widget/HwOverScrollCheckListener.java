/* Stand-in for the device UI kit's HwOverScrollCheckListener (outside code, not served): what an over-scroll layout asks
 * of its content: whether it is scrolled to each edge, and which way the child scrolls. */
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwOverScrollCheckListener {
    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    int setChildViewScrollDirection();
}
