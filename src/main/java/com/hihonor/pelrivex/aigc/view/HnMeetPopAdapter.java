/*
 * Supplies the rows of a popup menu. Each getView call inflates a fresh row layout chosen by the
 * item style, looks up the row's optional parts, and binds divider, icon, title and background in
 * turn from the MeetDataAdapter, which then gets a last chance to adjust the icon and title views.
 * For the BG_NO_ICON_FORMAT style, positions 1 and 2 use their own layouts, as a divider bar and a
 * subtitle row. The selected position and the enable switch are shared by all rows, and their
 * setters refresh the list through notifyDataSetChanged.
 */
package com.hihonor.pelrivex.aigc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Class description: 录音-菜单适配器
 */

public class HnMeetPopAdapter extends BaseAdapter {
    /**
     * Fixed row indexes for the format style: row 0 has no divider, rows 1 and 2 get their own
     * layouts, and row 2 gets the secondary title color. Rows 0 to 2 also stay enabled in
     * binderItemBackground whatever the style or switch.
     */
    private static final int ORIGINAL_FORMAT_POSITION = 0;

    private static final int DIVIDER_POSITION = 1;

    private static final int SUMMARY_FORMAT_POSITION = 2;

    private final Context mContext;

    private final MeetDataAdapter mDataAdapter;

    /**
     * True only for BG_NO_ICON_FORMAT and fixed at construction, so the format-row layouts and
     * colors cannot change for the life of the adapter.
     */
    private final boolean mIsFormatStyleChange;

    /**
     * Alpha given to a non-selected row that is disabled by setItemChangeEnabled(false).
     */
    public final static float BOTTOM_SHEET_BUTTON_ALPHA = 0.38F;

    private int mItemLayoutRes;

    /**
     * -1 matches no row, so nothing shows as selected until setSelected is called.
     */
    private int mCurPosition = -1;

    /**
     * When false, rows other than the selected one and positions 0 to 2 are disabled and dimmed.
     */
    private boolean isChangeEnabled = true;

    /**
     * Any field stays null when the inflated layout has no view with the matching id; each binder
     * checks for that and skips.
     */
    public class ViewHolder {
        public View itemRoot;
        public View itemDiviler;
        public HwImageView itemIcon;
        public HwTextView itemTitle;
        public View itemBgView;
        public HwImageView itemSelectIcon;
    }

    /**
     * Caller-side source of the menu; the two void methods are called after the default binding,
     * so they can override the icon and title.
     */
    public interface MeetDataAdapter {
        MeetListPopWindow.ItemStyle getItemStyle(); // 子项样式

        int getItemCount(); // 子项数量

        ItemData getItemData(int position); // 子项数据

        void getIconImageView(int position, HwImageView imageView); // 图标

        void getTitleTextView(int position, HwTextView textView); // 标题
    }

    public HnMeetPopAdapter(Context context, MeetDataAdapter adapter) {
        mDataAdapter = adapter;
        mContext = context;
        mIsFormatStyleChange = (mDataAdapter.getItemStyle() == MeetListPopWindow.ItemStyle.BG_NO_ICON_FORMAT);
        // BG_NO_ICON_FORMAT and NORMAL both fall to the default layout; the format style differs
        // only through mIsFormatStyleChange.
        switch (adapter.getItemStyle()) {
            case NO_ICON:
                mItemLayoutRes = R.layout.menu_item_no_icon_layout;
                break;
            case NO_BG_ICON:
                mItemLayoutRes = R.layout.menu_item_icon_layout;
                break;
            case BG_ICON:
                mItemLayoutRes = R.layout.menu_item_bg_icon_layout;
                break;
            case BG_NO_ICON:
                mItemLayoutRes = R.layout.menu_item_bg_no_icon_layout;
                break;
            case NO_BG_ICON_CUSTOM:
                mItemLayoutRes = R.layout.menu_item_no_bg_icon_layout;
                break;
            default:
                mItemLayoutRes = R.layout.menu_item_set_bg_layout;
                break;
        }
    }

    /**
     * Hides the divider on the last row and, in the format style, on row 0. For example, with five
     * rows in the format style, rows 1 to 3 show it.
     */
    private void binderDivider(int position, ViewHolder holder) {
        if (holder == null || holder.itemDiviler == null) {
            return;
        }

        int visible = View.VISIBLE;
        if (position == getCount() - 1) {
            visible = View.INVISIBLE;
        }
        if (mIsFormatStyleChange) {
            if (position == ORIGINAL_FORMAT_POSITION) {
                visible = View.INVISIBLE;
            }
        }
        holder.itemDiviler.setVisibility(visible);

        // The divider bar row keeps its layout's own background instead of the divider color.
        if (mIsFormatStyleChange) {
            if (position == DIVIDER_POSITION) {
                return;
            }
        }
        int color = mContext.getResources().getColor(R.color.magic_color_divider_horizontal);
        holder.itemDiviler.setBackgroundColor(color);
    }

    /**
     * The tint goes to the drawable read back from the view after it was set, not to the one held
     * by the item data.
     */
    private void binderItemIcon(int position, ViewHolder holder) {
        if (holder == null || holder.itemIcon == null) {
            return;
        }
        Drawable image = mDataAdapter.getItemData(position).mImage;
        if (image != null) {
            holder.itemIcon.setImageDrawable(image);
            image = holder.itemIcon.getDrawable();
            int color = mContext.getResources().getColor(R.color.magic_color_secondary);
            image.setTint(color);
        }
    }

    private void binderItemTitle(int position, ViewHolder holder) {
        if (holder == null || holder.itemTitle == null) {
            return;
        }

        holder.itemTitle.setText(mDataAdapter.getItemData(position).mTitle);

        // Only row 2 of the format style, the subtitle, uses the secondary text color; every other
        // row gets the primary color.
        boolean hasFormatStyle = mIsFormatStyleChange && position == SUMMARY_FORMAT_POSITION;
        if (!hasFormatStyle) {
            int color = mContext.getResources().getColor(R.color.magic_color_text_primary);
            holder.itemTitle.setTextColor(color);
            return;
        }
        int color = mContext.getResources().getColor(R.color.magic_color_text_secondary, null);
        holder.itemTitle.setTextColor(color);
    }

    private void binderItemBackground(int position, ViewHolder holder) {
        if (holder == null || holder.itemRoot == null) {
            return;
        }
        // The selected row is always enabled and keeps its alpha and background. Other rows are
        // enabled when the switch is on or the position is 0, 1 or 2. For example, with the switch
        // off, row 3 is disabled at alpha 0.38 while row 1 stays at 1. Their background is also
        // cleared.
        if (position == mCurPosition) {
            holder.itemRoot.setEnabled(true);
        } else {
            holder.itemRoot.setEnabled(isChangeEnabled || position == ORIGINAL_FORMAT_POSITION
                    || position == DIVIDER_POSITION || position == SUMMARY_FORMAT_POSITION);
            holder.itemRoot.setAlpha((isChangeEnabled || position == ORIGINAL_FORMAT_POSITION
                    || position == DIVIDER_POSITION || position == SUMMARY_FORMAT_POSITION)
                    ? 1 : BOTTOM_SHEET_BUTTON_ALPHA);
            holder.itemRoot.setBackground(null);
        }

        if (holder.itemSelectIcon != null) {
            if (position == mCurPosition) {
                holder.itemSelectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.itemSelectIcon.setVisibility(View.GONE);
            }
        }

        // Leaves a 1 px gap below each row's background view, except on the last row.
        if (holder.itemBgView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) holder.itemBgView.getLayoutParams();
            if (marginLayoutParams != null) {
                if (position == getCount() - 1) {
                    marginLayoutParams.bottomMargin = 0;
                } else {
                    marginLayoutParams.bottomMargin = 1;
                }
                holder.itemBgView.setLayoutParams(marginLayoutParams);
            }
        }

        // Only the BG_NO_ICON style marks the background view as selected, so its layout can draw
        // the current row differently.
        if (mDataAdapter == null
                || mDataAdapter.getItemStyle() != MeetListPopWindow.ItemStyle.BG_NO_ICON) {
            return;
        }
        if (holder.itemBgView != null) {
            holder.itemBgView.setSelected(position == mCurPosition);
        }
    }

    @Override
    public int getCount() {
        return mDataAdapter.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return mDataAdapter.getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new holder and view are built on every call. convertView is not reused, and the holder
        // is stored as the tag but not read back here.
        ViewHolder holder = new ViewHolder();
        View itemView;
        if (mIsFormatStyleChange
                && (position == DIVIDER_POSITION || position == SUMMARY_FORMAT_POSITION)) {
            if (position == DIVIDER_POSITION) {
                itemView = LayoutInflater.from(mContext).inflate(
                        R.layout.menu_item_set_bg_diver_bar_layout, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(
                        R.layout.menu_item_set_bg_subtitle_layout, viewGroup, false);
            }
            itemView.setSelected(false);
            // Clicking a divider or subtitle row disables that row's own view.
            itemView.setOnClickListener(v -> v.setEnabled(false));
        } else {
            itemView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, viewGroup, false);
        }
        holder.itemRoot = itemView.findViewById(R.id.item_root_view);
        holder.itemDiviler = itemView.findViewById(R.id.item_divider);
        holder.itemIcon = itemView.findViewById(R.id.item_icon);
        holder.itemTitle = itemView.findViewById(R.id.item_textview);
        holder.itemBgView = itemView.findViewById(R.id.item_bg_view);
        holder.itemSelectIcon = itemView.findViewById(R.id.item_select_icon);
        itemView.setTag(holder);
        binderDivider(position, holder);
        binderItemIcon(position, holder);
        binderItemTitle(position, holder);
        binderItemBackground(position, holder);

        // Runs after the binders, so any icon tint, title text or color set by the data adapter
        // wins over the defaults above.
        if (mDataAdapter != null) {
            if (holder.itemIcon != null) {
                mDataAdapter.getIconImageView(position, holder.itemIcon);
            }

            if (holder.itemTitle != null) {
                mDataAdapter.getTitleTextView(position, holder.itemTitle);
            }
        }
        return itemView;
    }

    /**
     * 设置是否可以点击
     * @param isChangeEnabled 点击开关
     */
    public void setItemChangeEnabled(boolean isChangeEnabled) {
        this.isChangeEnabled = isChangeEnabled;
        // Rebinds the rows so the enabled states and alpha follow the new switch.
        notifyDataSetChanged();
    }

    /**
     * 设置选中项
     * @param position 选中项序列
     */
    public void setSelected(int position) {
        mCurPosition = position;
        // Triggers a rebind so the select icon and enabled state move to the new row.
        notifyDataSetChanged();
    }
}
