package com.hihonor.notes.todo;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hihonor.baselib.thread.EventAsyncTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.BaseFragment;
import com.hihonor.baselib.util.ReflectUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.main.fragment.list.detail.TaskDetailFragment;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import common.framework.base.anim.AnimXmlParser;
import common.framework.base.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NotePadTodoFragment extends BaseFragment implements IFolderItemClickListener,
        TaskDetailFragment<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    private static boolean sIsLongclicking = false;

    private RelativeLayout mEmptyView;

    private LinearLayout mEmptyViewRemain;

    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.ofUuid("");

    private ToDoRecyclerView mNotesToDoListView = null;

    private HwScrollbarView mListHnScrollbarView = null;

    private HwRecyclerView mRealListView = null;

    private HwTextView mNoTodoView = null; // 할 일 목록이 비어 있음에 대한 텍스트

    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    private String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    private TodoDataListPresenter mTodoDataListPresenter;

    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<EntityTask>(20));

    // 일 목록 데이터 어댑터
    private ToDoListAdapter mToDoListAdapter = null;

    private long mPreCount = -1;

    private boolean mIsTagChange = false;

    private View mTodoRecycleListContainer = null;

    private HwTextView mTodoRemainTips = null;

    private List<EntityTask> mToDoCursorList = new ArrayList<>(20);

    private SharedPreferences mTodoSharePrefs;

    private void editTagResult(Intent intent) {
        AppLogger.info("NotePadTodoFragment", "back from edit tag .");
        int type = IntentUtils.getIntExtra(intent, "KEY_EDIT_RESULT", -1);
        if (type == 2) {
            String id = IntentUtils.getStringExtra(intent, "KEY_RESULT_FOLDERID");
            // Results for a folder other than the one shown are ignored, and then the current
            // state is not saved either.
            if (!TextUtils.equals(id, mFoldId)) {
                return;
            }
            TaskExecutor.getInstance().execute(new EventAsyncTask<Void, Void, EntityFolder>() {

                @Override
                protected EntityFolder doInBackground(Void... params) {
                    return AppDatabase.getDatabase().folderDao().getFolderById(id);
                }

                @Override
                protected void onPostExecute(EntityFolder folder) {
                    if (folder == null) {
                        return;
                    }
                    // The database read finishes asynchronously, so the fragment may have been
                    // detached by then; views and params are touched only while it is still added.
                    if (!isAdd()) {
                        AppLogger.error("NotePadTodoFragment", "editTagResult onPostExecute:not attached to activity");
                        return;
                    }
                    loadData(folder, "NEED_FIRST_ITEM_INDEX");
                    int newColor = FolderDataController.parseColor(folder.color);
                    mParam.setTagColor(newColor);
                    refreshTodoTagMorandiColor(newColor);
                }
            });
        } else if (type == 3) {
            String id = IntentUtils.getStringExtra(intent, "KEY_RESULT_FOLDERID");
            if (!TextUtils.equals(id, mFoldId)) {
                return;
            }
            // The tag-change flag is set before handling the delete so that handling can tell the
            // folder itself went away.
            mIsTagChange = true;
            onNavigationDrawerTagDelete();
        } else {
            AppLogger.error("NotePadTodoFragment", "onActivityResult type invalid");
        }

        saveCurrentDataStatus();
    }

    private void finishBatchDeleteState() {
        initBottomMenu();
        mIsAllNotesSelected = false;
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsFirstTouch(true);
        }
        // The back animation runs only if batch mode was entered by a long click, so the flag is
        // read here before it is reset below.
        if (mRealListView != null && sIsLongclicking) {
            backPressAnmiation();
        }
        closeBatchDeleteMode();
        updateTodoOverScrollState();
        setupActionBar();
        setSelectAllView();
        exitExtendAppbarBatchDelMode();
        sIsLongclicking = false;
        if (mHnOverScrollLayout != null) {
            // An all-zero inset clears the touch insets set for batch mode.
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, 0, 0));
        }

        if (CommonUtils.isValmeBex(getActivity())) {
            if (mCallBacks != null) {
                mCallBacks.changeStateModel(1);
            }
        }
        if (mContainerView != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(mAppMainEditBar, View.VISIBLE);
            // This cast assumes the host activity is NotePadActivity whenever the container view
            // exists.
            NotePadActivity mainActivity = (NotePadActivity) mContext;
            HwBottomNavigationView mHwBottomNavigationView =
                    mainActivity.getmNoteFragmentLayout().getHnBottomNavigationView();
            setVisibility(mHwBottomNavigationView, View.GONE);
            AnimXmlParser.animateBottomBar(mAppMainEditBar, mHwBottomNavigationView, false,
                    CommonUtils.getContentTypeFlag(mCurrentContentType), mContainerView);
        }
    }

    private int getCheckBoxTouchWidth() {
        int checkBoxWidth = 64;
        if (mContext != null && mNotesToDoListView != null && mToDoListAdapter != null) {
            int getWidth = 0;
            boolean isSplitMode = CommonUtils.isSplitMode(getActivity());
            int width = 40;
            if (isSplitMode) {
                // In split mode the width comes from the list view itself, otherwise from the
                // whole window; both then subtract the adapter's checkbox width and the same
                // dimension before converting to dp. The default of 64 is returned only when the
                // context, list view or adapter is missing.
                getWidth = mNotesToDoListView.getWidth() - mToDoListAdapter.checkBoxWidth;
                width = CommonUtils.getDimen(mContext, 33620168);
            } else {
                getWidth = CommonUtils.getWindowWidth(mContext, 0) - mToDoListAdapter.checkBoxWidth;
                width = CommonUtils.getDimen(mContext, 33620168);
            }
            getWidth -= width;
            checkBoxWidth = CommonUtils.pxToDp(mContext, getWidth);
        }
        return checkBoxWidth;
    }

    public static boolean getLongClicking() {
        return sIsLongclicking;
    }

    /**
     * Returns the first task whose uuid matches, skipping null entries; no match, including an
     * empty uuid with no such task, gives an empty Optional.
     */
    private Optional<EntityTask> getSelectTaskByUuid(String todoUuid) {
        for (EntityTask entityTask : mToDoRecyclerList) {
            if (entityTask == null) {
                continue;
            }
            if (TextUtils.equals(entityTask.uuid, todoUuid)) {
                return Optional.of(entityTask);
            }
        }
        return Optional.empty();
    }

    private void handleBatchDeleteTodos() {
        if (mToDoListAdapter == null) {
            AppLogger.debug("NotePadTodoFragment", "handleBatchDeleteTodos mTodoListAdapter is null,so return");
            return;
        }
        initBottomMenu();
        if (mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }
        startBatchAnimation(isSyning());
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(true);
            if (mParam != null) {
                mParam.setBatchMode(true);
            }
        }
        if (mParam != null) {
            if (mParam.getSelectedIds() != null) {
                // The adapter's exchange ids are cleared together with the param's selected ids so
                // both start batch mode empty.
                mParam.getSelectedIds().clear();
                mToDoListAdapter.getSelectedExchangeIds().clear();
            }
            mParam.getSelectedNoteIds().clear();
            // The current state is saved as the previous state before switching to state 3, so
            // exiting batch mode can restore it.
            mParam.setPreState(mParam.getState());
            mIsAllNotesSelected = false;
            mParam.setShowCheckBox(true);
            if (!mIsBatchAniRunning) {
                changeStateModel(3);
            }
        }
        ReportHelper.reportMenuBatchDeleteTodos(getContext());
        // The long-click flag is static, so it is shared by all instances and read through
        // getLongClicking.
        sIsLongclicking = true;
    }

    private void handleEmptyEntityTask() {
        AppLogger.debug("NotePadTodoFragment", "handleEmptyLoadedResult");
        if (mToDoCursorList != null) {
            mToDoCursorList.clear();
        }
        if (mToDoRecyclerList != null) {
            mToDoRecyclerList.clear();
        }
        if (mNotesToDoListView != null) {
            // updateHeaderView touches views, so it runs only on the main looper; from any other
            // thread the header is left stale and only a warning is logged.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mNotesToDoListView.updateHeaderView();
            } else {
                AppLogger.warn("NotePadTodoFragment", "updateHeaderView current thread is not ui thread");
            }
        }
        // An empty result sets the focus id to the empty-detail marker rather than a real uuid, so
        // split or pad layouts show an empty detail pane.
        mCurrentFocusTodoItemId.setLastId(NEED_SHOW_EMPTY_DETAIL);
        if (getActivity() != null && isAdded() && mToDoListAdapter != null) {
            setVisibility(mNoTodoView, View.GONE);
            if(mToDoListAdapter!=null){
                mToDoListAdapter.notifyDataSetChanged();
            }
            showEmptyView();
        }
        // Setting mPreCount to 0 records that the last load was empty.
        mPreCount = 0;
        if (mHnOverScrollLayout != null) {
            // With no items, the overscroll layout is told not to intercept touch events.
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    private void handleFinalEntityTask(TaskWrapper taskWrapper) {
        AppLogger.debug("NotePadTodoFragment", "handleFinalLoaderResult");
        List<EntityTask> entityTaskList = taskWrapper.getTaskList();
        refreshEndIcon();
        if (mTodoDataListPresenter != null) {
            mTodoDataListPresenter.getAllTodoFolder(this);
        }
        if (entityTaskList != null
                && !(mParam.getState() == 3 && !mIsDelayBackAnimation)) {
            if (entityTaskList.size() == 0) {
                setHasCompleted(false);
            }
            int size = entityTaskList.size();
            AppLogger.debug("NotePadTodoFragment", "handleFinalLoaderResult entityTaskList.size = " + size);
            // With old-format tasks present, the subtitle count is the old-format number plus the
            // list size minus one. For example, 3 old-format tasks and a list of 5 show 7; with
            // none, the count is just the list size.
            setSubTitleNoteCount(taskWrapper.getOldFormatsNumber() > 0
                    ? taskWrapper.getOldFormatsNumber() + size - 1 : size);
        }
        if (entityTaskList != null && mContext != null) {
            ReportHelper.reportTodoCount(mContext.getApplicationContext(), entityTaskList.size());
        }

        Activity activity = getActivity();
        if (activity instanceof NotePadActivity) {
            NotePadActivity notePadActivity = (NotePadActivity) activity;
            notePadActivity.resetSplitLayout();
            if (notePadActivity.isInSplitMode() || HnNotePadApplication.isPadDevice(activity)) {
                int cursorCount = mToDoCursorList != null ? mToDoCursorList.size() : 0;
                String todoUuid = "";
                // The first cursor entry is the default selection, and setTodoLastId may replace
                // it. When the cursor list is empty the uuid stays empty, no task matches, and the
                // detail pane is told the count is 0.
                if (entityTaskList != null && cursorCount > 0) {
                    todoUuid = mToDoCursorList.get(0) == null ? "" : mToDoCursorList.get(0).getUuid();
                    todoUuid = setTodoLastId(cursorCount, todoUuid);
                }
                EntityTask switchTask = getSelectTaskByUuid(todoUuid).orElse(null);
                // The detail type follows whether the selected task is an old-format task; an
                // unmatched uuid falls back to NEW_TASK.
                notePadActivity.showTodoDetail(cursorCount, todoUuid, switchTask != null && switchTask.isOldTask()
                        ? MainFragmentManager.TaskDetailType.OLD_TASK :
                        MainFragmentManager.TaskDetailType.NEW_TASK);
            }
        }

        // A pending delayed back animation finishes batch mode 10 ms after the data arrives.
        if (mIsDelayBackAnimation) {
            deleyBatchFinish(10L);
        }
        hideOrShowFab(mCurrentContentType);
        updatePopupWindowLocation();
    }

    private void handleOnToDoItemLongClick(int position) {
        if (mToDoListAdapter == null || mToDoListAdapter.mForbid) {
            return;
        }
        if (!isHandleToDoItemLongClick()) {
            return;
        }
        if (mToDoRecyclerList == null) {
            return;
        }
        initBottomMenu();
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(true);
            if (mParam != null) {
                mParam.setBatchMode(true);
            }
        }
        AppLogger.info("NotePadTodoFragment", "todo item long click");
        // Batch mode is entered only for a position inside the current list; out-of-range
        // positions just set the long-click flags.
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            startBatchAnimation(isSyning());
            String onClickUuid =
                    mToDoRecyclerList.get(position) == null ? ""
                            : mToDoRecyclerList
                                    .get(position).getUuid();
            if (mParam != null && mParam.getSelectedNoteIds() != null) {
                mParam.getSelectedNoteIds().clear();
                mParam.getSelectedNoteIds().add(onClickUuid);
                mParam.setPreState(mParam.getState());
                mParam.setShowCheckBox(false);
                if (mToDoCursorList != null) {
                    // Everything is selected only when the single pressed item is the whole list,
                    // that is, when the list holds one entry.
                    mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedNoteIds().size();
                }
                // The switch to state 3 is skipped while a batch animation is already running.
                if (!mIsBatchAniRunning) {
                    changeStateModel(3);
                }
            }
        }
    }

    private void handleTodoHeaderAndRemainTips() {
        int contentType = getCurrentContentType();
        // Remain tips show only for content type 12.
        if (contentType != 12) {
            if (mTodoRemainTips != null) {
                mTodoRemainTips.setVisibility(View.GONE);
            }
        } else {
            if (mTodoRemainTips != null) {
                mTodoRemainTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Item clicks are swallowed during an unreleased long press, while the delete dialog is
     * showing, or while the dialog fragment is resumed.
     */
    private boolean ifItemClickNeedReturn() {
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp()
                && mNotesToDoListView.isItemLongClick()) {
            return true;
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return true;
        }
        if (mDialogFragment != null && mDialogFragment.isResumed()) {
            return true;
        }
        return false;
    }

    private void initEmptyView() {
        if (mContainerView == null || mContext == null) {
            return;
        }
        // A ViewStub can be inflated only once, so this must not run twice for the same container
        // view.
        mEmptyView = (RelativeLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_view_stub)).inflate();
        mEmptyView.setVisibility(View.GONE);
        mEmptyViewRemain = (LinearLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_remain_tips))
                .inflate();
        mEmptyViewRemain.setVisibility(View.GONE);
        setEmptyViewRemainMargin(mEmptyViewRemain);
    }

    private void initFolderTitle() {
        mCurrentContentType = mTodoSharePrefs.getInt("currentContentType", 1);
        int tagColor = 0;
        // Only content type 100 restores the folder id, parent id, tag color and title from
        // preferences; every other type clears the parent id and uses a tag color of 0.
        if (mCurrentContentType == 100) {
            mFoldId = mTodoSharePrefs.getString("foldUUId", null);
            mFolderParentId = mTodoSharePrefs.getString("todosFolderUuid", "");
            tagColor = mTodoSharePrefs.getInt("tagColor", 0);
            mTitle = mTodoSharePrefs.getString("title", getString(R.string.list_drawer_all_note));
        } else {
            mFolderParentId = "";
            mTitle = dealTitleNameByType(mCurrentContentType);
        }
        mParam.setTagColor(tagColor);
    }

    private void initToDoListView() {
        AppLogger.debug("NotePadTodoFragment", "initToDoListView");
        if (mContainerView == null) {
            return;
        }
        ViewStub todoListViewStub = (ViewStub) mContainerView.findViewById(R.id.todo_list_stub);
        mNoTodoView = (HwTextView) mContainerView.findViewById(R.id.no_todos_textview);
        mTodoRecycleListContainer = todoListViewStub.inflate();
        mNotesToDoListView = (ToDoRecyclerView) mTodoRecycleListContainer
                .findViewById(R.id.notes_todo_listview);
        mNotesToDoListView.setNotePadFragment(this);
        mNotesToDoListView.setOnClickStatusBarListener(this);
        addToDoListViewItemClickListener();
        mListHnScrollbarView = (HwScrollbarView) mTodoRecycleListContainer.findViewById(R.id.scroll_bar);
        // The scrollbar is padded by the navigation bar height so it does not run under it.
        setViewPadding(mListHnScrollbarView, 0, getNavBottomHeigh());
        mTodoRecycleListContainer.setPaddingRelative(mTodoRecycleListContainer.getPaddingStart(), 0, 0,
                mTodoRecycleListContainer.getPaddingBottom());
        mTodoRemainTips = (HwTextView) mTodoRecycleListContainer.findViewById(R.id.todo_header_remain);
        mTodoRemainTips.setText(getRemainTipsString(true));
        mTodoRemainTips.setVisibility(View.GONE);

        // 내부 리스트를 리플렉션으로 가져와 태블릿이 아닐 때만 오버스크롤 사용
        Object mRecyclerView = ReflectUtils.getField(mNotesToDoListView, "mRecyclerView", true);
        if (mRecyclerView instanceof HwRecyclerView) {
            CommonUtils.setOverScrollEnabled(((HwRecyclerView) mRecyclerView), !CommonUtils.isTablet(getActivity()));
        }
        HwRecyclerView realListView = mNotesToDoListView.getRecyclerView();
        mNotesToDoListView.setHwScrollbarView(mListHnScrollbarView);
        HwScrollbarHelper.bindRecyclerView(realListView, mListHnScrollbarView, false);
        updateTodoOverScrollState();
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setScrollBarWide();
                    return false;
                }
            });
        }
    }

    private void isDeleteCurrentId() {
        if (mParam != null && mToDoListAdapter != null) {
            if (mParam.getSelectedNoteIds().contains(mCurrentFocusTodoItemId)) {
                mCurrentFocusTodoItemId.setLastId(NEED_FIRST_ITEM_INDEX);
                mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
            }
        }
    }

    private boolean isHandleToDoItemLongClick() {
        // Long click is ignored while already in state 3.
        if (mParam != null && mParam.getState() == 3) {
            return false;
        }
        return true;
    }

    private boolean isToDoListViewVisible() {
        return mTodoRecycleListContainer != null && mTodoRecycleListContainer.getVisibility() == View.VISIBLE;
    }

    private boolean isTodoListEmpty(int position) {
        if (mToDoListAdapter == null || mToDoRecyclerList == null) {
            return true;
        }
        // Treated as empty when the adapter has no items, the position is out of range, or the
        // params are missing.
        return (mToDoListAdapter.getItemCount() == 0) || position < 0
                || position >= mToDoRecyclerList.size() || mParam == null;
    }

}
