package com.hihonor.notes.todo;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.BaseTodoFragment;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.TaskDataUtil;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.base.ScrollableList;
import com.hihonor.notes.main.fragment.base.contract.IListView;
import com.hihonor.notes.quicknote.data.provider.TaskContract;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.notes.viewmodel.BaseListViewModel;
import com.hihonor.notes.widget.WidgetNotifier;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import honor.common.logging.core.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NotePadTodoFragment extends BaseTodoFragment implements IFolderItemClickListener,
        IListView<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    private ContentObserver mContentObserver;
    private int mOldFormatNumber;
    private int mPaddingBottom;
    private SharedPreferences mShowCompSp;
    private TaskDataUtil mTaskDataUtil;
    private TodoDataListPresenter mTodoDataListPresenter;
    private BroadcastReceiver mTodoInsertReceiver;
    private BaseListViewModel mViewModel;
    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
    private ToDoRecyclerView mNotesToDoListView = null;
    private HwTextView mNoTodoView = null;
    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<>(20));
    private ToDoListAdapter mToDoListAdapter = null;
    private boolean mIsTagChange = false;
    private boolean mHasCompleted = false;
    private boolean mInitToDoListViewAdapter = false;
    private MyHandler mUpdateHandler = new MyHandler();
    private boolean mIsRevealed = false;
    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            adaptSplitScreenToolbarHeight();
            return insets;
        }
    };

    protected void handleSearchNotes(String query) {
        AppLogger.info("NotePadTodoFragment", "handleSearchNotes");
        // A null query is treated as empty for the stored search text, but the raw query is still
        // passed on for the search itself.
        String searchText = query == null ? "" : query;
        if (mParam != null) {
            mParam.setSearchText(searchText.trim());
        }
        handSearchWithType(query, mCurrentContentType);
    }

    @Override
    public void handleShareDataOption() {
        // Returns quietly unless the list view exists and reports isUp(). In every other case,
        // including a null list view, the call is logged as an error.
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp()) {
            return;
        }
        AppLogger.error("NotePadTodoFragment", "handleShareDataOption can not happen");
    }

    @Override
    public void handlerNotedata() {
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(TaskViewModel.class);
        mViewModel.getLiveDataList().observe(this, new Observer<List<?>>() {
            // The task id is held across callbacks so the next change can cancel the load this one
            // started.
            private static final int INVALID = -1;
            int taskId = INVALID;

            @Override
            public void onChanged(List<?> objects) {
                if (isResumed()) {
                    AppLogger.info("NotePadTodoFragment", "getLiveDataList onChanged");
                    // Cancel the previous load before starting a new one
                    if (taskId != INVALID) {
                        TaskExecutor.getInstance().cancel(taskId);
                    }
                    taskId =
                            mTodoDataListPresenter.getAllNote(
                                    NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                }
                WidgetNotifier.notifyTodosProvider(mContext);
            }
        });
        mTodoInsertReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null
                                && TextUtils.equals(intent.getAction(), "action_insert_todo")) {
                            mTodoDataListPresenter.getAllNote(
                                    NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                        }
                    }
                };
        IntentFilter filter = new IntentFilter("action_insert_todo");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTodoInsertReceiver, filter);
    }

    @Override
    public void initContentView() {
        // State 3 is the batch-delete/edit state that judgeBackPress leaves. It is restored here
        // when the saved Param was in it.
        if (mParam != null && mParam.getState() == 3) {
            changeStateModel(mParam.getState());
        }
    }

    @Override
    public void initParamsAndTools(Bundle bundle) {
        mTodoDataListPresenter = new TodoDataListPresenter();
        mTaskDataUtil = new TaskDataUtil(this);
        mContentObserver = new TaskDataContentObserver(BaseTodoFragment.FRAGEMENT_HANDLER);
        mShowCompSp = mContext.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        registerPreferenceChangeListener();
        registerTodoPrefChangeListener();
        mContext.getContentResolver()
                .registerContentObserver(TaskContract.CONTENT_URI, true, mContentObserver);
        // The adapter is built only once and wraps mToDoRecyclerList directly, so changes to that
        // list are what the adapter shows.
        if (mToDoListAdapter == null) {
            mToDoListAdapter = new ToDoListAdapter(getActivity(), mToDoRecyclerList);
            mToDoListAdapter.setFragment(this);
            mToDoListAdapter.setHelper(mHnListDeleteAnimationHelper);
            mToDoListAdapter.setOnSwipeLayoutOpenedListener(mOnSwipeLayoutOpenedListener);
            HwOverScrollLayout overScrollLayout = mHnOverScrollLayout;
            if (overScrollLayout != null) {
                mToDoListAdapter.setOverScrollLayout(overScrollLayout);
            }
            setMorandiColor();
        }
        if (bundle != null) {
            mIsPopupWindowShow = bundle.getBoolean("todo_spinner_is_show");
            mParam = bundle.getParcelable("extra_savedinstance_state_todo");
            if (mParam != null) {
                mParam.setRecreated(true);
                mParam.setTodoMode(true);
            }
            AppLogger.debug("NotePadTodoFragment", "initParamsAndTools mTitle = " + mTitle);
            mIsAllNotesSelected = bundle.getBoolean("isSelectAll_todo");
            AppLogger.debug("NotePadTodoFragment",
                    "initParamsAndTools mIsAllNotesSelected = " + mIsAllNotesSelected);
            mFoldId = bundle.getString("foldId", null);
            mCurrentSelectTagName = bundle.getString("foldName_todo");
            mCurrentContentType = bundle.getInt(FolderConst.KEY_FOLD_GROUP_TYPE_ID, 1);
        }
        if (mParam == null) {
            mParam = new Param();
            mParam.setTodoMode(true);
        }
        initFolderTitle();
        setMorandiColor();
        mParam.setInitialized(true);
        Intent intent = getActivity().getIntent();
        // A search intent is applied only on a fresh start. After recreation, the saved search
        // text from the bundle is used instead.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction()) && !mParam.isRecreated()) {
            Uri data = intent.getData();
            String userQuery = IntentUtils.getStringExtra(intent, "user_query");
            // The query text is applied only when the intent also carries data. Without data, the
            // query is dropped but the intent is still consumed.
            if (data != null) {
                mParam.setSearchText(userQuery);
            }
            // Consume the search intent so it is not handled again
            getActivity().setIntent(new Intent());
        }
        mToDoListAdapter.updateSelectedToDoIds(mParam);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.list_drawer_all_todos);
        }
        initToolbar();
        switchTagFromCard(intent);
        int navigationBarHeight = !CommonUtils.isGestureNavigation(getActivity())
                ? NavigationBarUtils.getNavigationBarHeight(getActivity()) : 0;
        int screenHeightDp = CommonUtils.getScreenHeightDp(getContext());
        int defaultPaddingBottom = getResources().getDimensionPixelSize(R.dimen.notepad_content_item_margin_bottom);
        // Short screens use a fixed bottom padding
        mPaddingBottom = (screenHeightDp < 740
                ? getResources().getDimensionPixelSize(R.dimen.dimen_50dp) : defaultPaddingBottom)
                + navigationBarHeight;
    }

    public void initTaskDataCallBackAndStart(TaskWrapper taskBean) {
        if (taskBean == null) {
            AppLogger.error("NotePadTodoFragment", "initTaskDataCallBackAndStart taskBean is null,so return");
            return;
        }
        mOldFormatNumber = taskBean.getOldFormatsNumber();
        AppLogger.info("NotePadTodoFragment", "migration number: " + mOldFormatNumber);
        if (mCurrentContentType == 1) {
            int oldTaskNum = mOldFormatNumber;
            if (null != taskBean && null != taskBean.getTaskList()) {
                oldTaskNum = oldTaskNum + taskBean.getTaskList().size();
            }
            ReportHelper.reportTodoCount(mContext, oldTaskNum);
        }
        // The placeholder goes in before the empty check, so any old-format tasks keep the list on
        // the non-empty path even when no new-format tasks exist.
        if (mOldFormatNumber > 0) {
            // Placeholder item heading the list for tasks in the old format
            EntityTask entityTask = new EntityTask();
            // Long.MAX_VALUE keeps the placeholder's id apart from any stored task id.
            entityTask.setId(Long.MAX_VALUE);
            taskBean.getTaskList().add(0, entityTask);
        }
        if (taskBean.getTaskList().size() > 0) {
            handleNonEmptyEntityTask(taskBean);
        } else {
            setVisibility(mNoTodoView, View.GONE);
            handleEmptyEntityTask();
        }
        handleFinalEntityTask(taskBean);
    }

    @Override
    public void initToolbar() {
        // The toolbar comes from the "androidhnext" package's "toolbar" id and is looked up only
        // once, while the container view exists.
        if (mHnToolbar == null && mContainerView != null) {
            int identifier = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = (HwToolbar) mContainerView.findViewById(identifier);
            mHnToolbar.setBackgroundColor(getResources()
                    .getColor(R.color.notepad_fragment_background_color, getActivity().getTheme()));
        }
        // Toolbar setup runs only while this fragment is the one shown. Otherwise it would take
        // over the activity's action bar.
        if (isCurrentShow() && mContext != null && mHnToolbar != null) {
            mHnToolbar.setOnApplyWindowInsetsListener(mToolbarWindowInsetsListener);
            mContext.setActionBar(mHnToolbar);
            BaseTodoFragment.removeToolbarIconLayoutParent(mHnToolbar);
            // In state 3 the normal title, icons and navigation click are left alone.
            if (mParam != null && mParam.getState() != 3) {
                if (!CommonUtils.isTablet(mContext) && CommonUtils.getScreenMode(mContext) == 0
                        && mParam.isActionBarOnly()) {
                    mContext.setActionBar(mHnToolbar);
                } else {
                    if (!CommonUtils.isTablet(mContext) && CommonUtils.getScreenMode(mContext) != 0
                            && !mParam.isStartIconSet()) {
                        mParam.setStartIconSet(true);
                    }
                    if (mHnToolbar.getIconLayout() != null
                            && mHnToolbar.getIconLayout().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mHnToolbar.getIconLayout().getParent()).removeView(mHnToolbar.getIconLayout());
                    }
                    updateAppbarState(false);
                    ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
                }
                if (mContext instanceof NotePadActivity) {
                    ActionBarEx.setEndContentDescription(mHnToolbar,
                            getString(R.string.ContentDescription_more));
                }
                refreshEndIcon();
                refreshTitle();
                if (mParam != null) {
                    refreshTodoTagMorandiColor(mParam.getTagColor());
                }
                setToolbarNavgitonIconAndTitle();
                mHnToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSpinner();
                    }
                });
            }
        }
    }

    @Override
    public boolean isAdd() {
        // This is false when getFragment() returns null.
        return Optional.ofNullable(getFragment()).map(Fragment::isAdded).orElse(Boolean.FALSE);
    }

    @Override
    public boolean isBatchDelete() {
        return isBatchDelete;
    }

    @Override
    public boolean isCurrentShow() {
        return mIsCurrentShow;
    }

    public boolean isHasCompleted() {
        return mHasCompleted;
    }

    @Override
    public boolean isRevealed() {
        return mIsRevealed;
    }

    public boolean isSelectOld(String uuid) {
        // The loop walks a copy because the synchronized list may be replaced or changed by loads
        // on other threads while it runs.
        for (EntityTask task : new ArrayList<>(mToDoRecyclerList)) {
            if (task != null && TextUtils.equals(task.uuid, uuid)) {
                return task.isOldTask();
            }
        }
        return false;
    }

    @Override
    public boolean isTagChange() {
        return mIsTagChange;
    }

    /**
     * Back press is handled here only in state 3. Leaving batch delete then rebuilds the normal
     * toolbar.
     */
    protected void judgeBackPress() {
        if (mParam == null) {
            return;
        }
        if (mParam.getState() != 3) {
            return;
        }
        isBatchDelete = true;
        finishBatchDeleteState();
        initToolbar();
    }

    @Override
    public void loadData(EntityFolder folder, String uuid) {
        // The content type is set to 100 before the null check, so it stays changed even when the
        // method returns early.
        mCurrentContentType = 100;
        if (null == mParam || null == folder) {
            AppLogger.error("NotePadTodoFragment", "mParam or folder is null");
            return;
        }
        mFoldId = folder.uuid;
        mFolderParentId = folder.parentUuid;
        setCurrentFocusTodoItemId(uuid);
        mTitle = folder.getDisplayName();
        mExtendAppbarTitle.setText(mTitle);
        handleSearchNotes("");
    }

    @Override
    public void migrateCompleted() {
        if (mHnToolbar == null || mParam == null) {
            return;
        }
        AppLogger.info("NotePadTodoFragment", "task migrate completed.");
        mParam.setCategory(null);
        resetLastIdWhenSwitchItem();
        mCurrentContentType = 1;
        mTitle = getString(R.string.list_drawer_all_todos);
        setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
        handleSearchNotes("");
        mSubFoldTitle = "";
        mFoldId = "";
        mExtendAppbarTitle.setText(mTitle);
        closeTagPopupWindow();

        updateTodoOverScrollState();
        mParam.setTagColor(0);
        refreshTodoTagMorandiColor(0);
        rollToMigratedTask();
        saveCurrentDataStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.info("NotePadTodoFragment", "onActivityResult requestCode = " + requestCode);
        // Results without data are ignored. Request code 6 is handled as a new folder and 7 as an
        // edited tag.
        if (intent != null && mParam != null) {
            if (requestCode == 6) {
                newFolderResult(intent);
            } else if (requestCode == 7) {
                editTagResult(intent);
            } else {
                AppLogger.warn("NotePadTodoFragment", "onActivityResult requestCode invalid");
            }
        }
    }

    @Override
    public void onClickStatusBar() {
        Activity activity = getActivity();
        if (activity instanceof NotePadActivity) {
            ((NotePadActivity) activity).getTodoListOptional()
                    .ifPresent(ScrollableList::rollBackToTop);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        closePopupWindow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.clear();
        }
        if (isEditMode() && !CommonUtils.isInMultiWindowMode(getActivity())) {
            if (mParam != null) {
                setDeleteMenuEnable(mParam.getSelectedCount(), null, mCurrentContentType,
                        !mParam.getSelectedIds().isEmpty());
            }
            setSelectAllView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetDialog();
        unRegisterPreferenceChangeListener();
        unRegisterTodoPrefChangeListener();
        if (mNotesToDoListView != null) {
            mInitToDoListViewAdapter = false;
            mNotesToDoListView.setAdapter(null);
            mNotesToDoListView.setCurrentContentAdapter(null);
            mNotesToDoListView = null;
        }
        mToDoListAdapter = null;
        mHnToolbar = null;
        closeTagPopupWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacksAndMessages(null);
        }
        unRegisterUpdateReceive();
        unRegisterInsertTodoReceive();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is registered in initParamsAndTools but dropped when the view is destroyed.
        // After that it is null until initParamsAndTools runs again.
        if (mContentObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This reads isHidden() rather than the parameter. On show, the activity's action bar goes
        // back to this fragment's toolbar before it is rebuilt.
        if (isHidden()) {
            closeTagPopupWindow();
        } else {
            if (mContext != null && mHnToolbar != null) {
                mContext.setActionBar(mHnToolbar);
            }
            initToolbar();
            refreshTitle();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Does nothing until both the toolbar and Param exist, so mCurrentContentType stays
        // unchanged.
        if (mHnToolbar == null || mParam == null) {
            return;
        }
        mCurrentContentType = position;
        mParam.setCategory(null);
        resetLastIdWhenSwitchItem();
        switch (position) {
            case 10:
                mTitle = getString(R.string.list_drawer_old_todos);
                Activity activity = getActivity();
                if (activity instanceof NotePadActivity) {
                    Fragment fragment = ((NotePadActivity) activity).getCurrentFragment();
                    if (fragment instanceof OldNotePadTodoFragment) {
                        ((NotePadActivity) activity).switchToOldTodo(true, position);
                        ReportHelper.reportOldTodoEntry(
                                activity,
                                1,
                                1,
                                mOldFormatNumber);
                    }
                }
                return;
            case 1:
                mTitle = getString(R.string.list_drawer_all_todos);
                setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
                if (mContext != null) {
                    ReportHelper.reportDrawerItemToDo(mContext.getApplicationContext());
                }
                break;
            case 12:
                mTitle = getString(R.string.appbar_notepad_recently_deleted);
                setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
                if (mContext != null) {
                    ReportHelper.reportDrawerItemTodosDeleted(mContext.getApplicationContext());
                }
                break;
            default:
                mCurrentContentType = 1;
                mTitle = getString(R.string.list_drawer_all_todos);
                setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
                break;
        }
        handleSearchNotes("");
        mSubFoldTitle = "";
        mFoldId = "";
        mExtendAppbarTitle.setText(mTitle);
        closeTagPopupWindow();

        updateTodoOverScrollState();
        mParam.setTagColor(0);
        refreshTodoTagMorandiColor(0);
        saveCurrentDataStatus();
        // The reload runs after mFoldId is cleared, so it loads without a folder.
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }
}
