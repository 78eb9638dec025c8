/* Stand-in for the device UI kit's SwipeAdapterInterface (outside code, not served): what a list adapter tells the swipe
 * item manager: the id of the swipe layout in a row, and how to refresh the rows. */
package com.hihonor.uikit.hnswipelayout.widget;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
