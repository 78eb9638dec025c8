/* Stand-in for the device UI kit's HnSearchCeilingListener (outside code, not served): the listener of a search bar that
 * sticks to the top bar. None of the callers implement or call any of its methods, so it is only the type. */
package com.hihonor.uikit.hnblurcontentinterface.widget;

public interface HnSearchCeilingListener {
}
