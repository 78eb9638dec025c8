/* Stand-in for the device UI kit's swipe-layout Attributes (outside code, not served): whether one row or many rows of
 * a list may be swiped open at a time. */
package com.hihonor.uikit.hnswipelayout.widget;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
