/*
 * Shows the list of to-dos kept in the older storage format: it fills a recycler view from loader
 * cursors, opens a task on tap, and runs a multi-select mode for deleting, restoring and retagging
 * tasks. Loader results arrive through handleNonEmptyLoadedResult, handleEmptyLoadedResult and
 * handleFinalLoaderResult, which rebuild mToDoRecyclerList (the list the adapter was built with),
 * refresh the subtitle and focus id, and end a pending batch mode. Selection state lives in
 * mParam, where state 1 is the normal list and state 3 is the batch-delete mode that
 * changeStateModel enters. A batch delete goes from menu or long press, through an enter
 * animation, a confirmation dialog, a row-removal animation and background database work, to a
 * reload that leaves the mode through deleyBatchFinish. A content observer, a preference listener
 * and a local broadcast each restart the load when tasks change.
 */
package com.hihonor.notepad.todo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.ValmeBexHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.ReflectUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.notepad.BatchAnimationUtils;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.ConvertData;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.main.fragment.base.ScrollableList;
import query.ListParam;
import app.notes.view.FolderView;
import app.recorder.RecorderUtils;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.notification.NoteNotificationHelper;
import app.task.TaskDataHelper;
import app.task.NotePadContract;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import app.viewmodel.BaseListViewModel;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Implements the folder-view, folder-item-click and scrollable-list contracts; several of their
 * note and folder methods are empty or return null here, because this screen shows only tasks.
 */
public class OldNotePadTodoFragment extends OldBaseMainListFragment
        implements FolderView<OldNotePadTodoFragment, OldToDoListAdapter, NoteKey>,
        IFolderItemClickListener, ScrollableList {
    /**
     * Request code for the OldToDoActivity launch in addNote, so a result from the task editor can
     * be told apart from the tag-creation launch, which uses 6.
     */
    private static final int CODE_START_TODO_ACTIVITY = 3;
    /**
     * Fallback checkbox touch width in dp, returned by getCheckBoxTouchWidth when the context,
     * list view or adapter is not ready yet.
     */
    private static final int DEFAULT_WIDTH = 64;
    /**
     * Bundle key for the parcelled mParam; saveInstance writes it and getDataBySavedInstance reads
     * it back.
     */
    private static final String EXTRA_KEY_PARAM_STATE = "extra_param_state_todo";
    /**
     * Name of the private field read by reflection from OldToDoRecyclerView, both to style the
     * inner recycler view and to scroll it to the top.
     */
    private static final String FIELD_NAME_RECYCLERVIEW = "mRecyclerView";
    /**
     * Message code for mHandler that sends the last tapped position (mPosition) to the adapter's
     * icon-click handling.
     */
    private static final int HANDLE_CLICK = 2;
    /**
     * Screen height in dp below which initParamsAndTools uses the fixed 50 dp bottom padding
     * instead of the usual item margin.
     */
    private static final int MINIMUM_HEIGHT = 740;
    /**
     * Name of the shared-preferences file whose changes trigger a to-do reload through
     * registerPreferenceChangeListener.
     */
    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";
    /**
     * Message code for mHandler that copies mTitle into the extended app bar title.
     */
    private static final int SET_TITLE = 1;
    /**
     * Value of mParam's state for the normal list; the batch-delete state is the literal 3 used
     * throughout.
     */
    private static final int STATE_ALL_NOTES = 1;
    private static final String TAG = "OldNotePadTodoFragment";
    /**
     * Intent extra key carrying the current category id to the to-do editor; addNote sends 0 when
     * no category is set.
     */
    public static final String TODO_CATEGORY_ID = "todo_category_id";
    private static final int ZERO_HEIGHT = 0;
    /**
     * True while the multi-select mode that a long press or the batch-delete menu opened is
     * active; it is static so getLongClicking can report it without an instance. It gates the
     * checkbox touch inset in setScrollBarWide and the exit animation in finishBatchDeleteState,
     * which clears it again.
     */
    private static boolean sIsLongclicking;
    /**
     * Records the position ranges removed by the row-delete animation; the adapter gets the same
     * helper, and clearToDoSelectedState wipes the record whenever the selection is cleared.
     */
    private final HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
    /**
     * Id of the focused task wrapped in a key: -1 means no focus, and handleEmptyLoadedResult sets
     * -2 after an empty load.
     */
    private NoteKey.LongNoteKey mCurrentFocusTodoItemId = NoteKey.forLong(-1L);
    private OldToDoRecyclerView mNotesToDoListView = null;
    private HwScrollbarView mListHnScrollbarView = null;
    private HwRecyclerView mRealListView = null;
    /**
     * 创建数据源集合
     */
    private List<TaskNoteData> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<>(20));
    /**
     * Created once in initParamsAndTools around mToDoRecyclerList and set to null in onDestroy, so
     * every use after the fragment is torn down must check for null.
     */
    private OldToDoListAdapter mToDoListAdapter = null;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Content type seen by the previous handleSearchNotes call; only used to log whether the type
     * changed.
     */
    private int mLastContentType = -1;

    /**
     * Task count seen by the previous setTodoLastId call; -1 before the first load and 0 after an
     * empty one, so any later count counts as a change and resets the focus.
     */
    private long mPreCount = -1;
    /**
     * Reported by isTagChange and cleared by resetTagChangeValue.
     */
    private boolean mIsTagChange = false;
    /**
     * When true, closeTagPopupWindow leaves the tag popup alone for one call and just resets this
     * flag.
     */
    private boolean mIsOpenPopupWindow = false;
    /**
     * Whether the app bar expands with animation when the subtitle shows zero tasks;
     * setSubTitleNoteCount turns it back on after one silent expansion.
     */
    private boolean mHasAnimation = true;
    /**
     * Whether the completed-task section has content; an empty cursor clears it, and
     * refreshEndIconDelay reads it to decide whether to show the more icon.
     */
    private boolean mHasCompleted = false;
    private ContentObserver mContentObserver;
    private OldToDoListAdapter.ToDoViewHolder mListViewHolder;
    /**
     * Guards setting the adapter on the list view only once; onDestroy clears it together with the
     * adapter.
     */
    private boolean mInitToDoListViewAdapter = false;
    private UpdateHandler mUpdateHandler = new UpdateHandler();
    private TodoAlertReceiver mUpdateListReceiver;
    /**
     * Preferences opened from NAV_SHARED_PREFERENCE_NAME; the change listener is registered on
     * this object.
     */
    private SharedPreferences mShowCompSp;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; a listener
     * without a strong reference could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener;
    /**
     * Touch listener on the inner recycler view; swipe callbacks switch its long press off and on
     * while a row is swiped.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    /**
     * Bottom padding the custom layout manager reports, computed once in initParamsAndTools from
     * screen height and navigation bar height.
     */
    private int mPaddingBottom;
    private RelativeLayout mEmptyView;
    private LinearLayout mEmptyViewRemain;
    /**
     * The no_todos_textview found in onViewCreated, shown when a NotePadActivity load leaves
     * exactly one row.
     */
    private View mScrollEmptyView;
    private TaskDataUtil mTaskDataUtil;
    /**
     * 待办 ListView
     */
    private View mTodoRecycleListContainer = null;
    /**
     * Layout position of the last tapped row; mHandler's HANDLE_CLICK case reads it later, so it
     * must be set before that message is sent.
     */
    private int mPosition = 0;
    /**
     * Tasks of the current cursor; its size is compared with the selection count to decide whether
     * everything is selected, and dropInFolder picks selected tasks from it.
     */
    private List<TaskNoteData> mToDoCursorList = new ArrayList<>(20);
    /**
     * Task picked for a swipe tag action; swipeTagClick empties it and adds at most one task.
     */
    private ArrayList<TaskNoteData> mSelectTasks = new ArrayList<>(20);
    private ArrayList<TagData> mTodoTagDataList = new ArrayList<>();
    /**
     * Focus id written to the "task_sp" preferences by saveCurrentDataStatus; it is separate from
     * mCurrentFocusTodoItemId.
     */
    private long mCurrentFocusItemId = -1L;
    /**
     * Recomputes the toolbar height for split screen every time window insets are dispatched, and
     * passes the insets on unchanged so children still receive them.
     */
    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            adaptSplitScreenToolbarHeight();
            return windowInsets;
        }
    };
    /**
     * Callback for HwRecyclerView's delete animation: it maps anchors and views to adapter
     * positions, records removed ranges, and starts the real delete once the animation reports
     * back.
     */
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object anchorEntity) {
            if (anchorEntity instanceof HwPositionPair) {
                return ((HwPositionPair<Integer, Integer>) anchorEntity).first;
            } else {
                return -1;
            }
        }

        @Override
        public int getPositionByView(View view) {
            if (view == null || mToDoListAdapter == null) {
                return -1;
            }
            Object tag = view.getTag();
            if (tag instanceof Long) {
                long id = (long) tag;
                int count = mToDoListAdapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    if (id == mToDoListAdapter.getItemId(i)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public void notifyResult(boolean isSuccess) {
            NotePadLog.d(TAG, "notifyResult");
            realBatchDeleteTodo();
        }

        @Override
        public void remove(Object anchorEntity) {
            if (anchorEntity instanceof HwPositionPair && mHnListDeleteAnimationHelper != null) {
                mHnListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair<Integer, Integer>) anchorEntity);
            }
        }

    };
    /**
     * Handles the toolbar's more icon: it closes any swiped row, then shows a popup with Settings
     * and, when real tasks exist, Batch delete.
     */
    private View.OnClickListener mTodoType = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeSwipeStatus();
            PopupMenu popupMenu = new PopupMenu(mContext, view);
            Menu menu = popupMenu.getMenu();
            // Settings has item id 4 and order 3; Batch delete below has id 2 and order 2, so it
            // sorts above Settings.
            menu.add(0, 4, 3,
                    getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            if (!menu.hasVisibleItems()) {
                return;
            }
            // isHasTaskData ignores rows whose id is Long.MAX_VALUE, so a list made only of such
            // rows offers no batch delete.
            if (isHasTaskData()) {
                menu.add(0, 2, 2, getString(R.string.batch_delete));
            }
            popupMenu.setGravity(Gravity.END);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch (id) {
                        case 2:
                            handleBatchDeleteTodos();
                            break;
                        case 4:
                            // The tag popup is closed before Settings opens so it does not stay on
                            // screen behind the new activity.
                            closeTagPopupWindow();
                            openSettingsActivity();
                            if (mContext != null) {
                                NotePadReporter.reportDrawerToDoSettings(mContext.getApplicationContext());
                            }
                            break;
                        default:
                            break;
                    }
                    popupMenu.dismiss();
                    // Returning false leaves the click unconsumed; the popup was already dismissed
                    // on the line before.
                    return false;
                }
            });
            popupMenu.show();
        }
    };
    /**
     * Positive button of the delete dialog: it closes the dialog, runs the animated batch delete
     * with mDeleteCallback, and reports the confirmation with mReportDeloperate, which records
     * whether the mode began from the menu (0) or a long press (1).
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.cancel();
            }
            operateDelete(mDeleteCallback, true);
            NotePadReporter.reportOldFormatBatchDel(mContext, 1, mReportDeloperate, 1);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case SET_TITLE: {
                    // Update title.
                    if (mExtendAppbarTitle != null) {
                        mExtendAppbarTitle.setText(mTitle);
                    }
                    break;
                }
                case HANDLE_CLICK: {
                    if (mToDoListAdapter != null) {
                        mToDoListAdapter.handleOnToDoIconClick(mPosition);
                    }
                    break;
                }
                default:// IGNORE
            }
        }
    };
    /**
     * Checkbox in the delete dialog that must be ticked before the positive button is enabled;
     * showDeleteNotesDialog only fills it when cloud sync is on and note deletion is enabled.
     */
    private HwCheckBox mDeleteDialogCB;
    private Button mPositiveButton;
    /**
     * Clicks on the whole checkbox row toggle the checkbox, which makes the row a larger touch
     * target.
     */
    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteDialogCB != null) {
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };
    /**
     * Keeps the positive button enabled and red only while the confirmation checkbox is ticked;
     * unticking greys it out again.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.d(TAG, "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                mPositiveButton.setEnabled(true);
                setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
            } else {
                mPositiveButton.setEnabled(false);
                setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
            }
        }
    };
    /**
     * Set up once the dialog is showing, because getButton returns the button only after the
     * dialog has been created and shown. With cloud sync on, the button starts disabled when a
     * confirmation checkbox exists, and enabled otherwise.
     */
    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog != null && mDeleteDialog != null) {
                mPositiveButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                boolean isCloudSyncOn = mContext != null ? CloudSyncManager.getInstance(
                        mContext.getApplicationContext()).isSyncAllowed(mContext.getApplicationContext()) : false;
                if (isCloudSyncOn && mPositiveButton != null) {
                    if (NotesUtils.isDeleteNoteEnabled() && mDeleteDialogCB != null) {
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
    /**
     * Reveal flag stored by setRevealed and returned by isRevealed.
     */
    boolean mIsBeing = false;

    /**
     * 本方法执行在异步线程
     */
    private void deleteSelectedTodosInBackground() {
        // Stops at once without a param or selection; note that the final report at the end is
        // skipped in that case too.
        if (mParam == null) {
            return;
        }
        if (mParam.getSelectedNotesIds() == null) {
            return;
        }
        // Clears the focus id first when the focused task is among those being deleted, so the
        // list does not keep focus on a row that is gone.
        isDeleteCurrentId();
        // Takes a snapshot of the selected ids into an array, so the loops below do not read the
        // live selection while other code may change it.
        Long[] selectedToDoIds = mParam.getSelectedNotesIds().toArray(new Long[mParam.getSelectedNotesIds().size()]);
        boolean isRecentDelete = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
        if (mPresenter != null) {
            ArrayList selectTasks = mPresenter.getSelectedTasks(mParam.getSelectedNotesIds());
            NotePadLog.d(TAG, "deleteSelectedToDos isRecentDelete = "
                    + isRecentDelete + " selectTasks.size " + selectTasks.size());
            // In the recently deleted view the tasks are removed for good: relation rows are
            // deleted first by uuid, then the tasks; elsewhere they are only marked deleted.
            if (isRecentDelete) {
                // 删除关联表数据库中对应uuid的数据
                deleteRelatedRecords(selectedToDoIds);
                mPresenter.deleteTasks(selectTasks);
            } else {
                long id = 0L;
                for (Long aLong : selectedToDoIds) {
                    id = aLong;
                    if (mPresenter != null) {
                        TaskNoteData data = mPresenter.getTaskById(id);
                        // Only tasks with a non-zero reminder time have an alarm and notification
                        // to cancel; the rest are just marked deleted below.
                        if (data != null && data.getReminderTime() != 0) {
                            TodoAlarmHelper.cancelAlert(getContext(), id);
                            NoteNotificationHelper.cancelNotification(getContext(), id);
                        }
                    }
                }

                if (mPresenter != null && selectTasks.size() > 0) {
                    // Marks every selected task as deleted in one call; an empty selection skips
                    // the database update.
                    mPresenter.updateDeleteState(selectTasks, false);
                }
            }
        }
        NotePadReporter.reportRecentDeletedTodosMulDelete(getContext());
    }

    /**
     * 删除批量待办结束
     */
    private void onDeleteTodosFinished() {
        NotePadLog.d(TAG, "deleteSelectedToDos finish");
        // Reloads with an empty query for the current type; the reload's final result is what ends
        // batch mode when mIsDelayBackAnimation is set.
        handSearchWithType("", mCurrentContentType);
    }

    /**
     * 删除待办弹窗取消按钮监听
     */
    private void onDeleteDialogNegativeClick(DialogInterface dialog, int which) {
        // Reports the cancel with the same origin flag the confirm button uses; no state changes,
        // so batch mode stays open.
        NotePadReporter.reportOldFormatBatchDel(mContext, 1, mReportDeloperate, 0);
    }


    /**
     * addToDoListViewItemListener
     */
    private void addToDoListViewItemClickListener() {
        // Does nothing before the list view is inflated; the adapter gets the same listener
        // afterwards so both share one click handler.
        if (mNotesToDoListView == null) {
            return;
        }
        HwRecyclerView realRecyclerView = mNotesToDoListView.getRecyclerView();
        realRecyclerView.addOnItemTouchListener(
                mOnRecyclerItemClickListener = new OnRecyclerItemClickListener(realRecyclerView) {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // Every touch reaching the list updates the checkbox touch inset before
                        // normal handling, so the inset is right by the time a tap is decided.
                        setScrollBarWide();
                        return super.onInterceptTouchEvent(rv, e);
                    }

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position, int type) {
                        // Taps are dropped while a long press is still held down or while the
                        // delete dialog is showing.
                        if (ifItemClickNeedReturn()) {
                            return;
                        }
                        if (holder instanceof OldToDoListAdapter.ToDoViewHolder) {
                            mListViewHolder = (OldToDoListAdapter.ToDoViewHolder) holder;
                            //点击处理
                            if (checkIfNullOrSwipeIsOpen()) {
                                return;
                            }
                            // The layout position is range-checked against mToDoRecyclerList
                            // because the list can change between layout and tap.
                            mPosition = mListViewHolder.getLayoutPosition();
                            if (mPosition >= 0 && mToDoRecyclerList != null && mPosition < mToDoRecyclerList.size()) {
                                // CHECKSTYLE:OFF
                                handleOnToDoItemClick(mPosition, false, false);
                                // CHECKSTYLE:ON
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder holder) {
                        // Long presses go through handleOnLongClick, which enters multi-select
                        // with this row selected.
                        handleOnLongClick(holder);
                    }
                });
        if (mToDoListAdapter != null && mOnRecyclerItemClickListener != null) {
            mToDoListAdapter.setListener(mOnRecyclerItemClickListener);
        }
    }

    /**
     * if box is checked return
     */
    private boolean ifItemClickNeedReturn() {
        // A finger still held down after a long press means the long press is still in progress;
        // taps are ignored until it is lifted.
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp() && mNotesToDoListView.isItemLongClick()) {
            return true;
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 返回键动画
     */
    private void backPressAnmiation() {
        // Plays the exit animation on each visible task row. mIsBatchAniRunning stays true while
        // animators run, is false when nothing is visible, and a visible header row clears it at
        // once.
        if (mContext == null) {
            return;
        }
        // mRealListView is used without a null check, so callers check it first, as
        // finishBatchDeleteState does.
        int childCount = mRealListView.getChildCount();
        if ((mRealListView.getVisibility() != View.VISIBLE) || childCount <= 0) {
            mIsBatchAniRunning = false;
        } else {
            mIsBatchAniRunning = true;
            boolean isSyncing = isSyning();
            for (int i = 0; i < childCount; i++) {
                View childAt = mRealListView.getChildAt(i);

                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = mRealListView.getChildViewHolder(childAt);

                    if (childViewHolder instanceof OldToDoListAdapter.HeaderViewHolder) {
                        ((OldToDoListAdapter.HeaderViewHolder) childViewHolder).setItemDisabled();
                        mIsBatchAniRunning = false;
                    } else if (childViewHolder instanceof OldToDoListAdapter.ToDoViewHolder) {
                        OldToDoListAdapter.ToDoViewHolder holder = (OldToDoListAdapter.ToDoViewHolder) childViewHolder;
                        setItemHolderAnimator(holder, isSyncing);
                    }
                }
            }
        }
    }

    /**
     * 批量列表动画
     */
    private void batchListAnimation(boolean isSyncing) {
        // Sets mIsBatchAniRunning before the loop; callers test it right after to decide whether
        // to switch to state 3 at once or leave that to the animation end.
        mIsBatchAniRunning = true;
        int childCount = mRealListView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = mRealListView.getChildAt(i);

            if (childAt != null) {
                RecyclerView.ViewHolder viewHolder = mRealListView.getChildViewHolder(childAt);

                // Header rows are disabled rather than animated and clear the running flag, which
                // lets the caller change state straight away when a header is visible.
                if (viewHolder instanceof OldToDoListAdapter.HeaderViewHolder) {
                    ((OldToDoListAdapter.HeaderViewHolder) viewHolder).setItemDisabled();
                    mIsBatchAniRunning = false;
                } else if (viewHolder instanceof OldToDoListAdapter.ToDoViewHolder) {
                    final OldToDoListAdapter.ToDoViewHolder holder = (OldToDoListAdapter.ToDoViewHolder) viewHolder;
                    BatchAnimationUtils.getEnterAnimator(CommonUtils2.isRecentlyDeletedType(mCurrentContentType),
                                    holder, isSyncing, mContext)
                            .addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    // Batch mode is entered only when each row's enter animation
                                    // ends; with several rows this runs once per row, and
                                    // changeStateModel(3) is repeated each time.
                                    changeStateModel(3);
                                    mIsBatchAniRunning = false;
                                    if (mToDoListAdapter != null) {
                                        // CHECKSTYLE:OFF
                                        if (!mToDoListAdapter.isSpringAniRunning()) {
                                            mToDoListAdapter.notifyDataSetChanged();
                                        }
                                        // CHECKSTYLE:ON
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Moves the given tasks into tagData's category and tag uuid, stamps the modified time and
     * sets dirty to 1, then writes in chunks of at most 900 note ids per update call. For 2000
     * tasks the calls carry 900, 900 and 200 ids; for an empty list no update runs.
     */
    private void batchUpdateTasksTag(ArrayList<TaskNoteData> tasks, TagData tagData) {
        ContentValues values = new ContentValues();
        values.put("categories_id", Integer.valueOf((int) tagData.getId()));
        values.put("tag_uuid", tagData.getUuid());
        values.put("modifiedtime", Long.valueOf(System.currentTimeMillis()));
        values.put("dirty", Integer.valueOf(1));
        int size = tasks.size();
        // 分批更新，每批最多 900 个
        String[] notesIds = new String[size >= 900 ? 900 : size];
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (index < 900) {
                notesIds[index] = tasks.get(i).getNotesId();
                index++;
            }
            // A chunk is flushed when it is full or at the last task; the next array is sized to
            // the remaining count capped at 900, so after the last task it has length 0 and is
            // never used.
            if (index == 900 || i == size - 1) {
                if (mPresenter != null) {
                    mPresenter.updateTasks(values, notesIds);
                }
                int remain = size - i - 1;
                if (remain >= 900) {
                    remain = 900;
                }
                notesIds = new String[remain];
                index = 0;
            }
        }
    }

    private void cancelSelectAllNotes() {
        // Clears both the adapter's checks and the id set in mParam, then reports the cancel.
        clearToDoSelectedState();
        NotePadReporter.reportAllToDoCancle(getActivity());
    }

    /**
     * Shows the list container, inflating it and setting its adapter and layout manager on first
     * use; if it is already visible nothing changes. oldSize is the previous row count and decides
     * whether the list fades in.
     */
    private void changeShowingStyleToShowToDoList(int oldSize) {
        if (mToDoListAdapter != null) {
            NotePadLog.d(TAG, "changeShowingStyleToShowToDoList adapter count" + mToDoListAdapter.getItemCount());
        }
        if (isToDoListViewVisible()) {
            return;
        }
        if (mTodoRecycleListContainer == null) {
            initToDoListView();
        }
        if (mNotesToDoListView != null) {
            // The adapter is attached only once per list view; onDestroy resets the flag together
            // with the adapter.
            if (!mInitToDoListViewAdapter) {
                mInitToDoListViewAdapter = true;
                mNotesToDoListView.setAdapter(mToDoListAdapter);
                mNotesToDoListView.setCurrentContentAdapter(mToDoListAdapter);
            }
            if (mParam != null) {
                mNotesToDoListView.setIsItemLongClick(mParam.isItemLongClick());
            }
            if (mLinearLayoutManager == null) {
                // Custom layout manager: it reports mPaddingBottom as bottom padding (0 once the
                // fragment is detached, since the value depends on the activity) and catches
                // IndexOutOfBoundsException during layout so an inconsistent adapter does not
                // crash the screen.
                mLinearLayoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public int getPaddingBottom() {
                        if (!isAdded()) {
                            NotePadLog.e(TAG, "getPaddingBottom not added to activity");
                            return 0;
                        }
                        return mPaddingBottom;
                    }

                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (IndexOutOfBoundsException e) {
                            NotePadLog.e(TAG, "crash in recyclerView");
                        }
                    }
                };
            }
            mNotesToDoListView.setLayoutManager(mLinearLayoutManager);
            // The real recycler is found inside the first child of the custom list view by id, not
            // through getRecyclerView, and the batch animations run on it.
            mRealListView = (HwRecyclerView) mNotesToDoListView.getChildAt(0)
                    .findViewById(R.id.hwsubheader_recyclerview);
            // Fades in only when rows were shown before, so the first load appears without
            // animation.
            if (oldSize > 0) {
                AlphaAnimation animation = getAlphaAnimation(2);
                mTodoRecycleListContainer.setAnimation(animation);
            }
            mTodoRecycleListContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the new state in mParam before the switch, so helpers such as updateBottomMenu and
     * updateTodoOverScrollState read it. State 1 goes back to the full list, 3 enters batch
     * delete, and other values only store the state. In three-column layout the state is forwarded
     * to the host through mCallBacks.
     */
    private void changeStateModel(int state) {
        if (mParam == null) {
            return;
        }
        mParam.setState(state);
        switch (state) {
            case STATE_ALL_NOTES:
                changeToAllState(false);
                break;
            case 3:
                changeToBatchDeleteState();
                break;
            default:
                break;
        }
        if (CommonUtils2.isThreeColumnLayout(getActivity())) {
            if (mCallBacks != null) {
                mCallBacks.changeStateModel(state);
            }
        }
        updateTodoOverScrollState();
    }

    /**
     * 切换所有状态
     */
    private void changeToAllState(boolean isEquipmentMode) {
        // Returns to the full list: resets the action bar, optionally rebuilds the options menu,
        // updates the adapter state and restarts loader 1 with no query and sort mode 0.
        NotePadLog.i(TAG, "change to all notes model");
        // Reset action bar
        setupActionBar();
        // Reset option menu
        if (!isEquipmentMode) {
            // isEquipmentMode is false at the only call shown, so the options menu is always
            // rebuilt there.
            getActivity().invalidateOptionsMenu();
        }
        if (mParam != null && mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
        }
        if (mLoaderCallbacks != null) {
            mLoaderCallbacks.setQuery(null, null, false);
            mLoaderCallbacks.setSortMode(0);
            getLoaderManager().restartLoader(1, null, mLoaderCallbacks).startLoading();
        }
    }

    /**
     * 改变批量删除状态
     */
    private void changeToBatchDeleteState() {
        // The sequence is: bar state, adapter state, "N selected" title, delete menu enablement
        // from the selection, select-all view, close-icon toolbar, toolbar visible, and finally
        // mIsStatusChange set.
        if (mParam == null || mToDoListAdapter == null) {
            return;
        }
        NotePadLog.i(TAG, "change to batch delete notes model");
        // Reset action bar
        startBatchDeleteState();
        // Update the adapter
        mToDoListAdapter.setState(mParam.getState());
        // 更新菜单
        setToDoBatchDeleteStateTitle();
        // Reset option menu
        if (mParam.getSelectedNotesIds() != null) {
            // The third argument tells whether any exchange ids are selected, which also affects
            // the menu enablement.
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    !mParam.getSelectedExchangeIds().isEmpty());
        }
        // 为active后的item添加全选点击事件
        setSelectAllView();
        changeToolBarState();
        updateToolbarVisibility(View.VISIBLE);
        mIsStatusChange = true;
    }

    /**
     * changeToolBarState
     */
    private void changeToolBarState() {
        // Replaces the navigation icon with a close icon that acts like the back key; it runs only
        // while this fragment is the one shown.
        ViewParent parent;
        if (mHnToolbar != null && mIsCurrentShow) {
            mHnToolbar.setNavigationIcon(null);
            View iconLayout = mHnToolbar.getIconLayout();

            parent = iconLayout != null ? iconLayout.getParent() : null;

            // The icon layout is detached from its old parent first, because a view cannot be
            // added to a new parent while it still has one.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(iconLayout);
            }

            if (mContext != null) {
                Drawable icon = mContext.getResources().getDrawable(
                        R.drawable.ic_close, mContext.getTheme());
                ActionBarEx.setStartIcon(
                        mContext.getActionBar(), mHnToolbar, true, icon,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.onBackPressed();
                            }
                        });
            }
            refreshEndIcon();
        }
    }

    private boolean checkIfNullOrSwipeIsOpen() {
        // Returns true when the tap must be consumed: adapter or holder missing, this row swiped
        // open, or another row open (which is closed here). Returns false only when nothing is
        // open.
        boolean is;

        if (mToDoListAdapter != null && mListViewHolder != null
                && !mListViewHolder.getSwipeLayoutIsOpen()) {
            is = false;
        } else {
            is = true;
        }
        if (is) {
            return true;
        }
        // Reached only when the adapter is non-null, because a null adapter already returned
        // above.
        if (mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
            return true;
        }
        return false;
    }

    /**
     * 清除事项选择状态
     */
    private void clearToDoSelectedState() {
        // Clears in one place the delete animation record, the adapter's checks and the selected
        // ids; without a param nothing is cleared.
        if (mParam != null) {
            if (mHnListDeleteAnimationHelper != null) {
                mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
            }
            if (mToDoListAdapter != null) {
                mToDoListAdapter.clearSelectInfo();
            }
            mParam.getSelectedNotesIds().clear();
        }
    }

    /**
     * 关闭批量删除模式
     */
    private void closeBatchDeleteMode() {
        if (mParam == null) {
            return;
        }
        // Returns to the state saved before batch mode began (setLastState in the entry paths),
        // not always to state 1.
        mParam.setState(mParam.getLastState());
        // Clear selected notes
        clearToDoSelectedState();
        // 更新适配器
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
            // Skips the full rebind while the exit animation runs; that animation's end listener
            // rebinds instead.
            if (!mIsBatchAniRunning) {
                // CHECKSTYLE:OFF
                mToDoListAdapter.notifyDataSetChanged();
                // CHECKSTYLE:ON
            }
        }
    }

    /**
     * closeSwipeStatus
     */
    private void closeSwipeStatus() {
        // Closes every swiped row and resets the adapter's swipe list; it is called before most
        // navigation and mode changes so no row stays half open.
        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }
    }

    /**
     * 创建一个坐标范围的集合
     */
    private List<Object> constructPositionRange(int count) {
        // Groups checked adapter positions into runs of consecutive positions, one pair (start,
        // end) per run. Checked positions 1, 2, 3 and 6 give (1,3) and (6,6); no checked rows give
        // an empty list.
        List<Object> positionRangeList = new ArrayList<>();

        int startPos = -1;
        int endPos = -1;
        // 删除位置优化，动画为相邻条目为一个引用
        for (int i = 0; i < count; i++) {
            if (mToDoListAdapter.isItemChecked(i)) {
                // 已被选择的条目位置
                if (startPos != -1 && i == endPos + 1) {
                    endPos = i;
                } else {
                    if (startPos != -1) {
                        positionRangeList.add(new HwPositionPair<>(startPos, endPos));
                    }
                    startPos = i;
                    endPos = i;
                }
            }
        }
        // The last open run is added after the loop, because no later unchecked row closes it.
        if (startPos != -1) {
            positionRangeList.add(new HwPositionPair<>(startPos, endPos));
        }
        return positionRangeList;
    }

    /**
     * Toggles the focused task in the selection, except in the two cases the inline comments
     * describe. With isMoreSelect and isUp both true a selected task stays selected; with
     * isMoreSelect true and isUp false an unselected task stays unselected. Afterwards the title
     * and delete menu are refreshed.
     */
    private void dealBatchDeleteNotes(boolean isMoreSelect, boolean isUp) {
        if (mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mParam.getSelectedNotesIds().contains(mCurrentFocusTodoItemId.getLastId())) {
            // Remove note from selected notes area
            // when dismiss dialog after push down scroll view,
            // just need to cancel the item of current long click touched
            if (isMoreSelect && isUp) {
                //Do nothing.
            } else {
                mParam.getSelectedNotesIds().remove(mCurrentFocusTodoItemId.getLastId());
            }
        } else {
            //LongClick dismiss dialog after click touched.
            // Add the selected note to the selected data name list
            if (isMoreSelect && !isUp) {
                //Do nothing.
            } else {
                mParam.getSelectedNotesIds().add(mCurrentFocusTodoItemId.getLastId());
            }
        }
        // Set the display content of the action bar
        setToDoBatchDeleteStateTitle();
        // Reset option menu item
        setDeleteMenuEnable(mParam.getSelectedNotesIds(),
                mCurrentContentType,
                !mParam.getSelectedExchangeIds().isEmpty());
    }

    /**
     * For each id, looks the task up and deletes its relation rows by the task's note uuid; ids
     * whose task no longer exists are logged and skipped.
     */
    private void deleteRelatedRecords(Long[] selectedToDoIds) {
        if (selectedToDoIds == null) {
            NotePadLog.e(TAG, "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }
        NotePadLog.d(TAG, "deleteRelatedRecords selectedToDoIds = "
                + selectedToDoIds.length);
        TaskNoteData mTaskNoteData;
        String uuid;

        //1.删除关联表中事项数据
        for (long id : selectedToDoIds) {
            if (mPresenter != null) {
                mTaskNoteData = mPresenter.getTaskById(id);
                if (mTaskNoteData == null) {
                    NotePadLog.e(TAG, "deleteRelatedRecords taskNoteData.is null.");
                    continue;
                }
                uuid = mTaskNoteData.getNotesId();
                mPresenter.deleteRelation(uuid);
            }
        }
    }

    /**
     * 删除多条待办
     */
    private void deleteSelectedToDos() {
        // Runs the delete on the dialog's executor and the reload when it finishes; without an
        // AsyncDialog nothing is deleted.
        NotePadLog.d(TAG, "deleteSelectedToDos");
        AsyncDialog asyncDialog = getAsyncDialog();

        if (asyncDialog == null) {
            NotePadLog.e(TAG, "deleteSelectedToDos asyncDialog is null");
            return;
        }
        asyncDialog.runAsyncWithExecutor(() -> {
            deleteSelectedTodosInBackground();
        }, () -> {
            onDeleteTodosFinished();
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * Ends batch mode after the given delay on FRAGEMENT_HANDLER. The delayed-back flag is reset
     * first, so later loader results do not schedule this again.
     */
    private void deleyBatchFinish(long delay) {
        NotePadLog.d(TAG, "deleyBatchFinish delay = " + delay);
        mIsDelayBackAnimation = false;
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The running flag is set before finishing, so closeBatchDeleteMode skips its
                // rebind; the exit animations, if any, clear the flag and rebind themselves.
                mIsBatchAniRunning = true;

                finishBatchDeleteState();

                clearToDoSelectedState();
                initToolbar();
            }
        }, delay);
    }

    @Override
    public void fitCurvedScreen() {
        // Applies the curved-edge adjustment to the list container, the floating button container
        // and the app bar.
        CurvedScreenUtils.adaptCurvedSide(mListContainer, true);
        CurvedScreenUtils.adaptCurvedSide(mFabContainner, true);
        CurvedScreenUtils.adaptCurvedSide(getAppbarLayout(), true);
    }

    /**
     * Finishes delete state
     */
    private void finishBatchDeleteState() {
        // Teardown order: clear select-all, reset first touch, play exit animations only if the
        // mode came from a long press or the menu, restore the previous state, then rebuild the
        // bars.
        mIsAllNotesSelected = false;
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsFirstTouch(true);
        }
        if (mRealListView != null && sIsLongclicking) {
            backPressAnmiation();
        }
        closeBatchDeleteMode();
        updateTodoOverScrollState();

        setupActionBar();
        setSelectAllView();
        exitExtendAppbarBatchDelMode();
        sIsLongclicking = false;

        // An empty rect removes the checkbox touch inset set by setScrollBarWide.
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, 0, 0));
        }

        if (CommonUtils2.isThreeColumnLayout(getActivity())) {
            if (mCallBacks != null) {
                mCallBacks.changeStateModel(STATE_ALL_NOTES);
            }
        }
        // Swaps the bottom bars back: the edit bar becomes visible and the bottom navigation
        // hidden before the switch animation runs in the reverse direction.
        if (mContainerView != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(mAppMainEditBar, View.VISIBLE);
            HwBottomNavigationView viewPager = null;
            if (mContext instanceof NotePadActivity) {
                viewPager = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            } else if (mContext instanceof ConvertedActivity) {
                viewPager = ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            }
            setVisibility(viewPager, View.GONE);
            NoteAnimator.animateBottomBarSwitch(mAppMainEditBar, viewPager, false,
                CommonUtils2.isRecentlyDeletedType(mCurrentContentType), mContainerView);
        }
    }

    /**
     * Returns the width in dp from the checkbox area's left edge, a theme attribute dimension, to
     * the right edge, which is the list width on wide screens or the available width otherwise,
     * minus the adapter's end padding.
     */
    private int getCheckBoxTouchWidth() {
        if (mContext == null || mNotesToDoListView == null || mToDoListAdapter == null) {
            return DEFAULT_WIDTH;
        }
        int checkboxAreaRight;
        int checkboxAreaLeft;
        if (CommonUtils.isWideScreen(getActivity())) {
            checkboxAreaRight = mNotesToDoListView.getWidth() - mToDoListAdapter.itemEndPadding;
            checkboxAreaLeft = (int) CommonUtils2.getAttrDimension(mContext, 33620168);
        } else {
            checkboxAreaRight = CommonUtils2.getAvailableWidth(mContext, 0) - mToDoListAdapter.itemEndPadding;
            checkboxAreaLeft = (int) CommonUtils2.getAttrDimension(mContext, 33620168);
        }
        int checkboxAreaWide = checkboxAreaRight - checkboxAreaLeft;
        return CommonUtils2.pxToDp(mContext, checkboxAreaWide);
    }

    /**
     * GetDataByIntent
     */
    private void getDataByIntent() {
        // A search intent sets the search key from SearchManager.USER_QUERY, but only when it
        // carries a data uri and mParam was not restored from saved state.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction()) && !mParam.isRestored()) {
                Uri notes_item = intent.getData();
                String inputText = com.hihonor.baselib.utils.IntentUtils.getStringExtra(intent,
                        SearchManager.USER_QUERY);
                if (notes_item != null) {
                    mParam.setSearchKey(inputText);
                }
                // The activity's intent is replaced with an empty one, so the search is not
                // applied again later.
                getActivity().setIntent(new Intent());
            }
        }
    }

    /**
     * GetDataBySavedInstance
     */
    private void getDataBySavedInstance(Bundle glbleState) {
        if (glbleState != null) {
            Parcelable params = glbleState.getParcelable(EXTRA_KEY_PARAM_STATE);
            if (params instanceof OldParam) {
                mParam = (OldParam) params;
            }
            if (mParam != null) {
                mParam.setRestored(true);
                mParam.setNeedRefresh(true);
            }
            mIsPopupWindowShow = glbleState.getBoolean("todo_spinner_is_show");
            mTitle = glbleState.getString("saved_title");
            mCurrentContentType = glbleState.getInt("current_content_type");
            NotePadLog.i(TAG, "initParamsAndTools mTitle = " + mTitle);
            mIsAllNotesSelected = glbleState.getBoolean("isSelectAll_todo");
            NotePadLog.i(TAG, "initParamsAndTools mIsAllNotesSelected = " + mIsAllNotesSelected);
            mCurrentSelectTagName = glbleState.getString("foldName_todo");
        } else {
            setCurrentFocusTodoItemId(-1L);
            mTagType = 0;
            mTitle = getString(R.string.list_drawer_old_todos);
            mCurrentContentType = 1;
        }
    }

    /**
     * getListByCursor
     */
    private List<String> getListByCursor(Cursor cursor) {
        // Reads the "CONVERT_MAP" extra from the cursor's extras and returns its uuid list when it
        // is a ConvertData; a null cursor, no extras or another type all give an empty list.
        return Optional.ofNullable(cursor)
                .map(cursor1 -> Optional.ofNullable(cursor1.getExtras())
                        .map(extras -> extras.getSerializable("CONVERT_MAP"))
                        .filter(extra -> extra instanceof ConvertData)
                        .map(extra -> (ConvertData) extra)
                        .map(ConvertData::getUuidList).orElse(new ArrayList<>(0)))
                .orElse(new ArrayList<>(0));
    }

    /**
     * 是否是长按状态
     */
    public static boolean getLongClicking() {
        return sIsLongclicking;
    }

    /**
     * handle ToDoButton click is handleBatchDeleteTodos
     */
    private void handleBatchDeleteTodos() {
        // Menu path into batch mode with nothing selected: it closes swipes, animates, marks
        // long-click mode, clears exchange and note selections, saves the current state and enters
        // state 3 unless the enter animation will do so.
        if (mToDoListAdapter == null) {
            NotePadLog.d(TAG, "handleBatchDeleteTodos mTodoListAdapter is null,so return");
            return;
        }
        // 由主菜单切换为批量删除菜单时总是关闭之前滑动的item
        closeSwipeStatus();
        startBatchAnimation(isSyning());

        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(true);
            if (mParam != null) {
                mParam.setItemLongClick(true);
            }
        }
        if (mParam != null) {
            if (mParam.getSelectedExchangeIds() != null) {
                mParam.getSelectedExchangeIds().clear();
                mToDoListAdapter.getSelectedExchangeIds().clear();
            }
            mParam.getSelectedNotesIds().clear();
            mParam.setLastState(mParam.getState());
            // Entering from the menu starts with an empty selection, so select-all is false;
            // mReportDeloperate 0 below marks the menu origin for reports.
            mIsAllNotesSelected = false;
            mParam.setFromMenu(true);
            if (!mIsBatchAniRunning) {
                changeStateModel(3);
            }
        }
        NotePadReporter.reportMenuBatchDeleteTodos(getContext());
        sIsLongclicking = true;
        mReportDeloperate = 0;
    }

    /**
     * handleOnLongclick
     */
    private void handleOnLongClick(RecyclerView.ViewHolder holder) {
        // Ignored while an earlier long press is still held.
        if (mNotesToDoListView != null
                && !mNotesToDoListView.isUp()
                && mNotesToDoListView.isItemLongClick()) {
            return;
        }
        if (holder instanceof OldToDoListAdapter.ToDoViewHolder) {
            mListViewHolder = (OldToDoListAdapter.ToDoViewHolder) holder;
            if (mToDoListAdapter != null) {
                if (mParam != null && mParam.getSelectedExchangeIds() != null) {
                    mParam.getSelectedExchangeIds().clear();
                    mToDoListAdapter.getSelectedExchangeIds().clear();
                }
            }
            // The checkbox is ticked before the swipe check, so even a long press that only closes
            // a swiped row leaves it ticked.
            mListViewHolder.checkBox.setChecked(true);
            if (checkIfNullOrSwipeIsOpen()) {
                return;
            }
            sIsLongclicking = true;
            NotePadReporter.reportMultiSelect(getActivity());
            int taskPos = mListViewHolder.getLayoutPosition();
            if (mToDoRecyclerList != null && taskPos >= 0 && taskPos < mToDoRecyclerList.size()) {
                CommonUtils2.dealWithLongClickHaptics(mContext);
                handleOnToDoItemLongClick(taskPos);
            }
        }
    }

    /**
     * Enters batch mode with only the pressed task selected. It is ignored when the adapter is
     * missing, a swipe is opening, or batch mode is already on.
     */
    private void handleOnToDoItemLongClick(int taskIndex) {
        // CHECKSTYLE:OFF
        if (mToDoListAdapter == null
                || mToDoListAdapter.isSwipeOpening || !(isHandleToDoItemLongClick())
        // CHECKSTYLE:ON
                || mToDoRecyclerList == null) {
            return;
        }
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(true);
            if (mParam != null) {
                mParam.setItemLongClick(true);
            }
        }
        NotePadLog.i(TAG, "todo item long click");
        // Check index
        if (taskIndex >= 0 && taskIndex < mToDoRecyclerList.size()) {
            startBatchAnimation(isSyning());

            long notesId = 0;
            if (mToDoRecyclerList.get(taskIndex) != null) {
                // A null row leaves notesId at 0, and 0 is then put in the selection.
                notesId = mToDoRecyclerList.get(taskIndex).getId();
            }
            if (mParam != null) {
                if (mParam.getSelectedNotesIds() != null) {
                    //进入多选模式，选中当前长按的事项。
                    mParam.getSelectedNotesIds().clear();
                    mParam.getSelectedNotesIds().add(notesId);
                    mParam.setLastState(mParam.getState());
                    mParam.setFromMenu(false);
                    if (mToDoCursorList != null) {
                        // With a single task in the cursor, a long press selects everything, so
                        // the select-all button shows as checked.
                        mIsAllNotesSelected = (mToDoCursorList.size() == mParam.getSelectedNotesIds().size());
                    }
                    if (!mIsBatchAniRunning) {
                        changeStateModel(3);
                    }
                }
            }
            updateToolbarVisibility(View.VISIBLE);
            // mReportDeloperate 1 marks the long-press origin for the delete reports.
            mReportDeloperate = 1;
        }
    }

    protected void handleSearchNotes(String queryString) {
        NotePadLog.d(TAG, "handleSearchNotes");
        // The trimmed query is stored in mParam, while the original string, which may be null, is
        // passed on to the search.
        String exactQueryString = (queryString == null) ? "" : queryString;
        if (mParam != null) {
            mParam.setSearchKey(exactQueryString.trim());
        }
        handSearchWithType(queryString, mCurrentContentType);
        if (mLastContentType != mCurrentContentType) {
            mLastContentType = mCurrentContentType;
        } else {
            NotePadLog.i(TAG, "handleSearchNotes : type is not changed");
        }
    }

    private void initEmptyView() {
        if (mContainerView != null && mContext != null) {
            // Both stubs are inflated on first use and start hidden; a ViewStub can be inflated
            // only once, so this must not run twice.
            mEmptyView = (RelativeLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_view_stub)).inflate();
            mEmptyView.setVisibility(View.GONE);
            mEmptyViewRemain = (LinearLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_remain_tips))
                    .inflate();
            mEmptyViewRemain.setVisibility(View.GONE);
            setEmptyViewRemainMargin(mEmptyViewRemain);
        }
    }

    private void initParam() {
        // A fresh param is for note type 3 and needs a refresh; a param restored from saved state
        // is kept as it is.
        if (mParam == null) {
            mParam = new OldParam();
            mParam.setNoteType(3);
            mParam.setNeedRefresh(true);
        }
    }

    private void initToDoListView() {
        NotePadLog.i(TAG, "initToDoListView");
        if (mContainerView == null) {
            return;
        }
        // Inflates the list stub, wires the click listener, pads the scroll bar by the navigation
        // bar height, hides the remain header, styles the inner recycler and binds the scroll bar
        // to it.
        mTodoRecycleListContainer = ((ViewStub) mContainerView.findViewById(R.id.todo_list_stub)).inflate();
        mNotesToDoListView = (OldToDoRecyclerView) mTodoRecycleListContainer.findViewById(R.id.notes_todo_listview);
        mNotesToDoListView.setNotePadFragment(this);
        addToDoListViewItemClickListener();
        mListHnScrollbarView = (HwScrollbarView) mTodoRecycleListContainer.findViewById(R.id.scroll_bar);
        setViewPadding(mListHnScrollbarView, 0, NavigationBarUtils.getNavigationBarHeight(mContext));
        mTodoRecycleListContainer.setPaddingRelative(mTodoRecycleListContainer.getPaddingStart(), 0, 0,
                mTodoRecycleListContainer.getPaddingBottom());
        ((HwTextView) mTodoRecycleListContainer.findViewById(R.id.todo_header_remain)).setVisibility(View.GONE);
        Object recycler = ReflectUtils.getField(mNotesToDoListView, FIELD_NAME_RECYCLERVIEW, true);
        if (recycler instanceof HwRecyclerView) {
            // The recycler effect is enabled unless the activity is in simple mode.
            CommonUtils.setRecyclerViewEffect((HwRecyclerView) recycler, !RecorderUtils.isSimpleMode(getActivity()));
        }
        HwRecyclerView recyclerView = mNotesToDoListView.getRecyclerView();
        mNotesToDoListView.setHwScrollbarView(mListHnScrollbarView);
        HwScrollbarHelper.bindRecyclerView(recyclerView, mListHnScrollbarView, false);
        updateTodoOverScrollState();
        if (mHnOverScrollLayout != null) {
            // Touches on the over-scroll layout also update the checkbox inset; returning false
            // lets the touch continue to its children.
            mHnOverScrollLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    setScrollBarWide();
                    return false;
                }
            });
        }
    }

    /**
     * If the focused task is in the selection, focus moves to -1 in both the key and the adapter,
     * so no deleted or restored row stays highlighted.
     */
    private void isDeleteCurrentId() {
        if (mParam != null && mToDoListAdapter != null
                && mParam.getSelectedNotesIds().contains(mCurrentFocusTodoItemId.getLastId())) {
            mCurrentFocusTodoItemId.setLastId(-1L);
            mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId().longValue());
        }
    }

    /**
     * 非批量删除状态时才处理长按
     */
    private boolean isHandleToDoItemLongClick() {
        // Long press is handled only outside state 3; a null param counts as outside.
        return (mParam == null || mParam.getState() != 3);
    }

    private boolean isHasTaskData() {
        boolean isHasTaskData = false;

        // True as soon as one row has an id other than Long.MAX_VALUE; an empty list gives false.
        for (TaskNoteData data : mToDoRecyclerList) {
            if (data.getId() != Long.MAX_VALUE) {
                isHasTaskData = true;
                break;
            }
        }
        return isHasTaskData;
    }

    /**
     * 待办ListView 可见
     *
     * @return Boolean
     */
    private boolean isToDoListViewVisible() {
        return mTodoRecycleListContainer != null && mTodoRecycleListContainer.getVisibility() == View.VISIBLE;
    }

    private boolean isTodoListEmpty(int taskIndex) {
        // Counts as empty when the adapter, list or param is missing, the adapter has no items, or
        // the index is out of range; click handling stops in any of these cases.
        return (mToDoListAdapter == null) || (mToDoRecyclerList == null)
                || ((mToDoListAdapter != null) && (mToDoListAdapter.getItemCount() == 0))
                || taskIndex < 0 || (taskIndex >= mToDoRecyclerList.size())
                || (mParam == null);
    }

    /**
     * 判断是否回退
     */
    private void judgeBackPress() {
        if (mParam == null) {
            return;
        }
        // Back only has an effect in state 3, where it ends batch mode at once and rebuilds the
        // toolbar; in other states it does nothing.
        switch (mParam.getState()) {
            case 3:
                isBatchDelete = true;
                finishBatchDeleteState();
                initToolbar();
                break;
            default:
                break;
        }
    }

    /**
     * LoadToDoList
     */
    private void loadToDoList() {
        // 启动标签列表加载任务
        new LoadTagListTask().execute();
    }

    /**
     * 切换列表页
     */
    private void openConvertedActivity() {
        // Opens the converted-list screen with "converted_key" 1; only a NotePadActivity host
        // starts it.
        Activity activity = getActivity();
        if (activity instanceof NotePadActivity) {
            Intent convertedIntent = new Intent(activity, ConvertedActivity.class);
            convertedIntent.putExtra("converted_key", 1);
            CommonUtils2.startActivitySafely(activity, convertedIntent);
            NotePadReporter.reportOldFormatConveredList(mContext, 1);
        }
    }

    private void realBatchDeleteTodo() {
        NotePadLog.d(TAG, "realBatchDeleteTodo");
        // Marks the reload after this delete as the one that must end batch mode (see
        // handleFinalLoaderResult).
        mIsDelayBackAnimation = true;
        setIsItemMoreSelect(false);
        deleteSelectedToDos();

        NotePadReporter.reportToDoListSelectRemove(getActivity());
        boolean isCloudSyncOn = mContext != null ? CloudSyncManager.getInstance(
                mContext.getApplicationContext()).isSyncAllowed(mContext.getApplicationContext()) : false;
        boolean isRecentDelete = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
        // Records that the user deleted to-dos with cloud sync on, but not when clearing from the
        // recently deleted view.
        if (isCloudSyncOn && !isRecentDelete) {
            NotesUtils.setKeyUserIfDeleteTodoValue(getContext());
        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        mTitle = getString(R.string.list_drawer_old_todos);
        if (mParam != null) {
            mParam.setTagType(0);
        }
        setTitleForToolbar();
    }

    private void registerPreferenceChangeListener() {
        if (mOnPreferenceChangeListener == null) {
            mOnPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // 设置页面改变的时候事项loader也应该改变
                    restartLoaderForToDo();
                }
            };
        }
        // mShowCompSp must be set before this call; initParamsAndTools opens it on the line
        // before.
        mShowCompSp.registerOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
    }

    private void registerUpdateReceive() {
        // 注册更新广播接收器
        if (mUpdateListReceiver == null) {
            mUpdateListReceiver = new TodoAlertReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TODO_ALERT_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateListReceiver, intentFilter);
    }

    private void restartLoaderForToDo() {
        // Restarts loader 1 only while attached, because a loader manager cannot be used after
        // detach.
        if (mLoaderCallbacks != null && isAdded()) {
            getLoaderManager().restartLoader(1, null,
                    mLoaderCallbacks).startLoading();
        }
    }

    /**
     * synchronized so two restores cannot interleave on this fragment. Each selected id that still
     * has a task gets its alert rescheduled, and all found uuids are marked not deleted in one
     * update.
     */
    private synchronized void restoreTodoData() {
        isDeleteCurrentId();
        ArrayList<String> taskUuidList = new ArrayList<>();
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            Long[] selectedToDoIds = mParam.getSelectedNotesIds().toArray(new Long[mParam.getSelectedNotesIds().size()]);
            TaskNoteData data;
            // Without a presenter only the report is sent and nothing is restored.
            if (mPresenter == null || selectedToDoIds == null) {
                NotePadLog.w(TAG, "mPresenter invalid");
                NotePadReporter.reportRecentDeletedTodosMulRestore(getContext());
                return;
            }
            for (int i = 0, len = selectedToDoIds.length; i < len; i++) {
                if (selectedToDoIds[i] != null) {
                    data = mPresenter.getTaskById(selectedToDoIds[i]);
                    if (data != null) {
                        taskUuidList.add(data.getNotesId());
                        TodoAlarmHelper.updateAlert(mContext, data);
                    }
                }
            }
            if (taskUuidList.size() > 0) {
                mPresenter.updateDeleteState(taskUuidList, true);
            }
            NotePadReporter.reportRecentDeletedTodosMulRestore(getContext());
        }
    }

    /**
     * 所有的note都选中
     */
    private void selectAllNotes() {
        // Selects every task, then reports select-all under the recently deleted or the normal
        // event.
        setAllToDoSelectState();
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
            NotePadReporter.reportRecentDeletedTodosSelectAll(getActivity());
        } else {
            NotePadReporter.reportAllToDoSelect(getActivity());
        }
    }

    /**
     * selectLeftLayout
     */
    private void selectLeftLayout() {
        // Makes the left container the selected one in the host after a detail opens in
        // three-column layout.
        if (mContext instanceof NotePadActivity) {
            NotePadLog.i(TAG, "mContext instanceof NotePadActivity");
            ((NotePadActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        } else if (mContext instanceof ConvertedActivity) {
            ((ConvertedActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        } else {
            NotePadLog.i(TAG, "other activity");
        }
    }

    /**
     * setAllSelect
     */
    private void setAllSelect() {
        // Ticks every row except those with id 0 or Long.MAX_VALUE, which are not selectable
        // tasks.
        if (mToDoRecyclerList != null) {
            for (int i = 0; i < mToDoRecyclerList.size(); i++) {
                // 为所有可选项添加选中状态
                if (mToDoRecyclerList.get(i).getId() != 0
                        && mToDoRecyclerList.get(i).getId() != Long.MAX_VALUE) {
                    setItemToggle(i, true);
                }
            }
        }
    }

    /**
     * 所有选择
     */
    private void setAllToDoSelectState() {
        // Fills the selection from mAllIDs, the id list taken from the loader, when it is
        // non-empty; otherwise it uses the ids of mToDoCursorList. Then it ticks the rows.
        if (mParam == null || mParam.getSelectedNotesIds() == null || mToDoCursorList == null) {
            return;
        }
        ArrayList<Long> allIds = mAllIDs;
        int len = mToDoCursorList.size();
        mParam.getSelectedNotesIds().clear();
        if (allIds != null && allIds.size() > 0) {
            mParam.getSelectedNotesIds().addAll(mAllIDs);
        } else {
            for (int i = 0; i < len; i++) {
                mParam.getSelectedNotesIds().add(mToDoCursorList.get(i).getId());
            }
        }
        setAllSelect();
    }

    /**
     * setItemHolderAnimator
     */
    private void setItemHolderAnimator(OldToDoListAdapter.ToDoViewHolder holder, boolean isSyncing) {
        // While syncing, the checkbox is hidden without animation and the row is moved back to
        // offset 0 in the recently deleted view; otherwise the exit animation hides it and rebinds
        // at the end.
        if (isSyncing) {
            mIsBatchAniRunning = false;
            // CHECKSTYLE:OFF
            holder.checkBox.setVisibility(View.GONE);
            // Alpha is restored to 1 after hiding, so the checkbox is fully opaque the next time
            // it is shown.
            holder.checkBox.setAlpha(1.0f);

            if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
                BatchAnimationUtils.setHorizontalOffset(holder.contentView, 0, true);
            }
        } else {
            BatchAnimationUtils.getExitAnimator(CommonUtils2.isRecentlyDeletedType(mCurrentContentType),
                            holder, false, mContext)
                    // CHECKSTYLE:ON
                    .addListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    mIsBatchAniRunning = false;

                                    holder.checkBox.setVisibility(View.GONE);
                                    holder.checkBox.setAlpha(1.0f);
                                    if (mToDoListAdapter != null) {
                                        mToDoListAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
        }
    }

    private void setPositiveButtonTextColor(Button positiveButton, int colorId) {
        Activity activity = getActivity();
        // The color is set only while attached, because the resources come from the activity.
        if (activity != null && isAdded() && positiveButton != null) {
            positiveButton.setTextColor(activity.getResources().getColor(colorId));
        }
    }

    /**
     * While multi-select is active, sets the over-scroll layout's right touch inset to the
     * checkbox width, so touches in that area reach the checkboxes. The inset is only set again
     * when the width differs.
     */
    private void setScrollBarWide() {
        if (mHnOverScrollLayout == null) {
            return;
        }
        if (sIsLongclicking) {
            if (mHnOverScrollLayout.getScrollBarWide() != getCheckBoxTouchWidth()) {
                mHnOverScrollLayout.setBodyChildTouchInsets(
                        new Rect(0, 0, getCheckBoxTouchWidth(), 0));
            }
        }
    }

    /**
     * Counts tasks: the converted screen counts tasks that need migration, the main screen counts
     * tasks not yet migrated. Zero gives an empty subtitle; otherwise the plural count is followed
     * by mSubFoldTitle.
     */
    private void setSubTitleNoteCount(List<String> cursorList) {
        int noteCount;
        if (mContext instanceof ConvertedActivity) {
            noteCount = new TaskDataHelper(mContext).countTasksNeedMigration(cursorList);
        } else {
            noteCount = new TaskDataHelper(mContext).countUnmigratedTasks(cursorList);
        }

        NotePadLog.d(TAG, "setSubTitleNoteCount count =" + noteCount);
        if (mHnExpandedAppbarController == null) {
            return;
        }
        if (noteCount == 0) {
            mSubTitle = "";
        } else {
            String foldNameForSub = getResources().getQuantityString(
                    R.plurals.dialog_todos_multi_format, noteCount, noteCount);
            mSubTitle = foldNameForSub + mSubFoldTitle;
        }
        NotePadLog.d(TAG, "setSubTitleNoteCount mSubTitle =" + mSubTitle + " count=" + noteCount);
        // Multi-window, or a fold device in landscape, keeps the app bar collapsed and inactive
        // whatever the count.
        if (isInMultiWindow() || (CommonUtils2.isFoldDevice(mContext) && CommonUtils.isLandscape(mContext))) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController.setActived(false);
        } else {
            // With no tasks the bar expands without a subtitle; mHasAnimation is turned back on
            // after one expansion without animation.
            if (noteCount == 0) {
                mHnExpandedAppbarController.setExpanded(true, mHasAnimation);
                mHnExpandedAppbarController.setActived(false);
                mHnExpandedAppbarController.setSubTitle(null);
                if (!mHasAnimation) {
                    mHasAnimation = true;
                }
            } else {
                mHnExpandedAppbarController.setActived(true);
                mHnExpandedAppbarController.setSubTitle(mSubTitle);
                mHnExpandedAppbarController.setSubTitleBehavior(1);
            }
        }
    }

    /**
     * setTitleForToolbar
     */
    private void setTitleForToolbar() {
        // The title stays as it is in search mode or before the param, title view and presenter
        // exist.
        if (mParam == null || mExtendAppbarTitle == null
                || mPresenter == null
                || mParam.isSearchMode()) {
            return;
        }
        if (mContext instanceof ConvertedActivity) {
            setConvertedTitle(R.string.old_todo_migrated);
        } else if (mParam.isItemLongClick()) {
            setToDoBatchDeleteStateTitle();
        } else {
            if (!TextUtils.isEmpty(mTitle) && mTitle.contains("|")) {
                mTitle = NotesUtils.safeSubstring(mTitle, mTitle.indexOf("|") + 2, mTitle.length());
            }
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    /**
     * 设置批量删除标题栏
     */
    private void setToDoBatchDeleteStateTitle() {
        if (mParam == null || mExtendAppbarTitle == null) {
            return;
        }
        if (mParam.getSelectedNotesIds() == null) {
            return;
        }
        // With nothing selected the title reads "not selected"; otherwise the plural string is
        // formatted with the count, e.g. 3 gives the three-selected text.
        if (mParam.getSelectedNotesIds().size() == 0) {
            mExtendAppbarTitle.setText(R.string.ActionBar_MultiSelect_NotSelected);
        } else {
            String selected = getResources().getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618,
                    mParam.getSelectedNotesIds().size());
            mExtendAppbarTitle.setText(String.format(selected, mParam.getSelectedNotesIds().size()));
        }
    }

    /**
     * 设置当前最新的事项id
     * setTodoLastId
     */
    private long setTodoLastId(long mPreCount, long notesId) {
        // When the count changed since the last call, the stored count is updated and the focus
        // normally resets to -1. A flagged repeat icon click instead clears the flag and keeps the
        // current focus. For example, going from 3 to 2 tasks resets focus, and the line below
        // then moves it to notesId.
        if (mPreCount != this.mPreCount) {
            this.mPreCount = mPreCount;
            if (mToDoListAdapter != null && mToDoListAdapter.getIsClickRepeatToDoIcon()) {
                mToDoListAdapter.setIsClickRepeatToDoIcon(false);
                return mCurrentFocusTodoItemId.getLastId();
            }
            mCurrentFocusTodoItemId.setLastId(-1L);
        }
        // With focus set, it follows the adapter's selected focus id only when the adapter reports
        // a selection change; with no focus, notesId becomes the focus.
        if (mCurrentFocusTodoItemId.getLastId() != -1) {
            if (mToDoListAdapter != null && mToDoListAdapter.getIsSelectedItemStatusChange()) {
                mCurrentFocusTodoItemId.setLastId(mToDoListAdapter.getSelectedFocusId());
            }
        } else {
            mCurrentFocusTodoItemId.setLastId(notesId);
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
        }
        NotePadLog.d(TAG, "notesId = " + notesId);
        return mCurrentFocusTodoItemId.getLastId();
    }

    /**
     * 开始三态动画
     */
    private void startBatchAnimation(boolean isSyncing) {
        // Swaps bottom bars for batch mode: the navigation bar is shown, the edit bar hidden and
        // tinted with the tag color, and the switch animation plays; then the rows animate if the
        // real list exists.
        HwBottomNavigationView viewPager = null;
        if (mContainerView != null && mContext != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            if (mContext instanceof NotePadActivity) {
                viewPager = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            } else if (mContext instanceof ConvertedActivity) {
                viewPager = ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            } else {
                NotePadLog.i(TAG, "other activity");
            }
            setVisibility(viewPager, View.VISIBLE);
            // mAppMainEditBar is looked up inside mContainerView by id and used without a null
            // check, so the layout must contain app_bar_menu_editor.
            mAppMainEditBar.setVisibility(View.GONE);
            if (mParam != null) {
                refreshAppMainEditBar(mParam.getTagColor());
            }
            NoteAnimator.animateBottomBarSwitch(viewPager, mAppMainEditBar, true,
                CommonUtils2.isRecentlyDeletedType(mCurrentContentType), mContainerView);
        }
        if (mRealListView == null) {
            return;
        }
        batchListAnimation(isSyncing);
    }

    /**
     * 当两步删除进入批量删除状态
     */
    private void startBatchDeleteState() {
        // The order matters: setupActionBar reads mParam's state, which changeStateModel has
        // already set to 3, so the edit bar is shown before the app bar enters its batch style.
        NotePadLog.i(TAG, "open action mode");
        // Begin the custom action mode in ActionBar
        setupActionBar();
        gotoExtendAppbarBatchDelMode();
    }

    private void unRegisterPreferenceChangeListener() {
        // The field is set to null after unregistering, so a later
        // registerPreferenceChangeListener creates a new listener.
        if (mOnPreferenceChangeListener != null && mShowCompSp != null) {
            mShowCompSp.unregisterOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
            mOnPreferenceChangeListener = null;
        }
    }

    private void unRegisterUpdateReceive() {
        if (mUpdateListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateListReceiver);
            mUpdateListReceiver = null;
        }
    }

    /**
     * 菜单切换
     */
    private void updateBottomMenu(boolean inEditMode) {
        // Only the shown fragment touches the shared bottom bars. Edit mode sets list status 3,
        // shows the editor bar and hides the main menu; the host's bottom view gets the opposite
        // visibility.
        if (!mIsCurrentShow) {
            return;
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setListStatus(inEditMode ? 3 : 0);
        }
        if (mContainerView != null) {
            View appMenu = mContainerView.findViewById(R.id.app_bar_menu);
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(appMenu, inEditMode ? View.GONE : View.VISIBLE);
            setVisibility(mAppMainEditBar, inEditMode ? View.VISIBLE : View.GONE);
            setEditMode(inEditMode);
            if (mCallBacks != null && mCallBacks instanceof NotePadActivity
                    || mCallBacks instanceof ConvertedActivity) {
                mCallBacks.updateNoteBottomViewVisibility(!inEditMode);
            }
        }
    }

    /**
     * Interception is disallowed first, and stays so while no list view exists; with a list the
     * recycler becomes the body child and overscroll is configured for the state. In state 1 the
     * header scrolls with the body; in any other state the toolbar is the fixed head and
     * overscroll is off.
     */
    private void updateTodoOverScrollState() {
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        if (mHnOverScrollLayout != null && mNotesToDoListView != null) {
            HwRecyclerView recyclerView = mNotesToDoListView.getRecyclerView();
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
            recyclerView.setLinkedViewCallBack(new AppbarLinkedViewCallBack());
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.enableOverScroll(true);
            recyclerView.enablePhysicalFling(false);
            mHnOverScrollLayout.setBodyChild(recyclerView);
            if (mParam.getState() == STATE_ALL_NOTES) {
                recyclerView.enableOverScroll(true);
                mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
            } else {
                mHnOverScrollLayout.setHeadChild(mHnToolbar);
                recyclerView.enableOverScroll(false);
                mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
            }
            mHnOverScrollLayout.setLinkageViewInfoCallBack(new AppbarLinkageViewInfoCallBack());

            // Large screens and split mode get no over-scroll listener, so the app bar does not
            // react to pulling there.
            if (CommonUtils2.isLargeScreen(getContext()) || CommonUtils2.isSplitMode(getContext())) {
                mHnOverScrollLayout.setOnHwOverScrollListener(null);
            } else {
                mHnOverScrollLayout.setOnHwOverScrollListener(new AppbarOverScrollListener());
            }
        }
    }

    @Override
    public void addNote(boolean isFromWidget, boolean isAddFromSegmenetview, Bundle noteBundle) {
        // Starts the to-do editor with the current category id (0 when none). A bundle from the
        // segment view is passed on, which lets a note be turned into a to-do.
        final Activity activity = getActivity();
        if (activity == null || !this.isAdded()) {
            NotePadLog.e(TAG, "activity is null or fragment is not added");
            return;
        }
        closeSwipeStatus();
        NotePadReporter.reportAddToDoSubscription(activity);
        Intent intent = new Intent(activity, OldToDoActivity.class);

        if (mParam != null) {
            intent.putExtra(TODO_CATEGORY_ID,
                    mParam.getCategory() == null ? 0L : mParam.getCategory().getId());
        }
        if (isAddFromSegmenetview && noteBundle != null) {
            NotePadLog.d(TAG, "Note convert todo add note.");
            intent.putExtras(noteBundle);
        }
        // Started for a result with CODE_START_TODO_ACTIVITY, and the custom open animation
        // replaces the default transition.
        CommonUtils2.startActivityForResultSafely(this, intent, CODE_START_TODO_ACTIVITY);
        if (mContext != null) {
            mContext.overridePendingTransition(R.anim.activity_open_todo_create, 0);
        }
    }

    @Override
    public void addNoteByWidget(Bundle activityExtraBundle) {
        // do nothing
    }

    @Override
    public BaseListViewModel getViewModel() {
        // No view model backs this screen; callers get null.
        return null;
    }

    /**
     * Hint:Clear tasks from a recently deleted dataset.
     * 清空最近删除事项
     */
    @Override
    protected void clearRecentDelete() {
        // Clearing runs on the thread pool against a copy of the current row list, so a reload
        // meanwhile does not change it.
        if (mToDoCursorList != null && mPresenter != null) {
            // The list copy is taken here on the calling thread, before the task is queued.
            final List<TaskNoteData> cursorTasks = new ArrayList<>(mToDoCursorList);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mPresenter.clearRecentDeleted(cursorTasks);
                }
            });
        }
        if (mContext != null) {
            NotePadReporter.reportRecentDeletedTodosClear(mContext.getApplicationContext());
        }
    }

    @Override
    public void closeAndResetSwipeList() {
        // Part of the FolderView contract; it only closes swiped rows.
        closeSwipeStatus();
    }

    @Override
    public void closePopupWindow() {
        // do nothing
    }

    public void closeSearchView() {
        // do nothing
    }

    @Override
    public void closeTagPopupWindow() {
        // CHECKSTYLE:OFF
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
        // CHECKSTYLE:ON
    }

    @Override
    public void dealWithFragmentBackEvent() {
        // Back from the host ends long-click mode and, in state 3, batch mode.
        setIsItemMoreSelect(false);
        setIsMoreSelect(false);
        judgeBackPress();
    }

    @Override
    public void dealWithFragmentCancelLongClick() {
        // Cancelling only acts while the list is in long-click mode; otherwise the back event is
        // left alone.
        if (mNotesToDoListView != null && mNotesToDoListView.isItemLongClick()) {
            setIsItemMoreSelect(false);
            setIsMoreSelect(false);
            judgeBackPress();
        }
    }

    @Override
    protected void dialogDismiss(Activity activity) {
        // A dismissed dialog also closes any swiped row.
        closeSwipeStatus();
    }

    @Override
    public void editFolder(Intent intent) {
    }

    @Override
    public void editTag(Intent intent) {
    }

    public int findFirstVisibleItemPosition() {
        // Returns 0 before the layout manager exists, which callers treat as the top of the list.
        if (mLinearLayoutManager != null) {
            return mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    @Override
    public OldNotePadTodoFragment getFragment() {
        return this;
    }

    @Override
    public int getCurrentContentType() {
        return mCurrentContentType;
    }

    public HwListDeleteAnimationHelper getDeleteHelper() {
        // Returns the same helper the adapter uses, so outside code can read or clear the removed
        // ranges.
        return mHnListDeleteAnimationHelper;
    }

    @Override
    protected int getLayoutLandScapeResourceId() {
        // Portrait and landscape use the same layout.
        return R.layout.old_layout_fragment_todo;
    }

    @Override
    protected int getLayoutVerticalResourceId() {
        return R.layout.old_layout_fragment_todo;
    }

    @Override
    protected int getNestScrollContentView() {
        return R.layout.todo_nest_scroll_content_old;
    }

    public OldToDoRecyclerView getNotesToDoListView() {
        return mNotesToDoListView;
    }

    @Override
    public ListParam getParam() {
        return mParam;
    }

    @Override
    public void setIntent(Intent intent) {
    }

    @Override
    public void showRecyclerView() {
        // Shows the list and hides the empty view; the remain tip is not touched here.
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mTodoRecycleListContainer, View.VISIBLE);
    }

    /**
     * Marks whether the selected item changed, which setTodoLastId reads back from the adapter.
     */
    @Override
    public void setProgressVisible(boolean isSelectItemChange) {
        if (mToDoListAdapter != null) {
            // Adapter-side flag that setTodoLastId reads through getIsSelectedItemStatusChange.
            mToDoListAdapter.setIsSelectedItemStatusChange(isSelectItemChange);
        }
    }

    public List<TaskNoteData> getToDoCursorList() {
        return mToDoCursorList;
    }

    /**
     * getAdapter, getToDoListAdapter and getmToDoListAdapter all return the same adapter, or null
     * after onDestroy.
     */
    public OldToDoListAdapter getAdapter() {
        return mToDoListAdapter;
    }

    public OldToDoListAdapter getToDoListAdapter() {
        return mToDoListAdapter;
    }

    public List<TaskNoteData> getToDoRecyclerList() {
        return mToDoRecyclerList;
    }

    public HwRecyclerView getToDoRecyclerView() {
        return mRealListView;
    }

    public OldToDoListAdapter getmToDoListAdapter() {
        return mToDoListAdapter;
    }

    @Override
    public List<EntityTask> getToDoList() {
        // No EntityTask list is kept here; tasks live as TaskNoteData in mToDoRecyclerList.
        return null;
    }

    @Override
    public List<EntityNoteBean> getNotesList() {
        return null;
    }

    @Override
    protected void handleEmptyLoadedResult(int id, OldNotesCursorLoader.OldNotesLoaderCallbacks loaderCallback) {
        NotePadLog.d(TAG, "handleEmptyLoadedResult  type = " + id);
        if (mToDoCursorList != null) {
            mToDoCursorList.clear();
        }

        if (mToDoRecyclerList != null) {
            mToDoRecyclerList.clear();
        }
        if (mNotesToDoListView != null) {
            // updateHeaderView touches views, so it is skipped and logged when this runs off the
            // main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mNotesToDoListView.updateHeaderView();
            } else {
                NotePadLog.e(TAG, "updateHeaderView current thread is not ui thread");
            }
        }
        mCurrentFocusTodoItemId.setLastId(-2L);
        if (getActivity() != null && isAdded() && mToDoListAdapter != null) {
            mToDoListAdapter.notifyDataSetChanged();
            setVisibility(mScrollEmptyView, View.GONE);
            showEmptyView();
        }
        // A count of 0 makes the next non-empty load count as a change in setTodoLastId.
        mPreCount = 0;
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void handleFinalLoaderResult(Cursor cursor, Loader<Cursor> loader) {
        NotePadLog.d(TAG, "handleFinalLoaderResult");
        refreshEndIcon();
        loadToDoList();
        if (mPresenter != null && mToDoListAdapter != null) {
            // Tags of type 3 are fetched on the calling thread and given to the adapter before the
            // asynchronous tag task runs.
            mTodoTagDataList = mPresenter.getTags(3);
            mToDoListAdapter.setToDoTagData(mTodoTagDataList);
        }

        List<String> convertUuids = getListByCursor(cursor);
        // 在事项状态发生变化时无无需更新数量
        if ((cursor != null) && (mParam.getState() != 3 || mIsDelayBackAnimation)) {
            if (cursor.getCount() == 0) {
                setHasCompleted(false);
            }
            NotePadLog.d(TAG, "handleFinalLoaderResult cursor count = " + cursor.getCount());
            setSubTitleNoteCount(convertUuids);
        }
        if (cursor != null && mContext != null) {
            NotePadReporter.reportTaskCount(mContext.getApplicationContext(), cursor.getCount());
        }

        setTodoLastId(convertUuids);
        // Ends batch mode 10 ms after the reload, and only if this fragment is shown.
        if (mIsDelayBackAnimation && mIsCurrentShow) {
            deleyBatchFinish(10L);
        }
        // The popup is repositioned because the list content may have changed its anchor.
        updatePopupWindowLocation();
    }

    /**
     * Only in split mode or a magic window, computes the task count and the first task id and
     * sends them to the host activity. Headers before the first task are counted: with 3
     * unmigrated and 0 needing migration on the main screen there is 1 header, so the id is read
     * at index 2.
     */
    private void setTodoLastId(List<String> convertUuids) {
        Activity activity = getActivity();
        boolean isConvertedActivity = activity instanceof ConvertedActivity;
        boolean isConverted = (isConvertedActivity
                && ((ConvertedActivity) activity).isInSplitMode()) || CommonUtils2.isInMagicWindow(activity);
        boolean isNotePadActivity = activity instanceof NotePadActivity;
        boolean isNotePad = (isNotePadActivity
                && ((NotePadActivity) activity).isInSplitMode()) || CommonUtils2.isInMagicWindow(activity);
        if (!isConverted && !isNotePad) {
            return;
        }
        int noteCount = 0;
        int todoCount = new TaskDataHelper(mContext).countUnmigratedTasks(convertUuids);
        int ideaCount = new TaskDataHelper(mContext).countTasksNeedMigration(convertUuids);
        if (isNotePadActivity) {
            // 列表头部数量
            noteCount = noteCount + (todoCount > 0 ? 1 : 0) + (ideaCount > 0 ? 1 : 0);
        } else {
            // On the converted screen only the tasks needing migration count, with no header
            // offset, so the id comes from index 1.
            todoCount = ideaCount;
        }
        long id = 0L;
        if (todoCount > 0) {
            id = setTodoLastId(todoCount, mToDoRecyclerList.get(noteCount + 1).getId());
        }
        // Any host other than ConvertedActivity is cast to NotePadActivity, which the early return
        // allows only when it is one or when in a magic window.
        if (isConvertedActivity) {
            ((ConvertedActivity) activity).setTodoLastId(todoCount, id);
        } else {
            ((NotePadActivity) activity).setTodoLastId(todoCount, id);
        }
    }

    @Override
    protected void handleNonEmptyLoadedResult(Cursor cursor, Loader<Cursor> loader, int id) {
        NotePadLog.d(TAG, "handleNonEmptyLoadedResult type = " + id);
        // Ids for select-all come only from a NoteCursorLoader; other loaders leave mAllIDs as it
        // was.
        if (loader != null && loader instanceof NoteCursorLoader) {
            mAllIDs = ((NoteCursorLoader) loader).getNoteIds();
            NotePadLog.d(TAG, "handleNonEmptyLoadedResult cursor count = " + cursor.getCount());
        }
        if (mToDoRecyclerList == null) {
            return;
        }
        // Swipes are closed and the old size is kept before clearing, because the list is about to
        // be rebuilt and oldSize decides the fade-in.
        closeSwipeStatus();
        int oldSize = mToDoRecyclerList.size();
        mToDoRecyclerList.clear();

        setVisibility(mEmptyView, View.GONE);
        setVisibility(mEmptyViewRemain, View.GONE);
        TaskDataUtil helper = mTaskDataUtil;
        if (helper != null) {
            // The cursor is parsed by the task helper; the size checks below read
            // mToDoRecyclerList after this parse.
            helper.parseCursor(cursor, mContext instanceof ConvertedActivity);
        }
        changeShowingStyleToShowToDoList(oldSize);
        if (mToDoRecyclerList.size() <= 0) {
            mAllIDs.clear();
            handleEmptyLoadedResult(id, mLoaderCallbacks);
        } else if (mToDoRecyclerList.size() == 1 && mContext instanceof NotePadActivity) {
            if (oldSize > 0) {
                AlphaAnimation animation = getAlphaAnimation(2);
                mTodoRecycleListContainer.setAnimation(animation);
            }
            setVisibility(mScrollEmptyView, View.VISIBLE);
        } else {
            setVisibility(mScrollEmptyView, View.GONE);
        }
        updateTodoOverScrollState();
    }

    @Override
    protected void handleOnSelectAllButtonClick() {
        // Ignored while a finger is still down on the list; otherwise it toggles between all
        // selected and none, then refreshes the title, delete menu, rows and select-all view.
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp()) {
            return;
        }
        if (!mIsAllNotesSelected) {
            selectAllNotes();
            mIsAllNotesSelected = true;
        } else {
            cancelSelectAllNotes();
            mIsAllNotesSelected = false;
        }
        setToDoBatchDeleteStateTitle();
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    !mParam.getSelectedExchangeIds().isEmpty());
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.notifyDataSetChanged();
        }
        setSelectAllView();
    }

    /**
     * 待办点击处理
     */
    public void handleOnToDoItemClick(int taskIndex, boolean isUp, boolean isCheck) {
        // Outside batch mode a tap opens the task; in state 3 it toggles the task's selection.
        if (isTodoListEmpty(taskIndex)) {
            return;
        }

        NotePadLog.i(TAG, "note todo click");
        // Check index
        if (taskIndex >= 0 && taskIndex < mToDoRecyclerList.size() && mToDoRecyclerList.get(taskIndex) != null) {
            mCurrentFocusTodoItemId.setLastId(mToDoRecyclerList.get(taskIndex).getId());
        }
        // Focus is highlighted only outside long-click mode, so a batch selection does not move
        // the focus row.
        if (mNotesToDoListView != null && !mNotesToDoListView.isItemLongClick() && !mParam.isItemLongClick()) {
            mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
        }
        switch (mParam.getState()) {
            case STATE_ALL_NOTES:

                // If a row is swiped open, the tap only closes the swipe.
                if (mToDoListAdapter.getIsItemOpened()) {
                    mToDoListAdapter.closeAllItems();
                    mToDoListAdapter.resetSwipeList();
                    mToDoListAdapter.setIsSwipeLayoutOpen(false);
                } else {
                    // In three-column layout, unless ValmeBexHelper reports display mode 1, the
                    // detail opens in the side pane; otherwise the card transition is set from the
                    // tapped row and the detail opens full screen.
                    if (ValmeBexHelper.getInstance().getDisplayMode() != 1
                            && CommonUtils2.isThreeColumnLayout(getActivity())) {
                        if (mCallBacks instanceof NotePadActivity || mCallBacks instanceof ConvertedActivity) {
                            mCallBacks.showNoteDetail(mCurrentFocusTodoItemId.getLastId(), true);
                        }
                        selectLeftLayout();
                    } else {
                        if (mPresenter != null) {
                            // mListViewHolder is the holder of the last tapped row, set by the
                            // click listener before this call.
                            CardTransitionAnimationUtils.setCardTransitionTarget(mContext,
                                    mListViewHolder.itemLayout, mParam.getLayoutType(), null, false);
                            mPresenter.openTodoDetail(mCurrentFocusTodoItemId.getLastId(),
                                    mContext instanceof ConvertedActivity);
                        }
                    }
                }
                break;
            case 3:
                // Both flags are false from a plain tap, which toggles the task; select-all is
                // then set again by comparing counts.
                dealBatchDeleteNotes(isUp, isCheck);
                mIsAllNotesSelected = (mToDoCursorList.size() == mParam.getSelectedNotesIds().size());
                setSelectAllView();
                // 更新选中后的item
                mToDoListAdapter.notifyItemChanged(taskIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleRestore() {
        if (mNotesToDoListView != null
                && !mNotesToDoListView.isUp()) {
            return;
        }
        mIsDelayBackAnimation = true;
        setIsItemMoreSelect(false);
        if (mParam == null) {
            return;
        }
        AsyncDialog asyncDialog = getAsyncDialog();

        if (asyncDialog == null) {
            NotePadLog.e(TAG, "handleRestore asyncDialog is null");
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
                NotePadLog.d(TAG, "handleRestore run");
                handSearchWithType("", mCurrentContentType);

                int num = 0;
                if (mParam.getSelectedNotesIds() != null) {
                    num = mParam.getSelectedNotesIds().size();
                }
                // The counts are read after the reload was started, and mToDoCursorList may
                // already hold the new cursor, so "all" means the selection matches the list size
                // at that moment.
                boolean isAllSelect = mToDoCursorList != null
                        && (num == mToDoCursorList.size());
                if (!isAdded()) {
                    NotePadLog.e(TAG, "handleRestore: but fragment is not added");
                    return;
                }
                Resources resources = getResources();
                String showText = "";
                if (resources != null && getContext() != null) {
                    if (isAllSelect) {
                        showText = resources.getString(R.string.toast_recently_restore_todo_all);
                    } else {
                        if (num == 1) {
                            showText = resources.getString(R.string.toast_recently_restore_todo_single);
                        } else {
                            showText = resources.getString(R.string.toast_recently_restore_note_multi,
                                    (resources.getQuantityString(R.plurals.dialog_todos_multi_format,
                                            num, num)));
                        }
                    }
                    Toast.makeText(getContext(), showText, Toast.LENGTH_LONG).show();
                }
            }
        }, 0xffffffff);
    }

    @Override
    protected void handleSearchLoadedResult(List<EntityNoteBean> noteBeans, List<SearchResultBean> results) {
        // do nothing
    }

    @Override
    protected void handleShareDataOption() {
        // Only logs; sharing is not offered for to-dos.
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp()) {
            return;
        }
        NotePadLog.e(TAG, "handleShareDataOption can not happen");
    }

    @Override
    protected void initContentView() {
        // After recreation in state 3, the batch-mode views are rebuilt.
        if (mParam != null && mParam.getState() == 3) {
            changeStateModel(mParam.getState());
        }
    }

    @Override
    protected void initCurtain() {
    }

    @Override
    protected void initExclusiveTreatment() {
    }

    @Override
    protected void initParamsAndTools(Bundle savedInstanceState) {
        // Order matters: helpers and listeners first, then the adapter around mToDoRecyclerList,
        // then saved state and param, because later steps read mParam.
        mTaskDataUtil = new TaskDataUtil(this);
        mContentObserver = new TodoContentObserver(FRAGEMENT_HANDLER);
        int zeroPadding = 0;
        mShowCompSp = mContext.getSharedPreferences(NAV_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        registerPreferenceChangeListener();
        // notifyForDescendants is true, so changes to any uri under the tasks uri reload the list.
        mContext.getContentResolver()
                .registerContentObserver(NotePadContract.TASKS_URI, true, mContentObserver);
        if (mToDoListAdapter == null) {
            // The adapter is created only once, so the list object handed in here must stay the
            // same.
            mToDoListAdapter = new OldToDoListAdapter(getActivity(), mToDoRecyclerList);
            mToDoListAdapter.setFragment(this);
            mToDoListAdapter.setHelper(mHnListDeleteAnimationHelper);
            mToDoListAdapter.setOnSwipeLayoutOpenedListener(mOnSwipeLayoutOpenedListener);
            if (mHnOverScrollLayout != null) {
                mToDoListAdapter.setOverScrollLayout(mHnOverScrollLayout);
            }
            setMorandiColor();
        }
        getDataBySavedInstance(savedInstanceState);
        initParam();
        mParam.setTagType(0);
        setCurrentFocusTodoItemId(-1L);
        mTagType = 0;
        // Without a category, a default one with id 0, tag type 0 and the current title is set, so
        // code that reads the category id gets 0 instead of a null category.
        if (mParam.getCategory() == null) {
            TagViewData tagViewData = new TagViewData();
            tagViewData.setType(mTagType);
            tagViewData.setId(0);
            tagViewData.setName(mTitle);
            mParam.setCategory(tagViewData);
        }
        setMorandiColor();
        mParam.setInitialized(true);
        getDataByIntent();
        // The adapter gets the selection from mParam, so checks survive recreation.
        mToDoListAdapter.updateSelectedToDoIds(mParam);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.list_drawer_all_todos);
        }
        initToolbar();
        // On large screens the navigation bar adds nothing. Example: a 700 dp tall phone uses the
        // 50 dp dimension plus the navigation bar height; an 800 dp one uses the item margin plus
        // it.
        int navigationBarHeight = !CommonUtils2.isLargeScreen(getActivity())
                ? NavigationBarUtils.getNavigationBarHeight(getActivity()) : zeroPadding;
        int screenHeight = CommonUtils.getScreenHeightDp(getContext());
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.notepad_content_item_margin_bottom);
        mPaddingBottom = (screenHeight < MINIMUM_HEIGHT
                ? getResources().getDimensionPixelSize(R.dimen.dimen_50dp) : marginBottom) + navigationBarHeight;
    }

    @Override
    protected void initToolbar() {
        // Finds the toolbar by the id named "toolbar" in the "androidhnext" package the first time
        // only, and paints it in the fragment's background color.
        if (mHnToolbar == null && mContainerView != null) {
            int identifier = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = (HwToolbar) mContainerView.findViewById(identifier);
            mHnToolbar.setBackgroundColor(getResources()
                    .getColor(R.color.notepad_fragment_background_color, getActivity().getTheme()));
        }
        // The action bar is set up only for the shown fragment; outside state 3 it also gets start
        // and end icons, a title, tag colors and a navigation click.
        if (isCurrentShow() && mContext != null && mHnToolbar != null) {
            mHnToolbar.setOnApplyWindowInsetsListener(mToolbarWindowInsetsListener);
            mContext.setActionBar(mHnToolbar);
            removeToolbarIconLayoutParent(mHnToolbar);
            if (mParam != null && mParam.getState() != 3) {
                // Portrait search in display mode 0 only sets the action bar; otherwise the icon
                // layout is detached and the start icon cleared.
                if (!CommonUtils.isLandscape(mContext) && ValmeBexHelper.getInstance().getDisplayMode() == 0
                        && mParam.isSearchMode()) {
                    mContext.setActionBar(mHnToolbar);
                } else {
                    if (!CommonUtils.isLandscape(mContext) && ValmeBexHelper.getInstance().getDisplayMode() != 0
                            && !mParam.isToolbarAdapted()) {
                        mParam.setToolbarAdapted(true);
                    }
                    if (mHnToolbar.getIconLayout() != null
                            && mHnToolbar.getIconLayout().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mHnToolbar.getIconLayout().getParent()).removeView(mHnToolbar.getIconLayout());
                    }
                    ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
                }
                if (mContext instanceof NotePadActivity || mContext instanceof ConvertedActivity) {
                    ActionBarEx.setEndContentDescription(mHnToolbar, getString(R.string.ContentDescription_more));
                }
                // The converted screen disables the title view and hides the spinner button, and
                // there navigation acts as back.
                if (mContext instanceof ConvertedActivity) {
                    mCustomTitleView.setEnabled(false);
                    mSpinnerButton.setVisibility(View.GONE);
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
                        if (mContext instanceof ConvertedActivity) {
                            mContext.onBackPressed();
                        } else {
                            showSpinner();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isAdd() {
        // isAdd wraps isAdded for the FolderView contract.
        return isAdded();
    }

    @Override
    public boolean isBatchDelete() {
        return isBatchDelete;
    }

    public boolean isHasCompleted() {
        return mHasCompleted;
    }

    @Override
    public boolean isNote() {
        // This fragment lists tasks, not notes.
        return false;
    }

    @Override
    public boolean isOld() {
        // Marks this fragment as the one for the older data format.
        return true;
    }

    @Override
    public boolean isRevealed() {
        return mIsBeing;
    }

    @Override
    public boolean isTagChange() {
        return mIsTagChange;
    }

    @Override
    protected void loadData(TagData tagData, long id) {
        NotePadLog.w(TAG, "loadData");
    }

    @Override
    public void migrateCompleted() {
        // do nothing
    }

    @Override
    protected void handleOverScroll(int pos) {
        //void
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared after the parent builds it, so this fragment shows no options items;
        // in edit mode on narrow screens only delete enablement and select-all are refreshed.
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.clear();
        }
        if (isEditMode() && !CommonUtils.isWideScreen(getActivity())) {
            if (mParam != null) {
                setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                        !mParam.getSelectedExchangeIds().isEmpty());
            }
            setSelectAllView();
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down order: dialogs, preference listener, adapter detached from the list,
        // references dropped, popup closed, handler messages removed, receiver unregistered.
        super.onDestroy();
        resetDialog();
        unRegisterPreferenceChangeListener();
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
            // mHandler is null after this, so messages must not be sent to it later.
            mHandler = null;
        }
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacksAndMessages(null);
        }
        unRegisterUpdateReceive();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The content observer is removed with the view, so no reload arrives for a destroyed
        // view.
        if (mContentObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding closes the tag popup; showing again makes this toolbar the action bar and
        // rebuilds the toolbar and title.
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
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    @Override
    public void onNavigationDrawerItemSelected(int id) {
        closeSwipeStatus();
        // Id 10 resets the title to old to-dos and sets note type 1; any other id goes to the
        // activity's switchToOldTodo, which on an expanded fold runs only when this fragment is
        // the activity's to-do fragment.
        switch (id) {
            case 10: {
                mTitle = getString(R.string.list_drawer_old_todos);
                mParam.setNoteType(1);
                break;
            }
            default:
                if (getActivity() instanceof NotePadActivity) {
                    if (CommonUtils2.isFoldExpanded()) {
                        ((NotePadActivity) getActivity()).updateSelectedItem(null, id);
                        if (((NotePadActivity) getActivity()).getNotePadTodoFragment() == getFragment()) {
                            ((NotePadActivity) getActivity()).switchToOldTodo(false, id);
                        }
                    } else {
                        ((NotePadActivity) getActivity()).switchToOldTodo(false, id);
                    }
                }
                break;
        }
    }

    @Override
    public void onNavigationDrawerItemToDoSelected(EntityFolder entityFolder) {
        closeSwipeStatus();
        resetLastIdWhenSwitchItem();
        // CHECKSTYLE:OFF
        closeTagPopupWindow();
        // CHECKSTYLE:ON
        if (entityFolder != null && mContext != null) {
            ((NotePadActivity) getActivity()).selectTodoFolder(false, entityFolder);
        }
    }

    @Override
    public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
        resetLastIdWhenSwitchItem();
    }

    /**
     * Moves the selected to-dos into the tag they were dropped on.
     */
    @Override
    public void dropInFolder(Object folder) {
        // Nothing moves unless the drop target is a TagData and a selection exists.
        if (!(folder instanceof TagData) || mParam == null || mParam.getSelectedNotesIds() == null) {
            return;
        }
        ArrayList<TaskNoteData> tasks = new ArrayList<>();
        // Selected tasks are taken from the cursor list by id, so ids that are no longer in it are
        // skipped.
        for (TaskNoteData task : mToDoCursorList) {
            if (mParam.getSelectedNotesIds().contains(task.getId())) {
                tasks.add(task);
            }
        }
        if (!tasks.isEmpty()) {
            batchUpdateTasksTag(tasks, (TagData) folder);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onNewTagClick(String key) {
        if (mContext != null) {
            // Opens tag creation (not folder) with parent "presetFolder" for result code 6.
            NotePadReporter.reportOnceEventWithIntValue(mContext, 443, "NEW_TAG", 1);
            Intent intent = new Intent(mContext, FolderCreateActivity.class);
            intent.putExtra("folder_type", false);
            intent.putExtra("edit_type", "newTag");
            intent.putExtra("FOLDER_PARENTID", "presetFolder");
            // Start mFolderCreateActivity.
            CommonUtils2.startActivityForResultSafely(this, intent, 6);
            mContext.overridePendingTransition(R.anim.activity_open, 0);
            NotePadReporter.reportToDoCreatNewTag(mContext.getApplicationContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Swiped rows are closed on pause so none is left open on return.
        closeSwipeStatus();
        NotePadLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the title, margins, settings tip and over-scroll setup are refreshed, because
        // the configuration or state may have changed while paused.
        refreshTitle();
        updateViewMarginBottom();
        showExpandSettingTipsIfNeed(mExtendAppbarTitle);
        updateTodoOverScrollState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds this fragment's own state after the parent saves.
        saveInstance(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the list and refreshes the icon and title.
        selectShowNoteFragment();
        NotePadLog.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        NotePadLog.d(TAG, "onStop");
    }

    @Override
    public void onTagHeaderEditClick() {
        // Closes the popup before editing tag headers so it does not cover the editor.
        closeTagPopupWindow();
        headerEditClick(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here because the view exists only after creation.
        mScrollEmptyView = view.findViewById(R.id.no_todos_textview);
        restoreDialog(savedInstanceState, false);
        registerUpdateReceive();
        NotePadLog.d(TAG, "onViewCreated");
    }

    /**
     * 删除待办事项
     *
     * @param callback 回调
     * @param isBatch  是否批量删除
     */
    public void operateDelete(HwRecyclerView.DeleteAnimatorCallback callback, final boolean isBatch) {
        // Builds animation ranges from the checked rows, then adds single-position ranges for
        // type-1 entries that are followed only by checked rows until the next type-1 entry or the
        // end. Syncing or select-all skips the animation and deletes directly; otherwise the rows
        // animate and the callback deletes afterwards.
        NotePadLog.d(TAG, "operateDelete");
        if (callback == null || mToDoListAdapter == null || mRealListView == null) {
            return;
        }
        int itemCount = mToDoListAdapter.getItemCount();
        if (itemCount <= 0) {
            return;
        }
        List<Object> positionRangeList = constructPositionRange(itemCount);
        OldToDoListAdapter.ToDoGroup currentToDoGroup =
                mToDoListAdapter.getToDoGroup(0);
        if (currentToDoGroup == null) {
            return;
        }
        int startPos = 0;
        // Example: position 0 of type 1, position 1 checked of another type, position 2 of type 1
        // unchecked. At 1 the check keeps position 0 current; at 2 another type 1 follows, so
        // (0,0) is added; the loop then moves to 2, and after the loop (2,2) is added.
        for (int i = 1; i < itemCount; i++) {
            OldToDoListAdapter.ToDoGroup itemToDoGroup = mToDoListAdapter.getToDoGroup(i);
            if (itemToDoGroup != null) {
                if (currentToDoGroup.type == 1) {
                    if (itemToDoGroup.type == currentToDoGroup.type) {
                        positionRangeList.add(new HwPositionPair<>(startPos, startPos));
                    }

                    if (mToDoListAdapter.isItemChecked(i)) {
                        continue;
                    }
                }
                startPos = i;
                currentToDoGroup = itemToDoGroup;
            }
        }
        if (currentToDoGroup.type == 1) {
            positionRangeList.add(new HwPositionPair<>(startPos, startPos));
        }
        // An empty range list skips the animation; isBatch picks the batch delete or the adapter's
        // single swipe delete.
        if (positionRangeList != null && !positionRangeList.isEmpty()) {
            if (isSyning() || mIsAllNotesSelected) {
                if (isBatch) {
                    realBatchDeleteTodo();
                } else {
                    mToDoListAdapter.realSwipeDeleteTodo();
                }
            } else {
                mRealListView.deleteItemsWithAnimator(positionRangeList, callback);
            }
        } else {
            if (isBatch) {
                realBatchDeleteTodo();
            } else {
                mToDoListAdapter.realSwipeDeleteTodo();
            }
        }
    }

    @Override
    protected void refreshViewAfterDrag() {
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
            if (mEmptyViewRemain != null && mEmptyViewRemain.getVisibility() == View.VISIBLE) {
                setEmptyViewRemainMargin(mEmptyViewRemain);
            }
        }
    }

    @Override
    public void refreshEndIconDelay() {
        if (mHnToolbar != null && mIsCurrentShow && mContext != null) {
            removeToolbarIconLayoutParent(mHnToolbar);
            // Recently deleted shows the more icon without a click listener outside long-click
            // mode; the normal list shows it with the to-do menu when not in long-click mode;
            // otherwise no end icon.
            if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
                if (!mParam.isItemLongClick()) {
                    Drawable icon = mContext.getDrawable(R.drawable.ic_list_menu_more);
                    ActionBarEx.setEndIcon(
                            mContext.getActionBar(), mHnToolbar, true, icon, null);
                } else {
                    ActionBarEx.setEndIcon(
                            mContext.getActionBar(), mHnToolbar, false, null, null);
                }
            } else {
                if (mParam != null) {
                    if (!mParam.isItemLongClick() && (mHasCompleted || mToDoRecyclerList != null)) {
                        Drawable icon = mContext.getDrawable(R.drawable.ic_list_menu_more);
                        ActionBarEx.setEndIcon(
                                mContext.getActionBar(), mHnToolbar, true, icon, mTodoType);
                    } else {
                        ActionBarEx.setEndIcon(
                                mContext.getActionBar(), mHnToolbar, false, null, null);
                    }
                } else {
                    ActionBarEx.setEndIcon(
                            mContext.getActionBar(), mHnToolbar, false, null, null);
                }
            }
        }
    }

    @Override
    public void rollBackToTop() {
        // Reaches the inner recycler by reflection and posts the scroll, so it runs after any
        // pending layout.
        Object recycler = ReflectUtils.getField(getNotesToDoListView(), FIELD_NAME_RECYCLERVIEW, true);
        if (!(recycler instanceof HwRecyclerView)) {
            return;
        }
        HwRecyclerView recyclerView = (HwRecyclerView) recycler;
        recyclerView.post(new ScrollToTopTask(recyclerView));
    }

    @Override
    public void refreshFragment() {
        refreshTodoFragment();
    }

    public void refreshTodoFragment() {
        NotePadLog.d(TAG, "refreshTodoFragment");
        // Reloads with an empty query for the current content type.
        handSearchWithType("", mCurrentContentType);
    }

    public void refreshTodoTagMorandiColor(int tagColor) {
        // Maps the tag color to its Morandi tint for the adapter, rebinding unless a batch
        // animation runs, then applies it to the common views with mode 1.
        int morandiColorByTagColor = getMorandiColorByTagColor(tagColor);
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setAdapterMorandiColor(morandiColorByTagColor);
            if (!mIsBatchAniRunning) {
                mToDoListAdapter.notifyDataSetChanged();
            }
        }
        commonRefreshMandiColor(tagColor, 1);
    }

    public void removeTransparentIcon(boolean changeToBatchDelete) {
        // The transparent icon keeps the start icon slot filled in batch mode, so the title does
        // not shift; leaving batch mode clears it.
        removeToolbarIconLayoutParent(mHnToolbar);
        if (changeToBatchDelete) {
            Drawable transparentIcon = mContext.getResources().getDrawable(
                    R.drawable.ic_transparent, mContext.getTheme());
            ActionBarEx.setStartIcon(
                    mContext.getActionBar(), mHnToolbar, true, transparentIcon, null);
        } else {
            ActionBarEx.setStartIcon(
                    mContext.getActionBar(), mHnToolbar, false, null, null);
        }
    }

    @Override
    public void resetFolder(EntityFolder entityFolder) {
    }

    @Override
    public void resetFolderPathStack() {
    }

    @Override
    public void resetLayoutForNotchScreen() {
    }

    @Override
    public void resetStatus() {
        // Resets the tint to tag color 0.
        refreshTodoTagMorandiColor(0);
    }

    @Override
    public void resetTag(int tagType) {
    }

    @Override
    public void resetTagChangeValue() {
        mIsTagChange = false;
    }

    public void restartLoader(String selection, String[] selectionArgs, int id) {
        // Always reloads for the current content type with the last flag true.
        restartLoader(selection, selectionArgs, id, true, mCurrentContentType);
    }

    public void saveCurrentDataStatus() {
        // Saves count, tag color, category id (-1 when none), content type, focus id and title to
        // "task_sp"; commit writes to disk before returning.
        SharedPreferences.Editor dataStatus = CommonUtils2.getStorageContext(getContext())
                .getSharedPreferences("task_sp", Context.MODE_PRIVATE).edit();
        if (mParam != null) {
            dataStatus.putInt("numbers", mParam.getCount());
            dataStatus.putInt("tagColor", mParam.getTagColor());
            if (mParam.getCategory() != null) {
                dataStatus.putLong("categoryId", mParam.getCategory().getId());
            } else {
                dataStatus.putLong("categoryId", -1L);
            }
        }
        dataStatus.putInt("currentContentType", mCurrentContentType);
        dataStatus.putLong("currentFocusItemId", mCurrentFocusItemId);
        dataStatus.putString("title", mTitle);
        dataStatus.commit();
    }

    public void saveInstance(Bundle saveInstanceBundle) {
        if (saveInstanceBundle != null) {
            // Only portrait saves these keys; in landscape nothing is written, and
            // getDataBySavedInstance reads defaults such as false, null and 0.
            int orientation = CommonUtils2.getOrientation(mContext);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mParam != null) {
                    mParam.setContentType(mCurrentContentType);
                    mParam.setTitle(mTitle);
                    saveInstanceBundle.putParcelable(EXTRA_KEY_PARAM_STATE, mParam);
                }
                saveInstanceBundle.putBoolean("dialog_isShow", mIsDialogShow);
                saveInstanceBundle.putBoolean("todo_spinner_is_show", mIsPopupWindowShow);
                saveInstanceBundle.putBoolean("isSelectAll_todo", mIsAllNotesSelected);
                saveInstanceBundle.putInt("current_content_type",
                        mCurrentContentType);
                saveInstanceBundle.putString("saved_title", mTitle);
                NotePadLog.d(TAG, "saveInstance mIsAllNotesSelected = " + mIsAllNotesSelected);
            }
        }
    }

    @Override
    public void selectShowNoteFragment() {
        // Refresh entry point when the fragment becomes the selected one: end icon, reload, title.
        NotePadLog.d(TAG, "selectShowNoteFragment");
        refreshEndIcon();
        handSearchWithType("", mCurrentContentType);
        refreshTitle();
    }

    @Override
    public void setBatchDelete(boolean isCurrentShow) {
        isBatchDelete = isCurrentShow;
    }

    @Override
    public void setContainerViewPadding(int left, int right) {
        if (mContainerView != null && mContext != null) {
            // In split mode, unless in freeform, the top padding is dropped to 0; otherwise the
            // existing top padding is kept.
            if (!CommonUtils2.isSplitMode(mContext) || CommonUtils2.isFreeformMode(mContext)) {
                mContainerView.setPaddingRelative(left, mContainerView.getPaddingTop(),
                        right, mContainerView.getPaddingBottom());
            } else {
                mContainerView.setPaddingRelative(left, 0, right,
                        mContainerView.getPaddingBottom());
            }
        }
    }

    public void setCurrentFocusTodoItemId(long focusItemId) {
        // Replaces the key object rather than changing the old one.
        mCurrentFocusTodoItemId = NoteKey.forLong(focusItemId);
    }

    public void setHasCompleted(boolean hasCompleted) {
        mHasCompleted = hasCompleted;
    }

    public void setIsItemMoreSelect(boolean isChecked) {
        // Keeps the list view's long-click flag and mParam's flag in step; they are read in
        // different places.
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(isChecked);
        }
        if (mParam != null) {
            mParam.setItemLongClick(isChecked);
        }
    }

    public void setItemToggle(int position, boolean value) {
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setItemChecked(position, value);
        }
    }

    protected void setMorandiColor() {
        // Tints the rows from mParam's tag color and always rebinds, even during animations.
        if (mParam == null) {
            return;
        }
        int bgColor = getMorandiColorByTagColor(mParam.getTagColor());
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setAdapterMorandiColor(bgColor);
            mToDoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRevealed(boolean reveal) {
        mIsBeing = reveal;
    }

    @Override
    public void setSelectItemChange(boolean isSelectedItemStatusChange) {
        // Only while attached; a missing adapter is ignored.
        if (!isAdd()) {
            return;
        }
        Optional.ofNullable(getAdapter())
                .ifPresent(adapter -> adapter.setIsSelectedItemStatusChange(isSelectedItemStatusChange));
    }

    @Override
    public void setThreeColumsCurrentItem(EntityFolder checkedFolder, int id) {
        // A folder with a uuid goes to the folder path; otherwise the id goes to the drawer item
        // path.
        if (checkedFolder != null && checkedFolder.uuid != null) {
            onNavigationDrawerItemToDoSelected(checkedFolder);
        } else {
            onNavigationDrawerItemSelected(id);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Set the ActionBar.
     */
    @Override
    protected void setupActionBar() {
        // State 3 shows the edit bar, any other state the normal menu.
        if (mParam != null) {
            updateBottomMenu(mParam.getState() == 3);
        }
    }

    /**
     * 待办列表删除确认框
     */
    @Override
    protected void showDeleteNotesDialog(View view) {
        // Builds the confirmation dialog text from the selection size and whether it covers all
        // tasks. With cloud sync on, outside recently deleted and when not all exchange items are
        // selected, a cloud tip and, when enabled, a required checkbox are added.
        NotePadLog.i(TAG, "show delete notes dialog");
        Resources resources = getResources();
        if (resources == null || mContext == null) {
            return;
        }

        int selectSize = 0;
        if (mParam != null) {
            selectSize = mParam.getSelectedNotesIds().size();
        }
        boolean isSelectAllNote = mToDoCursorList != null && (selectSize == mToDoCursorList.size()) ? true : false;
        if (mParam != null && mParam.getSelectedExchangeIds() != null) {
            // Compares the selection count with the exchange id count; when they match the cloud
            // tip is left out.
            mIsSelectAllExchange = (selectSize == mParam.getSelectedExchangeIds().size()) ? true : false;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View deleteView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        /**
         * 设置事项删除弹窗描述信息
         */
        HwTextView deleteTxt = (HwTextView) deleteView.findViewById(R.id.confirm_delete);
        deleteTxt.setText(getTitleString(resources, selectSize, isSelectAllNote,
                mCurrentContentType));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence bottomTxt = resources.getString(
                R.string.Dialog_MultiSelect_Delete);
        builder.setView(deleteView);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> onDeleteDialogNegativeClick(dialog, which)).setPositiveButton(
                bottomTxt, mDeleteListener);
        mDeleteDialog = builder.create();
        boolean isRecentDelete = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
        boolean isCloudSyncOn = CloudSyncManager.getInstance(
                mContext.getApplicationContext()).isSyncAllowed(mContext.getApplicationContext());
        if (isCloudSyncOn && !isRecentDelete && !mIsSelectAllExchange) {
            if (NotesUtils.isDeleteNoteEnabled()) {
                HwTextView deleteCbTxt = (HwTextView) deleteView.findViewById(R.id.confirm_delete_tip);
                deleteCbTxt.setVisibility(View.VISIBLE);
                deleteCbTxt.setText(getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout checkBoxRl = (RelativeLayout) deleteView.findViewById(R.id.dialog_content_read_rl);
                checkBoxRl.setVisibility(View.VISIBLE);
                mDeleteDialogCB = (HwCheckBox) deleteView.findViewById(R.id.dialog_content_read_cb);
                checkBoxRl.setOnClickListener(mDialogCheckOnClickListener);
            }
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
        }
        // 屏幕上拉时弹出这个dialog
        if (NotesUtils.isActivityActive(this) && !mDeleteDialog.isShowing()) {
            if (mParam.getSelectedNotesIds() != null && mParam.getSelectedNotesIds().size() > 0) {
                if (mNotesToDoListView != null && mNotesToDoListView.isUp()) {
                    mDeleteDialog.show();
                }
            }
        }
        // getButton returns null until the dialog has been shown, so the error color is applied
        // only if the dialog was shown above.
        Button button = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            int color = CommonUtils.getAttrColor(mContext, android.R.attr.colorError);
            button.setTextColor(color);
        }
    }

    public void showEmptyView() {
        // Inflates the empty views on first use, tints the icon for dark mode and hides the list;
        // the remain tip appears only in recently deleted outside split mode.
        if (mEmptyView == null) {
            initEmptyView();
        }
        if (mParam != null) {
            if (mEmptyView != null) {
                HwTextView noNote = (HwTextView) mEmptyView.findViewById(
                        R.id.no_notes_textview);
                // 适配黑暗模式
                Drawable headTop = noNote.getCompoundDrawablesRelative()[1];
                CommonUtils2.tintDrawable(headTop, getContext());
                noNote.setCompoundDrawablesRelative(null, headTop,
                        null, null);
                mEmptyView.setVisibility(View.VISIBLE);
                setVisibility(mTodoRecycleListContainer, View.GONE);
                if (mEmptyViewRemain != null) {
                    if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)
                            && !CommonUtils2.isSplitMode(mContext)) {
                        mEmptyViewRemain.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyViewRemain.setVisibility(View.GONE);
                    }
                }
                Drawable emptyIcon;
                if (mContext != null) {
                    emptyIcon =
                            mContext.getDrawable(R.drawable.ic_todo_list_empty);
                    // Bounds are set from the drawable's size so setCompoundDrawablesRelative can
                    // draw it.
                    if (emptyIcon != null) {
                        emptyIcon.setBounds(
                                0, 0, emptyIcon.getMinimumWidth(), emptyIcon.getMinimumHeight());
                    }
                    CommonUtils2.tintDrawable(emptyIcon, getContext());
                    noNote.setCompoundDrawablesRelative(
                            null, emptyIcon, null, null);
                }
                noNote.setText(R.string.text_no_to_dos);
            }
        }
    }

    @Override
    protected void showSpinner() {
        // The old popup is closed first, so a new one is built each time.
        closeTagPopupWindow();
        if (mTagPopWindow == null && mContext != null) {
            // 计算 popWindow的宽度
            calculateSpinnerWidth();
            // Only a NotePadActivity that is not finishing can host the popup, because its sizes,
            // bottom bar width and curtain view come from that activity.
            if (mContext instanceof NotePadActivity && !mContext.isFinishing()) {
                mTagPopWindow = new FolderPopWindow(mContext, true, false, mTitle,
                        null, mSpinnerPaddingStart
                        + ((NotePadActivity) mContext).getCurvedScreenMarginLeftNum(),
                        mSpinnerPaddingEnd);
                mTagPopWindow.setOnPopupWindowClickLister(this);
                // 设置popWindow 的高度
                mTagPopWindow.setMaxHeight(getSpinnerHeight());
                if (((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView() != null) {
                    int width
                            = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView()
                            .getWidth();
                    ((HwPopupWindow) mTagPopWindow).setWidth(width);
                }
                setCurinViewInAnimationAndClick(((NotePadActivity) mContext).getCurinView());
                mTagPopWindow.bindDecisionService();
                ((HwPopupWindow) mTagPopWindow).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCallBacks != null) {
                            setCurinViewOutAnimation();
                            mCallBacks.onSearchTextChange(false);
                            mIsPopupWindowShow = false;
                            // 复原三角识
                            playTriangleAnimation(mSpinnerButton, false);
                            refreshEndIconDelay();

                            closeSwipeStatus();
                        }
                        mTagPopWindow.unbindDecisionService();
                    }
                });
                if (mCallBacks != null) {
                    mCallBacks.onSearchTextChange(true);
                }
                mTagPopWindow.initTodoTag();
                ((HwPopupWindow) mTagPopWindow).setAnimationStyle(R.style.popwin_anim_style);
                // 如果没有显示
                if (!((HwPopupWindow) mTagPopWindow).isShowing()) {
                    // 需要在主界面显示
                    if (mContainerView != null) {
                        // The popup is placed only when a container view exists; the spinner flag
                        // and triangle animation follow the placement.
                        setTagPopWindowLocation(mContext, mContainerView,
                                mTagPopWindow, FolderPopWindow.LocationType.SET.getLocationType());
                        // isShowSpinner置为 true
                        mIsPopupWindowShow = true;
                        hideMoreMenu();
                        // 需要对三角形进行动画变化
                        playTriangleAnimation(mSpinnerButton, mIsPopupWindowShow);
                    }
                }
                refreshMorandiColorSpinner();
            } else {
                NotePadLog.e(TAG, "show spinner in todo fragment:"
                        + "but context is not NotePadActivity or isFinishing");
            }
        }
    }

    @Override
    protected void swipeDeleteClick() {
    }

    @Override
    protected void swipeLayoutClose() {
        // Long press is enabled again 100 ms after a swipe closes, so the closing gesture does not
        // start a long press.
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.setIsLongpressEnabled(true);
                }
            }
        }, 100L);
    }

    @Override
    protected void swipeLayoutOpened() {
        // Assumes the adapter exists; long press stays off while a row is swiped open.
        mToDoListAdapter.isSwipeOpening = false;
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(false);
        }
    }

    @Override
    protected void swipeTagClick(int toDoId) {
        // Sets up a single-task tag action: the tapped task becomes the only entry in mSelectTasks
        // and its id mSelectId; an out-of-range index leaves the list empty.
        mIsSelectTagSame = true;
        if (mSelectTasks != null) {
            mSelectTasks.clear();
        }
        if (toDoId < 0 || toDoId >= mToDoRecyclerList.size()) {
            return;
        }
        TaskNoteData tagTask = mToDoRecyclerList.get(toDoId);
        if (tagTask == null) {
            return;
        }
        if (mSelectTasks != null) {
            mSelectTasks.add(tagTask);
        }
        mSelectId = tagTask.getId();
    }

    @Override
    public void switchToShoppingTagView(EntityFolder entityFolder) {
        NotePadLog.w(TAG, "switchToShoppingTagView");
    }

    /**
     * updateAppbarState
     */
    public void updateAppbarState(boolean isleft) {
        // Only on an expanded fold: a left-side pane gets a 40 dp left margin on the toolbar,
        // otherwise 0; mHnToolbar must not be null here.
        if (!CommonUtils2.isFoldExpanded()) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHnToolbar.getLayoutParams();
        if (isleft) {
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            mHnToolbar.setLayoutParams(layoutParams);
        } else {
            layoutParams.leftMargin = 0;
            mHnToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * updateExchangeSelect
     */
    public void updateExchangeSelect() {
        if (mParam == null) {
            return;
        }
        // Copies the adapter's exchange selection into mParam and updates the delete menu from it.
        mParam.getSelectedExchangeIds().clear();
        mParam.getSelectedExchangeIds().addAll(mToDoListAdapter.getSelectedExchangeIds());
        setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                !mParam.getSelectedExchangeIds().isEmpty());
    }

    /**
     * Adds the id when flag is true and removes it when false; selecting an already selected id,
     * or removing one that is not selected, changes nothing. Select-all is then set from the
     * counts.
     */
    public void updateSelect(boolean flag, long id) {
        if (mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mParam.getSelectedNotesIds().contains(id)) {
            if (!flag) {
                mParam.getSelectedNotesIds().remove(Long.valueOf(id));
            }
        } else {
            if (flag) {
                mParam.getSelectedNotesIds().add(id);
            }
        }
        // 设置actionbar显示状态
        setToDoBatchDeleteStateTitle();
        mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedNotesIds().size();
        setSelectAllView();
    }

    @Override
    protected void updateViewMarginBottom() {
    }

    @Override
    public NoteKey.LongNoteKey getCurrentFocusItemId() {
        // A null field is replaced by a key for -1 before reading, so callers never see a null
        // key.
        mCurrentFocusTodoItemId = Optional.ofNullable(mCurrentFocusTodoItemId).orElse(NoteKey.forLong(-1L));
        return NoteKey.forLong(mCurrentFocusTodoItemId.getLastId());
    }

    @Override
    public NoteKey.LongNoteKey getFirstId() {
        // Returns the first row id that is neither 0 nor Long.MAX_VALUE, or -1 when none exists or
        // the list is null.
        return NoteKey.forLong(Optional.ofNullable(mToDoRecyclerList)
                .flatMap(list -> list.stream()
                        .filter(data -> data.getId() != 0L && data.getId() != Long.MAX_VALUE)
                        .findFirst())
                .map(TaskNoteData::getId).orElse(-1L));
    }

    @Override
    public boolean isLastIdInSameCategory(NoteKey lastId) {
        // The key must hold a Long; the check is whether that id is still in the adapter.
        return DeviceUtils.isItemInAdapter(mToDoListAdapter, (Long) lastId.getLastId());
    }

    @Override
    public void setCurrentFocusItemId(NoteKey id) {
        // A null key sets focus to -1.
        setCurrentFocusTodoItemId(Optional.ofNullable(id).map(key -> (Long) key.getLastId()).orElse(-1L));
    }

    @Override
    public void updateListFocusItem(NoteKey id) {
        if (mToDoListAdapter != null) {
            // The key must hold a Long; it is only passed to the adapter, without changing the
            // focus field.
            mToDoListAdapter.setCurrentFocusItemPosition(((Long) id.getLastId()).longValue());
        }
    }

    /**
     * 广播接受刷新数据
     *
     */
    private static class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Holds the recycler view and scrolls it smoothly to position 0 once the posted task runs.
     */
    private static class ScrollToTopTask implements Runnable {
        HwRecyclerView view;

        ScrollToTopTask(HwRecyclerView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (this.view != null) {
                this.view.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 标签列表加载任务
     *
     */
    private class LoadTagListTask extends AsyncTask<Void, Void, ArrayList<TodoTagItem>> {
        @Override
        protected ArrayList<TodoTagItem> doInBackground(Void... unused) {
            Activity activity = getActivity();
            if (mPresenter != null && mParam != null && activity != null) {
                ArrayList<TagData> tags = mPresenter.getTags(3);
                ArrayList<TodoTagItem> to_dotag = new ArrayList<TodoTagItem>();
                int len = tags.size();
                // Reports len + 1 because the unclassified row is always added at the end.
                NotePadReporter.reportTodoTagCount(activity, len + 1);
                TodoTagItem tagItem;
                TagData tag;
                TagData currentTag = mParam.getCategory();
                boolean flag = false;
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        tagItem = new TodoTagItem();
                        tag = tags.get(i);
                        if (tag != null) {
                            if (currentTag != null && currentTag.getId() == tag.getId()) {
                                mParam.setCategory(currentTag);
                                flag = true;
                            }
                            tagItem.setTagData(tag);
                            if (mPresenter != null) {
                                tagItem.setTaskCount(mPresenter.getTaskCount(tag.getId()));
                                tagItem.setIconRes(R.drawable.ic_todo_untag);
                                tagItem.setTagDrawable(FolderDataController.getHomeColorDrawable(getActivity(), tag.getId() == 1L,
                                        tag.getColor()));
                                to_dotag.add(tagItem);
                            }
                        }
                    }
                }

                tagItem = new TodoTagItem();
                tag = TagData.createNewTag(activity.getString(R.string.text_to_dos_unclassified),
                        activity.getApplicationContext(), null);
                // The unclassified row has id 0, which addNote also sends when there is no
                // category.
                tag.setId(0L);
                tagItem.setTagData(tag);
                if (mPresenter != null) {
                    tagItem.setTaskCount(mPresenter.getTaskCount(tag.getId()));
                } else {
                    tagItem.setTaskCount(0);
                }
                tagItem.setIconRes(R.drawable.ic_todo_untag);
                tagItem.setTagDrawable(FolderDataController.getHomeColorDrawable(getActivity(), tag.getId() == 1L, "#FFFFFFFF"));
                to_dotag.add(tagItem);
                if (activity instanceof NotePadActivity && currentTag != null && currentTag.getId() == 0L) {
                    mParam.setCategory(currentTag);
                    flag = true;
                }

                // On the main screen a category that matches no tag and is not 0 is set to null.
                if (!flag && activity instanceof NotePadActivity) {
                    mParam.setCategory(null);
                }
                return to_dotag;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TodoTagItem> result) {
            NotePadLog.d(TAG, "onPostExecute(Result result) called");
            if (result != null && getActivity() != null) {
                NotePadLog.d(TAG, "ToDoListTagTask onPostExecute size = " + result.size());
                if (mToDoListTagSize != null) {
                    mToDoListTagSize.clear();
                }
                if (mToDoListTagText != null) {
                    mToDoListTagText.clear();
                }
                if (mToDoListTagDrawables != null) {
                    mToDoListTagDrawables.clear();
                }
                if (mToDoColorList != null) {
                    mToDoColorList.clear();
                }
                int len = result.size();
                for (int i = 0; i < len; i++) {
                    TodoTagItem tagItem = result.get(i);
                    if (tagItem != null) {
                        if (mToDoListTagSize != null) {
                            mToDoListTagSize.add(tagItem.getTaskCount());
                        }
                        if (mToDoListTagText != null) {
                            mToDoListTagText.add(tagItem.getTagData());
                        }
                        if (mToDoListTagDrawables != null) {
                            mToDoListTagDrawables.add(tagItem.getIconRes());
                        }
                        if (mToDoColorList != null) {
                            mToDoColorList.add(tagItem.getTagData().getColor());
                        }
                    }
                }
            }
            if (getActivity() != null && (isNeedOpenSpinner || mIsPopupWindowShow)) {
                isNeedOpenSpinner = false;
                NotePadLog.d(TAG, "current thread is " + Thread.currentThread());
                // Posted to the UI thread explicitly, although onPostExecute already runs there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSpinner();
                    }
                });
            }
        }
    }

    /**
     * Any change under the tasks uri reloads with an empty query; it is delivered on
     * FRAGEMENT_HANDLER.
     */
    private class TodoContentObserver extends ContentObserver {

        TodoContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            NotePadLog.d(TAG, "onChange");
            handSearchWithType("", mCurrentContentType);
        }
    }

    /**
     * Debounces alert updates: each broadcast removes the pending reload (posted runnables have
     * what 0) and schedules a new one 2 s later, so a burst leads to one reload after the last
     * broadcast.
     */
    private class TodoAlertReceiver extends NotePadNotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                NotePadLog.e(TAG, "onReceive : intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                NotePadLog.e(TAG, "onReceive : action is null");
                return;
            }
            if ("TODO_ALERT_UPDATE".equals(action)) {
                mUpdateHandler.removeMessages(0);
                mUpdateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartLoaderForToDo();
                    }
                }, 2000L);
            }
        }
    }
}
