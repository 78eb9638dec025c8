/*
 * View holder base that stores the navigation footer height and resizes its own item view to that
 * height.
 */
package com.hihonor.notes.note.edit.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import ui.editor.FooterController;

public class BaseListViewHolder extends RecyclerView.ViewHolder implements FooterController {

    protected int mNavigationFooterBottom;

    public BaseListViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Stores the navigation footer height and applies a positive one to the item view.
     */
    @Override
    public void setShowNavigationFooter(HwRecyclerView view, int navigationFooterBottom) {
        if (mNavigationFooterBottom != navigationFooterBottom) {
            mNavigationFooterBottom = navigationFooterBottom;
            // Only positive values reach the layout. For example, 120 sets the item height to 120,
            // a second 120 does nothing, and a later 0 is stored but leaves the height at 120.
            // itemView must already have layout params at this point.
            if (navigationFooterBottom > 0) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = mNavigationFooterBottom;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
