/*
 * Builds and shows the action menu for a non-default folder row, keeping it in a static field so
 * only one such menu exists at a time. initFolderPopMenu reads the folder from the anchor view's
 * tag, adds the items allowed for that folder and attaches the click handling. Rename, recolor and
 * add-child open FolderCreateActivity for a result with request code 7. Delete opens the delete
 * dialog, and move hands the folder to NotePadActivity. After any item click the menu is dismissed
 * and the static field is cleared; closeFolderPopMenu does the same from outside.
 */
package com.hihonor.notes.folder.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderDeleteUtil;
import com.hihonor.notes.folder.FolderEditAdapter;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide local tags to the pop-up framework for simplification
 */
public class FolderMinPopupHelper {

    private static final String TAG = "FolderMinPopupHelper";

    /**
     * The single open menu, shared by all callers; it is replaced on each initFolderPopMenu call
     * and set to null after an item click or closeFolderPopMenu.
     */
    private static PopupMenu mFolderPopMenu;

    /**
     * close Folder Pop Menu
     */
    public static void closeFolderPopMenu() {
        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
            mFolderPopMenu = null;
        }
    }

    /**
     * Start editing the folder, jump to the folder editing interface
     *
     * @param data folder info
     * @param activity folder pop menu activity
     * @param isNote Switching sources
     * @param editType Edit type
     */
    static void startEditFolder(EntityFolder data, Activity activity, boolean isNote, String editType) {
        // Shared entry for the rename and recolor items, which differ only in editType.
        jumpToEditFolder(data, activity, isNote, editType);
    }

    /**
     * (func)Clicking on the right side of the folder list will pop up the menu
     *
     * @param view anchor view
     * @param activity activity that triggers the menu items to jump
     * @param isNoteType The folderType is used to jump to the target activity
     * @param folderEditAdapter folder edit adapter
     * @param recyclerView recyclerview
     */
    public static synchronized void initFolderPopMenu(
            View view, final Activity activity, final boolean isNoteType,
            final FolderEditAdapter folderEditAdapter, final HwRecyclerView recyclerView) {
        // Synchronized on the class so concurrent calls cannot interleave the replace-and-show of
        // the shared menu.
        NotePadLog.info(TAG, "initFolderPopMenu");
        // A menu that is still open is dismissed before the field is replaced, so two menus never
        // show together.
        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
        }
        mFolderPopMenu = new PopupMenu(activity, view);
        Menu menu = mFolderPopMenu.getMenu();
        menu.removeGroup(0);
        // The folder comes from the anchor view's tag. Without an EntityFolder tag, or for a
        // default folder, the method returns before show(); the new menu is left in the field but
        // never appears.
        final Object tag = view.getTag();
        final EntityFolder data;
        if (tag instanceof EntityFolder) {
            data = (EntityFolder) tag;
        } else {
            NotePadLog.error(TAG, "view Tag is not EntityFolder");
            return;
        }
        if (data != null && FolderDataController.isDefaultFolder(data.uuid)) {
            return;
        }
        if (data != null
                && !FolderDataController.isDefaultFolder(data.uuid)) {
            // The fourth argument is the display order, so the items appear as add child (0),
            // rename (1), recolor (2), move (3) and delete (4), whatever order they are added in.
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER, 4, R.string.ToolBar_NoteDetail_Delete);
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_MOVE_FOLDER, 3, R.string.toolbar_tag);
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR, 2, R.string.folder_change_color);
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME, 1, R.string.audio_perform_tool_bar_rename);
        }
        // Add child is offered only below depth 4 and never for the folder with that fixed uuid.
        // For example, a level-3 folder gets the item and a level-4 folder does not.
        if (data != null && data.folderLevel < 4
                && !TextUtils.equals(data.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER, 0, R.string.folder_manager_add_child);
        }
        setMenuItemClickListener(data, activity, isNoteType, folderEditAdapter, recyclerView);
        mFolderPopMenu.show();

        // The dismiss listener is attached after show(); it also runs when an item click dismisses
        // the menu.
        mFolderPopMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                if (recyclerView != null) {
                    // Drop the focus left on the list when the menu closes
                    recyclerView.clearFocus();
                }
            }
        });
    }

    /**
     * Jump to the folder editing interface
     *
     * @param data folder info
     * @param rootActivity editing tag activity jump to editing interface
     * @param isNote Switching sources
     * @param editType Edit type
     */
    private static void jumpToEditFolder(EntityFolder data, Activity rootActivity,
                                         boolean isNote, String editType) {
        if (rootActivity == null) {
            NotePadLog.error(TAG, "jumpToEditFolder activity is null");
            return;
        }
        Intent intent;
        intent = new Intent(rootActivity, FolderCreateActivity.class);
        intent.putExtra("folder_type", isNote);
        intent.putExtra("edit_type", editType);
        intent.putExtra("KEY_TAG_COLOR", data.color);
        intent.putExtra("KEY_FOLDER_UUID", data.uuid);
        intent.putExtra("FOLDER_PARENTID", data.parentUuid);
        intent.putExtra("KEY_FOLDER_NAME", data.getDisplayName());
        rootActivity.startActivityForResult(intent, 7);
        rootActivity.overridePendingTransition(0, 0);
    }

    /**
     * Set the listening interface for menu item click events
     *
     * @param data     folder info
     * @param activity folder pop menu activity
     * @param isNote   Switching sources
     * @param recyclerView recyclerview
     */
    private static void setMenuItemClickListener(final EntityFolder data, final Activity activity,
            final boolean isNote, final FolderEditAdapter folderEditAdapter, final HwRecyclerView recyclerView) {

        // Every path returns false. After any item with a non-null activity, the menu is dismissed
        // and the shared field cleared, so the next initFolderPopMenu starts fresh.
        mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (activity != null) {
                    switch (item.getItemId()) {
                        case FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER:
                            NotePadReporter.reportFolderPopupItem(activity, 0);
                            // Starts creation of a new folder whose parent is the clicked folder,
                            // in the same result flow (request code 7) as editing.
                            Activity localActivity = activity;
                            Intent intent = new Intent(localActivity, FolderCreateActivity.class);
                            intent.putExtra("KEY_NEW_FOLDER_TYPE", 4);//子文件夹
                            intent.putExtra("folder_type", isNote);
                            intent.putExtra("subfolder", true);
                            intent.putExtra("edit_type", "newTag");
                            intent.putExtra("FOLDER_PARENTID", data.uuid);
                            activity.startActivityForResult(intent, 7);
                            activity.overridePendingTransition(0, 0);
                            break;
                        case FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER:
                            // Deletion goes through the animated delete dialog with a one-element
                            // list holding just this folder's uuid.
                            List<String> list = new ArrayList<>();
                            list.add(data.uuid);
                            NotePadReporter.reportFolderPopupItem(activity, 3);

                            FolderDeleteUtil.deleteDialogWithAnimator(
                                    activity, list, null, 0, true, recyclerView);
                            break;
                        case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME:
                            NotePadReporter.reportFolderPopupItem(activity, 1);
                            startEditFolder(data, activity, isNote, "editTagName");
                            break;
                        case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR:
                            NotePadReporter.reportFolderPopupItem(activity, 2);
                            startEditFolder(data, activity, isNote, "editTagColor");
                            break;
                        case FolderConst.FolderMenuItem.MENU_ITEM_MOVE_FOLDER:
                            // Moving is handled only when the host is NotePadActivity; in other
                            // activities this item does nothing beyond closing the menu.
                            if (activity instanceof NotePadActivity) {
                                ((NotePadActivity) activity).moveFolderTag(data);
                            }
                            break;
                        default:
                            break;
                    }
                    if (FolderMinPopupHelper.getFolderPopMenu() != null) {
                        FolderMinPopupHelper.getFolderPopMenu().dismiss();
                        FolderMinPopupHelper.setFolderPopMenu(null);
                    }
                    return false;
                }
                NotePadLog.error(FolderMinPopupHelper.getTag(), "onMenuItemClick activity is null");
                return false;
            }
        });
    }

    static String getTag() {
        return TAG;
    }
    static PopupMenu getFolderPopMenu() {
        return mFolderPopMenu;
    }
    static void setFolderPopMenu(PopupMenu menu) {
        mFolderPopMenu = menu;
    }

}
