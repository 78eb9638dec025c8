/* Stand-in for the device UI kit's HwLinkageViewInfoCallBack (outside code, not served): what an over-scroll layout
 * asks of a view that expands and collapses with it (e.g. a large title bar): whether there is one, its height and
 * its state (expanded, partly, collapsed). */
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwLinkageViewInfoCallBack {
    boolean hasLinkageView();

    int getLinkageViewHeight();

    int getLinkageViewState();
}
