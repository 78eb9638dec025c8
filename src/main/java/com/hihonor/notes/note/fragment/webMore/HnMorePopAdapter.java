/*
 * Renders each ItemDataWrapper of a popup menu as one row with an icon, a title, a divider and an
 * optional arrow. getView inflates a row, collects its child views in a ViewHolder and passes that
 * holder to three binder methods, which read the shared mDatas list by position. The arrow rule in
 * binderItemIcon matches the items that WebMoreUtil's click listener leaves the popup open for, so
 * the two checks should change together.
 */
package com.hihonor.notes.note.fragment.webMore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * HnMorePopAdapter
 *
 */
public class HnMorePopAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to convert the 8dp title padding into pixels.
     */
    private Context mContext;

    /**
     * Read on every bind by position; getCount, getItem and the last-row divider check all use its
     * size, so it must not be null.
     */
    private List<WebMoreUtil.ItemDataWrapper> mDatas;

    private boolean mIsShowArrow;

    /**
     * Initialization method
     *
     * @param pContext      context
     * @param pDatas        PopupList item data
     * @param pIsShowArrow  whether the menu shows arrows; without them titles get extra end padding
     */
    public HnMorePopAdapter(
            Context pContext, List<WebMoreUtil.ItemDataWrapper> pDatas, boolean pIsShowArrow) {
        mDatas = pDatas;
        mContext = pContext;
        this.mIsShowArrow = pIsShowArrow;
    }

    /**
     * The last row hides its divider with INVISIBLE, which keeps its layout space so row heights
     * stay equal; with 3 rows, position 2 is hidden while 0 and 1 show, and an empty list matches
     * no position.
     */
    private void binderDivider(int pPosition, ViewHolder pHolder) {
        if (pHolder != null && pHolder.itemDiviler != null) {
            if (pPosition == (mDatas.size() - 1)) {
                pHolder.itemDiviler.setVisibility(View.INVISIBLE);
            } else {
                pHolder.itemDiviler.setVisibility(View.VISIBLE);
            }
        }
    }

    private void binderItemIcon(int position, ViewHolder holder) {
        if (holder != null && holder.itemIcon != null) {
            WebMoreUtil.ItemDataWrapper dataWrapper = mDatas.get(position);
            if (dataWrapper.mImage != null) {
                holder.itemIcon.setImageDrawable(mDatas.get(position).mImage);
                // Only a selected favourite item gets the functional tint; getMoreItemData marks
                // that item selected when the note is starred.
                if (dataWrapper.getId() == WebMoreUtil.DataItem.TYPE_FAVOURITE
                        && dataWrapper.isSelected()) {
                    ChangeViewColorController.changeImageViewSrcResource(
                            holder.itemIcon, R.color.notepad_magic_functional);
                }
                holder.itemIcon.setBackground(null);
            }
            // Online distributed devices are queried on each bind, so the photo row's arrow
            // follows the device list as it is when the row is drawn.
            List<DeviceInfo> deviceInfoList = com.hihonor.android.distributed.DistributedAppManager.getOnlineDevices();
            int listSize = 0;
            if (deviceInfoList != null) {
                listSize = deviceInfoList.size();
            }

            // The arrow shows for attachment and add-note rows always, and for the photo row only
            // while at least one device is online; with a null or empty device list the photo
            // row's arrow is GONE.
            if (dataWrapper.getId() == WebMoreUtil.DataItem.TYPE_INSERT_ATTACHMENT
                    || dataWrapper.getId() == WebMoreUtil.DataItem.TYPE_ADD_NOTE
                    || (dataWrapper.getId() == WebMoreUtil.DataItem.TYPE_PHOTO && listSize > 0)) {
                holder.itemArrow.setVisibility(View.VISIBLE);
            } else {
                holder.itemArrow.setVisibility(View.GONE);
            }
        }
    }

    private void binderItemTitle(int pPosition, ViewHolder pHolder) {
        if (pHolder != null && pHolder.itemTitle != null) {
            pHolder.itemTitle.setText(mDatas.get(pPosition).mTitle);
            // Without arrows the title gets 8dp of padding, applied to the right side rather than
            // the layout end.
            if (!mIsShowArrow) {
                pHolder.itemTitle.setPadding(0, 0, CommonUtils2.dpToPx(mContext, 8.0), 0);
            }
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Ids are list positions, so they shift whenever mDatas changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row and a new holder, whatever convertView is passed; the tag lets
     * the holder be read back from the view.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        HnMorePopAdapter.ViewHolder holder = new HnMorePopAdapter.ViewHolder();
        View applyView =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.web_more_pop_window_list, pParent, false);
        holder.itemRoot = applyView.findViewById(R.id.item_root_view);
        holder.itemDiviler = applyView.findViewById(R.id.item_divider);
        holder.itemIcon = applyView.findViewById(R.id.item_icon);
        holder.itemTitle = applyView.findViewById(R.id.item_textview);
        holder.itemBgView = applyView.findViewById(R.id.item_bg_view);
        holder.itemSelectIcon = applyView.findViewById(R.id.item_select_icon);
        holder.itemArrow = applyView.findViewById(R.id.item_arrow_ll);
        applyView.setTag(holder);

        binderDivider(pPosition, holder);
        binderItemIcon(pPosition, holder);
        binderItemTitle(pPosition, holder);

        return applyView;
    }

    /**
     * Triggers a rebind of every visible row; selection state itself lives in each
     * ItemDataWrapper.
     */
    public void setSelected(int position) {
        notifyDataSetChanged();
    }

    class ViewHolder {
        View itemRoot;

        View itemDiviler;

        HwImageView itemIcon;

        HwTextView itemTitle;

        View itemBgView;

        HwImageView itemSelectIcon;

        RelativeLayout itemArrow;
    }
}
