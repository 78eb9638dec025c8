/*
 * Shows and hides the buttons of a batch-selection bar: select all, delete, share and restore.
 * Delete, share and restore each have two views. The constructor attaches the click listener only
 * to deleteView, restoreView, selectAllView and shareEnabledView, and those are the views shown
 * while their action applies. updateMenu chooses either a delete-only layout or a full layout that
 * depends on recycle-bin type and selection, while setSelectAllView swaps the select-all icon and
 * text. release drops every view and the handler.
 */
package com.hihonor.notepad.todo;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.util.List;

public class MenuViewManager {
    /**
     * Set to 0 when built for NotePadNewFragment and to 1 otherwise; the share buttons are only
     * recomputed in mode 0.
     */
    private int viewMode;
    private Activity activity;
    private HwTextView deleteEnabledView;
    private HwTextView deleteView;
    /**
     * updateShareView checks this for null. release clears its pending messages and nulls it,
     * which stops later share updates.
     */
    private Handler handler;
    private HwTextView restoreEnabledView;
    private HwTextView restoreView;
    private View rootView;
    private HwTextView selectAllView;

    private HwTextView shareEnabledView;
    private HwTextView shareView;

    public MenuViewManager(Activity activity, View view, View.OnClickListener listener, Fragment fragment) {
        this.viewMode = 1;
        this.handler = new Handler();
        if (fragment instanceof NotePadNewFragment) {
            this.viewMode = 0;
        }
        // With no root view, the activity, rootView and all button views stay null, so updateMenu
        // fails its null checks and setSelectAllView finds no activity; neither changes anything.
        if (view == null) {
            return;
        }
        this.activity = CommonUtils2.checkNotNull(activity, "context cannot be null");
        this.rootView = CommonUtils2.checkNotNull(view, "view cannot be null");
        this.selectAllView = (HwTextView) view.findViewById(R.id.app_bar_select_all);
        this.deleteView = (HwTextView) view.findViewById(R.id.app_bar_delete_icon);
        this.shareView = (HwTextView) view.findViewById(R.id.app_bar_share_icon);
        this.deleteEnabledView = (HwTextView) view.findViewById(R.id.app_bar_delete_icon_enabled);
        this.shareEnabledView = (HwTextView) view.findViewById(R.id.app_bar_share_icon_enable);
        this.restoreView = (HwTextView) view.findViewById(R.id.app_bar_restore_icon);
        this.restoreEnabledView = (HwTextView) view.findViewById(R.id.app_bar_restore_icon_enabled);
        // Only these four views take clicks; deleteEnabledView, shareView and restoreEnabledView
        // are shown when their action does not apply.
        if (listener != null) {
            this.deleteView.setOnClickListener(listener);
            this.restoreView.setOnClickListener(listener);
            this.selectAllView.setOnClickListener(listener);
            this.shareEnabledView.setOnClickListener(listener);
        }
        AccessibilityUtils.setAccessibilityClassName(this.selectAllView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.deleteView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.shareView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.deleteEnabledView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.shareEnabledView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.restoreView, ImageView.class.getName());
        AccessibilityUtils.setAccessibilityClassName(this.restoreEnabledView, ImageView.class.getName());
    }

    /**
     * Delete-only layout: share and restore are hidden whatever the folder. With a count of 3
     * deleteView shows, with 0 deleteEnabledView shows, and select all is visible in both cases.
     */
    private void updateButtonsForCount(int count) {
        this.shareView.setVisibility(View.GONE);
        this.shareEnabledView.setVisibility(View.GONE);
        this.restoreView.setVisibility(View.GONE);
        this.restoreEnabledView.setVisibility(View.GONE);
        if (count > 0) {
            this.deleteView.setVisibility(View.VISIBLE);
            this.selectAllView.setVisibility(View.VISIBLE);
            this.deleteEnabledView.setVisibility(View.GONE);
            return;
        }
        this.deleteView.setVisibility(View.GONE);
        this.selectAllView.setVisibility(View.VISIBLE);
        this.deleteEnabledView.setVisibility(View.VISIBLE);
    }

    /**
     * Full layout: in the recycle bin share is hidden and restore follows the selection. Elsewhere
     * restore is hidden and share is left to updateShareView, which keeps the current share state
     * when it returns early. Delete follows the selection in both cases.
     */
    private void updateButtonsForSelection(List<Long> list, boolean isRecycleBin, boolean disableShare) {
        boolean hasSelection = list.size() > 0;
        if (isRecycleBin) {
            this.shareView.setVisibility(View.GONE);
            this.shareEnabledView.setVisibility(View.GONE);
            if (hasSelection) {
                this.restoreView.setVisibility(View.VISIBLE);
                this.restoreEnabledView.setVisibility(View.GONE);
            } else {
                this.restoreView.setVisibility(View.GONE);
                this.restoreEnabledView.setVisibility(View.VISIBLE);
            }
        } else {
            this.restoreEnabledView.setVisibility(View.GONE);
            this.restoreView.setVisibility(View.GONE);
            updateShareView(list, disableShare);
        }
        if (hasSelection) {
            this.deleteView.setVisibility(View.VISIBLE);
            this.deleteEnabledView.setVisibility(View.GONE);
        } else {
            this.deleteView.setVisibility(View.GONE);
            this.deleteEnabledView.setVisibility(View.VISIBLE);
        }
        this.selectAllView.setVisibility(View.VISIBLE);
    }

    private void updateShareView(List<Long> list, boolean disableShare) {
        // Share state is only recomputed for the notes list fragment when new document sharing is
        // supported; otherwise both share views keep their current visibility.
        if (this.viewMode != 0 || !HnNotePadApplication.isNewShareDocSupported()) {
            NotePadLog.error("MenuViewManager", "don't need to updateShareView");
            return;
        }
        if (list == null) {
            NotePadLog.error("MenuViewManager", "selectedNotesIds is null");
            return;
        }
        HwTextView hwTextView = this.shareEnabledView;
        if (hwTextView == null || this.shareView == null) {
            NotePadLog.error("MenuViewManager", "mShareViewEnable or mShareView is null");
            return;
        }
        int size = list.size();
        // With no selection, or with more than 9 notes such as 10, the non-clickable shareView is
        // shown.
        if (size == 0 || size > 9) {
            hwTextView.setVisibility(View.GONE);
            this.shareView.setVisibility(View.VISIBLE);
            return;
        }
        // Stop at the first selected note that may not be shared
        boolean containsBlocked = false;
        // The share-disabled set is only consulted when the activity is a NotePadActivity;
        // otherwise containsBlocked stays false for every id.
        for (int index = 0; index < size; index++) {
            Long noteId = list.get(index);
            noteId.longValue();
            if (this.activity instanceof NotePadActivity) {
                containsBlocked = HnNotePadApplication.getInstance().getShareDisabledNoteIds().contains(noteId);
            }
            if (containsBlocked) {
                break;
            }
        }
        // After release the handler is null, so the share views are left unchanged.
        if (this.handler == null) {
            return;
        }
        // For 3 selected notes with none blocked and disableShare false, the clickable
        // shareEnabledView is shown; a blocked note or disableShare shows shareView instead.
        if (size <= 0 || size > 9 || containsBlocked || disableShare) {
            this.shareEnabledView.setVisibility(View.GONE);
            this.shareView.setVisibility(View.VISIBLE);
            return;
        }
        hwTextView.setVisibility(View.VISIBLE);
        this.shareView.setVisibility(View.GONE);
    }

    /**
     * Drops the activity and view references and removes every pending callback and message from
     * the handler; afterwards setSelectAllView does nothing because activity is null.
     */
    public void release() {
        this.activity = null;
        this.rootView = null;
        this.selectAllView = null;
        this.deleteView = null;
        this.restoreView = null;
        this.shareView = null;
        this.shareEnabledView = null;
        this.deleteEnabledView = null;
        this.restoreEnabledView = null;
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void updateMenu(List<Long> list, int folderType, boolean deleteOnly, boolean disableShare) {
        // Nothing changes unless all six button views are present and a list is given; deleteOnly
        // picks the count layout and ignores folderType.
        if (!CommonUtils2.hasNullElement(this.deleteView, this.deleteEnabledView, this.restoreView, this.restoreEnabledView, this.shareView, this.shareEnabledView)) {
            if (list != null && this.deleteView != null && this.deleteEnabledView != null) {
                boolean isRecycleBin = CommonUtils2.isRecentlyDeletedType(folderType);
                if (deleteOnly) {
                    updateButtonsForCount(list.size());
                } else {
                    updateButtonsForSelection(list, isRecycleBin, disableShare);
                }
            }
        }
    }

    public void setSelectAllView(boolean isAllSelected, boolean updateIcon) {
        NotePadLog.debug("MenuViewManager", "setSelectAllView mIsAllNotesSelected = " + isAllSelected);
        Activity currentActivity = this.activity;
        if (currentActivity != null && this.rootView != null) {
            // Landscape uses separate select and deselect icons.
            boolean isLandscape = CommonUtils2.isLandscapeOrientation(currentActivity);
            int deselectIconId = isLandscape ? R.drawable.ic_toolbar_03_deselect_all_land : R.drawable.ic_toolbar_03_deselect_all;
            int selectIconId = isLandscape ? R.drawable.ic_toolbar_03_select_all_land : R.drawable.ic_toolbar_03_select_all;
            // With updateIcon false, only the log line is written.
            if (this.activity != null && updateIcon) {
                Drawable drawable = this.activity.getResources().getDrawable(!isAllSelected ? selectIconId : deselectIconId, this.activity.getTheme());
                View findViewById = this.rootView.findViewById(R.id.app_bar_select_all);
                if (findViewById != null) {
                    if (findViewById instanceof HwTextView) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // first set to a 24dp square; with empty bounds the icon would not show.
                        drawable.setBounds(0, 0, (int) this.activity.getResources().getDimension(R.dimen.dimen_24dp), (int) this.activity.getResources().getDimension(R.dimen.dimen_24dp));
                        HwTextView hwTextView = (HwTextView) findViewById;
                        // When all notes are selected, the deselect icon and text get the
                        // functional colour; otherwise the select icon and text get a colour read
                        // from a theme attribute.
                        hwTextView.setText(isAllSelected ? R.string.ToolBar_MultiSetect_DeselectAll : R.string.ToolBar_MultiSetect_SelectAll);
                        hwTextView.setCompoundDrawables(null, drawable, null, null);
                        hwTextView.setTextColor(isAllSelected ? this.activity.getColor(R.color.notepad_magic_functional) : CommonUtils2.getAttrColor(this.activity, 16842806));
                        return;
                    }
                    ((ImageView) findViewById).setBackground(drawable);
                }
            }
        }
    }
}
