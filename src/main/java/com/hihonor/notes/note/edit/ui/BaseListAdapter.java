/*
 * Plain RecyclerView adapter base that records the navigation footer height for subclasses, with
 * the same change-only refresh as the card and sub-header bases.
 */
package com.hihonor.notes.note.edit.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import ui.editor.FooterController;

public abstract class BaseListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
    implements FooterController {

    protected int mNavigationFooterBottom;

    /**
     * Stores the navigation footer height and refreshes the list when it changes.
     */
    @Override
    public void setShowNavigationFooter(HwRecyclerView view, int navigationFooterBottom) {
        if (mNavigationFooterBottom != navigationFooterBottom) {
            mNavigationFooterBottom = navigationFooterBottom;
            if (view != null) {
                // Posting runs notifyDataSetChanged on a later pass of the view's message queue
                // instead of inside the caller, which may be in the middle of layout.
                view.post(this::notifyDataSetChanged);
            }
        }
    }

}
