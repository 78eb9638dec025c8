package com.hihonor.notes.todo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.baselib.ui.AbsBaseTodoFragment;
import com.hihonor.baselib.util.AbsListeningRecyclerViewItemClickListener;
import com.hihonor.baselib.util.AppbarUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.TaskDataUtil;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.TransitionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.base.ListParam;
import com.hihonor.notes.main.fragment.base.view.LinkageViewInfoCallbacks;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.notes.viewmodel.BaseViewModel;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import honor.base.common.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotePadTodoFragment extends AbsBaseTodoFragment
        implements IFolderItemClickListener,
        LinkageViewInfoCallbacks<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    private RelativeLayout mEmptyView;

    private LinearLayout mEmptyViewRemain;

    private boolean mIsTagDialogCancel = false;

    // Uuid of the currently focused to-do item.
    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.ofUuid("");

    private AbsListeningRecyclerViewItemClickListener mOnRecyclerItemClickListener;

    private SharedPreferences mTodoSharePrefs;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();

    // The to-do list view.
    private ToDoRecyclerView mNotesToDoListView = null;

    private HwRecyclerView mRealListView = null;

    // Shown when the only loaded task is in an old format.
    private HwTextView mNoTodoView = null;

    // ToDo data list
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<EntityTask>(20));

    private ToDoListAdapter mToDoListAdapter = null;

    private boolean mIsOpenPopupWindow = false;

    private BaseViewModel mViewModel;

    private View mTodoRecycleListContainer = null;

    private HwTextView mTodoRemainTips = null;

    private UpdateListReceiver mUpdateListReceiver;

    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener;

    private SharedPreferences.OnSharedPreferenceChangeListener mTodoSharePreChangeListener;

    private BroadcastReceiver mTodoInsertReceiver;

    private TodoDataListPresenter mTodoDataListPresenter;

    private LinearLayoutManager mLinearLayoutManager;

    // Position of the item closed when the tag dialog is dismissed.
    private int mPosition = 0;

    // All loaded tasks.
    private List<EntityTask> mToDoCursorList = new ArrayList<>(20);

    private SharedPreferences mShowCompSp;

    private TaskDataUtil mTaskDataUtil;

    /**
     * unRegister TodoInsertReceiver
     */
    private void unRegisterInsertTodoReceive() {
        if (mTodoInsertReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTodoInsertReceiver);
            mTodoInsertReceiver = null;
        }
    }

    private void unRegisterPreferenceChangeListener() {
        if (mOnPreferenceChangeListener != null && mShowCompSp != null) {
            mShowCompSp.unregisterOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
            mOnPreferenceChangeListener = null;
        }
    }

    private void unRegisterTodoPrefChangeListener() {
        if (mTodoSharePreChangeListener != null && mTodoSharePrefs != null) {
            mTodoSharePrefs.unregisterOnSharedPreferenceChangeListener(mTodoSharePreChangeListener);
            mTodoSharePreChangeListener = null;
        }
    }

    private void unRegisterUpdateReceive() {
        if (mUpdateListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateListReceiver);
            mUpdateListReceiver = null;
        }
    }

    private void updateBottomMenu(boolean isMultiEditStatus) {
        if (isMultiEditStatus) {
            initBottomMenu();
        }

        if (mToDoListAdapter != null) {
            // Adapter list status 3 is multi-select and 0 is normal, the same values
            // mParam.getState() switches on in item clicks.
            mToDoListAdapter.setListStatus(isMultiEditStatus ? 3 : 0);
        }

        if (mContainerView != null) {
            View defaultMenu = mContainerView.findViewById(R.id.app_bar_menu);
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(defaultMenu, isMultiEditStatus ? View.GONE : View.VISIBLE);
            setVisibility(mAppMainEditBar, isMultiEditStatus ? View.VISIBLE : View.GONE);
            setEditMode(isMultiEditStatus);
            // Only an active NotePadActivity host shows or hides the to-do bottom view, and it is
            // hidden while multi-editing.
            if (mCallBacks != null && mCallBacks instanceof NotePadActivity && mIsCurrentShow) {
                mCallBacks.updateTodoBottomViewVisibility(!isMultiEditStatus);
            }
        }
    }

    private void updateTodoOverScrollState() {
        if (mHnOverScrollLayout != null) {
            // Interception stays disabled if the early return below is taken; it is re-enabled
            // only once all views exist and the recycler is rebound.
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        if (mTodoRemainTips == null || mHnOverScrollLayout == null || mNotesToDoListView == null) {
            return;
        }

        HwRecyclerView recyclerView = mNotesToDoListView.getRecyclerView();
        mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
        recyclerView.setLinkedViewCallBack(new RecyclerLinkedViewCallBack());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.enablePhysicalFling(false);
        mHnOverScrollLayout.setBodyChild(recyclerView);
        // State 1 lets the recycler over-scroll and drags the header with it; other states pin the
        // toolbar as a separate head child.
        if (mParam.getState() == 1) {
            recyclerView.enableOverScroll(true);
            mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        } else {
            mHnOverScrollLayout.setHeadChild(mHnToolbar);
            recyclerView.enableOverScroll(false);
            mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
        }
        mHnOverScrollLayout.setLinkageViewInfoCallBack(new LinkageInfoCallBack());
        // The app bar over-scroll listener is only attached on phone layouts; pad and unfolded
        // layouts clear any previous listener.
        if (!CommonUtils.isPadLayout(getContext())
                && !CommonUtils.isFoldExpanded(getContext())) {
            mHnOverScrollLayout.setOnHwOverScrollListener(new AppbarOverScrollListener());
        } else {
            mHnOverScrollLayout.setOnHwOverScrollListener(null);
        }
    }

    @Override
    public void addNote(boolean isEmptyActivity, boolean isExistNoteConvert, Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            AppLogger.error("NotePadTodoFragment", "activity is null or fragment is not added");
            return;
        }

        // Swiped-open items are closed before leaving so the list is not shown half-open on
        // return.
        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }

        // BI REPORT: Click task add note.
        ReportHelper.reportAddToDoSubscription(activity);

        // Start the TodoCreateActivity activity.
        Intent startIntent = new Intent(activity, TodoCreateActivity.class);
        // Passes the current folder id so the new to-do is created in it; request code 3
        // identifies the result.
        startIntent.putExtra("todo_category_id", mFoldId);
        // The note's extras are copied only for a note-to-to-do conversion with a bundle present;
        // otherwise they are ignored.
        if (isExistNoteConvert && bundle != null) {
            AppLogger.info("NotePadTodoFragment", "Note convert todo add note.");
            startIntent.putExtras(bundle);
        }

        CommonUtils.startActivityForResultSafe(this, startIntent, 3);
        if (mContext != null) {
            mContext.overridePendingTransition(R.anim.activity_open_todo_create, 0);
        }
    }

    @Override
    public void clearRecentDelete() {
        if (mToDoCursorList != null && mPresenter != null) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> newUuids = new ArrayList<>();
                    ArrayList<String> oldUuids = new ArrayList<>();
                    // Runs on a pool thread while reading mToDoCursorList, a plain ArrayList, so
                    // the list can change under this loop if it is reloaded meanwhile.
                    for (EntityTask task : mToDoCursorList) {
                        if (task == null) {
                            continue;
                        }
                        if (task.isOldTask()) {
                            oldUuids.add(task.uuid);
                        } else {
                            newUuids.add(task.uuid);
                        }
                    }
                    // True only when every non-null loaded task is old-format; a list with any new
                    // task, or an empty list, leaves it false.
                    mIsOnlyOperateOld = oldUuids.size() > 0 && newUuids.size() <= 0;
                    // Old-format uuids are always passed here, even when empty; new-format ones go
                    // through the presenter only when there is at least one.
                    deleteRelatedRecords(oldUuids);
                    if (newUuids.size() > 0) {
                        mTodoDataListPresenter.deleteRelatedRecordsAndTodo(newUuids);
                    }
                }
            });
        }
        if (mContext != null) {
            ReportHelper.reportRecentDeletedTodosClear(mContext.getApplicationContext());
        }
    }

    @Override
    public void closeAndResetSwipeList() {
        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }
    }

    @Override
    public void closePopupWindow() {
        closeTagPopupWindow();
    }

    @Override
    public void closeTagPopupWindow() {
        // A popup is torn down only when mIsOpenPopupWindow is false; otherwise this call just
        // clears that flag, so the first close after opening is skipped.
        if (mTagPopWindow != null && !mIsOpenPopupWindow) {
            if (mTagPopWindow.isShowing()) {
                mIsPopupWindowShow = false;
                mTagPopWindow.dismiss();
            }
            mTagPopWindow = null;
        }

        if (mIsOpenPopupWindow) {
            mIsOpenPopupWindow = false;
        }
    }

    @Override
    public void dealWithFragmentBackEvent() {
        setIsItemMoreSelect(false);
        setIsMoreSelect(false);
        judgeBackPress();
    }

    @Override
    public void dealWithFragmentCancelLongClick() {
        if (mNotesToDoListView != null && mNotesToDoListView.isItemLongClick()) {
            setIsItemMoreSelect(false);
            setIsMoreSelect(false);
            judgeBackPress();
        }
    }

    @Override
    public void dialogDismiss(Activity activity) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(true);
        }

        // A cancelled tag dialog consumes the flag and returns early, leaving the swiped item,
        // batch state and toolbar untouched.
        if (mIsTagDialogCancel) {
            mIsTagDialogCancel = false;
            return;
        }

        // Without a tag pick the swiped item at mPosition is closed; after a pick only the
        // selection flag is reset.
        if (!mIsTagSelect) {
            if (mToDoListAdapter != null) {
                mToDoListAdapter.closeItem(mPosition);
                mToDoListAdapter.resetSwipeList();
            } else {
                AppLogger.debug("NotePadTodoFragment", "Todos is null");
            }
        } else {
            mIsTagSelect = false;
        }

        setIsItemMoreSelect(false);

        // Batch deletion state.
        finishBatchDeleteState();
        // Set menu mode.
        initToolbar();
    }

    /**
     * Handle the result of editing a folder.
     *
     * @param intent
     *            result data
     */
    @Override
    public void editFolder(Intent intent) {
        newFolderResult(intent);
    }

    /**
     * Handle the result of editing a tag.
     *
     * @param intent
     *            result data
     */
    @Override
    public void editTag(Intent intent) {
        editTagResult(intent);
    }

    /**
     * @return the first visible item position, or 0 without a layout manager.
     */
    public int findFirstVisibleItemPosition() {
        if (mLinearLayoutManager != null) {
            return mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * switch to fit curved screen layout.
     */
    @Override
    public void fitCurvedScreen() {
        DeviceTypeHelper.adaptCurvedScreen(mListContainer,true);
        DeviceTypeHelper.adaptCurvedScreen(mFabContainner,true);
        DeviceTypeHelper.adaptCurvedScreen(this.getAppbarLayout(),true);
    }

    public RecyclerView.Adapter getAdapter() {
        return getAdapter_2();
    }

    /**
     * Get current content type.
     *
     * @return current type
     */
    @Override
    public int getCurrentContentType() {
        return mCurrentContentType;
    }

    /**
     * Get the current focus item.
     *
     * @return the item Id
     */
    public String getCurrentFocusTodoItemId() {
        return mCurrentFocusTodoItemId.getLastId();
    }

    /**
     * Get mHnListDeleteAnimationHelper.
     *
     * @return mHnListDeleteAnimationHelper
     */
    public HwListDeleteAnimationHelper getDeleteHelper() {
        return mHnListDeleteAnimationHelper;
    }

    /**
     * Folders to disable while editing; none for to-do items.
     * @param folderList folder list
     * @return an empty list
     */
    @Override
    public List<String> getDisableFolders(List<EntityFolder> folderList) {
        return new ArrayList<String>();
    }

    /**
     * Get extend appbar height.
     *
     * @return extend appbar height
     */
    @Override
    public int getExtendAppbarHeight() {
        if (mHnExpandedAppbarController == null) {
            return 0;
        }
        return AppbarUtils.getExtendHeight(mHnExpandedAppbarController);
    }

    /**
     * get the ToDo ListView.
     *
     * @return the ToDoRecyclerView
     */
    public ToDoRecyclerView getNotesToDoListView() {
        return mNotesToDoListView;
    }

    @Override
    public ListParam getParam() {
        return mParam;
    }

    public List<EntityTask> getToDoCursorList() {
        return mToDoCursorList;
    }

    @Override
    public List<EntityTask> getToDoList() {
        return this.mToDoCursorList;
    }

    /**
     * Get the to-do items shown in the list.
     *
     * @return ToDo List
     */
    public List<EntityTask> getToDoRecyclerList() {
        return mToDoRecyclerList;
    }

    public HwRecyclerView getToDoRecyclerView() {
        return mRealListView;
    }

    @Override
    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    private ToDoListAdapter.ItemHolder mListViewHolder;

    /**
     * Handle todo when load data finish and it's not empty todo list.
     *
     * @param taskWrapper todo list wrapper
     */
    protected void handleNonEmptyEntityTask(TaskWrapper taskWrapper) {
        AppLogger.info("NotePadTodoFragment", "handleNonEmptyLoadedResult");
        if (mToDoRecyclerList == null) {
            return;
        }

        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }

        // The size is taken before clearing so the style switch can tell whether the list held
        // items before this load.
        int listSize = mToDoRecyclerList.size();
        mToDoRecyclerList.clear();

        setVisibility(mEmptyView, View.GONE);
        setVisibility(mEmptyViewRemain, View.GONE);
        List<EntityTask> taskList = taskWrapper.getTaskList();
        int listSize2 = taskList.size();
        // The old-format hint appears only when exactly one task loaded and at least one
        // old-format task was counted; two or more tasks hide it.
        setVisibility(mNoTodoView,
                (listSize2 == 1 && taskWrapper.getOldFormatsNumber() > 0) ? View.VISIBLE : View.GONE);
        if (mTaskDataUtil != null) {
            // Refills mToDoRecyclerList from the wrapper, so the emptiness check below must come
            // after this call.
            mTaskDataUtil.setRecyclerList(taskWrapper);
        }
        changeShowingStyleToShowToDoList(listSize);
        handleTodoHeaderAndRemainTips();
        // A non-empty load can still leave nothing to show, in which case the empty-state handling
        // takes over.
        if (mToDoRecyclerList.size() <= 0) {
            handleEmptyEntityTask();
        } else {
            setVisibility(this.mTodoRecycleListContainer, View.VISIBLE);
        }
        // Run last so the over-scroll layout is bound to the list as it is after visibility
        // changes.
        updateTodoOverScrollState();
    }

    /**
     * press to-do All selection or cancellation
     */
    @Override
    public void handleOnSelectAllButtonClick() {
        // Selection changes apply only with no list view or when it reports isUp.
        if (mNotesToDoListView == null || mNotesToDoListView.isUp()) {
            if (!mIsAllNotesSelected) {
                selectAllNotes();
                mIsAllNotesSelected = true;
            } else {
                cancelSelectAllNotes();
                mIsAllNotesSelected = false;
            }
            setToDoBatchDeleteStateTitle();

            if (mParam != null && mParam.getSelectedIds() != null) {
                setDeleteMenuEnable(mParam.getSelectedIds(), null,
                        mCurrentContentType, !mParam.getSelectedFolderIds().isEmpty());
            }
            if (mToDoListAdapter != null) {
                mToDoListAdapter.notifyDataSetChanged();
            }
            setSelectAllView();
        }
    }

    public void handleOnToDoItemClick(int position, boolean isLongClick, boolean longClickNoEdit) {
        // Clicks where isTodoListEmpty reports nothing to act on are ignored before any focus or
        // selection change.
        if (isTodoListEmpty(position)) {
            return;
        }
        AppLogger.debug("NotePadTodoFragment", "note todo click");
        // Set Current focus todo item Id.
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            if (mToDoRecyclerList.get(position) != null) {
                mCurrentFocusTodoItemId.setLastId(mToDoRecyclerList.get(position).getUuid());
            }
        }

        // Outside long click and batch mode, mark the focused item in the adapter.
        if (mNotesToDoListView != null && !mNotesToDoListView.isItemLongClick() && !mParam.isBatchMode()) {
            mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
        }

        switch (mParam.getState()) {
            case 1:
                // In state 1 a tap first closes any swiped-open item and stops there, so the same
                // tap never also opens the detail view.
                if (mToDoListAdapter.getIsItemOpened()) {
                    mToDoListAdapter.closeAllItems();
                    mToDoListAdapter.resetSwipeList();
                    mToDoListAdapter.setIsSwipeLayoutOpen(false);
                    return;
                }
                boolean isDetailOpen = isSelectOld(mCurrentFocusTodoItemId.getLastId());
                // Outside display mode 1 with split screen on, the detail is shown in the side
                // pane by the hosting activity instead of starting a transition.
                if (CommonUtils.getDisplayMode(getActivity()) != 1
                        && CommonUtils.isSplitScreen(getActivity())) {
                    if (mCallBacks != null && mCallBacks instanceof NotePadActivity) {
                        mCallBacks.showSplitTodoDetail(mCurrentFocusTodoItemId.getLastId(), isDetailOpen);
                    }
                    // If todolist is selected, left layout should be highlighted.
                    selectLeftLayout();
                } else if (mPresenter != null) {
                    // Marks the next presenter operation as affecting only old-format tasks,
                    // matching how clearRecentDelete sets the same flag.
                    if (isDetailOpen) {
                        mIsOnlyOperateOld = true;
                    }
                    // Reads the holder's card, content and click rect, so mListViewHolder must be
                    // set before an item click reaches this branch.
                    TransitionUtils.prepareOpenTransition(mContext,
                            mListViewHolder.cardContainerView, mListViewHolder.content, mListViewHolder.clickRect, false);
                    mPresenter.openTodoDetails(mCurrentFocusTodoItemId.getLastId(), isDetailOpen);
                }
                return;
            case 3:
                if (mParam.getSelectedIds() != null) {
                    if (mParam.getSelectedIds().contains(mCurrentFocusTodoItemId.getLastId())) {
                        // Long press on an already selected item keeps it selected when
                        // longClickNoEdit is set; a plain tap always unselects it.
                        if (!isLongClick || !longClickNoEdit) {
                            mParam.getSelectedIds().remove(mCurrentFocusTodoItemId.getLastId());
                        }
                    } else {
                        // The inverse rule for unselected items: a long press adds the item only
                        // when longClickNoEdit is set, while a plain tap always adds it.
                        if (!isLongClick || longClickNoEdit) {
                            mParam.getSelectedIds().add(mCurrentFocusTodoItemId.getLastId());
                        }
                    }
                    setToDoBatchDeleteStateTitle();
                    setDeleteMenuEnable(mParam.getSelectedIds(), null,
                            mCurrentContentType, !mParam.getSelectedFolderIds().isEmpty());
                }
                // Recomputed after every toggle so the select-all control tracks whether every
                // loaded task, including old-format ones, is now selected.
                mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedIds().size();
                setSelectAllView();
                mToDoListAdapter.notifyItemChanged(position);
                return;
            default:
                break;
        }
    }

    @Override
    public void handleRestore() {
        // Restore runs only with no list view or when it reports isUp, and clears edit status
        // before the param check.
        if (mNotesToDoListView == null || mNotesToDoListView.isUp()) {
            // Revert to not editing .
            NotePadNewFragment.mIsEditStatus = false;
            mIsDelayBackAnimation = true;
            setIsItemMoreSelect(false);
            if (mParam == null) {
                return;
            }
            // Selection state and count are captured before the async run, since the restore may
            // change the selected ids.
            boolean isSelectAll = mIsAllNotesSelected;
            List<String> list = new ArrayList<>(mParam.getSelectedIds());
            int count = list.size();
            AsyncDialog asyncDialog = getAsyncDialog();
            if (asyncDialog == null) {
                AppLogger.error("NotePadTodoFragment", "handleRestore asyncDialog is null");
                return;
            }
            asyncDialog.runAsync(new Runnable() {
                @Override
                public void run() {
                    restoreTodoData();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    AppLogger.info("NotePadTodoFragment", "handleRestore run");
                    // The list is reloaded before the isAdded check, so the refresh is requested
                    // even if the fragment was detached.
                    handSearchWithType("", mCurrentContentType);
                    if (!isAdded()) {
                        AppLogger.error("NotePadTodoFragment", "handleRestore: but fragment is not added");
                        return;
                    }
                    Resources resources = getResources();
                    if (resources == null || getContext() == null) {
                        return;
                    }
                    String toast = "";
                    // Select-all gets its own message; otherwise a count of 1 uses the single text
                    // and any other count the plural form.
                    if (isSelectAll) {
                        toast = resources.getString(R.string.toast_recently_restore_todo_all);
                    } else {
                        if (count == 1) {
                            toast = resources.getString(R.string.toast_recently_restore_todo_single);
                        } else {
                            toast = resources.getString(R.string.toast_recently_restore_note_multi,
                                    resources.getQuantityString(R.plurals.dialog_todos_multi_format,
                                            count, count));
                        }
                    }
                    Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();
                }
            }, -1);
        }
    }

}
