/*
 * Builds the rows of a popup menu from a MenuItemProvider, with the style given by the provider.
 * The constructor picks one row layout for that style, and getView inflates a new row for every
 * call, fills a ViewHolder with the views it finds by id and runs bindDivider, bindIcon, bindTitle
 * and bindItemState in turn, then passes the icon and title views to the provider's hooks. In
 * BG_NO_ICON_FORMAT style, positions 1 and 2 use a separate divider-bar layout and subtitle
 * layout, and several binders treat those positions differently.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * adapter of menu item
 *
 */
public class MenuItemAdapter extends BaseAdapter {
    /**
     * Computed once from the provider's style in the constructor; the binders and getView read it
     * to handle positions 0, 1 and 2 separately.
     */
    private final boolean isBgNoIconFormat;

    private final MenuItemProvider provider;

    private final Context context;

    /**
     * Layout used for every row except the two fixed rows in BG_NO_ICON_FORMAT style.
     */
    private int layoutId;

    /**
     * -1 matches no position, so while it holds every row goes through the unselected branch of
     * bindItemState.
     */
    private int selectedPosition = -1;

    /**
     * When false, rows after position 2 are disabled and dimmed to alpha 0.38, while positions 0
     * to 2 stay enabled at full alpha.
     */
    private boolean itemsEnabled = true;

    /**
     * Supplies the menu items and their style.
     */
    public interface MenuItemProvider {
        /**
         * Get a count of list items
         */
        int getItemCount();

        /**
         * Get specified ItemData from list
         *
         * @param index Index of the items in the list
         */
        ItemData getItemData(int index);

        /**
         * Get icon ImageView for each item
         *
         * @param index     Index of the items in the list
         * @param imageView The default item view of the ImageView
         */
        void getIconImageView(int index, HwImageView imageView);

        /**
         * Get title TextView for each item
         *
         * @param index    Index of the items in the list
         * @param textView The default item view of the TextView
         */
        void getTitleTextView(int index, HwTextView textView);

        /**
         * Get the style of the items
         */
        MenuPopupWindow.MenuItemStyle getItemStyle();
    }

    /**
     * Fields stay null when the inflated layout has no view with the matching id; each binder
     * checks for that before using a field.
     */
    class ViewHolder {
        View rootView;

        View dividerView;

        HwImageView iconView;

        HwTextView titleView;

        HwImageView selectIconView;

        View bgView;
    }

    /**
     * constructor the class
     *
     * @param context context
     * @param provider item provider
     */
    public MenuItemAdapter(Context context, MenuItemProvider provider) {
        this.provider = provider;
        this.context = context;
        isBgNoIconFormat = provider.getItemStyle() == MenuPopupWindow.MenuItemStyle.BG_NO_ICON_FORMAT;
        // BG_NO_ICON, BG_NO_ICON_FORMAT and the default case all use the same layout; in the
        // format style only the rows at positions 1 and 2 get a different one, chosen in getView.
        switch (provider.getItemStyle()) {
            case BG_ICON:
                layoutId = R.layout.menu_item_bg_icon_layout;
                break;
            case BG_NO_ICON:
                layoutId = R.layout.menu_item_set_bg_layout;
                break;
            case BG_NO_ICON_FORMAT:
                layoutId = R.layout.menu_item_set_bg_layout;
                break;
            case NO_BG_ICON:
                layoutId = R.layout.menu_item_icon_layout;
                break;
            case NO_ICON:
                layoutId = R.layout.menu_item_no_icon_layout;
                break;
            default:
                layoutId = R.layout.menu_item_set_bg_layout;
                break;
        }
    }

    private void bindDivider(int position, ViewHolder vh) {
        if (vh == null || vh.dividerView == null) {
            return;
        }
        // With 4 items, the divider is hidden at position 3, the last row, and, in the format
        // style, also at position 0.
        if (position == provider.getItemCount() - 1 || (isBgNoIconFormat && position == 0)) {
            vh.dividerView.setVisibility(View.INVISIBLE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);
        }
        // The format style's divider-bar row at position 1 keeps the divider color from its own
        // layout; every other row gets the horizontal divider color.
        if (!(isBgNoIconFormat && position == 1)) {
            vh.dividerView.setBackgroundColor(context.getResources().getColor(R.color.magic_color_divider_horizontal));
        }
    }

    private void bindItemState(int position, ViewHolder vh) {
        if (vh == null || vh.rootView == null) {
            return;
        }
        if (position == selectedPosition) {
            vh.rootView.setEnabled(true);
        } else {
            // Positions 0, 1 and 2 count as always available, so itemsEnabled only affects rows
            // from position 3 onward.
            vh.rootView.setEnabled(itemsEnabled || position == 1 || position == 0 || position == 2);
            vh.rootView.setAlpha(itemsEnabled || position == 0 || position == 1 || position == 2 ? 1.0f : 0.38f);
            // Clearing the background means only the selected row keeps its highlight.
            vh.rootView.setBackground(null);
        }
        if (vh.selectIconView != null) {
            if (position == selectedPosition) {
                vh.selectIconView.setVisibility(View.VISIBLE);
            } else {
                vh.selectIconView.setVisibility(View.GONE);
            }
        }
        if (vh.bgView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vh.bgView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The last row gets no bottom margin, and every other row gets a 1-pixel gap below its
        // background view.
        if (position == getCount() - 1) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = 1;
        }
        vh.bgView.setLayoutParams(layoutParams);
    }

    private void bindIcon(int position, ViewHolder vh) {
        if (vh == null || vh.iconView == null) {
            return;
        }
        // Without an image the layout's default icon stays unchanged and no tint is applied.
        if (provider.getItemData(position).mImage == null) {
            return;
        }
        vh.iconView.setImageDrawable(provider.getItemData(position).mImage);
        // The drawable is tinted after it is set, so every provided image shows in the secondary
        // color.
        vh.iconView.getDrawable().setTint(context.getResources().getColor(R.color.magic_color_secondary));
    }

    private void bindTitle(int position, ViewHolder vh) {
        if (vh == null || vh.titleView == null) {
            return;
        }
        vh.titleView.setText(provider.getItemData(position).mTitle);

        // Position 2 in the format style is the subtitle row, shown in the secondary text color.
        if (isBgNoIconFormat && position == 2) {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary, null));
        } else {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }

    }

    @Override
    public int getCount() {
        return provider.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return provider.getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a new view with a new holder, so handing
        // a row back to getView does not change an earlier row.
        ViewHolder vh = new ViewHolder();
        View view;
        if (isBgNoIconFormat && (position == 1 || position == 2)) {//位置为1和2的item样式个别对待
            if (position == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.menu_item_set_bg_diver_bar_layout, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.menu_item_set_bg_subtitle_layout, parent, false);
            }
            view.setSelected(false);
            // Clicking either fixed row disables it, so the divider bar and the subtitle do not
            // act as menu choices.
            view.setOnClickListener(v -> v.setEnabled(false));
        } else {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        vh.rootView = view.findViewById(R.id.item_root_view);
        vh.dividerView = view.findViewById(R.id.item_divider);
        vh.iconView = view.findViewById(R.id.item_icon);
        vh.titleView = view.findViewById(R.id.item_textview);
        vh.bgView = view.findViewById(R.id.item_bg_view);
        vh.selectIconView = view.findViewById(R.id.item_select_icon);
        view.setTag(vh);

        bindDivider(position, vh);
        bindIcon(position, vh);
        bindTitle(position, vh);
        bindItemState(position, vh);

        // The provider hooks run after the default binding, so any change they make to the icon or
        // title wins.
        if (provider != null && vh.iconView != null) {
            provider.getIconImageView(position, vh.iconView);
        }
        if (provider != null && vh.titleView != null) {
            provider.getTitleTextView(position, vh.titleView);
        }

        return view;
    }
}
