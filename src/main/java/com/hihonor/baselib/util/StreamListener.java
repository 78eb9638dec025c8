/*
 * Builds and drives a bottom action bar for note selection, with lock, select-all, delete, share,
 * tag, restore and more buttons. The constructor inflates the bar into the given RelativeLayout,
 * binds the buttons and sends all of their clicks to one shared listener. updateDeleteMenuState is
 * the main refresh: it picks the multi-select or the normal layout from the selection, then sets
 * the lock label and icon and the select-all visibility. setSelectAllView restyles the select-all
 * button and mirrors its state onto the title bar, and updateSelectedCountMenu cuts the bar down
 * to delete and select-all. After release, updateDeleteMenuState and setSelectAllView return
 * without touching any view.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.TextViewCompat;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:底部工具栏控制类
 */
public class StreamListener {
    private HwTextView shareButton;
    private HwTextView moreButton;

    /**
     * The update methods null-check this before each use; release sets it to null.
     */
    private HwTextView lockButton;
    private HwTextView selectAllButton;
    private HwTextView deleteButton;
    private HwTextView restoreButton;
    private HwTextView tagButton;
    private Activity activity;
    private View rootView;
    /**
     * 当前为笔记列表页面时为0，仅此时需要更新分享按钮
     */
    private int fragmentType = 1;

    /**
     * Bound to the main looper; release removes its pending callbacks and sets it to null, after
     * which setShareViewEnabled does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Description:底部工具栏控制类
     *
     * @param context         当前Activity
     * @param view            底层布局
     * @param listener        点击事件
     * @param currentFragment 当前展示的fragment
     */
    public StreamListener(Activity context, RelativeLayout view,
                          View.OnClickListener listener,
                          Fragment currentFragment) {
        // Set before the null-view check, so list-page mode is recorded even when no bar is built;
        // only mode 0 lets updateShareView change the share button.
        if (currentFragment instanceof NotePadNewFragment) {
            fragmentType = 0;
        }
        // With a null view nothing is inflated and every button field stays null.
        if (null != view) {
            this.activity = CommonUtils2.checkNotNull(context, "context cannot be null");
            this.rootView = CommonUtils2.checkNotNull(view, "view cannot be null");

            // Inflated without a parent, so the full-width, bottom-aligned params below decide its
            // placement when it is added.
            View bottomView = LayoutInflater.from(context).inflate(R.layout.app_bar_main_bottom, null);
            RelativeLayout.LayoutParams bottomlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.addView(bottomView, bottomlayoutParams);
            // 底部menu控件
            lockButton = bottomView.findViewById(R.id.app_bar_lock);
            selectAllButton = bottomView.findViewById(R.id.app_bar_select_all);
            deleteButton = bottomView.findViewById(R.id.app_bar_delete_icon);
            shareButton = bottomView.findViewById(R.id.app_bar_share_icon);
            // Index 1 of the relative compound drawables is the top one; it is tinted for the
            // activity and set back as the only drawable.
            Drawable drawable = shareButton.getCompoundDrawablesRelative()[1];
            shareButton.setCompoundDrawablesRelative(null, CommonUtils2.tintIcon(drawable, activity), null, null);
            tagButton = bottomView.findViewById(R.id.app_bar_tag_icon);
            restoreButton = bottomView.findViewById(R.id.app_bar_restore_icon);
            moreButton = bottomView.findViewById(R.id.app_bar_more_icon);

            // A null listener leaves every button without a click handler from this class.
            if (listener != null) {
                deleteButton.setOnClickListener(listener);
                restoreButton.setOnClickListener(listener);
                selectAllButton.setOnClickListener(listener);
                lockButton.setOnClickListener(listener);
                tagButton.setOnClickListener(listener);
                shareButton.setOnClickListener(listener);
                moreButton.setOnClickListener(listener);
            }
            // 更改无障碍类型
            AccessibilityUtils.setAccessibilityClassName(selectAllButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(lockButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(deleteButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(shareButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(tagButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(restoreButton, ImageView.class.getName());
            AccessibilityUtils.setAccessibilityClassName(moreButton, ImageView.class.getName());

        }
    }


    /**
     * In the multi-select layout everything but delete is hidden, and delete is enabled once any
     * note or folder is chosen: 0 notes and 2 folders give an enabled delete, 0 and 0 a disabled
     * one. The caller passes 0 folders when its folder list is null.
     */
    private void updateMoreSelectMenu(List<String> selectedNotesIds, int currentSelectFolderCount) {
        int noteSize = selectedNotesIds.size();
        NotePadLog.info("MenuViewManager", "setMenuViewInMoreSelect selectNoteCount: "
                + noteSize + " selectFolderCount" + currentSelectFolderCount);
        shareButton.setVisibility(View.GONE);
        tagButton.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        boolean deleteEnable = noteSize > 0 || currentSelectFolderCount > 0;
        if (lockButton != null) {
            lockButton.setVisibility(View.GONE);
        }
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(deleteEnable);
    }

    /**
     * isRecentlyDeleted is true for the recently-deleted style view (restore and delete only);
     * otherwise lock, share, tag, delete and more are set from the selection.
     */
    private void updateNoMoreSelectMenu(List<String> selectedNotesIds, boolean hasFolder,
                                        boolean isRecentlyDeleted, boolean exchangeEnable, boolean isSelectAllMode) {
        int count = selectedNotesIds.size();
        boolean noteHasAll = count > 0;
        // Select-all mode ignores folders; the caller turns that mode on exactly when its folder
        // list is null.
        boolean folderEnabled = isSelectAllMode ? false : hasFolder;
        NotePadLog.info("MenuViewManager", "setMenuViewNoInMoreSelectDelete selectedNotesIds: "
                + selectedNotesIds.size() + " hasFolder: " + hasFolder + " isRecentDelete " + isRecentlyDeleted
                + " isExchange " + exchangeEnable + " isTodo " + isSelectAllMode + " noteEnabled: " + noteHasAll + " folderEnabled: " + folderEnabled);
        // A true result keeps lock disabled in every branch below that sets lock's enabled state.
        final boolean isCiphered = CommonUtils2.containsRestricted(selectedNotesIds);
        // In the recently deleted view only restore and delete are shown, and both are enabled
        // only when at least one note is selected; lock is hidden, yet its enabled state is still
        // updated.
        if (isRecentlyDeleted) {
            shareButton.setVisibility(View.GONE);
            tagButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            if (lockButton != null) {
                lockButton.setVisibility(View.GONE);
            }
            if (lockButton != null) {
                lockButton.setEnabled(noteHasAll && !isCiphered);
            }
            restoreButton.setVisibility(View.VISIBLE);
            restoreButton.setEnabled(noteHasAll ? true : false);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(noteHasAll ? true : false);
        } else {
            restoreButton.setVisibility(View.GONE);
            // Lock is shown only when the lock feature is not disabled; otherwise its visibility
            // stays as it was.
            if (lockButton != null && !CommonUtils2.isLockFeatureDisabled()) {
                lockButton.setVisibility(View.VISIBLE);
            }
            if (folderEnabled) { //含文件夹时分享按钮置灰
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
            } else { //仅选中笔记时，按笔记数量更新分享按钮
                updateShareView(selectedNotesIds, exchangeEnable);
            }
            // Lock needs no restricted note and no folder, so it is disabled whenever folders are
            // part of the selection.
            boolean tempEnable = !isCiphered && !folderEnabled;
            // Three cases: notes with folders, nothing selected, and notes alone or folders alone.
            // E.g. 3 unrestricted notes and no folder reach the last case with delete, more and
            // lock enabled, and tag enabled unless in exchange mode; 0 notes with a folder also
            // reach it, but there tempEnable disables lock.
            if (noteHasAll && folderEnabled) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setEnabled(!exchangeEnable);//标签编辑置灰
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);

                if (lockButton != null) {
                    lockButton.setEnabled(tempEnable);//加密置灰
                }
                // More is hidden in select-all mode and disabled for a mixed selection of notes
                // and folders.
                moreButton.setVisibility(isSelectAllMode ? View.GONE : View.VISIBLE);
                moreButton.setEnabled(false);
            } else if (!noteHasAll && !folderEnabled) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setEnabled(false);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);

                if (lockButton != null) {
                    lockButton.setEnabled(false);
                }
                moreButton.setVisibility(isSelectAllMode ? View.GONE : View.VISIBLE);
                moreButton.setEnabled(false);
            } else {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setEnabled(!exchangeEnable);//标签编辑置灰
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);


                if (lockButton != null) {
                    lockButton.setEnabled(tempEnable);//加密置灰
                }
                moreButton.setVisibility(isSelectAllMode ? View.GONE : View.VISIBLE);
                moreButton.setEnabled(true);
            }
        }
    }

    /**
     * Sharing is allowed for 1 to 500 notes, and only when the flag is false.
     */
    private void setShareViewEnabled(int count, boolean isExchange) {
        // Does nothing after release, which sets both the handler and the share button to null.
        if (handler == null || shareButton == null) {
            return;
        }
        shareButton.setVisibility(View.VISIBLE);
        // 最多可同时分享500条笔记
        if (count > 0 && count <= 500 && !isExchange) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }
    }

    /**
     * The boolean, when true, disables sharing.
     */
    private void updateShareView(List<String> selectedNotesIds, boolean isExchange) {
        // Outside the list page, or without new-share support, the share button keeps whatever
        // state it already had.
        if (fragmentType != 0 || !HnNotePadApplication.isNewShareDocSupported()) {
            NotePadLog.error("MenuViewManager","don't need to updateShareView");
            return;
        }
        if (selectedNotesIds == null) {
            NotePadLog.error("MenuViewManager", "selectedNotesIds is null");
            return;
        }
        if (shareButton == null) {
            NotePadLog.error("MenuViewManager", "mShareViewEnable or mShareView is null");
            return;
        }
        int size = selectedNotesIds.size();
        // Out-of-range sizes are shown disabled here, without checking the exchange flag.
        if (size == 0 || size > 500) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setEnabled(false);
            return;
        }
        List<String> copyList = new ArrayList<>(selectedNotesIds);
        // The copy has the same size as the selection, so only counts from 1 to 500 reach
        // setShareViewEnabled.
        setShareViewEnabled(copyList.size(), isExchange);
    }

    /**
     * 释放内存
     */
    public void release() {
        // Clears the activity, layout and button references so the update methods fall into their
        // null checks; pending handler callbacks are removed before the handler is dropped.
        activity = null;
        rootView = null;
        lockButton = null;
        selectAllButton = null;
        deleteButton = null;
        restoreButton = null;
        shareButton = null;
        tagButton = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 更新删除按钮
     *
     * @param selectNoteIdList    选中的笔记
     * @param selectFolderIdList  选中的文件夹
     * @param currentFolderState  当前状态
     * @param isInMoreSelectState 是否处于多选状态
     * @param isExchange          是否为交换状态
     * @param lockState           加密按钮状态，为-1时不更新加密按钮
     */
    public void updateDeleteMenuState(List<String> selectNoteIdList, final List<String> selectFolderIdList,
                                      int currentFolderState,
                                      boolean isInMoreSelectState,
                                      boolean isExchange, int lockState) {

        // Returns before changing anything when the helper reports a missing button or when the
        // note list is null.
        if (CommonUtils2.hasNullElement(deleteButton, tagButton, restoreButton, shareButton)) {
            return;
        }
        if (selectNoteIdList == null) {
            return;
        }
        // A null folder list is kept apart from an empty one: null means 0 folders in multi-select
        // and select-all mode in the normal layout, while an empty list means no folders with
        // select-all mode off.
        boolean isFolderListNull = false;
        boolean hasFolder = false;
        if (selectFolderIdList == null) {
            isFolderListNull = true;
        } else if (selectFolderIdList.size() > 0) {
            hasFolder = true;
        }
        if (deleteButton == null) {
            return;
        }
        // State 15 is the locked-note folder, which shows "unlock"; lockState 1 forces "lock", 2
        // forces "unlock", and -1 leaves the button alone.
        boolean isRecentlyDeleted = CommonUtils2.isRecentlyDeletedType(currentFolderState);
        boolean isLockedFolder = currentFolderState == 15;
        NotePadLog.info("MenuViewManager", "setDeleteMenuEnable isUnLocked：" + isLockedFolder + " lockedButtonStatus: " + lockState);
        if (isInMoreSelectState) {
            if (isFolderListNull) {
                updateMoreSelectMenu(selectNoteIdList, 0);
            } else {
                updateMoreSelectMenu(selectNoteIdList, selectFolderIdList.size());
            }
        } else {
            if (isFolderListNull) {
                updateNoMoreSelectMenu(selectNoteIdList, false, isRecentlyDeleted, isExchange, true);
            } else {
                updateNoMoreSelectMenu(selectNoteIdList, hasFolder, isRecentlyDeleted, isExchange, false);
            }

            // The lock label and icon change only in the normal layout, because the multi-select
            // layout hides lock.
            if (lockButton != null && lockState != -1) {
                // Any lockState other than 1 or 2 falls back to the folder: state 15 with
                // lockState 0 shows unlock, and state 3 with lockState 0 shows lock.
                boolean showsUnlock = isLockedFolder;
                if (lockState == 1) {
                    showsUnlock = false;
                } else if (lockState == 2) {
                    showsUnlock = true;
                }

                lockButton.setText(showsUnlock ? R.string.notepad_menu_unlock : R.string.notepad_menu_lock);
                // Without an activity only the text changes and the old icon stays.
                if (activity != null) {
                    Drawable lockDrawable = showsUnlock ? activity.getDrawable(R.drawable.app_bar_unlock_selector) :
                            activity.getDrawable(R.drawable.app_bar_lock_selector);
                    lockButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, lockDrawable, null, null);
                }
            }
        }
        // E.g. folder state 12 shows select-all even outside multi-select; outside multi-select,
        // any other state hides it unless the lock feature is disabled.
        boolean showSelectAll = currentFolderState == 12 || isInMoreSelectState
                || CommonUtils2.isLockFeatureDisabled();
        if(showSelectAll){
            selectAllButton.setVisibility(View.VISIBLE);
        } else {
            selectAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * 全选按钮显示
     * @param selectObservable 当前是否全选，还是反选
     * @param isInMoreSelectList 是否处于多选列表
     */
    public void setSelectAllView(boolean selectObservable, boolean isInMoreSelectList) {
        NotePadLog.debug("MenuViewManager", "setSelectAllView mIsAllNotesSelected = " + selectObservable);
        if (activity == null || rootView == null) {
            return;
        }

        // Landscape uses its own icons for both select and deselect.
        boolean isLandscape = CommonUtils2.isLandscapeOrientation(activity);
        int resId = isLandscape ? R.drawable.ic_toolbar_03_deselect_all_land :
                R.drawable.ic_toolbar_03_deselect_all;
        int selectResId = isLandscape ? R.drawable.ic_toolbar_03_select_all_land :
                R.drawable.ic_toolbar_03_select_all;
        if (activity == null) {
            return;
        }
        // Outside the multi-select list this method changes nothing.
        if (isInMoreSelectList) {
            // 全选icon选中时显示"全部取消"
            int selectSrcId;
            if (!selectObservable) {
                selectSrcId = selectResId;
            } else {
                selectSrcId = resId;
            }
            Drawable selectAllDrawable = activity.getResources().getDrawable(
                    selectSrcId, activity.getTheme());
            ColorStateList colorStateList;
            int textColorSrcId;
            // When selected, the text and icon use the functional accent color; when unselected,
            // they take the theme's primary text color, so the tint and the text follow the state
            // together.
            if (selectObservable) {
                int color = activity.getColor(R.color.notepad_magic_functional);
                textColorSrcId = color;
                colorStateList = ColorStateList.valueOf(color);
            } else {
                int color = CommonUtils2.getAttrColor(activity, android.R.attr.textColorPrimary);
                textColorSrcId = color;
                colorStateList = ColorStateList.valueOf(color);
            }
            // The button is found again from rootView; a text view gets icon, label, tint and text
            // color, while any other view gets only the drawable as its background.
            View view = rootView.findViewById(R.id.app_bar_select_all);
            if (view != null) {
                if (view instanceof HwTextView) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to a 24dp square first.
                    selectAllDrawable.setBounds(0, 0, (int) activity.getResources().getDimension(R.dimen.dimen_24dp),
                            (int) activity.getResources().getDimension(R.dimen.dimen_24dp));
                    HwTextView hwTextView = ((HwTextView) view);
                    hwTextView.setText(selectObservable ?
                            R.string.ToolBar_MultiSetect_DeselectAll :
                            R.string.ToolBar_MultiSetect_SelectAll);
                    hwTextView.setCompoundDrawables(null, selectAllDrawable, null, null);
                    TextViewCompat.setCompoundDrawableTintList(hwTextView, colorStateList);
                    hwTextView.setTextColor(textColorSrcId);
                } else {
                    ((ImageView) view).setBackground(selectAllDrawable);
                }
                // 同步标题栏上全选按钮的选中状态
                int idToolbar = activity.getResources().getIdentifier("toolbar", "id", "androidhnext");
                // The title-bar toolbar id is resolved by name from the androidhnext package at
                // runtime; when no such toolbar is under rootView the sync is skipped.
                HwToolbar hwToolbar = rootView.findViewById(idToolbar);
                if (hwToolbar != null) {
                    View viewToo = hwToolbar.findViewById(android.R.id.icon2);
                    if (viewToo instanceof android.widget.ImageView) {
                        // The toolbar icon's selected state mirrors the bottom button, and then
                        // its color is refreshed.
                        viewToo.setSelected(selectObservable);
                        ChangeViewColorController.changeImageViewSelectResourceColor((android.widget.ImageView) viewToo, 0);
                    }
                }
            }
        }
    }

    /**
     * 按选中数量更新底部菜单，仅保留删除和全选按钮
     * @param selectFolderCountSize 选中数量
     */
    public void updateSelectedCountMenu(int selectFolderCountSize) {
        // The argument is the selection count that enables delete, e.g. 0 disables it and 3
        // enables it; share, tag, restore and more are hidden, select-all is shown and lock is
        // left as is.
        shareButton.setVisibility(View.GONE);
        tagButton.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);

        boolean noteEnabled = selectFolderCountSize > 0 ? true : false;

        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(noteEnabled);

        selectAllButton.setVisibility(View.VISIBLE);
    }
}
