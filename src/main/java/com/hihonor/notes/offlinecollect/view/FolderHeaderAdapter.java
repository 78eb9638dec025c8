/*
 * Folder list adapter that builds on the folder pop adapter. It adds an optional navigation footer
 * row, header grid items that report clicks through onHeadItemClk, and divider rules for folder
 * rows. It also passes a shared holder listener to every BaseHolder it creates. Footer handling
 * keeps getItemCount, getItemViewType, getGroupId and onBindViewHolder in step: the position just
 * past the base adapter's count is the footer.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.notes.folder.holder.FoldItemHolder;
import com.hihonor.notes.folder.holder.HeaderHorizontalListHolder;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;

import java.util.List;

import ui.editor.FooterController;

public class FolderHeaderAdapter extends FolderPopAdapter {
    private final BaseHolder.HolderListener mHolderListener;
    /**
     * Volatile so a value set from another thread is seen at the next bind. When false, folder
     * rows get the folder press background during bind.
     */
    private volatile boolean mDefaultBackground = true;

    public FolderHeaderAdapter(Context context,
                               String screenTag,
                               String recentNotesId,
                               ItemClickListener itemClickListener, BaseHolder.HolderListener holderListener) {
        super(context, screenTag, recentNotesId, itemClickListener);
        mHolderListener = holderListener;
    }

    @Override
    public boolean defaultFont() {
        return true;
    }

    /**
     * Does nothing if there is no click listener, the header list is null, or the position is
     * negative or not below the list size. Otherwise it hands the header at that position to
     * onHeadItemClk.
     */
    private void onHeaderClick(List<FolderPopWindow.HeadData> headerList, final int position, View v) {
        FolderPopWindow.HeadData headData;
        if (getItemClickListener() != null && headerList != null) {
            if (position < 0) {
                return;
            }
            if (position < headerList.size()) {
                headData = headerList.get(position);
            } else {
                return;
            }
            getItemClickListener().onHeadItemClk(headData);
        }
    }

    public void setDefaultBackground(boolean defaultBackground) {
        mDefaultBackground = defaultBackground;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer row is bound only when its holder implements FooterController. Otherwise the
        // position falls through to normal binding.
        if (mNavigationFooterBottom > 0 && position >= super.getItemCount() && holder instanceof FooterController) {
            FooterController footerController = (FooterController) holder;
            footerController.setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        }

        super.onBindViewHolder(holder, position);

        // Header data is read once per bind, and the grid click lambda keeps this snapshot along
        // with the bound position.
        List<FolderPopWindow.HeadData> headerList = getHeaderData();
        if (holder instanceof SlideFolderHeadersAdapter.HeaderGridItemHolder) {
            SlideFolderHeadersAdapter.HeaderGridItemHolder gridItemHolder =
                    (SlideFolderHeadersAdapter.HeaderGridItemHolder) holder;
            gridItemHolder.mCountView.setVisibility(View.VISIBLE);
            // Every header grid item gets its count shown, the press background and a cleared
            // selection, because a recycled holder may carry other state.
            gridItemHolder.mRootView.setBackground(mContext.getResources().getDrawable(R.drawable.folder_list_item_press_bg));
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(v -> onHeaderClick(headerList, position, v));
        } else if (holder instanceof FoldItemHolder) {
            // The custom press background is applied only when defaultBackground is false.
            // Otherwise the holder keeps its own.
            if (!mDefaultBackground) {
                FoldItemHolder foldItemHolder = (FoldItemHolder) holder;
                foldItemHolder.setPressBackground(R.drawable.folder_list_item_press_bg);
            }

            FoldItemHolder foldItemHolder = (FoldItemHolder) holder;
            foldItemHolder.setSmallDividerMargin(false);
            // The sub-header divider goes on the row right after the last header. Example: with 3
            // headers, position 3 shows it and every other folder row hides it.
            if (CollectionUtils.isNotEmpty(headerList) && position == headerList.size()) {
                foldItemHolder.setSubHeaderDivider(View.VISIBLE);
            } else {
                foldItemHolder.setSubHeaderDivider(View.GONE);
            }
            // The small divider is hidden on the row whose position equals the visible node count
            // minus one, and shown on every other folder row.
            if (position == getVisibleNodes().size() - 1) {
                foldItemHolder.setSmallDividerVisible(View.GONE);
            } else {
                foldItemHolder.setSmallDividerVisible(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 256 is the footer, 1001 the horizontal header list, which receives the holder listener
        // directly, and 1006 a header grid item. Any other type is created by the base adapter.
        if (viewType == 256) {
            return new BaseListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer_view, parent, false));
        } else if (viewType == 1001) {
            return new HeaderHorizontalListHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_list_header_layout, parent, false), mHolderListener, false);
        } else if (viewType == 1006) {
            return new SlideFolderHeadersAdapter.HeaderGridItemHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_list_header_item_for_slide, parent, false));
        } else {
            RecyclerView.ViewHolder viewHolder =  super.onCreateViewHolder(parent, viewType);
            // Holders made by the base adapter get the shared listener only if they are
            // BaseHolders.
            if (viewHolder instanceof BaseHolder) {
                BaseHolder baseHolder = (BaseHolder) viewHolder;
                baseHolder.setHolderListener(mHolderListener);
            }
            return viewHolder;
        }
    }

    @Override
    protected int getGroupId(int position) {
        if (position == super.getItemCount() && mNavigationFooterBottom > 0) {
            // The footer row gets group id -1. Every other position keeps the base adapter's
            // grouping.
            return -1;
        } else {
            return super.getGroupId(position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the navigation footer only while mNavigationFooterBottom is positive.
        return mNavigationFooterBottom > 0 ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        if (position == super.getItemCount() && mNavigationFooterBottom > 0) {
            return 256;
        }
        return itemViewType;
    }
}
