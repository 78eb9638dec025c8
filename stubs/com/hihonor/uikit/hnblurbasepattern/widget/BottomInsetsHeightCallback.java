/* Stand-in for the device UI kit's BottomInsetsHeightCallback (outside code, not served): told the heights (pixels) at
 * the bottom of the window: navigation bar, keyboard (without the navigation bar) and both together. */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface BottomInsetsHeightCallback {
    void onNavigationHeightReceived(int height);

    void onKeyboardHeightReceived(int height);

    void onTotalBottomHeightReceived(int height);
}
