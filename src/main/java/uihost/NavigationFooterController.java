/*
 * Sets the navigation footer state for a given recycler view.
 */
package uihost;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public interface NavigationFooterController {
    void setShowNavigationFooter(HwRecyclerView recyclerView, int state);
}
