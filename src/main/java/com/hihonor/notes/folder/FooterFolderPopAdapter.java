package com.hihonor.notes.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;

import ui.editor.FooterController;

/**
 * the adapter of the FolderPopup selection view
 */
public class FooterFolderPopAdapter extends FolderPopAdapter {
    /**
     * create the adapter
     *
     * @param context context
     * @param type type
     * @param selectFolderId selectFolderId
     * @param listener listener
     */
    public FooterFolderPopAdapter(Context context, String type, String selectFolderId, ItemClickListener listener) {
        super(context, type, selectFolderId, listener);
    }

    /**
     * create the adapter, optionally showing sub folders
     *
     * @param context context
     * @param type type
     * @param selectFolderId selectFolderId
     * @param listener listener
     * @param isShowSubFolder isShowSubFolder
     */
    public FooterFolderPopAdapter(Context context, String type, String selectFolderId, ItemClickListener listener, boolean isShowSubFolder) {
        super(context, type, selectFolderId, listener, isShowSubFolder);
    }

    /**
     * When a navigation footer exists it takes the slot after the last real item, index
     * super.getItemCount(). That slot gets NO_ID, not a group id.
     */
    @Override
    protected int getGroupId(int position) {
        // last item is height space, return the id of each item
        if (position == super.getItemCount() && mNavigationFooterBottom > 0) {
            return View.NO_ID;
        } else {
            return super.getGroupId(position);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Any positive footer height adds one footer row. With five folders and a height of 48,
        // the count is 6.
        if (mNavigationFooterBottom > 0) {
            count = count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // last item is height space
        if (position == super.getItemCount() && mNavigationFooterBottom > 0) {
            // 256 marks the footer row. onCreateViewHolder must check the same value.
            itemViewType = 256;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer height is applied only to FooterController holders. Any other holder at that
        // position goes to the base binding.
        if (mNavigationFooterBottom > 0 && position >= super.getItemCount() && (holder instanceof FooterController)) {
            // set footer height
            ((FooterController) holder).setShowNavigationFooter(null, mNavigationFooterBottom);
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 256) {
            // return the footer view that holds the navigation space
            return new BaseListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer_view, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
