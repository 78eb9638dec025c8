/*
 * Feeds a popup list from an HnDataAdapter, with an optional header view placed at position 0. The
 * constructor reads the item style once to pick the row layout. getCount, getItem and getView
 * shift positions by one when mHeader is set, so the data adapter sees item indices starting at 0.
 * getView reuses or inflates a row, hides the last item's divider, colors divider, icon tint and
 * text for the theme, and then lets the data adapter adjust the icon view.
 */
package com.hihonor.uikit.hnlistpopupwindow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.uikit.hnlistpopupwindow.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 仿{@link android.widget.ListView}数据适配器
 */
public class HnListPopAdapter extends BaseAdapter {
    /**
     * 数据适配器
     */
    public interface HnDataAdapter {
        /**
         * 图标视图填充
         *
         * @param position 位置
         * @param imageView 图标View
         * @return 图标View
         */
        HwImageView getImageView(int position, HwImageView imageView);

        /**
         * 获取条目数据
         *
         * @param position 位置
         * @return 数据
         */
        ItemData getItemData(int position);

        /**
         * 条目数量
         *
         * @return 数量
         */
        int getItemCount();

        /**
         * 菜单样式
         *
         * @return 样式
         */
        HnListPopupWindow.ItemStyle getItemStyle();
    }

    private Context context;

    private HnListPopupWindow.ThemeStyle themeStyle;

    private HnDataAdapter dataAdapter;

    /**
     * Row layout chosen from the item style in the constructor; every row shares it.
     */
    private int layoutRes;

    private HnListPopupWindow.ItemStyle itemStyle;

    /**
     * Optional header; null means no header row, and when set it takes position 0.
     */
    protected View mHeader;

    /**
     * 构造器
     *
     * @param context     context
     * @param dataAdapter 数据适配器
     * @param themeStyle  主题风格
     */
    public HnListPopAdapter(Context context, HnDataAdapter dataAdapter, HnListPopupWindow.ThemeStyle themeStyle) {
        this.context = context;
        this.dataAdapter = dataAdapter;
        this.themeStyle = themeStyle;
        // The item style is read once, so later changes in the data adapter do not change the
        // layout; a null style throws NullPointerException at the switch.
        itemStyle = this.dataAdapter.getItemStyle();
        switch (itemStyle) {
            case BG_ICON:
                layoutRes = R.layout.menu_item_bg_icon_layout;
                break;
            case NO_BG_ICON:
                layoutRes = R.layout.menu_item_icon_layout;
                break;
            default:
                layoutRes = R.layout.menu_item_no_icon_layout;
                break;
        }
    }

    @Override
    public int getCount() {
        // For example 5 items with a header give 6 rows.
        return mHeader != null ? dataAdapter.getItemCount() + 1 : dataAdapter.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        if (mHeader != null) {
            if (position == 0) {
                return mHeader;
            } else {
                return dataAdapter.getItemData(position - 1);
            }
        } else {
            return dataAdapter.getItemData(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so with a header the first item has id 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mHeader != null) {
            if (position == 0) {
                // The header marker is kept under its own key, so a header that already carries a
                // plain tag is still marked and is never treated as a recyclable item view.
                if (mHeader.getTag(R.id.magic_menu_header_tag) == null) {
                    // Mark the header so it can be told apart from item rows when it comes back as
                    // a convertView.
                    mHeader.setTag(R.id.magic_menu_header_tag, "isHeader");
                }
                return mHeader;
            }
            position -= 1;
        }

        final ItemViewHolder itemViewHolder;
        // A header view returned as convertView is never reused for an item; a fresh row is
        // inflated instead.
        if ((convertView != null) && !"isHeader".equals(convertView.getTag(R.id.magic_menu_header_tag))) {
            if (convertView.getTag() instanceof ItemViewHolder) {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                itemViewHolder = null;
            }
        } else {
            View itemView;
            itemViewHolder = new ItemViewHolder();
            itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // Any of these may be null when the layout lacks that id, so each block below checks
            // its own view.
            itemViewHolder.divider = itemView.findViewById(R.id.item_divider);
            itemViewHolder.iconView = itemView.findViewById(R.id.item_icon);
            itemViewHolder.textView = itemView.findViewById(R.id.item_textview);
            convertView = itemView;
            convertView.setTag(itemViewHolder);
        }
        if (itemViewHolder != null && itemViewHolder.divider != null) {
            // position is now the item index; the last item hides its divider, for example index 2
            // of 3 items. INVISIBLE keeps the divider's space, so every row keeps the same height.
            if (position == dataAdapter.getItemCount() - 1) {
                itemViewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.divider.setVisibility(View.VISIBLE);
            }
            switch (themeStyle) {
                case DARK:
                    itemViewHolder.divider.setBackgroundColor(
                            context.getResources().getColor(R.color.magic_color_divider_horizontal_dark));
                    break;
                case TRANSLUCENT:
                    itemViewHolder.divider.setBackgroundColor(
                            context.getResources().getColor(R.color.magic_color_divider_horizontal_translucent));
                    break;
                default:
                    itemViewHolder.divider.setBackgroundColor(
                            context.getResources().getColor(R.color.magic_color_divider_horizontal));
                    break;
            }
        }
        if (itemViewHolder != null && itemViewHolder.iconView != null) {
            // The item's image is set and tinted for the theme only when it has one.
            if (dataAdapter.getItemData(position).mImage != null) {
                itemViewHolder.iconView.setImageDrawable(dataAdapter.getItemData(position).mImage);
                switch (themeStyle) {
                    case DARK:
                        itemViewHolder.iconView.getDrawable()
                                .setTint(context.getResources().getColor(R.color.magic_color_secondary_dark));
                        break;
                    case TRANSLUCENT:
                        itemViewHolder.iconView.getDrawable()
                                .setTint(context.getResources().getColor(R.color.magic_color_secondary_translucent));
                        break;
                    default:
                        itemViewHolder.iconView.getDrawable()
                                .setTint(context.getResources().getColor(R.color.magic_color_secondary));
                        break;
                }
            }

            // Called for every row that has an icon view, after the default image and tint, so the
            // data adapter can override them; the returned view is ignored.
            dataAdapter.getImageView(position, itemViewHolder.iconView);
        }
        if (itemViewHolder != null && itemViewHolder.textView != null) {
            itemViewHolder.textView.setText(dataAdapter.getItemData(position).mTitle);
            switch (themeStyle) {
                case DARK:
                    itemViewHolder.textView
                            .setTextColor(context.getResources().getColor(R.color.magic_color_text_primary_dark));
                    break;
                case TRANSLUCENT:
                    itemViewHolder.textView
                            .setTextColor(
                                    context.getResources().getColor(R.color.magic_color_text_primary_translucent));
                    break;
                default:
                    itemViewHolder.textView
                            .setTextColor(
                            context.getResources().getColor(R.color.magic_color_text_primary));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Stored as the row's plain tag, while the header marker uses a separate key, so the two never
     * collide.
     */
    class ItemViewHolder {
        View divider;

        HwImageView iconView;

        HwTextView textView;
    }
}
