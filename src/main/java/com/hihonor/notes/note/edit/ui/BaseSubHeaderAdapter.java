/*
 * Sub-header list adapter base with the same navigation footer height field and change-only
 * refresh as BaseListAdapter.
 */
package com.hihonor.notes.note.edit.ui;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;

import ui.editor.FooterController;

public abstract class BaseSubHeaderAdapter extends HwSubHeader.SubHeaderRecyclerAdapter implements FooterController {

    protected int mNavigationFooterBottom;

    /**
     * Stores the navigation footer height and refreshes the list when it changes.
     */
    @Override
    public void setShowNavigationFooter(HwRecyclerView view, int navigationFooterBottom) {
        // An unchanged height skips the refresh entirely. A changed height with a null view is
        // stored and used only at the next bind.
        if (mNavigationFooterBottom != navigationFooterBottom) {
            mNavigationFooterBottom = navigationFooterBottom;
            if (view != null) {
                view.post(this::notifyDataSetChanged);
            }
        }
    }
}
