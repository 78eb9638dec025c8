/*
 * Hosts a two-pane folder manager: a fixed half-width folder list on the left and a
 * NoteListFragment on the right, inside an HwFragmentContainer. Folder-list callbacks (clicks,
 * drops, color changes) are forwarded to the right fragment, and data-change callbacks re-run
 * initData on the left one. isSplitMode() sets mIsSplitMode at creation and on each configuration
 * change, and that flag picks the container's split mode. A one-time guide dialog appears only in
 * split mode, and its shown state is kept in default shared preferences. The left fragment is
 * never created here; it is only known once registered through setLeftFragment, which is why most
 * left-side calls check it for null.
 */
package com.hihonor.notes.folder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.android.app.HwFragmentContainer;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.BaseActionbarActivity;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.MigrationNoticeDialog;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import logging2.NotePadLog;

import java.util.Iterator;
import java.util.List;

public class FolderManageActivity extends BaseActionbarActivity implements NoteDataListener,
        FolderListFragment.FolderListViewCallback, NoteListFragment.NoteListViewCallback {
    /**
     * Preference key recording that the guide was confirmed; it is written only by
     * mPositiveOnClickListener and read by isALreadyShowed.
     */
    private static final String KEY_FOLDER_MANAGER_GUIDE_SHOWED = "key_folder_manager_guide_showed";

    private static final String TAG = "FolderManageActivity";

    private FolderListFragment mLeftFragment;

    private NoteListFragment mRightFragment;

    private HwFragmentContainer mDefaultFrgContainer;

    private FrameLayout mContainer;

    private AlertDialog mDialog;

    private MigrationNoticeDialog mMigrationNoticeDialog;

    /**
     * Cached result of the latest isSplitMode() run; onCreate and getSplitMode read it, so it is
     * only current after isSplitMode has run.
     */
    private boolean mIsSplitMode = false;

    /**
     * Confirm button of the guide dialog: it closes the dialog first, then persists the shown flag
     * asynchronously with apply(). Closing the dialog any other way leaves the flag unset, so the
     * guide reappears on the next split-mode creation.
     */
    private DialogInterface.OnClickListener mPositiveOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismissDialog();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FolderManageActivity.this);
            if (pref != null) {
                pref.edit().putBoolean(KEY_FOLDER_MANAGER_GUIDE_SHOWED, true).apply();
            }
        }
    };

    /**
     * The flag is not consulted; every back action ends the activity through its exit transition,
     * same as onBackPressed.
     */
    @Override
    public void dealBackPress(boolean isDragOrExitMultiMode) {
        finishAfterTransition();
    }

    public FrameLayout getContainer(){
        return mContainer;
    }

    public boolean getSplitMode(){
        return mIsSplitMode;
    }

    public void handleConvertProgressEnd(){
        if (null != mRightFragment){
            mRightFragment.handleConvertSuccess();
        }
    }

    /**
     * Refreshes the left list first so deleted folders disappear, then checks whether the
     * currently selected folder is among the deleted ids (the folder plus its subfolders). On the
     * first match the right pane switches to sort type 1 and the left pane marks the all-notes
     * entry selected, then the loop stops. If nothing matches, the selection is left as it is.
     */
    public void handleDeleteFolder(List<String> folderIdAddSubFolderIds) {
        if (null != mLeftFragment) {
            mLeftFragment.initData();
            String selectedFolderId = mLeftFragment.getSelectedFolderId();
            for (String uuid: folderIdAddSubFolderIds) {
                if(selectedFolderId.equals(uuid)) {
                    if (null != mRightFragment) {
                        mRightFragment.showAllNotes(1);
                    }
                    if (null != mLeftFragment) {
                        mLeftFragment.setSortFolderSelected(
                                getString(R.string.list_drawer_all_note), 1);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void hideSoftInputAndClearFocus() {
        if (mRightFragment != null) {
            mRightFragment.hideSoftInputAndClearFocus();
        }
    }

    /**
     * Sets mIsSplitMode rather than returning it, testing the cases in order. A split type of 0
     * means no split. A narrow, non-large screen in landscape inside a split window is not split.
     * Split type 1 on a non-large screen in portrait is not split. Every other case is split,
     * unless the device is a vertical inward fold device at rotation 0 or 2. For example, split
     * type 1 on a phone held upright gives false, while the same type in landscape falls through
     * to true.
     */
    public void isSplitMode() {

        int splitMode = CommonUtils2.getSplitType(this);
        if (splitMode == 0) {
            mIsSplitMode = false;
        } else if (CommonUtils2.isNarrowScreen(this)
                && !CommonUtils2.isLargeScreen()
                && CommonUtils2.isLandscapeOrientation(this)
                && CommonUtils2.isInSplitWindow(this)) {
            mIsSplitMode = false;
        } else if (splitMode == 1
                && !CommonUtils2.isLargeScreen()
                && !CommonUtils2.isLandscapeOrientation(this)) {
            mIsSplitMode = false;
        } else {
            try {
                int screenRotate = HnPatternHelper.getScreenRotate(this);
                if (CommonUtils2.isVerticalInwardFoldDevice() && (screenRotate == 0 || screenRotate == 2)) {
                    mIsSplitMode = false;
                    return;
                }
            } catch (NoSuchMethodError e) {
                NotePadLog.warn(TAG, "isSplitMode not support isVerticalInwardFoldDevice");
            }
            mIsSplitMode = true;
        }
    }

    @Override
    public void onBackPressed() {
        finishAfterTransition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.debug(TAG, "onConfigurationChanged");
        // Recomputes the split flag before applying it, so the container follows the new
        // orientation or window size; 3 is used when split and 2 otherwise, matching
        // initFragmentContainer.
        isSplitMode();
        if (mIsSplitMode){
            mDefaultFrgContainer.setSplitMode(3);
        }else {
            mDefaultFrgContainer.setSplitMode(2);
        }
        refreshFolderData();
        mRightFragment.onConfigurationChanged();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        setContentView(R.layout.activity_folder_manager);

        // initFragmentContainer runs isSplitMode, so the check below sees the current value.
        initFragmentContainer();

        if (mIsSplitMode) {
            isShowFolderManagerGuide();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the guide dialog so it does not outlive the activity window.
        dismissDialog();
        super.onDestroy();

        NotePadLog.info(TAG, "onDestroy");
    }

    @Override
    public void onDropAndDragEnd(boolean isPad, float deltaX, float deltaY) {
        if (null != mRightFragment) {
            mRightFragment.handleDropAndDragEnd(isPad, deltaX, deltaY);
        }
    }

    @Override
    public void onDropInFolderItem(String folderId) {
        if ((null != mRightFragment)) {
            mRightFragment.moveNotes(folderId);
        }
    }

    @Override
    public void onDropInSortFolder(int sortType) {
        if ((null != mRightFragment)) {
            mRightFragment.moveNotes(sortType);
        }
    }

    @Override
    public void onFolderItemClick(EntityFolder folder) {
        if (null != mRightFragment) {
            mRightFragment.showNotesInFolder(folder);
            mRightFragment.showSearchView();
            mRightFragment.clearSelectedState();
        }
    }

    /**
     * Shows sort type 10 without clearing the selection, because isByKeyBack is false, and
     * highlights the older-notes entry in the left list to match.
     */
    @Override
    public void onOldNoteItemClick() {
        if (null != mLeftFragment) {
            onSortFolderItemClick(10, false);
            mLeftFragment.setSortFolderSelected(
                    getString(R.string.hn_notepad_older_note), 10);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The right pane's selection is cleared only when the click comes from the back key; ordinary
     * clicks keep it.
     */
    @Override
    public void onSortFolderItemClick(int sortType, boolean isByKeyBack) {
        if (null != mRightFragment) {
            mRightFragment.showAllNotes(sortType);
            mRightFragment.showSearchView();
            if (isByKeyBack) {
                mRightFragment.clearSelectedState();
            }
        }
    }

    @Override
    public void refreshData() {
        if (mLeftFragment != null) {
            mLeftFragment.initData();
        }
    }

    /**
     * Unlike refreshData, this assumes the left fragment has already been registered.
     */
    public void refreshLeftFragmentNumber() {
        mLeftFragment.initData();
    }

    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
    }

    public void setLeftFragment(FolderListFragment leftFragment) {
        mLeftFragment = leftFragment;
    }

    /**
     * The notice dialog is created once and reused; its type is reset from convertTrashCount on
     * every call before it is shown.
     */
    public void showMigrationNoticeDialog(int convertTrashCount) {
        if (mMigrationNoticeDialog == null) {
            mMigrationNoticeDialog = new MigrationNoticeDialog(this);
        }
        mMigrationNoticeDialog.setType(convertTrashCount);
        mMigrationNoticeDialog.showMigrationNoticeDialog();
    }


    @Override
    public void updateRightColorAndSearchText(EntityFolder folder) {
        if (mRightFragment != null) {
            mRightFragment.updateColorAndSearchText(folder);
        }
    }

    /**
     * Nulls the reference after dismissing, so later calls from the confirm button and onDestroy
     * do nothing.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Picks the guide image by layout direction, then by screen class. RTL layouts use the
     * mirrored variants. The large-screen test comes first, so a large screen always gets the
     * fold-screen image, even if it also counts as narrow. Otherwise narrow screens get the phone
     * image and the rest get the pad image.
     */
    private int getImageResource() {
        if (NotesUtils.isRtlLayout()) {
            if (CommonUtils2.isLargeScreen()) {
                return R.drawable.folder_manager_guide_fold_screen_rtl;
            } else if (CommonUtils2.isNarrowScreen(this)) {
                return R.drawable.folder_manager_guide_phone_rtl;
            } else {
                return R.drawable.folder_manager_guide_pad_rtl;
            }
        }
        if (CommonUtils2.isLargeScreen()) {
            return R.drawable.folder_manager_guide_fold_screen;
        } else if (CommonUtils2.isNarrowScreen(this)) {
            return R.drawable.folder_manager_guide_phone;
        } else {
            return R.drawable.folder_manager_guide_pad;
        }
    }

    /**
     * Order matters here: the split mode must be computed before setSplitMode, and the container
     * layout must be attached to mContainer before its left and right panes are filled. The
     * divider is fixed (setCanMove(false)) and the panes are split at a 0.5 ratio.
     */
    private void initFragmentContainer() {
        mContainer = (FrameLayout) findViewById(R.id.activity_folder_container_main);

        FragmentManager fm = getFragmentManager();
        mDefaultFrgContainer = new HwFragmentContainer(this, fm);
        mDefaultFrgContainer.setCanMove(false);
        mDefaultFrgContainer.setDisplayRate(.5f);
        mDefaultFrgContainer.getSplitLine().setBackgroundColor(getResources().getColor(R.color.color_splitline));
        isSplitMode();
        if (mIsSplitMode){
            mDefaultFrgContainer.setSplitMode(3);
        }else {
            mDefaultFrgContainer.setSplitMode(2);
        }

        mContainer.addView(mDefaultFrgContainer.getFragmentLayout());

        LayoutInflater inflater = LayoutInflater.from(this);
        if (null == inflater) {
            return;
        }
        // The left pane receives an inflated layout, not a fragment object; mLeftFragment is only
        // filled in through setLeftFragment.
        View itemView = inflater.inflate(R.layout.folder_list_view, null);
        mDefaultFrgContainer.getLeftLayout().addView(itemView);

        // The right fragment gets this activity as its callback before it is placed in the
        // container.
        mRightFragment = new NoteListFragment();
        mRightFragment.setNoteListViewCallback(this);
        mDefaultFrgContainer.initRightContainer(mRightFragment);
    }

    /**
     * Returns false when preferences are unavailable, so in that case the guide is shown again.
     */
    private boolean isALreadyShowed() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref == null) {
            NotePadLog.error(TAG, "isALreadyShowed sharedPreferences is null");
            return false;
        }
        return pref.getBoolean(KEY_FOLDER_MANAGER_GUIDE_SHOWED, false);
    }

    /**
     * Builds the guide from a layout whose image fits the screen and direction, and keeps the
     * dialog in mDialog so dismissDialog can close it. The button color is adjusted after show(),
     * once the dialog's buttons exist.
     */
    private void isShowFolderManagerGuide() {
        if (isALreadyShowed()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.folder_manager_guide, null, false);

        ImageView guideImage = (ImageView) view.findViewById(R.id.folder_manager_guide_image);
        guideImage.setImageResource(getImageResource());
        mDialog = new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(R.string.cs_confirm, mPositiveOnClickListener)
                .create();
        mDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(this, mDialog);
    }

    private void refreshFolderData() {
        if (null != mLeftFragment) {
            mLeftFragment.initData();
        }
    }

    /**
     * Adjusts insets by screen type and navigation mode. On narrow screens with three-key
     * navigation, LTR clears the translucent bars and makes the container fit system windows,
     * while RTL asks the left fragment to redo its padding. Narrow RTL screens without three-key
     * navigation also redo left padding. Non-narrow screens fit system windows only in a split
     * window without multi-window optimization. Otherwise they add bottom padding equal to the
     * navigation bar height, or zero inside a split window.
     */
    private void updateViewFitsSystemWindows(){
        if (mContainer == null){
            return;
        }
        if (CommonUtils2.isNarrowScreen(this) && CommonUtils2.isThreeKeyNavigation(this)) {
            if (!NotesUtils.isRtlLayout()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                mContainer.setFitsSystemWindows(true);
            } else {
                if (mLeftFragment != null) {
                    mLeftFragment.refreshFolderPaddingInRtl();
                } else {
                    NotePadLog.info(TAG, "updateViewFitsSystemWindows: phone and three gesture navigation.");
                }
            }
        } else if (CommonUtils2.isNarrowScreen(this) && !CommonUtils2.isThreeKeyNavigation(this)
                && NotesUtils.isRtlLayout()) {
            mLeftFragment.refreshFolderPaddingInRtl();
        } else {
            NotePadLog.info(TAG, "updateViewFitsSystemWindows: continue.");
        }
        if (!CommonUtils2.isNarrowScreen(this)) {
            if (!MultiWindowHelper.multiWindowOptimization && CommonUtils2.isInSplitWindow(this)) {
                mContainer.setFitsSystemWindows(true);
            } else {
                mContainer.setFitsSystemWindows(false);
                int padding = (CommonUtils2.isInSplitWindow(this)) ?
                        0 : NavigationBarUtils.getNavigationBarHeight(this);
                mContainer.setPaddingRelative(0, 0, 0, padding);
            }
        }
    }
}
