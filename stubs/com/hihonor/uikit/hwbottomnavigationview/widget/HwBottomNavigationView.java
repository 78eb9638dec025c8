/* Stand-in for the device UI kit's HwBottomNavigationView (outside code, not served): a row of tabs (icon over title)
 * at the bottom of a screen, one of them checked. Tapping a tab checks it and tells the listener; the checked tab
 * shows in the active colours. */
package com.hihonor.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class HwBottomNavigationView extends LinearLayout {
    private static final int DEFAULT_COLOR = 0x99000000;

    private final Menu menu;
    private BottomNavListener bottomNavListener;
    private int checkedIndex = -1;
    private int activeColor = 0xFF256FFF;
    private int titleActiveColor = 0xFF256FFF;
    private boolean isPortLayout = true;

    /** Told when a tab is checked, left, or tapped again. */
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem menuItem, int index);

        void onBottomNavItemUnselected(MenuItem menuItem, int index);

        void onBottomNavItemReselected(MenuItem menuItem, int index);
    }

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
    }

    /** Adds a tab; returns true once it is added. */
    public boolean addMenu(CharSequence title, Drawable icon) {
        final int index = menu.size();
        MenuItem item = menu.add(Menu.NONE, index, index, title);
        item.setIcon(icon);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        tab.setOnClickListener(view -> onTabClicked(index));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        updateTabs();
        return true;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setBottomNavListener(BottomNavListener listener) {
        bottomNavListener = listener;
    }

    /** Checks the tab at {@code index} without telling the listener. */
    public void setItemChecked(int index) {
        if (index < 0 || index >= menu.size()) {
            return;
        }
        checkedIndex = index;
        updateTabs();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setActiveColor(int color) {
        activeColor = color;
        updateTabs();
    }

    public void setTitleActiveColor(int color) {
        titleActiveColor = color;
        updateTabs();
    }

    /** Portrait layout puts the icon above the title, landscape beside it. */
    public void setPortLayout(boolean isPortLayout) {
        this.isPortLayout = isPortLayout;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView tab = (TextView) getChildAt(i);
                Drawable icon = menu.getItem(i).getIcon();
                if (isPortLayout) {
                    tab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
                } else {
                    tab.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                }
            }
        }
    }

    private void onTabClicked(int index) {
        int old = checkedIndex;
        if (old == index) {
            if (bottomNavListener != null) {
                bottomNavListener.onBottomNavItemReselected(menu.getItem(index), index);
            }
            return;
        }
        setItemChecked(index);
        if (bottomNavListener != null) {
            if (old >= 0 && old < menu.size()) {
                bottomNavListener.onBottomNavItemUnselected(menu.getItem(old), old);
            }
            bottomNavListener.onBottomNavItemSelected(menu.getItem(index), index);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < menu.size(); i++) {
            if (!(getChildAt(i) instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) getChildAt(i);
            boolean isChecked = i == checkedIndex;
            tab.setSelected(isChecked);
            tab.setTextColor(isChecked ? titleActiveColor : DEFAULT_COLOR);
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setTint(isChecked ? activeColor : DEFAULT_COLOR);
            }
        }
    }
}
