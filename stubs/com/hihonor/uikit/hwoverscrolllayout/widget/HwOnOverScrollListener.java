/* Stand-in for the device UI kit's HwOnOverScrollListener (outside code, not served): told how far (pixels) the content
 * is pulled past each edge; 0 when it is back. */
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwOnOverScrollListener {
    void onTopOverScroll(int distance);

    void onBottomOverScroll(int distance);

    void onLeftOverScroll(int distance);

    void onRightOverScroll(int distance);
}
