/*
 * Card-list adapter base that keeps the navigation footer height in mNavigationFooterBottom for
 * subclasses to read while binding, under the same FooterController contract as the list and
 * sub-header adapter bases.
 */
package com.hihonor.notes.note.edit.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import ui.editor.FooterController;

public abstract class BaseCardAdapter<T extends RecyclerView.ViewHolder> extends HnAbsCardAdapter<T>
    implements FooterController {

    protected int mNavigationFooterBottom;

    /**
     * Stores the navigation footer height and refreshes the list when it changes.
     */
    @Override
    public void setShowNavigationFooter(HwRecyclerView view, int navigationFooterBottom) {
        // An equal value returns at once, so repeated calls cause no rebind. With a null view the
        // new height is stored but nothing refreshes until the next bind.
        if (mNavigationFooterBottom != navigationFooterBottom) {
            mNavigationFooterBottom = navigationFooterBottom;
            if (view != null) {
                view.post(this::notifyDataSetChanged);
            }
        }
    }

}
