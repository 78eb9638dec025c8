/* Stand-in for the device UI kit's SwipeItemMangerInterface (outside code, not served): which rows of a list are swiped
 * open, and opening and closing them. */
package com.hihonor.uikit.hnswipelayout.widget;

import java.util.List;

public interface SwipeItemMangerInterface {
    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(HnSwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<HnSwipeLayout> getOpenLayouts();

    void removeShownLayouts(HnSwipeLayout layout);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
