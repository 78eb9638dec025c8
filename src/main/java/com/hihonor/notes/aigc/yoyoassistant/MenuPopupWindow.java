package com.hihonor.notes.aigc.yoyoassistant;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ListView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Supports displaying a list of menu items
 *
 */

public class MenuPopupWindow extends HnListPopupWindow {
    private MenuItemAdapter adapter;

    private Context context3;

    /**
     * 菜单样式枚举类，用以决定item的样式
     */
    public enum MenuItemStyle {
        /**
         * The menu items display only text.
         */
        NO_ICON,
        /**
         * The menu items display text and icon.
         */
        NO_BG_ICON,
        /**
         * The selected menu item display text and icon and bg view.
         */
        BG_ICON,
        /**
         * The selected menu item display text and bg view.
         */
        BG_NO_ICON,
        /**
         *item的样式带有分隔条和副标题
         */
        BG_NO_ICON_FORMAT
    }

    /**
     * MenuPopupWindow constructor method
     *
     * @param context       the specified context
     * @param attrs         the attributes for current construct
     * @param defStyleAttr  the style attributes
     * @param defStyleRes   the resource id of style
     */
    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context3 = context;
    }

    /**
     * calculate the width of listPopupWindow from its items
     */
    private int measureMaxWidth(MenuItemAdapter mListAdapter, ViewGroup parent) {
        // The width is taken as the widest item, limited to the column system's min and max width
        // for column type 10.
        int maxWidth = 0;
        HwColumnSystem columnSystem = new HwColumnSystem(context3);
        columnSystem.setColumnType(10);
        int minWidth = columnSystem.getMinColumnWidth();
        int maxAndMinWidthLimit = columnSystem.getMaxColumnWidth();
        View itemView = null;
        // Both specs are UNSPECIFIED with size 0, so each item measures at its natural size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the adapter field, not the parameter; getView ignores the passed view and
            // inflates a new one.
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth < maxWidth && maxWidth > 0) {
                continue;
            }
            maxWidth = Math.max(0, itemWidth);
        }
        return Math.max(minWidth, Math.min(maxAndMinWidthLimit, maxWidth));
    }

    // update the clip shape of the list.
    private void updateListClip(ListView listView) {
        listView.setClipToOutline(true);
        int radius = context3.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        int left = 0;
        int top = 0;
        // Rounds the list's corners with the large corner radius, so items are clipped inside the
        // popup background.
        listView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        left, top, view.getWidth(),
                        view.getHeight(), radius);
            }
        });
    }

    // The access method of the menu information data
    public void setDataAdapter(MenuItemAdapter.MenuItemProvider provider) {
        if (provider == null) {
            return;
        }
        adapter = new MenuItemAdapter(context3, provider);
        setAdapter(adapter);
        // Measured with no parent, so any layout parameters that rely on a parent are not applied
        // while sizing.
        setContentWidth(measureMaxWidth(adapter, null));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The interface to display the menu component
    @Override
    public void show() {
        super.show();
        ListView listView = getListView();
        if (listView != null) {
            updateListClip(listView);
            // Dividers are drawn by the adapter rows; the list's own divider is set to zero and
            // the popup is shown again with postShow so the new height applies.
            if (listView.getDividerHeight() != 0) {
                getListView().setDividerHeight(0);
                postShow();
            }
        }
    }

    /**
     * constructor method
     *
     * @param context the specified context
     */
    public MenuPopupWindow(Context context) {
        this(context, null, 0, 0);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_layout_background));
    }
}
