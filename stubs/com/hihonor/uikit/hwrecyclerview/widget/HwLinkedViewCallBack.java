/* Stand-in for the device UI kit's HwLinkedViewCallBack (outside code, not served): what a list asks of a view that
 * moves with it (e.g. an expanding title bar): its height and its state. */
package com.hihonor.uikit.hwrecyclerview.widget;

public interface HwLinkedViewCallBack {
    int linkedViewHeight();

    int linkedViewState();
}
