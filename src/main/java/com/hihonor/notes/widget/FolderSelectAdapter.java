/*
 * Adapts the base folder list into a picker that marks one folder as selected and can add one
 * extra footer row. The footer exists only while mNavigationFooterBottom is positive. In that case
 * getItemCount adds a row after the base rows, getItemViewType reports it as type 256,
 * onCreateViewHolder inflates the footer layout for it, and onBindViewHolder sends it to the
 * footer binding. selectedUuid is set by the constructor, selectPosition and setCurrentTitle, and
 * binding compares it with each row's uuid. setHeaderUuids and setDrawableIds should be called
 * before binding, because header dividers and icons are applied to FoldItemHolder rows only when
 * headerUuids is non-null.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.holder.FoldItemHolder;
import com.hihonor.notes.folder.holder.HeadHolder;
import com.hihonor.notes.folder.holder.HeaderHorizontalListHolder;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import ui.editor.FooterController;

import java.util.ArrayList;

/**
 * Folder Select Adapter
 *
 */
public class FolderSelectAdapter extends FolderPopAdapter {
    /**
     * Uuid of the row to mark selected. It starts as lastFolder and is compared with each visible
     * node's uuid in onBindViewHolder.
     */
    private String selectedUuid;
    /**
     * Uuids of the header folders. Their count also serves as the position boundary for both
     * dividers, so positions 0 to size-1 are treated as header rows.
     */
    private ArrayList<String> headerUuids;
    /**
     * Runs parallel to headerUuids: the drawable for a header uuid is read from the same index in
     * this list.
     */
    private ArrayList<Integer> drawableIds;
    private int mode;
    private Context context;
    private boolean smallDividerMargin;

    public FolderSelectAdapter(@NonNull Context context, String lastFolder, String addFolder,
                               @Nullable FolderPopAdapter.ItemClickListener listener) {
        super(context, lastFolder, addFolder, listener);
        selectedUuid = lastFolder;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The footer goes after the base rows. Example: 5 base rows with mNavigationFooterBottom
        // 40 gives 6, and position 5 is the footer.
        return mNavigationFooterBottom <= 0 ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the single position just past the base rows is overridden, and only while the
        // footer is enabled; every other position keeps the base type.
        int itemViewType = super.getItemViewType(position);
        // 256: footer item type
        return (position == super.getItemCount() &&
                mNavigationFooterBottom > 0) ? 256 : itemViewType;
    }

    public void setDrawableIds(ArrayList<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Positions at or beyond the visible node count are ignored. A full data-set refresh makes
     * every row rebind against the new selectedUuid.
     */
    public void selectPosition(int position){
        if(getVisibleNodes().size() > position){
            selectedUuid = getVisibleNodes().get(position).uuid;
            notifyDataSetChanged();
        }
    }

    public void setHeaderUuids(ArrayList<String> headerUuids) {
        this.headerUuids = headerUuids;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer branch needs both a footer position and a FooterController holder; anything
        // else is bound as a normal row.
        if (mNavigationFooterBottom > 0 && position >= super.getItemCount()
                && holder instanceof FooterController) {
            ((FooterController) holder).setShowNavigationFooter(null, mNavigationFooterBottom);
        } else {
            super.onBindViewHolder(holder, position);
            if (holder instanceof SlideFolderHeadersAdapter.HeaderGridItemHolder) {
                // A grid header row is disabled only when it is the locked folder and the stored
                // data show type is 2. Every other grid header row is re-enabled, which matters
                // because holders are recycled.
                int currentDataShowType = LockedPreferenceUtils.getDataShowType(
                        HnNotePadApplication.getAppContext());
                if (TextUtils.equals(CardUtils.lockedFolderUuid,
                        getVisibleNodes().get(position).uuid)
                        && currentDataShowType == 2) {
                    ((SlideFolderHeadersAdapter.HeaderGridItemHolder) holder).
                            setItemViewEnable(false);
                } else {
                    ((SlideFolderHeadersAdapter.HeaderGridItemHolder) holder).
                            setItemViewEnable(true);
                }
            } else if (headerUuids != null && holder instanceof FoldItemHolder
                    && getVisibleNodes() != null && (getVisibleNodes()
                    .get(position) != null)) {
                ((FoldItemHolder) holder).setEditPageCardView(
                        getVisibleNodes().get(position), false, selectedUuid,
                        smallDividerMargin);
                ((FoldItemHolder)holder).setSmallDividerMargin(smallDividerMargin);
                // Example: with 3 header uuids, position 2 hides its small divider as the last
                // header row; the last visible row hides it too.
                if (position == headerUuids.size() - 1 ||
                        position == getVisibleNodes().size() - 1) {
                    ((FoldItemHolder) holder).setSmallDividerVisible(View.GONE);
                } else {
                    ((FoldItemHolder) holder).setSmallDividerVisible(View.VISIBLE);
                }
                // The position equal to the header count is the first row after the headers, and
                // only that row shows the sub-header divider.
                if (position == headerUuids.size()) {
                    ((FoldItemHolder) holder).setSubHeaderDivider(View.VISIBLE);
                } else {
                    ((FoldItemHolder) holder).setSubHeaderDivider(View.GONE);
                }
                // The icon index comes from the uuid's position in headerUuids, so drawableIds
                // must be at least as long as headerUuids for this lookup.
                if (headerUuids.contains(getVisibleNodes().get(position).uuid) &&
                        drawableIds != null) {
                    ((FoldItemHolder) holder).setDrawable(drawableIds.get(
                            headerUuids.indexOf(getVisibleNodes().
                                    get(position).uuid)));
                }

                ((FoldItemHolder) holder).setPressBackground(R.drawable.folder_list_item_bg);
            }
            // This only sets the selected state to true; rows that do not match are not reset
            // here.
            if (TextUtils.equals(selectedUuid, getVisibleNodes().get(position).uuid)) {
                holder.itemView.setSelected(true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view;
        // Types 1002 and 1005 share the head layout, and type 256 is the footer made for the extra
        // row. Any type not listed falls back to a plain folder row.
        if (type == 1002 || type == 1005) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.folder_item_head, parent, false);
            return new HeadHolder(view, false, this);
        } else if (type == 1001) {
            view = LayoutInflater.from(context).inflate(R.layout.folder_list_header_layout,
                    parent, false);
            return new HeaderHorizontalListHolder(view);
        } else if (type == 1006) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.folder_list_header_item_for_slide, parent, false);
            return new SlideFolderHeadersAdapter.HeaderGridItemHolder(view);
        } else if (type == 256) {
            return new BaseListViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_footer_view, parent, false));
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.folder_item, parent, false);
            return new FoldItemHolder(view, false);
        }
    }

    /**
     * Changes the selection without notifying the adapter, so it shows on the next bind.
     */
    @Override
    public void setCurrentTitle(String uuid) {
        selectedUuid = uuid;
    }
}
