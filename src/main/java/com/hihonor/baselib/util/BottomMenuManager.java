package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.List;

/**
 * The bottom bar of a list in selection mode (select all, delete, share, restore), for lists that
 * select notes and folders by uuid. Each action has an active view and a greyed "enabled" twin;
 * the bar shows one of the two.
 */
public class BottomMenuManager {
    private static final String TAG = "BottomMenuManager";

    private static final int MAX_SHARE_COUNT = 9;

    private Activity activity;

    private View rootView;

    private View selectAllView;

    private View deleteView;

    private View deleteEnabledView;

    private View shareView;

    private View shareEnabledView;

    private View restoreView;

    private View restoreEnabledView;

    /**
     * With a null root view every widget stays null and the updates do nothing. Only delete,
     * restore, select all and the active share view react to clicks.
     */
    public BottomMenuManager(Activity activity, View view, View.OnClickListener listener, Fragment fragment) {
        if (view == null) {
            return;
        }
        this.activity = activity;
        this.rootView = view;
        this.selectAllView = view.findViewById(R.id.app_bar_select_all);
        this.deleteView = view.findViewById(R.id.app_bar_delete_icon);
        this.deleteEnabledView = view.findViewById(R.id.app_bar_delete_icon_enabled);
        this.shareView = view.findViewById(R.id.app_bar_share_icon);
        this.shareEnabledView = view.findViewById(R.id.app_bar_share_icon_enable);
        this.restoreView = view.findViewById(R.id.app_bar_restore_icon);
        this.restoreEnabledView = view.findViewById(R.id.app_bar_restore_icon_enabled);
        if (listener != null) {
            setClickListener(deleteView, listener);
            setClickListener(restoreView, listener);
            setClickListener(selectAllView, listener);
            setClickListener(shareEnabledView, listener);
        }
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the active or the greyed view of one action.
     */
    private static void showAction(View active, View greyed, boolean isEnabled) {
        setVisible(active, isEnabled);
        setVisible(greyed, !isEnabled);
    }

    /**
     * Delete (or restore, in the recycle bin) is active while anything is selected; share only for
     * 1 to 9 notes and no folder, outside the recycle bin and a title search.
     *
     * @param totalCount   number of items of the list
     * @param isSearchTitle true while the list shows a title search
     * @param isRecycleBin true in the recently-deleted list, which offers restore instead of share
     * @param setHomePage  the list's home-page state, logged
     */
    public void updateDeleteMenu(List<String> noteIds, List<String> folderIds, int totalCount,
            boolean isSearchTitle, boolean isRecycleBin, int setHomePage) {
        if (rootView == null) {
            return;
        }
        int noteCount = noteIds == null ? 0 : noteIds.size();
        int folderCount = folderIds == null ? 0 : folderIds.size();
        int selected = noteCount + folderCount;
        NotePadLog.debug(TAG, "updateDeleteMenu selected " + selected + " of " + totalCount + ", home " + setHomePage);
        showAction(deleteView, deleteEnabledView, selected > 0);
        if (isRecycleBin) {
            setVisible(shareView, false);
            setVisible(shareEnabledView, false);
            showAction(restoreView, restoreEnabledView, selected > 0);
        } else {
            setVisible(restoreView, false);
            setVisible(restoreEnabledView, false);
            boolean canShare = !isSearchTitle && folderCount == 0 && noteCount > 0 && noteCount <= MAX_SHARE_COUNT;
            showAction(shareEnabledView, shareView, canShare);
        }
        setVisible(selectAllView, totalCount > 0);
    }

    /**
     * A bar that only deletes: delete is active while count is above 0.
     */
    public void updateSelectedCountMenu(int count) {
        if (rootView == null) {
            return;
        }
        setVisible(shareView, false);
        setVisible(shareEnabledView, false);
        setVisible(restoreView, false);
        setVisible(restoreEnabledView, false);
        showAction(deleteView, deleteEnabledView, count > 0);
        setVisible(selectAllView, true);
    }

    /**
     * Refreshes the select-all icon and label while the fragment is still added.
     */
    public void updateSelectAllView(boolean isAllSelected, boolean isAdded) {
        if (isAdded) {
            setSelectAllView(isAllSelected, true);
        }
    }

    /**
     * Swaps the select-all icon and label; landscape uses its own icon, 24 dp on each side.
     */
    public void setSelectAllView(boolean isAllSelected, boolean updateIcon) {
        if (activity == null || !(selectAllView instanceof TextView) || !updateIcon) {
            return;
        }
        boolean isLandscape = CommonUtils2.isLandscapeOrientation(activity);
        int deselectIconId = isLandscape ? R.drawable.ic_toolbar_03_deselect_all_land : R.drawable.ic_toolbar_03_deselect_all;
        int selectIconId = isLandscape ? R.drawable.ic_toolbar_03_select_all_land : R.drawable.ic_toolbar_03_select_all;
        Drawable drawable = activity.getResources().getDrawable(isAllSelected ? deselectIconId : selectIconId,
                activity.getTheme());
        int size = (int) activity.getResources().getDimension(R.dimen.dimen_24dp);
        drawable.setBounds(0, 0, size, size);
        TextView textView = (TextView) selectAllView;
        textView.setText(isAllSelected ? R.string.ToolBar_MultiSetect_DeselectAll : R.string.ToolBar_MultiSetect_SelectAll);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Drops the views; later updates return at once.
     */
    public void release() {
        activity = null;
        rootView = null;
        selectAllView = null;
        deleteView = null;
        deleteEnabledView = null;
        shareView = null;
        shareEnabledView = null;
        restoreView = null;
        restoreEnabledView = null;
    }
}
