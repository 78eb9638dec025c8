/*
 * Drives the bottom menu shown while editing the note list. Each action (move, delete, select all,
 * restore) has an enabled view and a disabled view, and the code shows one of the pair and hides
 * the other. The folder type set through setFolderType picks which action sits beside delete:
 * restore for type 12, neither move nor restore for type 10, and move for any other type.
 * setFolderType must be called before initMenuWhileChangeFolder or setMenuEnable, since both read
 * it. setSelectAllView swaps the select-all icon, label and colour.
 */
package com.hihonor.notes.list;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

/**
 * 笔记列表编辑 底部 菜单栏
 */

public class EditMenuManager {
    private static final String TAG = "EditMenuManager";

    private Activity mContext;

    private View mContainerView;

    /**
     * Defaults to 0, which takes the move branch until setFolderType is called.
     */
    private int mFolderType;

    private View mMenuMoveDisable;

    private View mMenuDeleteDisable;

    private View mMenuSelectALlDisable;

    private View mMenuMove;

    private View mMenuDelete;

    private View mMenuSelectAll;

    private View mMenuRestoreDisable;

    private View mMenuRestore;

    /**
     * The click listener goes only to the enabled views; the disabled views get none here.
     */
    public EditMenuManager(Activity context, View view, View.OnClickListener listener,
        Fragment fragment) {
        // A null view leaves every field null; only setSelectAllView guards against that, so the
        // other methods need a non-null view.
        if (view == null) {
            return;
        }
        mContext = CommonUtils2.checkNotNull(context, "context cannot be null");
        mContainerView = CommonUtils2.checkNotNull(view, "view cannot be null");
        mMenuMove = mContainerView.findViewById(R.id.menu_move);
        mMenuMoveDisable = mContainerView.findViewById(R.id.menu_move_disable);
        mMenuDelete = mContainerView.findViewById(R.id.menu_delete);
        mMenuDeleteDisable = mContainerView.findViewById(R.id.menu_delete_disable);
        mMenuSelectAll = mContainerView.findViewById(R.id.menu_select_all);
        mMenuSelectALlDisable = mContainerView.findViewById(R.id.menu_select_all_disable);
        mMenuRestore = mContainerView.findViewById(R.id.menu_restore_icon);
        mMenuRestoreDisable = mContainerView.findViewById(R.id.menu_restore_icon_disable);
        if (listener != null) {
            mMenuMove.setOnClickListener(listener);
            mMenuDelete.setOnClickListener(listener);
            mMenuSelectAll.setOnClickListener(listener);
            mMenuRestore.setOnClickListener(listener);
        }
    }

    private void setDeleteMenuEnable(boolean enable) {
        if (enable) {
            mMenuDelete.setVisibility(View.VISIBLE);
            mMenuDeleteDisable.setVisibility(View.GONE);
        } else {
            mMenuDelete.setVisibility(View.GONE);
            mMenuDeleteDisable.setVisibility(View.VISIBLE);
        }
    }

    private void setMenuRestore(boolean enable) {
        if (enable) {
            mMenuRestore.setVisibility(View.VISIBLE);
            mMenuRestoreDisable.setVisibility(View.GONE);
        } else {
            mMenuRestore.setVisibility(View.GONE);
            mMenuRestoreDisable.setVisibility(View.VISIBLE);
        }
    }

    private void setMoveMenuEnable(boolean enable) {
        if (enable) {
            mMenuMove.setVisibility(View.VISIBLE);
            mMenuMoveDisable.setVisibility(View.GONE);
        } else {
            mMenuMove.setVisibility(View.GONE);
            mMenuMoveDisable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides move and restore in both their states, so for this folder type only delete and select
     * all remain visible.
     */
    private void setOldNoteMenu(boolean enableDelete) {
        mMenuRestoreDisable.setVisibility(View.GONE);
        mMenuRestore.setVisibility(View.GONE);
        mMenuMove.setVisibility(View.GONE);
        mMenuMoveDisable.setVisibility(View.GONE);
    }

    /**
     * Resets the menu for a newly shown folder with nothing selected: delete is disabled, type 12
     * shows a disabled restore, type 10 shows neither, and other types show a disabled move.
     */
    public void initMenuWhileChangeFolder() {
        if (mFolderType == 12) {
            mMenuRestoreDisable.setVisibility(View.VISIBLE);
            mMenuRestore.setVisibility(View.GONE);
            mMenuMove.setVisibility(View.GONE);
            mMenuMoveDisable.setVisibility(View.GONE);
        } else if (mFolderType == 10) {
            mMenuRestoreDisable.setVisibility(View.GONE);
            mMenuRestore.setVisibility(View.GONE);
            mMenuMove.setVisibility(View.GONE);
            mMenuMoveDisable.setVisibility(View.GONE);
        } else {
            mMenuMove.setVisibility(View.GONE);
            mMenuMoveDisable.setVisibility(View.VISIBLE);
            mMenuRestoreDisable.setVisibility(View.GONE);
            mMenuRestore.setVisibility(View.GONE);
        }
        mMenuDeleteDisable.setVisibility(View.VISIBLE);
        mMenuDelete.setVisibility(View.GONE);
    }

    public void setFolderType(int type) {
        mFolderType = type;
    }

    /**
     * Example: type 12 with enable true shows restore and delete; any other type except 10 with
     * enable false shows disabled move and disabled delete.
     */
    public void setMenuEnable(boolean enable) {
        if (mFolderType == 12) {
            setMenuRestore(enable);
        } else if (mFolderType == 10) {
            setOldNoteMenu(enable);
        } else {
            setMoveMenuEnable(enable);
        }
        setDeleteMenuEnable(enable);
    }

    public void setMenuSelectAll(boolean enable) {
        if (enable) {
            mMenuSelectAll.setVisibility(View.VISIBLE);
            mMenuSelectALlDisable.setVisibility(View.GONE);
        } else {
            mMenuSelectAll.setVisibility(View.GONE);
            mMenuSelectALlDisable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing changes unless shouldUpdate is true; the selection flag only chooses the icon, label
     * and colour.
     */
    public void setSelectAllView(boolean isAllNotesSelect, boolean shouldUpdate) {
        NotePadLog.debug(TAG, "setSelectAllView mIsAllNotesSelected = " +  isAllNotesSelect);
        if (mContext == null || mContainerView == null) {
            return;
        }
        // Landscape uses separate icon resources for both select and deselect.
        boolean isLandscape = CommonUtils2.isLandscapeOrientation(mContext);
        int deselectAllIcon = (isLandscape ? R.drawable.ic_toolbar_03_deselect_all_land
                : R.drawable.ic_toolbar_03_deselect_all);
        int selectAllIcon =
                (isLandscape ? R.drawable.ic_toolbar_03_select_all_land : R.drawable.ic_toolbar_03_select_all);
        if (mContext != null && shouldUpdate) {
            Drawable drawable = mContext.getResources().getDrawable(
                    (!isAllNotesSelect ? selectAllIcon : deselectAllIcon),
                    mContext.getTheme());
            // Looks the view up again by id; it comes from the same container and id as
            // mMenuSelectAll.
            View selectMenu = mContainerView.findViewById(R.id.menu_select_all);
            if (selectMenu != null) {
                // A text-view menu gets the 24dp icon above its label, plus text and colour; any
                // other view is cast to ImageView and gets the drawable as its background.
                if (selectMenu instanceof HwTextView) {
                    // 全选图标的宽高
                    drawable.setBounds(0, 0,
                            (int) mContext.getResources().getDimension(R.dimen.dimen_24dp),
                            (int) mContext.getResources().getDimension(R.dimen.dimen_24dp));
                    HwTextView deleteTextView = (HwTextView) selectMenu;
                    // When all notes are selected the label reads deselect-all in the
                    // notepad_magic_functional colour; otherwise it reads select-all in the
                    // theme's primary text colour.
                    deleteTextView.setText(isAllNotesSelect ? R.string.ToolBar_MultiSetect_DeselectAll
                            : R.string.ToolBar_MultiSetect_SelectAll);
                    deleteTextView.setCompoundDrawables(null, drawable, null, null);
                    deleteTextView
                            .setTextColor(isAllNotesSelect ? mContext.getColor(R.color.notepad_magic_functional)
                                    : CommonUtils2.getAttrColor(mContext, android.R.attr.textColorPrimary));
                } else {
                    ((ImageView) selectMenu).setBackground(drawable);
                }
            }
        }
    }
}
