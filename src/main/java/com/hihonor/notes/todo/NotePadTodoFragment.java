package com.hihonor.notes.todo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.baselib.ui.BaseListFragment;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.TaskDataUtil;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notes.alerts.AlertScheduler;
import com.hihonor.notes.cloudsync.honor.utils.CloudSyncUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.list.common.TaskDetailFragment;
import com.hihonor.notes.notification.NotificationHelper;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.notes.viewmodel.BaseViewModel;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import honor.base.log.core.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotePadTodoFragment extends BaseListFragment implements IFolderItemClickListener,
    TaskDetailFragment<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    public static final String TODO_CATEGORY_ID = "todo_category_id";

    public static final int HIDE_COMPLETED = 0;

    public static final int SHOW_COMPLETED = 1;

    public static final String USER_QUERY = "user_query";

    /**
     * Static, so edit mode is shared by every instance of this fragment.
     */
    public static boolean mIsToDoEditStatus = false;

    private static final String TAG = "NotePadTodoFragment";

    private static final int ZERO_HEIGHT = 0;

    private static final String EXTRA_KEY_SAVEDINSTANCE_STATE = "extra_savedinstance_state_todo";

    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    private static final int DEFAULT_WIDTH = 64;

    private static final int MINIMUM_HEIGHT = 740;

    private static final int HANDLE_CLICK = 2;

    /**
     * Same value as HANDLE_CLICK.
     */
    private static final int BATCH_DELETE = 2;

    private static final String FIELD_NAME_RECYCLERVIEW = "mRecyclerView";

    private static final int CODE_REQUEST_SELECT_MOVE_FOLD = 2;

    private static final int CODE_START_TODO_ACTIVITY = 3;

    /**
     * Static, so the long-click state is shared by every instance.
     */
    private static boolean sIsLongclicking = false;

    private static final int POST_ICON_DELAY = 60;

    private static final int CLEAR_RECENT = 3;

    private static final int STATE_ALL_NOTES = 1;

    private int mOldFormatNumber;

    private LinearLayoutManager mLinearLayoutManager;

    private ToDoListAdapter.ItemHolder mListViewHolder;

    private int mPaddingBottom;

    private BroadcastReceiver mTodoInsertReceiver;

    private ContentObserver mContentObserver;

    private HwCheckBox mDeleteDialogCB;

    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private Button mPositiveButton;

    private SharedPreferences mShowCompSp;

    private TaskDataUtil mTaskDataUtil;

    private boolean mIsTagDialogCancel = false;

    /**
     * Starts with an empty uuid, meaning no item has focus.
     */
    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.createUuid("");

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();

    private ToDoRecyclerView mNotesToDoListView = null;

    private HwScrollbarView mListHnScrollbarView = null;

    private HwRecyclerView mRealListView = null;

    private HwTextView mNoTodoView = null;

    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    private String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    private BaseViewModel mViewModel;

    private ToDoListAdapter mToDoListAdapter = null;

    /**
     * Synchronized because the list may be read and changed from more than one thread.
     */
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<EntityTask>(20));

    /**
     * -1 means no count has been recorded yet.
     */
    private long mPreCount = -1L;

    private boolean mIsOpenPopupWindow = false;

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private MyHandler mUpdateHandler = new MyHandler();

    private TodoDataListPresenter mTodoDataListPresenter;

    private static final int SET_TITLE = 1;

    private int mPosition;

    private List<EntityTask> mToDoCursorList = new ArrayList<>(20);

    private ArrayList<EntityTask> mSelectTasks = new ArrayList<>(20);

    private ArrayList<EntityFolder> mTodoTagDataList = new ArrayList<>();

    private long mCurrentFocusItemId = -1;

    private boolean mIsRevealed = false;

    private FolderLayout mSlideLayout;

    private boolean isStartFoldersEditActivity;

    private View mTodoRecycleListContainer = null;

    private HwTextView mTodoRemainTips = null;

    private RelativeLayout mEmptyView;

    private LinearLayout mEmptyViewRemain;

    private boolean mInitToDoListViewAdapter = false;

    private boolean mHasAnimation = true;

    private boolean mHasCompleted = false;

    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            // Recomputes the toolbar height on each insets change, such as entering or leaving
            // split screen; the insets are passed on unchanged.
            adaptSplitScreenToolbarHeight();
            return windowInsets;
        }
    };

    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object item) {
            // Only HwPositionPair items carry a position; any other object yields -1.
            if (item instanceof HwPositionPair) {
                return ((HwPositionPair) item).first.intValue();
            }
            return -1;
        }

        @Override
        public int getPositionByView(View view) {
            // Maps a row view back to its adapter position by matching the Long tag against item
            // ids; a linear scan, so the cost grows with the list. Returns -1 if the view, adapter
            // or tag does not match.
            if (view != null && mToDoListAdapter != null) {
                Object tag = view.getTag();
                if (tag instanceof Long) {
                    long itemId = (Long) tag;
                    int itemCount = mToDoListAdapter.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        if (itemId == mToDoListAdapter.getItemId(i)) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        @Override
        public void notifyResult(boolean isSuccess) {
            AppLogger.d("NotePadTodoFragment", "notifyResult");
            realBatchDeleteTodo();
        }

        @Override
        public void remove(Object item) {
            // Removed ranges are recorded so the animation helper can track positions that have
            // already left the list.
            if (item instanceof HwPositionPair && mHnListDeleteAnimationHelper != null) {
                mHnListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) item);
            }
        }
    };

    // Overflow menu of the recently deleted list: 3 clears all, 4 opens the settings
    private View.OnClickListener mRecentDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
                mToDoListAdapter.closeAllItems();
                mToDoListAdapter.resetSwipeList();
            }
            Context context = getContext();
            if (context == null) {
                return;
            }
            PopupMenu popup = new PopupMenu(context, view);
            Menu menu = popup.getMenu();
            // Clear all is offered only when the list has data, so an empty list shows settings
            // alone, in position 0.
            if (mToDoListAdapter != null && mToDoListAdapter.getDatas() != null
                && !mToDoListAdapter.getDatas().isEmpty()) {
                menu.add(0, 3, 0, getString(R.string.empty_all_history));
                menu.add(0, 4, 1, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            } else {
                menu.add(0, 4, 0, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            }
            popup.setGravity(8388613);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Any id other than 3 or 4 is only logged; the popup is still dismissed.
                    if (itemId != 3) {
                        if (itemId != 4) {
                            AppLogger.e("NotePadTodoFragment", "MENU id is error");
                        } else {
                            closeTagPopupWindow();
                            openSettingsActivity();
                            if (mContext != null) {
                                ReportHelper.reportDrawerToDoSettings(mContext.getApplicationContext());
                            }
                        }
                    } else {
                        showClearAllDeletedRecentDialog();
                    }
                    popup.dismiss();
                    // Returning false leaves the click unconsumed; the popup is dismissed
                    // explicitly just above.
                    return false;
                }
            });
            popup.show();
        }
    };

    // Overflow menu of the todo list: 0/1 hide or show completed, 2 batch delete, 4 settings
    private View.OnClickListener mTodoType = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
                mToDoListAdapter.closeAllItems();
                mToDoListAdapter.resetSwipeList();
            }
            PopupMenu popup = new PopupMenu(mContext, view);
            Menu menu = popup.getMenu();
            if (mHasCompleted) {
                int completedMode = AppUtils.getTodoShowCompletedMode(getContext());
                if (completedMode == HIDE_COMPLETED) {
                    menu.add(0, 1, 1, getString(R.string.text_todos_completed_show));
                } else {
                    // When completed items exist and the stored mode is neither hide nor show, the
                    // menu is not shown at all, even though batch delete and settings could apply.
                    if (completedMode != SHOW_COMPLETED) {
                        return;
                    }
                    menu.add(0, 0, 0, getString(R.string.text_todos_completed_hide));
                }
            }
            if (mToDoRecyclerList != null && mToDoRecyclerList.size() > 0) {
                menu.add(0, 2, 2, getString(R.string.batch_delete));
            }
            menu.add(0, 4, 3, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            // Settings is always added, so in practice this check never returns early.
            if (!menu.hasVisibleItems()) {
                return;
            }
            popup.setGravity(8388613);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Ids 0 and 1 are written straight into the show-completed setting, so they
                    // must stay equal to HIDE_COMPLETED and SHOW_COMPLETED.
                    if (itemId != 0 && itemId != 1) {
                        if (itemId != 2) {
                            if (itemId == 4) {
                                closeTagPopupWindow();
                                openSettingsActivity();
                                if (mContext != null) {
                                    ReportHelper.reportDrawerToDoSettings(mContext.getApplicationContext());
                                }
                            }
                        } else {
                            // On large screens the first batch delete switches the shared edit
                            // flag on and reloads the folder panel so it reflects edit mode; later
                            // calls skip this while the flag is already set.
                            if (CommonUtils.isLargeScreenLayout(mContext) && mSlideLayout != null
                                && !mIsToDoEditStatus) {
                                mIsToDoEditStatus = true;
                                mSlideLayout.initData();
                            }
                            handleBatchDeleteTodos();
                        }
                    } else {
                        AppUtils.setTodoShowCompletedMode(getContext(), itemId);
                    }
                    popup.dismiss();
                    // Returning false leaves the click unconsumed; the popup is dismissed
                    // explicitly just above.
                    return false;
                }
            });
            popup.show();
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener mTodoSharePreChangeListener;

    /**
     * Deletes the selected todos: in recently deleted they are removed for good,
     * otherwise their alerts are cancelled and they are marked as deleted.
     */
    private void deleteSelectedToDos2() {
        // Without a parameter object or a selection nothing is deleted and nothing is reported.
        if (mParam != null && mParam.getSelectedIds() != null) {
            isDeleteCurrentId();
            // Copies the selected ids so later changes to the selection do not affect this pass.
            ArrayList<String> selectTasks = new ArrayList<String>(mParam.getSelectedIds());
            boolean isRecentDelete = CommonUtils.isRecentDeleteType(mCurrentContentType);
            if (mPresenter != null) {
                AppLogger.d("NotePadTodoFragment", "deleteSelectedToDos isRecentDelete = " + isRecentDelete
                    + " selectTasks.size " + selectTasks.size());
                if (isRecentDelete) {
                    ArrayList<String> alreadyExistUuids = new ArrayList<>();
                    ArrayList<String> notExistUuids = new ArrayList<>();
                    for (String uuid : selectTasks) {
                        if (TextUtils.isEmpty(uuid)) {
                            continue;
                        }
                        if (isSelectOld(uuid)) {
                            alreadyExistUuids.add(uuid);
                        } else {
                            notExistUuids.add(uuid);
                        }
                    }
                    // Set only when every non-empty id is old; if any new id is present, or none
                    // is old, it is false.
                    mIsOnlyOperateOld = (alreadyExistUuids.size() > 0
                        && notExistUuids.size() <= 0);
                    deleteRelatedRecords(alreadyExistUuids);
                    mTodoDataListPresenter.deleteRelatedRecordsAndTodo(notExistUuids);
                } else {
                    int dataSize = selectTasks.size();
                    for (int i = 0; i < dataSize; i++) {
                        if (mPresenter != null) {
                            EntityTask task = AppDatabase.getDatabase()
                                    .taskDao().getTaskByUuid(selectTasks.get(i));
                            // Alerts are cancelled only for tasks with a reminder type other than
                            // 0 whose alert row still exists; tasks without an alert are just
                            // marked deleted below.
                            if (task != null && task.reminderType != 0) {
                                EntityAlerts alerts = AppDatabase.getDatabase().alertsDao()
                                        .getAlertByUuid(task.alertUuid);
                                if (alerts != null) {
                                    // The notification id used here is the alert's notifyId offset
                                    // by 10000, so it must match the offset used when the
                                    // notification was posted.
                                    NotificationHelper.cancelNotification(getContext(), alerts.notifyId
                                            + 10000L);
                                    AlertScheduler.cancelAlert(getContext(), task.alertUuid);
                                }
                            }
                        }
                    }
                    // Tasks are soft-deleted with state 1 and the current time, then sync is sent
                    // and migration failure entries are removed for the same ids, all in one batch
                    // after the alerts loop.
                    if (mPresenter != null && selectTasks.size() > 0) {
                        AppDatabase.getDatabase().taskDao().updateDeleteState(selectTasks,
                            1, System.currentTimeMillis());
                        ExchangeUtils.sendExchangeSyncByUuids(false, selectTasks);
                        MigrationAttach.removeFailInfos(selectTasks, "todo_migration_fail_key");
                    }
                }
            }
            // Reported even when mPresenter is null and nothing was deleted.
            ReportHelper.reportRecentDeletedTodosMulDelete(getContext());
        }
    }

    private void refreshSearchAfterDelete() {
        AppLogger.d("NotePadTodoFragment", "deleteSelectedToDos finish");
        // Re-runs the search with an empty query for the current content type so the list reloads
        // after deletion.
        handSearchWithType("", mCurrentContentType);
    }

    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Leaves edit mode before deleting; on large screens the folder panel is reloaded to
            // match.
            mIsToDoEditStatus = false;
            if (CommonUtils.isLargeScreenLayout(mContext) && mSlideLayout != null) {
                mSlideLayout.initData();
            }
            // Starts the animated delete; the actual removal happens in the callback's
            // notifyResult.
            operateDelete(mDeleteCallback, true);
        }
    };

    private Handler mHandler = new Handler() {
        // HANDLE_CLICK forwards the stored mPosition to the adapter, so mPosition must be set
        // before the message is sent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CLICK:
                    if (mToDoListAdapter != null) {
                        mToDoListAdapter.handleOnToDoIconClick(mPosition);
                    }
                    break;
                case SET_TITLE:
                    // update top title
                    if (mExtendAppbarTitle != null) {
                        mExtendAppbarTitle.setText(mTitle);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCB != null) {
                // Tapping the row flips the checkbox, which in turn fires the checked-change
                // listener.
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };

    // With cloud sync on, the delete button may stay disabled until the dialog's checkbox is ticked
    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // mPositiveButton is captured here; the checkbox listener below relies on it being set
            // by this point.
            if (dialog != null && mDeleteDialog != null) {
                mPositiveButton = mDeleteDialog.getButton(-1);
                // The button is adjusted only with cloud sync supported and switched on; otherwise
                // the dialog keeps its default state.
                if (CloudSyncUtils.isSupportCloudSync() && CloudSyncUtils.isCloudSyncSwitchOn()
                    && mPositiveButton != null) {
                    // When a confirm check is needed, deletion stays disabled until the checkbox
                    // is ticked; the listener is attached only in this case.
                    if (AppUtils.isNeedDeleteConfirmCheck() && mDeleteDialogCB != null) {
                        mPositiveButton.setEnabled(false);
                        setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
                        mDeleteDialogCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    } else {
                        mPositiveButton.setEnabled(true);
                        setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                    }
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AppLogger.d("NotePadTodoFragment", "setOnCheckedChangeListener = " + isChecked);
            // Toggles the delete button's enabled state and colour together so they always match
            // the checkbox.
            if (isChecked) {
                mPositiveButton.setEnabled(true);
                setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
            } else {
                mPositiveButton.setEnabled(false);
                setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
            }
        }
    };

    private SharedPreferences mTodoSharePrefs;

    private UpdateListReceiver mUpdateListReceiver;

    private boolean mIsTagChange = false;

}
