package com.hihonor.notes.todo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.baselib.thread.EventAsyncTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.BaseBrowserFragment;
import com.hihonor.baselib.util.AppBarUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.honor.utils.CloudSyncUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.browser.callback.ITodoPresenterCallback;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import honor.dev.base.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NotePadTodoFragment extends BaseBrowserFragment
        implements IFolderItemClickListener, ITodoPresenterCallback<NotePadTodoFragment, ToDoListAdapter,
        LastIdBean.Uuid> {
    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.ofUuid("");
    private ToDoRecyclerView mNotesToDoListView = null;
    private boolean mIsTagDialogCancel = false;
    private HwRecyclerView mRealListView = null;
    private LinearLayout mEmptyViewRemain;
    private TodoDataListPresenter mTodoDataListPresenter;
    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<>(20));
    private ToDoListAdapter mToDoListAdapter = null;
    private boolean mIsTagChange = false;
    private boolean mHasCompleted = false;
    private boolean isStartFoldersEditActivity;
    private ArrayList<EntityTask> mSelectTasks = new ArrayList<>(20);
    private ArrayList<EntityFolder> mTodoTagDataList = new ArrayList<>();
    private long mCurrentFocusItemId = -1L;
    private FolderLayout mSlideLayout;

    private boolean mIsRevealed = false;

    @Override
    public void setupActionBar() {
        if (mParam != null) {
            updateBottomMenu(mParam.getState() == 3);
        }
    }

    @Override
    public void onTagHeaderEditClick() {
        isStartFoldersEditActivity = true;
        closeTagPopupWindow();
        headerEditClick(true);
    }

    /**
     * The last id is reset before the null checks, so switching always clears it even when the
     * call returns early.
     */
    @Override
    public void onNavigationDrawerItemToDoSelected(EntityFolder entityFolder) {
        resetLastIdWhenSwitchItem();
        if (entityFolder == null || mContext == null) {
            return;
        }
        // Type 100 marks a tag view, and resetStatus relies on it to restore the folder from
        // preferences.
        mCurrentContentType = 100;
        mFoldId = entityFolder.uuid;
        mFolderParentId = entityFolder.parentUuid;
        setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
        handleSearchNotes("");
        mTitle = entityFolder.getDisplayName();
        mExtendAppbarTitle.setText(mTitle);
        closeTagPopupWindow();
        ReportHelper.reportToDoTagListItemSelect(mContext.getApplicationContext());
        int morandiColor = FolderDataController.parseColor(entityFolder.color);
        mParam.setTagColor(morandiColor);
        refreshTodoTagMorandiColor(morandiColor);
        // The selection is persisted before the reload is requested, so resetStatus can restore
        // the same tag later.
        saveCurrentDataStatus();
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (getActivity() == null || intent == null) {
            return;
        }
        getActivity().setIntent(intent);
        AppLogger.debug("NotePadTodoFragment", "onNewIntent");
        switchTagFromCard(intent);
    }

    @Override
    public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
        resetLastIdWhenSwitchItem();
    }

    @Override
    public void onNewTagClick(String name) {
        Activity activity = mContext;
        if (activity == null) {
            return;
        }
        ReportHelper.reportClickEvent(activity, 443, "NEW_TAG", 1);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", false);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        CommonUtils.startActivityForResultSafely(this, intent, 6);
        mContext.overridePendingTransition(0, 0);

        ReportHelper.reportToDoCreatNewTag(mContext.getApplicationContext());
    }

    /**
     * Swiped-open items are closed and the swipe list is reset when leaving, so they do not stay
     * open on return. Any shown dialog fragment is dismissed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismiss();
        }
        AppLogger.debug("NotePadTodoFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
        updateViewMarginBottom();
        showExpandSettingTipsIfNeed(mExtendAppbarTitle);
        updateTodoOverScrollState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstance(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        selectShowNoteFragment();
        CloudSyncUtils.refreshSyncState();
        AppLogger.debug("NotePadTodoFragment", "onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug("NotePadTodoFragment", "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreDialog(savedInstanceState, false);
        registerUpdateReceive();
        AppLogger.debug("NotePadTodoFragment", "onViewCreated");
    }

    public void operateDelete(HwRecyclerView.DeleteAnimatorCallback callback, boolean isBatch) {
        AppLogger.debug("NotePadTodoFragment", "operateDelete");
        if (callback == null || mToDoListAdapter == null || mRealListView == null) {
            return;
        }
        int itemCount = mToDoListAdapter.getItemCount();
        if (itemCount <= 0) {
            return;
        }
        List<Object> positionRanges = constructPositionRange(itemCount);
        ToDoListAdapter.Item item = mToDoListAdapter.getItem(0);
        if (item == null) {
            return;
        }
        // Collect the position ranges that are animated out before the real delete
        int startIndex = 0;
        for (int i = 1; i < itemCount; i++) {
            ToDoListAdapter.Item nextItem = mToDoListAdapter.getItem(i);
            if (nextItem == null) {
                continue;
            }
            int type = item.mType;
            if (type == 1) {
                if (nextItem.mType == type) {
                    positionRanges.add(new HwPositionPair(startIndex, startIndex));
                }
                if (mToDoListAdapter.isItemChecked(i)) {
                    continue;
                }
            }
            startIndex = i;
            item = nextItem;
        }
        // The loop only adds pairs when it sees a following item, so a type-1 run that reaches the
        // end of the list is closed here.
        if (item.mType == 1) {
            positionRanges.add(new HwPositionPair(startIndex, startIndex));
        }
        // isBatch decides which immediate path runs only when the animated path is not taken.
        if (positionRanges != null && !positionRanges.isEmpty() && !isSyning() && !mIsAllNotesSelected) {
            mRealListView.deleteItemsWithAnimator(positionRanges, callback);
        } else if (isBatch) {
            realBatchDeleteTodo();
        } else {
            mToDoListAdapter.realSwipeDeleteTodo();
        }
    }

    @Override
    public void refreshEndIconDelay() {
        if (mHnToolbar == null || !mIsCurrentShow || mContext == null) {
            return;
        }
        // The flag set by onTagHeaderEditClick skips exactly one icon refresh and is then cleared.
        if (isStartFoldersEditActivity) {
            isStartFoldersEditActivity = false;
            return;
        }
        BaseBrowserFragment.removeToolbarIconLayoutParent(mHnToolbar);
        if (CommonUtils.isRecentDeleteType(mCurrentContentType)) {
            if (!mParam.isItemMoreSelect()) {
                Drawable recentRight = mContext.getDrawable(R.drawable.ic_list_menu_more);
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, true,
                        recentRight, mRecentDelete);
            } else {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            }
        } else {
            if (mParam != null) {
                // With no completed items and no list there is nothing for the more menu to act
                // on, so the end icon is hidden.
                if (mParam.isItemMoreSelect() || (!mHasCompleted && mToDoRecyclerList == null)) {
                    ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
                } else {
                    Drawable more = mContext.getDrawable(R.drawable.ic_list_menu_more);
                    ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, true,
                            more, mTodoType);
                }
            } else {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            }
        }
    }

    @Override
    public void refreshFragment() {
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }

    public void refreshTodoFragment() {
        AppLogger.debug("NotePadTodoFragment", "refreshTodoFragment");
        handSearchWithType("", mCurrentContentType);
    }

    /**
     * The adapter is not notified while a batch animation is running, so the animation is not
     * disturbed. The new colour still takes effect on the next refresh.
     */
    public void refreshTodoTagMorandiColor(int color) {
        int tag = getMorandiColorByTagColor(color);
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setAdapterMorandiColor(tag);
            if (!mIsBatchAniRunning) {
                mToDoListAdapter.notifyDatasetChanged();
            }
        }
        commonRefreshMandiColor(color, 1);

    }

    @Override
    public void refreshViewAfterDrag() {
        if (CommonUtils.isRecentDeleteType(mCurrentContentType) && mEmptyViewRemain != null) {
            if (mEmptyViewRemain.getVisibility() == View.VISIBLE) {
                setEmptyViewRemainMargin(mEmptyViewRemain);
            }
        }
    }

    /**
     * In multi-select a transparent start icon is shown. Otherwise the start icon is removed.
     */
    public void removeTransparentIcon(boolean isMoreSelect) {
        BaseBrowserFragment.removeToolbarIconLayoutParent(mHnToolbar);
        if (isMoreSelect) {
            Drawable right = mContext.getResources().getDrawable(R.drawable.ic_transparent, mContext.getTheme());
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true, right, null);
        } else {
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
        }
    }

    @Override
    public void resetFolder(EntityFolder entityFolder) {
        onNavigationDrawerItemToDoSelected(entityFolder);
    }

    /**
     * For content type 100 the folder is looked up again by the uuid stored in "task_sp". The
     * method then returns early, so the colour reset at the end never runs for that type. Without
     * a stored uuid nothing is reloaded.
     */
    @Override
    public void resetStatus() {
        if (mPresenter == null || mParam == null) {
            return;
        }

        if (mCurrentContentType == 100) {
            String foldUuid = CommonUtils.getStorageContext(getContext()).getSharedPreferences("task_sp", 0)
                    .getString("foldUUId", null);
            if (foldUuid == null) {
                return;
            }
            // The folder lookup runs off the main thread, and the result is applied in
            // onPostExecute.
            TaskExecutor.getInstance()
                    .execute(new EventAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                          @Override
                          protected EntityFolder doInBackground(Void... objects) {
                              return AppDatabase.getDatabase().folderDao().getFolderByUuid(foldUuid);
                          }

                          @Override
                          protected void onPostExecute(EntityFolder folder1) {
                              // By the time the lookup finishes the fragment may be detached, so
                              // nothing is touched in that case.
                              if (!isAdd()) {
                                  AppLogger.error("NotePadTodoFragment",
                                          "resetStatus onPostExecute: not attached to activity");
                                  return;
                              }
                              if (folder1 == null) {
                                  onNavigationDrawerTagDelete();
                              } else {
                                  loadData(folder1, (String) mCurrentFocusTodoItemId.getLastId());
                                  int tagColor = FolderDataController.parseColor(folder1.color);
                                  mParam.setTagColor(tagColor);
                                  refreshTodoTagMorandiColor(tagColor);
                                  saveCurrentDataStatus();
                                  reLoadAllTodos();
                              }

                          }
                      }
                    );
            return;

        } else if (mCurrentContentType == 1 || mCurrentContentType == 12) {
            reLoadAllTodos();
        }

        // Only reached for content types other than 100, which all fall back to the default
        // colour.
        refreshTodoTagMorandiColor(0);
    }

    @Override
    public void resetTag(int currentContentType) {
        onNavigationDrawerItemSelected(currentContentType);
    }

    @Override
    public void resetTagChangeValue() {
        mIsTagChange = false;
    }

    @Override
    public void rollBackToTop() {
        if (mRealListView != null && mRealListView.getVisibility() == View.VISIBLE) {
            rollBackToTop(mRealListView);
        }
    }

    public void rollbackDataStatus() {
        if (mParam != null) {
            mParam.setCategory(null);
            mParam.setTagColor(0);
        }
        refreshTodoTagMorandiColor(0);
        mCurrentContentType = 1;
        if (isAdded()) {
            mTitle = getString(R.string.list_drawer_all_todos);
        }
        setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
        handleSearchNotes("");
        if (mExtendAppbarTitle != null) {
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    /**
     * These keys are what resetStatus reads back from "task_sp", for example "foldUUId". commit
     * writes synchronously on the calling thread.
     */
    public void saveCurrentDataStatus() {
        SharedPreferences preferences = CommonUtils.getStorageContext(getContext()).getSharedPreferences("task_sp", 0);
        SharedPreferences.Editor edit = preferences.edit();
        if (mParam != null) {
            edit.putInt("tagColor", mParam.getTagColor());
        }
        edit.putInt("currentContentType", mCurrentContentType);
        edit.putString("foldUUId", mFoldId);
        edit.putString("todosFolderUuid", mFolderParentId);
        edit.putLong("currentFocusItemId2", mCurrentFocusItemId);
        edit.putString("title", mTitle);
        edit.commit();
    }

    /**
     * State is saved only in portrait and only when outState is present. In any other orientation
     * nothing from this fragment goes into the bundle.
     */
    public void saveInstance(Bundle outState) {
        if (outState == null || DeviceUtils.getOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (mParam != null) {
            mParam.setContentType(mCurrentContentType);
            mParam.setTitle(mTitle);
            outState.putParcelable("extra_savedinstance_state_todo", mParam);
        }
        outState.putBoolean("dialog_isShow", mIsDialogShow);
        outState.putBoolean("todo_spinner_is_show", mIsPopupWindowShow);
        outState.putString("foldId", mFoldId);
        outState.putInt(FolderConst.KEY_FOLD_GROUP_TYPE_ID, mCurrentContentType);
        outState.putString("foldName_todo", mCurrentSelectTagName);
        outState.putBoolean("isSelectAll_todo", mIsAllNotesSelected);
        AppLogger.debug("NotePadTodoFragment", "saveInstance mIsAllNotesSelected = " + mIsAllNotesSelected);
    }

    @Override
    public void selectShowNoteFragment() {
        AppLogger.debug("NotePadTodoFragment", "selectShowNoteFragment");
        refreshEndIcon();
        handSearchWithType("", mCurrentContentType);
        refreshTitle();
    }

    /**
     * Returns when the list view is not up, or when there is no selection. mSelectTasks is rebuilt
     * from the current selection on every call.
     */
    @Override
    public void selectTagClick() {
        if ((mNotesToDoListView != null && !mNotesToDoListView.isUp()) || mParam == null
                || mParam.getSelectedItems() == null || mParam.getSelectedItems().size() == 0) {
            return;
        }
        mIsSelectTagSame = false;
        if (mSelectTasks != null) {
            mSelectTasks.clear();
        }
        List<EntityTask> entityTasks = null;
        if (mParam != null && mToDoRecyclerList != null) {
            entityTasks = selectTagClick(true, mParam.getSelectedItems(), mToDoRecyclerList);
        }
        if (entityTasks != null && mSelectTasks != null) {
            mSelectTasks.addAll(entityTasks);
        }
        ReportHelper.reportEnterAddTagForToDo(getActivity());
        handleSelectTagColor(true, false);
        mIsTagDialogCancel = true;
        hiddenImm();
    }

    @Override
    public void setBatchDelete(boolean batchFlag) {
        isBatchDelete = batchFlag;
    }

    @Override
    public void setContainerViewPadding(int paddingLeft, int paddingRight) {
        if (mContainerView == null || mContext == null) {
            return;
        }
        // Top padding is forced to 0 only on a large screen outside multi-window. Elsewhere the
        // existing top padding is kept.
        if (!(CommonUtils.isLargeScreen(mContext) && !CommonUtils.isMultiWindow(mContext))) {
            mContainerView.setPaddingRelative(paddingLeft, mContainerView.getPaddingTop(), paddingRight,
                    mContainerView.getPaddingBottom());
        } else {
            mContainerView.setPaddingRelative(paddingLeft, 0, paddingRight, mContainerView.getPaddingBottom());
        }

    }

    /**
     * Null falls back to the NEED_FIRST_ITEM_INDEX marker, so the focus id is never built from
     * null.
     */
    public void setCurrentFocusTodoItemId(String str) {
        if (str == null) {
            str = NEED_FIRST_ITEM_INDEX;
        }
        mCurrentFocusTodoItemId = LastIdBean.ofUuid(str);
    }

    @Override
    public void setCurrentShow(boolean currentShow) {
        mIsCurrentShow = currentShow;
    }

    /**
     * The height is not applied in landscape.
     */
    @Override
    public void setExtendAppbarHeight(int extendAppbarHeight) {
        if (mHnExpandedAppbarController == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        AppBarUtils.setHeight(mHnExpandedAppbarController, extendAppbarHeight, false);
    }

    public void setHasCompleted(boolean hasCompleted) {
        mHasCompleted = hasCompleted;
    }

    public void setIsItemMoreSelect(boolean multiItemsMoreSelect) {
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(multiItemsMoreSelect);
        }
        if (mParam != null) {
            mParam.setItemMoreSelect(multiItemsMoreSelect);
        }
    }

    public void setIsOnlyOperateOld(boolean isOnlyOperateOld) {
        mIsOnlyOperateOld = isOnlyOperateOld;
    }

    public void setItemToggle(int index, boolean value) {
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setItemChecked(index, value);
        }
    }

    protected void setMorandiColor() {
        if (mParam == null) {
            return;
        }
        int tag = getMorandiColorByTagColor(mParam.getTagColor());
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setAdapterMorandiColor(tag);
            mToDoListAdapter.notifyDatasetChanged();
        }
    }

    @Override
    public void setRevealed(boolean revealed) {
        mIsRevealed = revealed;
    }

    @Override
    public void setSelectItemChange(boolean isSelectItemChange) {
        if (!isAdd()) {
            return;
        }
        // The adapter is updated only while attached, and only if it exists.
        Optional.ofNullable(getAdapter()).ifPresent(adapter -> adapter.setIsSelectedItemStatusChange(isSelectItemChange));
    }

    public void setSlideLayout(FolderLayout slideLayout) {
        mSlideLayout = slideLayout;
    }

    /**
     * A folder without a uuid is treated as a group selection by id.
     */
    @Override
    public void setThreeColumsCurrentItem(EntityFolder entityFolder, int groupId) {
        if (entityFolder == null || entityFolder.uuid == null) {
            onNavigationDrawerItemSelected(groupId);
        } else {
            onNavigationDrawerItemToDoSelected(entityFolder);
        }
    }

    /**
     * Does nothing while the adapter is absent. entityFolders must be non-null, and the list is
     * replaced rather than appended.
     */
    public void setToDoFolderData(List<EntityFolder> entityFolders) {
        if (mToDoListAdapter != null) {
            mTodoTagDataList.clear();
            mTodoTagDataList.addAll(entityFolders);
            mToDoListAdapter.setToDoTagData(mTodoTagDataList);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
    }
}
