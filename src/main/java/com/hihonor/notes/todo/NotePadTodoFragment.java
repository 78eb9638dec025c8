package com.hihonor.notes.todo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.TaskDataUtil;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notes.alerts.AlertScheduler;
import app.cloud.codec.CloudSyncUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.ScreenCompat;
import com.hihonor.baselib.util.ValmeBexHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.main.fragment.NoteKey;
import app.notes.view.FolderView;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import app.viewmodel.BaseListViewModel;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.todo.ToDoListAdapter.ItemHolder;
import com.hihonor.notes.todo.ToDoListAdapter.OldFormatTodoHolder;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.notepad.BatchAnimationUtils;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewStub;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.ReflectUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import java.util.Optional;
import android.content.IntentFilter;
import android.content.res.Resources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.baselib.util.AppBarUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.alerts.AlertHelper;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.notepad.NoteAnimator;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import query.ListParam;
import android.app.Fragment;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MenuInflater;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.main.fragment.base.ScrollableList;
import app.task.NotePadContract;
import com.hihonor.notes.widget.WidgetNotifier;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.notes.folder.FolderCreateActivity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import platform.common.base.config.DelayConfig;
public class NotePadTodoFragment extends BaseMainListFragment implements IFolderItemClickListener,
    FolderView<NotePadTodoFragment, ToDoListAdapter, NoteKey>, ScrollableList {
    public static final String TODO_CATEGORY_ID = "todo_category_id";

    /**
     * HIDE_COMPLETED and SHOW_COMPLETED are compared with AppUtils.getTodoShowCompletedMode in the
     * overflow menu. They are also the ids of the hide and show menu items, which is why the
     * clicked item id is stored directly as the new mode.
     */
    public static final int HIDE_COMPLETED = 0;

    public static final int SHOW_COMPLETED = 1;

    /**
     * Has the same value as the extra read in initParamsAndTools to get the search text from an
     * ACTION_SEARCH launch intent.
     */
    public static final String USER_QUERY = "user_query";

    /**
     * Static, so the flag is shared by every instance of this fragment. It is set when batch mode
     * starts on tablet layouts and cleared when a delete is confirmed or the close icon is tapped.
     * It makes mSlideLayout.initData() run once on entering edit mode and again on leaving it.
     */
    public static boolean mIsToDoEditStatus = false;

    private static final String TAG = "NotePadTodoFragment";

    private static final int ZERO_HEIGHT = 0;

    /**
     * Has the same value as the bundle key under which saveInstance writes mParam and
     * initParamsAndTools reads it back.
     */
    private static final String EXTRA_KEY_SAVEDINSTANCE_STATE = "extra_savedinstance_state_todo";

    /**
     * Has the same value as the preferences file that initParamsAndTools opens as mShowCompSp for
     * the show-completed listener.
     */
    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    /**
     * Has the same value as the fallback that getCheckBoxTouchWidth returns when the context, list
     * or adapter is not yet available.
     */
    private static final int DEFAULT_WIDTH = 64;

    /**
     * initParamsAndTools compares the screen height in dp with this same value: shorter screens
     * get the fixed dimen_50dp bottom padding.
     */
    private static final int MINIMUM_HEIGHT = 740;

    /**
     * mHandler treats this message code as "forward mPosition to the adapter's icon click
     * handler".
     */
    private static final int HANDLE_CLICK = 2;

    /**
     * Has the same value as the id of the batch-delete item in the to-do overflow menu.
     */
    private static final int BATCH_DELETE = 2;

    /**
     * Has the same value as the field name that initToDoListView reads by reflection from
     * mNotesToDoListView.
     */
    private static final String FIELD_NAME_RECYCLERVIEW = "mRecyclerView";

    private static final int CODE_REQUEST_SELECT_MOVE_FOLD = 2;

    private static final int CODE_START_TODO_ACTIVITY = 3;

    /**
     * Static; true while the list is in selection mode entered by a long press or the batch-delete
     * menu item. It turns on the wider checkbox touch inset in setScrollBarWide and makes
     * finishBatchDeleteState play the exit animation. finishBatchDeleteState resets it.
     */
    private static boolean sIsLongclicking = false;

    private static final int POST_ICON_DELAY = 60;

    /**
     * Has the same value as the "clear all" item id in the recently deleted overflow menu.
     */
    private static final int CLEAR_RECENT = 3;

    /**
     * Has the same value as the state that changeStateModel maps to the normal list
     * (changeToAllState); state 3 is selection mode.
     */
    private static final int STATE_ALL_NOTES = 1;

    /**
     * Number of old-format tasks in the last load. When above zero, a placeholder row is put at
     * position 0 and the subtitle count is adjusted. The value is also passed to the old-format
     * click reports.
     */
    private int mOldFormatNumber;

    /**
     * Created lazily once in changeShowingStyleToShowToDoList and reused, so its bottom padding
     * always comes from mPaddingBottom.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Holder of the item last tapped or long-pressed. handleOnToDoItemClick reads its card view
     * and click rect for the open-detail transition, so it must be set before that path runs.
     */
    private ToDoListAdapter.ItemHolder mListViewHolder;

    /**
     * Bottom padding in pixels, computed in initParamsAndTools and returned by the layout
     * manager's getPaddingBottom override.
     */
    private int mPaddingBottom;

    /**
     * Registered for "action_insert_todo" in handlerNotedata and unregistered in onDestroy; each
     * matching broadcast reloads the list.
     */
    private BroadcastReceiver mTodoInsertReceiver;

    /**
     * Registered on NotePadContract.TASKS_URI, including descendants, in initParamsAndTools and
     * unregistered in onDestroyView.
     */
    private ContentObserver mContentObserver;

    /**
     * Checkbox inside the delete dialog. It is only looked up when cloud sync is on and
     * NotesUtils.isDeleteNoteEnabled() is true, and while it is unchecked the delete button stays
     * disabled.
     */
    private HwCheckBox mDeleteDialogCB;

    /**
     * Kept in a field because SharedPreferences holds its change listeners weakly; without a
     * strong reference the listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    /**
     * The delete dialog's positive button, captured in mDialogOnShowListener so that
     * mOnCheckedChangeListener can enable or disable it as the checkbox changes.
     */
    private Button mPositiveButton;

    /**
     * The "com.android.notepad" preferences, opened in initParamsAndTools and watched by
     * mOnPreferenceChangeListener.
     */
    private SharedPreferences mShowCompSp;

    /**
     * handleNonEmptyEntityTask clears mToDoRecyclerList just before passing the loaded wrapper to
     * setRecyclerList, then reads the list's size to choose between showing the list and the empty
     * view.
     */
    private TaskDataUtil mTaskDataUtil;

    /**
     * Set by selectTagClick. The next dialogDismiss sees it, clears it and returns early, skipping
     * the swipe reset and the batch-mode exit; tagItemClick also clears it.
     */
    private boolean mIsTagDialogCancel = false;

    /**
     * Uuid of the focused to-do, or one of the sentinel strings NEED_FIRST_ITEM_INDEX or
     * NEED_SHOW_EMPTY_DETAIL. Those sentinels mean "focus the first item" and "show the empty
     * detail" instead of a real uuid.
     */
    private NoteKey.StringNoteKey mCurrentFocusTodoItemId = NoteKey.forString("");

    /**
     * Shared with the adapter through setHelper. The delete callback's remove records each
     * animated range here, and clearToDoSelectedState wipes the record when the selection is
     * dropped.
     */
    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();

    /**
     * Inflated from a ViewStub the first time a non-empty list has to be shown, and set back to
     * null in onDestroy.
     */
    private ToDoRecyclerView mNotesToDoListView = null;

    private HwScrollbarView mListHnScrollbarView = null;

    /**
     * The inner recycler view of mNotesToDoListView, taken from its first child. The batch
     * animations walk its children.
     */
    private HwRecyclerView mRealListView = null;

    /**
     * Shown only when the single row of a load is the old-format placeholder, that is when no
     * new-format task exists.
     */
    private HwTextView mNoTodoView = null;

    /**
     * Sentinel stored in place of a uuid; it makes setTodoLastId replace the focus with the first
     * row's uuid.
     */
    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    /**
     * Sentinel stored as the focus id after an empty load.
     */
    private String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    /**
     * A TaskViewModel created in handlerNotedata; its LiveData list drives reloads.
     */
    private BaseListViewModel mViewModel;

    /**
     * Built in initParamsAndTools over mToDoRecyclerList, so the adapter and fragment share one
     * row list. It is set to null in onDestroy, which is why most callers check it.
     */
    private ToDoListAdapter mToDoListAdapter = null;

    /**
     * Rows the adapter shows, including the placeholder with id Long.MAX_VALUE when old-format
     * tasks exist. The synchronized wrapper guards single calls; isSelectOld iterates over a copy.
     */
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<EntityTask>(20));

    /**
     * Last row count seen by setTodoLastId. The initial -1 makes the first load count as a change,
     * and handleEmptyEntityTask sets it to 0, so the next non-empty load also resets the focus.
     */
    private long mPreCount = -1L;

    /**
     * Set by newFolderResult so that the next closeTagPopupWindow keeps the tag popup open and
     * only clears this flag.
     */
    private boolean mIsOpenPopupWindow = false;

    private boolean mIsShowSpinner = false;

    /**
     * Adds nothing to Handler. The no-argument constructor binds it to the looper of the thread
     * that creates the fragment, on which mUpdateHandler runs its delayed reloads.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Used only by UpdateListReceiver to debounce reloads after alert updates; onDestroy removes
     * its pending callbacks.
     */
    private MyHandler mUpdateHandler = new MyHandler();

    private TodoDataListPresenter mTodoDataListPresenter;

    private static final int SET_TITLE = 1;

    /**
     * Layout position of the last tapped item. HANDLE_CLICK forwards it to the adapter, and
     * dialogDismiss closes the swipe row at this position.
     */
    private int mPosition;

    /**
     * Compared with the selected-uuid count to decide "all selected". Its first entry supplies the
     * uuid shown in the split-screen detail pane.
     */
    private List<EntityTask> mToDoCursorList = new ArrayList<>(20);

    /**
     * Tasks handed to the tag dialog: all selected tasks from selectTagClick, or the single swiped
     * task from swipeTagClick.
     */
    private ArrayList<EntityTask> mSelectTasks = new ArrayList<>(20);

    /**
     * Reused buffer for the folder list that setToDoFolderData passes to the adapter.
     */
    private ArrayList<EntityFolder> mTodoTagDataList = new ArrayList<>();

    /**
     * Written to "currentFocusItemId2" by saveCurrentDataStatus.
     */
    private long mCurrentFocusItemId = -1;

    private boolean mIsRevealed = false;

    /**
     * Set from outside through setSlideLayout; initData() is called on it when tablet edit mode
     * starts or ends.
     */
    private FolderLayout mSlideLayout;

    /**
     * Set by onTagHeaderEditClick so that the next refreshEndIconDelay returns without replacing
     * the toolbar end icon. That call also clears it.
     */
    private boolean isStartFoldersEditActivity;

    /**
     * View inflated from the list ViewStub. Null means the stub has not been inflated yet, which
     * changeShowingStyleToShowToDoList checks before inflating.
     */
    private View mTodoRecycleListContainer = null;

    /**
     * Remaining-days tip above the list, shown only for content type 12.
     */
    private HwTextView mTodoRemainTips = null;

    /**
     * mEmptyView and mEmptyViewRemain are inflated lazily from ViewStubs by initEmptyView.
     */
    private RelativeLayout mEmptyView;

    private LinearLayout mEmptyViewRemain;

    /**
     * Makes sure the adapter is attached to the list view only once; onDestroy resets it together
     * with the adapter.
     */
    private boolean mInitToDoListViewAdapter = false;

    /**
     * Cleared by newFolderResult so that the next zero-count setSubTitleNoteCount expands the app
     * bar without animation; that call then sets it back to true.
     */
    private boolean mHasAnimation = true;

    /**
     * Whether the current list holds completed to-dos. It decides whether the overflow menu offers
     * hide or show completed, and an empty load resets it to false.
     */
    private boolean mHasCompleted = false;

    /**
     * Adjusts the toolbar height for split screen whenever insets are applied, and returns the
     * insets unchanged so other listeners still see them.
     */
    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            adaptSplitScreenToolbarHeight();
            return windowInsets;
        }
    };

    /**
     * Callback for HwRecyclerView.deleteItemsWithAnimator. It maps items and views to positions
     * during the exit animation and starts the real delete when the animation reports its result.
     */
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object item) {
            // Items are the HwPositionPair ranges built by operateDelete; the first value is the
            // range's start position.
            if (item instanceof HwPositionPair) {
                return ((HwPositionPair<Integer, ?>) item).first.intValue();
            }
            return -1;
        }

        @Override
        public int getPositionByView(View view) {
            // Views carry their item id as a Long tag, which is matched against adapter ids by a
            // linear scan; -1 means no match or an untagged view.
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

        // isSuccess is ignored: the real delete runs whether or not the animation succeeded.
        @Override
        public void notifyResult(boolean isSuccess) {
            NotePadLog.d("NotePadTodoFragment", "notifyResult");
            realBatchDeleteTodo();
        }

        @Override
        public void remove(Object item) {
            // Each removed range is recorded so the adapter, which shares this helper, can account
            // for rows already animated out.
            if (item instanceof HwPositionPair && mHnListDeleteAnimationHelper != null) {
                mHnListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) item);
            }
        }
    };

    // Overflow menu of the recently deleted list: 3 clears all, 4 opens the settings
    private View.OnClickListener mRecentDelete = new View.OnClickListener() {
        // Any open swipe row is closed first, then a popup is built with "clear all" (id 3) only
        // when the list has data, and settings (id 4) always. Settings also closes the tag popup
        // and reports the event; any other id is logged as an error.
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
            if (mToDoListAdapter != null && mToDoListAdapter.getDatas() != null
                && !mToDoListAdapter.getDatas().isEmpty()) {
                menu.add(0, 3, 0, getString(R.string.empty_all_history));
                menu.add(0, 4, 1, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            } else {
                menu.add(0, 4, 0, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            }
            popup.setGravity(Gravity.END);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId != 3) {
                        if (itemId != 4) {
                            NotePadLog.e("NotePadTodoFragment", "MENU id is error");
                        } else {
                            closeTagPopupWindow();
                            openSettingsActivity();
                            if (mContext != null) {
                                NotePadReporter.reportDrawerToDoSettings(mContext.getApplicationContext());
                            }
                        }
                    } else {
                        showClearAllDeletedRecentDialog();
                    }
                    popup.dismiss();
                    // Returning false after dismissing leaves the click unconsumed for other
                    // handlers; the popup is already closed.
                    return false;
                }
            });
            popup.show();
        }
    };

    // Overflow menu of the todo list: 0/1 hide or show completed, 2 batch delete, 4 settings
    private View.OnClickListener mTodoType = new View.OnClickListener() {
        // Builds the to-do overflow menu on every tap, so items reflect the current state: hide or
        // show completed only when completed to-dos exist, batch delete only when rows exist, and
        // settings always.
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
                    // A stored mode other than HIDE_COMPLETED or SHOW_COMPLETED abandons the menu
                    // entirely, without showing it.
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
            if (!menu.hasVisibleItems()) {
                return;
            }
            popup.setGravity(Gravity.END);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Ids 0 and 1 equal HIDE_COMPLETED and SHOW_COMPLETED, so the id itself is
                    // saved as the mode. The preference change then triggers a reload through the
                    // registered listener.
                    if (itemId != 0 && itemId != 1) {
                        if (itemId != 2) {
                            if (itemId == 4) {
                                closeTagPopupWindow();
                                openSettingsActivity();
                                if (mContext != null) {
                                    NotePadReporter.reportDrawerToDoSettings(mContext.getApplicationContext());
                                }
                            }
                        } else {
                            // On tablet layouts the slide layout is re-initialised once on
                            // entering edit mode; the static flag stops a second initData while
                            // already editing.
                            if (ScreenCompat.isTabletLayout(mContext) && mSlideLayout != null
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
        // Runs on a background executor through deleteSelectedToDos, so the direct database calls
        // here are off the main thread. The selected uuids are copied first so that later changes
        // to mParam's set do not affect the loops.
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            isDeleteCurrentId();
            ArrayList<String> selectTasks = new ArrayList<String>(mParam.getSelectedNotesIds());
            boolean isRecentDelete = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
            if (mPresenter != null) {
                NotePadLog.d("NotePadTodoFragment", "deleteSelectedToDos isRecentDelete = " + isRecentDelete
                    + " selectTasks.size " + selectTasks.size());
                // In recently deleted, tasks are removed for good. Old-format uuids go through
                // deleteRelatedRecords and new ones through the to-do presenter; empty uuids are
                // skipped.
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
                    // True only when every selected task is old-format. TaskDataContentObserver
                    // uses it to reload a non-"all" list once after the change.
                    mIsOnlyOperateOld = (alreadyExistUuids.size() > 0
                        && notExistUuids.size() <= 0);
                    deleteRelatedRecords(alreadyExistUuids);
                    mTodoDataListPresenter.deleteRelatedRecordsAndTodo(notExistUuids);
                } else {
                    // Outside recently deleted the tasks are soft-deleted. Each task with a
                    // reminder first has its alert cancelled so no notification fires for a
                    // deleted task.
                    int dataSize = selectTasks.size();
                    for (int i = 0; i < dataSize; i++) {
                        if (mPresenter != null) {
                            EntityTask task = AppDatabase.getDatabase()
                                    .taskDao().getTaskByUuid(selectTasks.get(i));
                            if (task != null && task.reminderType != 0) {
                                EntityAlerts alerts = AppDatabase.getDatabase().alertsDao()
                                        .findAlertByKey(task.alertUuid);
                                if (alerts != null) {
                                    // The notification is cancelled under the alert's notifyId
                                    // offset by 10000, and the scheduled alert is cancelled by its
                                    // alert uuid.
                                    NoteNotificationHelper.cancelNotification(getContext(), alerts.notifyId
                                            + 10000L);
                                    AlertScheduler.cancelAlert(getContext(), task.alertUuid);
                                }
                            }
                        }
                    }
                    if (mPresenter != null && selectTasks.size() > 0) {
                        // Delete flag 1 with the current time marks the tasks as deleted;
                        // restoreTodoData reverses this with flag 0 and time 0. The uuids are then
                        // sent for exchange sync and removed from the migration failure records.
                        AppDatabase.getDatabase().taskDao().updateDeleteFlag(selectTasks,
                            1, System.currentTimeMillis());
                        ExchangeUtils.sendExchangeSyncByUuids(false, selectTasks);
                        MigrationAttach.removeFailInfos(selectTasks, "todo_migration_fail_key");
                    }
                }
            }
            // Reported after either branch, as long as mParam had a selection.
            NotePadReporter.reportRecentDeletedTodosMulDelete(getContext());
        }
    }

    /**
     * Completion step of the async delete, run after deleteSelectedToDos2; it reloads the current
     * content type with an empty search.
     */
    private void refreshSearchAfterDelete() {
        NotePadLog.d("NotePadTodoFragment", "deleteSelectedToDos finish");
        handSearchWithType("", mCurrentContentType);
    }

    /**
     * Positive button of the delete dialog. It leaves edit mode, re-initialises the tablet slide
     * layout, and calls operateDelete with isBatch true, so the no-animation fallback still
     * deletes the selection.
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mIsToDoEditStatus = false;
            if (ScreenCompat.isTabletLayout(mContext) && mSlideLayout != null) {
                mSlideLayout.initData();
            }
            operateDelete(mDeleteCallback, true);
        }
    };

    /**
     * Handles two message codes on the fragment's thread: HANDLE_CLICK forwards mPosition to the
     * adapter's icon handler, and SET_TITLE copies mTitle into the expanded app bar title.
     * onDestroy removes pending messages and sets the handler to null.
     */
    private Handler mHandler = new Handler() {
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

    /**
     * Tapping the row around the checkbox toggles it, which in turn fires mOnCheckedChangeListener
     * when that listener is attached.
     */
    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCB != null) {
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };

    // With cloud sync on, the delete button may stay disabled until the dialog's checkbox is ticked
    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        // getButton(-1) is DialogInterface.BUTTON_POSITIVE. The button only exists once the dialog
        // is shown, which is why it is captured in onShow.
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog != null && mDeleteDialog != null) {
                mPositiveButton = mDeleteDialog.getButton(-1);
                if (CloudSyncUtils.isSyncSupported() && CloudSyncUtils.isSwitchOpened()
                    && mPositiveButton != null) {
                    // When confirming with the checkbox is enabled, the button starts disabled and
                    // the checkbox listener enables it; otherwise it is enabled with the normal
                    // delete colour.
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
     * Mirrors the checkbox into the delete button: checked enables it with the delete colour,
     * unchecked disables it with the disabled colour.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            NotePadLog.d("NotePadTodoFragment", "setOnCheckedChangeListener = " + isChecked);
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
     * The "task_sp" preferences, assigned in registerTodoPrefChangeListener. initFolderTitle reads
     * them, so registration must run first, as initParamsAndTools does.
     */
    private SharedPreferences mTodoSharePrefs;

    private UpdateListReceiver mUpdateListReceiver;

    /**
     * Set when the currently shown folder is deleted through the edit screen; read through
     * isTagChange and cleared by resetTagChangeValue.
     */
    private boolean mIsTagChange = false;



    /**
     * Adds the item click and long-click listener to the todo recycler view.
     */
    private void addToDoListViewItemClickListener() {
        HwSubHeader noteList = mNotesToDoListView;
        if (noteList == null) {
            return;
        }
        HwRecyclerView recyclerView = noteList.getRecyclerView();
        mOnRecyclerItemClickListener = new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // Widens the checkbox touch inset before each touch is intercepted, so selection
                // mode gets the wider area as soon as the finger goes down.
                setScrollBarWide();
                return super.onInterceptTouchEvent(view, event);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y) {

                // Taps are ignored during an unreleased long press, while the delete dialog is
                // showing, or while a dialog fragment is resumed.
                if (ifItemClickNeedReturn()) {
                    return;
                }

                // Outside batch mode, a tap on the old-format placeholder row opens the old to-do
                // list in the activity instead of a detail.
                if (viewHolder instanceof OldFormatTodoHolder && !mParam.isBatchMode()) {
                    Activity activity = getActivity();
                    if (activity instanceof NotePadActivity) {
                        ((NotePadActivity) activity).showOldTodoList(true);
                        NotePadReporter.reportOldFormatTodoClick(activity, 1, 0,
                                mOldFormatNumber);
                    }
                    return;
                }

                if (viewHolder instanceof ItemHolder) {
                    mListViewHolder = (ItemHolder) viewHolder;
                    // The position is kept in mPosition for HANDLE_CLICK and dialogDismiss; a tap
                    // on an open swipe row only closes it.
                    mPosition = mListViewHolder.getLayoutPosition();
                    if (checkIfNullOrSwipeIsOpen()) {
                        return;
                    }
                    if (mPosition >= 0 && mToDoRecyclerList != null
                            && mPosition < mToDoRecyclerList.size()) {
                        handleOnToDoItemClick(mPosition, false, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // A long press on a tablet starts edit mode and re-initialises the slide layout
                // once.
                if (CommonUtils.isTabletMode() && mSlideLayout != null
                        && mIsToDoEditStatus == false) {
                    mIsToDoEditStatus = true;
                    mSlideLayout.initData();
                }
                // While an earlier long press is still held, further long presses are ignored.
                if (mNotesToDoListView.isItemLongClick() && mNotesToDoListView != null
                        && !mNotesToDoListView.isUp()) {
                    return;
                }
                if (viewHolder instanceof ItemHolder) {
                    mListViewHolder = (ItemHolder) viewHolder;
                    // A long press starts a fresh selection: earlier note and exchange selections
                    // are cleared before the pressed row is checked.
                    if (mToDoListAdapter != null && mParam != null && mParam.getSelectedNotesIds() != null) {
                        mParam.getSelectedNotesIds().clear();
                        mToDoListAdapter.getSelectedExchangeIds().clear();
                    }
                    mListViewHolder.checkBox.setChecked(true);
                    if (checkIfNullOrSwipeIsOpen()) {
                        return;
                    }
                    // The static flag enables the wide checkbox touch area and the exit animation
                    // when selection ends.
                    sIsLongclicking = true;
                    NotePadReporter.reportMultiSelect(getActivity());
                    int position = mListViewHolder.getLayoutPosition();
                    if (mToDoRecyclerList != null && position >= 0
                            && position < mToDoRecyclerList.size()) {
                        CommonUtils2.dealWithLongClickHaptics(mContext);
                        handleOnToDoItemLongClick(position);
                    }
                }
            }
        };
        // The adapter also receives the listener, so it can drive long-press handling from its own
        // views.
        recyclerView.addOnItemTouchListener(mOnRecyclerItemClickListener);
        if (mToDoListAdapter != null && mOnRecyclerItemClickListener != null) {
            mToDoListAdapter.setListener(mOnRecyclerItemClickListener);
        }
    }

    /**
     * Plays the exit animation of selection mode on every visible row. mIsBatchAniRunning stays
     * true until a row's animator ends, unless the list is hidden or empty, when it is cleared at
     * once.
     */
    private void backPressAnmiation() {
        if (mContext == null) {
            return;
        }
        int childNum = mRealListView.getChildCount();
        if (mRealListView.getVisibility() != View.VISIBLE || childNum <= 0) {
            // view has been gone or all todo item has been deleted.
            mIsBatchAniRunning = false;
            return;
        }
        mIsBatchAniRunning = true;
        boolean backWithoutAni = isSyning();
        for (int i = 0; i < childNum; i++) {
            View childView = mRealListView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            ViewHolder viewHolder = mRealListView.getChildViewHolder(childView);

            // The old-format placeholder is re-enabled; it has no animation, so the running flag
            // is cleared here.
            if (viewHolder instanceof OldFormatTodoHolder) {
                ((OldFormatTodoHolder) viewHolder).setOldFormatTodoItemEnable();
                mIsBatchAniRunning = false;
            }
            if (viewHolder instanceof ItemHolder) {
                final ItemHolder todoHolder = (ItemHolder) viewHolder;
                if (backWithoutAni) {
                    todoHolder.checkBox.setVisibility(View.GONE);
                    todoHolder.checkBox.setAlpha(1);
                    mIsBatchAniRunning = false;
                    if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
                        BatchAnimationUtils.setHorizontalOffset(todoHolder.todoIcon,
                                0, true);
                    }
                    break;
                }
                Animator animator = BatchAnimationUtils.getExitAnimator(
                        CommonUtils2.isRecentlyDeletedType(mCurrentContentType), todoHolder,
                        backWithoutAni, mContext);
                // When a row's exit animation ends, its checkbox is hidden, its alpha reset to 1,
                // and the whole list refreshed so the adapter redraws in the normal state.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        mIsBatchAniRunning = false;
                        todoHolder.checkBox.setVisibility(View.GONE);
                        todoHolder.checkBox.setAlpha(1);
                        if (mToDoListAdapter != null) {
                            mToDoListAdapter.notifyDatasetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the enter animation of selection mode on each visible row and disables the old-format
     * placeholder.
     */
    private void batchListAnimation(boolean selectAnimationEnable) {
        mIsBatchAniRunning = true;
        int childNum = mRealListView.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View childView = mRealListView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            ViewHolder viewHolder = mRealListView.getChildViewHolder(childView);

            if (viewHolder instanceof OldFormatTodoHolder) {
                ((OldFormatTodoHolder) viewHolder).setOldFormatTodoItemDisable();
            }
            if (viewHolder instanceof ItemHolder) {
                final ItemHolder todoHolder = (ItemHolder) viewHolder;
                Animator animator = BatchAnimationUtils.getEnterAnimator(CommonUtils2.isRecentlyDeletedType(
                        mCurrentContentType), todoHolder, selectAnimationEnable, mContext);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        // Entering state 3 is deferred to the end of the animation. Callers only
                        // call changeStateModel(3) themselves when no animation is running.
                        changeStateModel(3);
                        mIsBatchAniRunning = false;
                        // The refresh is skipped while the adapter's spring animation runs, so
                        // that animation is not cut short.
                        if (mToDoListAdapter != null && !mToDoListAdapter.isSpringAniRunning()) {
                            mToDoListAdapter.notifyDatasetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the whole selection and reports the cancel-all action.
     */
    private void cancelSelectAllNotes() {
        clearToDoSelectedState();
        NotePadReporter.reportAllToDoCancle(getActivity());
    }

    /**
     * Makes the list container visible, inflating and wiring it on first use; oldCount is the row
     * count before the reload. It returns at once when the list is already visible.
     */
    private void changeShowingStyleToShowToDoList(int oldCount) {
        if (mToDoListAdapter != null) {
            NotePadLog.debug(TAG, "changeShowingStyleToShowToDoList adapter count"
                    + mToDoListAdapter.getItemCount());
        }
        if (isToDoListViewVisible()) {
            return;
        }
        if (mTodoRecycleListContainer == null) {
            initToDoListView();
        }
        if (mNotesToDoListView != null) {
            // The adapter is attached only once per view lifetime; onDestroy resets the flag when
            // it detaches the adapter.
            if (!mInitToDoListViewAdapter) {
                mInitToDoListViewAdapter = true;
                mNotesToDoListView.setAdapter(mToDoListAdapter);
                mToDoListAdapter.setNotesToDoListView(mNotesToDoListView);
                mNotesToDoListView.setCurrentContentAdapter(mToDoListAdapter);
            }
            if (mParam != null) {
                mNotesToDoListView.setIsItemLongClick(mParam.isBatchMode());
            }
            if (mLinearLayoutManager == null) {
                // Anonymous layout manager: its bottom padding follows mPaddingBottom, or 0 once
                // the fragment is detached.
                mLinearLayoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public int getPaddingBottom() {
                        if (!isAdded()) {
                            NotePadLog.error(TAG, "getPaddingBottom not added to activity");
                            return 0;
                        }
                        return mPaddingBottom;
                    }

                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler,
                            RecyclerView.State state) {
                        // Index errors during layout are logged instead of crashing.
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (IndexOutOfBoundsException e) {
                            NotePadLog.error(TAG, "crash in recyclerView");
                        }
                    }
                };
            }
            mNotesToDoListView.setLayoutManager(mLinearLayoutManager);
            // The real recycler view sits inside the sub-header's first child; the batch
            // animations and scroll-to-top use it.
            mRealListView = (HwRecyclerView) mNotesToDoListView.getChildAt(0)
                    .findViewById(R.id.hwsubheader_recyclerview);

            mRealListView.enableSpringScrollToTop(true);
            mRealListView.setExpandedAppbarListener(new HwRecyclerView.HwExpandedAppbarListener() {
                @Override
                public void onExpandedAppbar() {
                    AppBarUtils.setAppBarExpanded(mHnExpandedAppbarController, true, true);
                }
            });
            // Fades the list in when the row count changed, for example from 3 rows to 5. On first
            // show oldCount is 0 and no animation runs.
            if (oldCount > 0 && oldCount != mToDoRecyclerList.size()) {
                AlphaAnimation alphaAnimation = getAlphaAnimation(2);
                mTodoRecycleListContainer.setAnimation(alphaAnimation);
            }
            mTodoRecycleListContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the state on mParam first because changeToAllState and changeToBatchDeleteState read
     * it back. State 1 returns to the normal list and 3 enters selection; other values are only
     * stored and passed on.
     */
    private void changeStateModel(int state) {
        if (mParam == null) {
            return;
        }
        mParam.setState(state);
        switch (state) {
            case 1:
                changeToAllState(false);
                break;
            case 3:
                changeToBatchDeleteState();
                break;
            default:
                break;
        }
        if (CommonUtils2.isActivityAlive(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(state);
        }
        // Run last because the over-scroll setup depends on the new state: only state 1 enables
        // over-scroll.
        updateTodoOverScrollState();
    }

    /**
     * isOrientation true skips rebuilding the options menu; the adapter is then given the current
     * state.
     */
    private void changeToAllState(boolean isOrientation) {
        NotePadLog.info(TAG, "change to all notes model");
        setupActionBar();

        if (!isOrientation) {
            getActivity().invalidateOptionsMenu();
        }

        if (mParam != null && mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
        }
    }

    /**
     * Does nothing without mParam or the adapter. Otherwise it opens the batch app bar, passes
     * state 3 to the adapter, updates the count title, delete enablement and select-all view, and
     * swaps the toolbar icons.
     */
    private void changeToBatchDeleteState() {
        if (mParam == null || mToDoListAdapter == null) {
            return;
        }

        NotePadLog.info(TAG, "change to batch delete notes model");
        startBatchDeleteState();
        mToDoListAdapter.setState(mParam.getState());

        setToDoBatchDeleteStateTitle();

        if (mParam.getSelectedNotesIds() != null) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), null, mCurrentContentType,
                    !mParam.getSelectedNotesIds().isEmpty());
        }

        setSelectAllView();

        changeToolBarState();
        mIsStatusChange = true;
    }

    /**
     * Replaces the toolbar's start icon with a close icon whose click leaves selection mode the
     * same way as a back press. It only acts while this fragment is the one shown.
     */
    private void changeToolBarState() {
        if (mHnToolbar == null || !mIsCurrentShow) {
            return;
        }
        mHnToolbar.setNavigationIcon(null);
        View view = mHnToolbar.getIconLayout();

        ViewParent parent = null;
        if (view != null) {
            parent = view.getParent();
        }
        // The icon layout is removed from its parent before ActionBarEx.setStartIcon adds it
        // again.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (mContext != null) {
            Drawable drawableStartIcon = mContext.getResources().getDrawable(R.drawable.ic_close,
                    mContext.getTheme());
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true,
                    drawableStartIcon,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIsToDoEditStatus = false;
                            if (CommonUtils.isTabletMode() && mSlideLayout != null) {
                                mSlideLayout.initData();
                            }
                            updateAppbarState(false);
                            // need to do as back pressed.
                            mContext.onBackPressed();
                            // Accessibility focus goes to target 2 when there is no subtitle,
                            // otherwise to 1.
                            setCollapsingFocusForAccessibility(
                                    TextUtils.isEmpty(mSubTitle) ? 2 : 1);
                        }
                    });
        }
        refreshEndIcon();
    }

    /**
     * Returns true when the caller must stop: no adapter, no holder, the holder's swipe layout
     * open, or any row open. An open row is closed here as a side effect.
     */
    private boolean checkIfNullOrSwipeIsOpen() {
        boolean needReturn = mToDoListAdapter == null || (mListViewHolder == null || mListViewHolder
                .getSwipeLayoutIsOpen());
        if (needReturn) {
            return true;
        }
        if (mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
            return true;
        }
        return false;
    }

    /**
     * Drops the selection in three places: the recorded delete ranges, the adapter's check states
     * and mParam's selected uuids.
     */
    private void clearToDoSelectedState() {
        if (mParam == null) {
            return;
        }
        if (mHnListDeleteAnimationHelper != null) {
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.clearSelectInfo();
        }
        mParam.getSelectedNotesIds().clear();
    }

    /**
     * Returns to the state saved by setPreState when selection began, then clears the selection.
     * The refresh is skipped during a batch animation because the animation's end listener
     * refreshes.
     */
    private void closeBatchDeleteMode() {
        if (mParam == null) {
            return;
        }
        mParam.setState(mParam.getPreviousState());
        clearToDoSelectedState();
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
            if (!mIsBatchAniRunning) {
                mToDoListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * construct HwPositionPair according to selected positions
     *
     * @param dataSize size of data list
     * @return position pairs list
     */
    private List<Object> constructPositionRange(int dataSize) {
        // Groups checked adapter positions into runs of consecutive positions. For example,
        // checked 1, 2, 3 and 5 give (1,3) and (5,5). The last open run is closed after the loop,
        // and no checked rows give an empty list.
        int previous = -1;
        int next = -1;
        List<Object> positionPairs = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            if (mToDoListAdapter.isItemChecked(i)) {
                if (previous != -1) {
                    if (i == next + 1) {
                        next++;
                    } else {
                        positionPairs.add(new HwPositionPair(previous, next));
                        previous = i;
                        next = previous;
                    }
                } else {
                    previous = i;
                    next = previous;
                }
            }
        }
        if (previous != -1) {
            positionPairs.add(new HwPositionPair(previous, next));
        }
        return positionPairs;
    }

    /**
     * 10 gives the old to-dos title, 12 recently deleted, and any other type the all to-dos title.
     */
    private String dealTitleNameByType(int type) {
        switch (type) {
            case 10:
                return getString(R.string.list_drawer_old_todos);
            case 12:
                return getString(R.string.appbar_notepad_recently_deleted);
            default:
                return getString(R.string.list_drawer_all_todos);
        }
    }

    /**
     * Delete related records of todo task
     * @param selectedToDoIds selected id of todo tasks
     */
    private void deleteRelatedRecords(ArrayList<String> selectedToDoIds) {
        // An empty or null list only logs and returns, so callers may pass a list with no
        // old-format tasks.
        if (selectedToDoIds == null || selectedToDoIds.size() <= 0 || mPresenter == null) {
            NotePadLog.error(TAG, "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }
        NotePadLog.debug(TAG, "deleteRelatedRecords selectedToDoIds = " + selectedToDoIds.size());
        // Each old task's linked note record is deleted first, then all the tasks are removed in
        // one batch call.
        List<TaskNoteData> taskNoteDataList = mPresenter.queryOldTaskNote(selectedToDoIds);
        for (TaskNoteData taskNoteData : taskNoteDataList) {
            if (taskNoteData == null) {
                NotePadLog.error(TAG, "deleteRelatedRecords taskNoteData.is null.");
                continue;
            }
            String recordUuid = taskNoteData.getNotesId();
            mPresenter.deleteRelatedRecord(recordUuid);
        }
        mPresenter.batchDeleteTaskByUuids(selectedToDoIds);
    }

    /**
     * Runs deleteSelectedToDos2 on the AsyncDialog's executor and then refreshSearchAfterDelete on
     * completion. Without an AsyncDialog nothing is deleted.
     */
    private void deleteSelectedToDos() {
        NotePadLog.debug(TAG, "deleteSelectedToDos");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            NotePadLog.error(TAG, "deleteSelectedToDos asyncDialog is null");
            return;
        }
        asyncDialog.runAsyncWithExecutor(this::deleteSelectedToDos2,
                this::refreshSearchAfterDelete, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * Clears the delay flag at once, so later reloads do not schedule another exit, then closes
     * selection mode after delayTime. handleFinalEntityTask calls it with 10 ms, so selection ends
     * only after the post-delete or post-restore reload.
     */
    private void deleyBatchFinish(long delayTime) {
        NotePadLog.debug(TAG, "deleyBatchFinish delay = " + delayTime);
        mIsDelayBackAnimation = false;
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting the running flag first makes closeBatchDeleteMode skip its full refresh;
                // backPressAnmiation then clears the flag or leaves it to its animators.
                mIsBatchAniRunning = true;
                finishBatchDeleteState();
                clearToDoSelectedState();
                initToolbar();
            }
        }, delayTime);
    }

    /**
     * Only results for the folder currently shown are handled. Result type 2 reloads the folder's
     * name and colour, type 3 treats the folder as deleted, and the state is saved in every case.
     */
    private void editTagResult(Intent intent) {
        NotePadLog.info("NotePadTodoFragment", "back from edit tag .");
        int type = IntentUtils.getIntExtra(intent, "KEY_EDIT_RESULT", -1);
        if (type == 2) {
            String id = IntentUtils.getStringExtra(intent, "KEY_RESULT_FOLDERID");
            if (!TextUtils.equals(id, mFoldId)) {
                return;
            }
            // The folder is read on a background executor, and the UI is updated in onPostExecute
            // only if the folder exists and the fragment is still attached.
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>() {

                @Override
                protected EntityFolder doInBackground(Void... params) {
                    return AppDatabase.getDatabase().folderDao().getFolderByUuid(id);
                }

                @Override
                protected void onPostExecute(EntityFolder folder) {
                    if (folder == null) {
                        return;
                    }
                    if (!isAdd()) {
                        NotePadLog.error("NotePadTodoFragment", "editTagResult onPostExecute:not attached to activity");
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
            mIsTagChange = true;
            onNavigationDrawerTagDelete();
        } else {
            NotePadLog.error("NotePadTodoFragment", "onActivityResult type invalid");
        }

        // Runs before the background read in the type 2 branch completes, so it saves the state as
        // it was before the reload.
        saveCurrentDataStatus();
    }

    /**
     * Leaves selection mode in a fixed order: exit animation, state restore, over-scroll reset,
     * action bar, select-all view and app bar. After that the edit bar is swapped back for the
     * bottom navigation.
     */
    private void finishBatchDeleteState() {
        initBottomMenu();
        mIsAllNotesSelected = false;
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsFirstTouch(true);
        }
        // The exit animation only plays when selection was entered by a long press or the menu,
        // the case in which sIsLongclicking is set.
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
            // A zero inset undoes the wide checkbox touch area set by setScrollBarWide.
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, 0, 0));
        }

        if (ValmeBexHelper.getInstance().isFoldable()) {
            if (mCallBacks != null) {
                mCallBacks.changeStateModel(1);
            }
        }
        if (mContainerView != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(mAppMainEditBar, View.VISIBLE);
            // The context is cast to NotePadActivity to reach its bottom navigation view.
            NotePadActivity mainActivity = (NotePadActivity) mContext;
            HwBottomNavigationView mHwBottomNavigationView =
                    mainActivity.getmNoteFragmentLayout().getHnBottomNavigationView();
            setVisibility(mHwBottomNavigationView, View.GONE);
            NoteAnimator.animateBottomBarSwitch(mAppMainEditBar, mHwBottomNavigationView, false,
                    CommonUtils2.isRecentlyDeletedType(mCurrentContentType), mContainerView);
        }
    }

    /**
     * Computes the touch inset as a base width minus the adapter's checkbox width minus a
     * dimension, converted to dp. The base is the list width in split mode, otherwise the activity
     * width. For example 1080 px − 100 − 40 = 940 px, which is about 313 dp at density 3. Without
     * views it returns 64.
     */
    private int getCheckBoxTouchWidth() {
        int checkBoxWidth = 64;
        if (mContext != null && mNotesToDoListView != null && mToDoListAdapter != null) {
            int getWidth = 0;
            boolean isSplitMode = CommonUtils2.isSplitMode(getActivity());
            int width = 40;
            if (isSplitMode) {
                getWidth = mNotesToDoListView.getWidth() - mToDoListAdapter.checkBoxWidth;
                width = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
            } else {
                getWidth = CommonUtils2.getActivityWidth(mContext) - mToDoListAdapter.checkBoxWidth;
                width = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
            }
            getWidth -= width;
            checkBoxWidth = CommonUtils2.pxToDp(mContext, getWidth);
        }
        return checkBoxWidth;
    }

    public static boolean getLongClicking() {
        return sIsLongclicking;
    }

    /**
     * Linear search of the shown rows by uuid; null rows are skipped, and a miss gives an empty
     * Optional.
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

    /**
     * Enters selection mode from the overflow menu with nothing selected and the checkboxes shown.
     * changeStateModel(3) runs here only when no enter animation is running; otherwise the
     * animation's end listener does it.
     */
    private void handleBatchDeleteTodos() {
        if (mToDoListAdapter == null) {
            NotePadLog.debug("NotePadTodoFragment", "handleBatchDeleteTodos mTodoListAdapter is null,so return");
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
            if (mParam.getSelectedNotesIds() != null) {
                mParam.getSelectedNotesIds().clear();
                mToDoListAdapter.getSelectedExchangeIds().clear();
            }
            mParam.getSelectedNotesIds().clear();
            mParam.setPreState(mParam.getState());
            mIsAllNotesSelected = false;
            // Unlike a long press, which sets this to false, the menu path shows the checkboxes
            // from the start.
            mParam.setShowCheckBox(true);
            if (!mIsBatchAniRunning) {
                changeStateModel(3);
            }
        }
        NotePadReporter.reportMenuBatchDeleteTodos(getContext());
        sIsLongclicking = true;
    }

    /**
     * Clears both task lists and shows the empty view. The focus becomes NEED_SHOW_EMPTY_DETAIL so
     * the split detail pane shows its empty state.
     */
    private void handleEmptyEntityTask() {
        NotePadLog.debug("NotePadTodoFragment", "handleEmptyLoadedResult");
        if (mToDoCursorList != null) {
            mToDoCursorList.clear();
        }
        if (mToDoRecyclerList != null) {
            mToDoRecyclerList.clear();
        }
        if (mNotesToDoListView != null) {
            // The header is only updated on the main thread; from another thread the update is
            // skipped and a warning is logged.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mNotesToDoListView.updateHeaderView();
            } else {
                NotePadLog.warn("NotePadTodoFragment", "updateHeaderView current thread is not ui thread");
            }
        }
        mCurrentFocusTodoItemId.setLastId(NEED_SHOW_EMPTY_DETAIL);
        if (getActivity() != null && isAdded() && mToDoListAdapter != null) {
            setVisibility(mNoTodoView, View.GONE);
            if(mToDoListAdapter!=null){
                mToDoListAdapter.notifyDataSetChanged();
            }
            showEmptyView();
        }
        // With mPreCount at 0, the next non-empty load counts as a change in setTodoLastId and
        // resets the focus.
        mPreCount = 0;
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Final step of every load. It refreshes the end icon and folder list, sets the subtitle
     * count, reports the task count and, in split or tablet mode, chooses which to-do the detail
     * pane shows.
     */
    private void handleFinalEntityTask(TaskWrapper taskWrapper) {
        NotePadLog.debug("NotePadTodoFragment", "handleFinalLoaderResult");
        List<EntityTask> entityTaskList = taskWrapper.getTaskList();
        refreshEndIcon();
        if (mTodoDataListPresenter != null) {
            mTodoDataListPresenter.getAllTodoFolder(this);
        }
        // During selection the subtitle is left alone unless a delayed exit is pending after a
        // delete or restore.
        if (entityTaskList != null
                && !(mParam.getState() == 3 && !mIsDelayBackAnimation)) {
            if (entityTaskList.size() == 0) {
                setHasCompleted(false);
            }
            int size = entityTaskList.size();
            NotePadLog.debug("NotePadTodoFragment", "handleFinalLoaderResult entityTaskList.size = " + size);
            // The placeholder row is in the list's size, so it is subtracted and the old-format
            // count added. For example, 4 rows including the placeholder and 3 old tasks give 3 +
            // 4 − 1 = 6.
            setSubTitleNoteCount(taskWrapper.getOldFormatsNumber() > 0
                    ? taskWrapper.getOldFormatsNumber() + size - 1 : size);
        }
        if (entityTaskList != null && mContext != null) {
            NotePadReporter.reportTaskCount(mContext.getApplicationContext(), entityTaskList.size());
        }

        Activity activity = getActivity();
        if (activity instanceof NotePadActivity) {
            NotePadActivity notePadActivity = (NotePadActivity) activity;
            notePadActivity.resetSplitLayout();
            if (notePadActivity.isInSplitMode() || ScreenCompat.isTablet()) {
                int cursorCount = mToDoCursorList != null ? mToDoCursorList.size() : 0;
                String todoUuid = "";
                if (entityTaskList != null && cursorCount > 0) {
                    // The first cursor entry is the default; setTodoLastId may keep the current
                    // focus or move it to the adapter's next focus.
                    todoUuid = mToDoCursorList.get(0) == null ? "" : mToDoCursorList.get(0).getUuid();
                    todoUuid = setTodoLastId(cursorCount, todoUuid);
                }
                EntityTask switchTask = getSelectTaskByUuid(todoUuid).orElse(null);
                // The detail opens as an old or new task depending on the chosen row; a uuid not
                // in the list opens as new.
                notePadActivity.showTodoDetail(cursorCount, todoUuid, switchTask != null && switchTask.isOldTask()
                        ? MainFragmentManager.TaskDetailType.OLD_TASK :
                        MainFragmentManager.TaskDetailType.NEW_TASK);
            }
        }

        // Set by realBatchDeleteTodo and handleRestore, so selection mode closes after the reload
        // that follows the database change.
        if (mIsDelayBackAnimation) {
            deleyBatchFinish(10L);
        }
        hideOrShowFab(mCurrentContentType);
        updatePopupWindowLocation();
    }

    /**
     * Enters selection mode with the pressed row as the only selection. It does nothing while the
     * adapter forbids it, when already in state 3, or for an out-of-range position.
     */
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
        NotePadLog.info("NotePadTodoFragment", "todo item long click");
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            startBatchAnimation(isSyning());
            // A null row gives an empty uuid, which is still added to the selection.
            String onClickUuid =
                    mToDoRecyclerList.get(position) == null ? ""
                            : mToDoRecyclerList
                                    .get(position).getUuid();
            if (mParam != null && mParam.getSelectedNotesIds() != null) {
                mParam.getSelectedNotesIds().clear();
                mParam.getSelectedNotesIds().add(onClickUuid);
                mParam.setPreState(mParam.getState());
                // The checkboxes start hidden here; on the menu path (handleBatchDeleteTodos) they
                // start visible.
                mParam.setShowCheckBox(false);
                if (mToDoCursorList != null) {
                    // A list with a single to-do is fully selected by its long press, so
                    // select-all shows as on.
                    mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedNotesIds().size();
                }
                if (!mIsBatchAniRunning) {
                    changeStateModel(3);
                }
            }
        }
    }

    /**
     * The remaining-days tip is shown only in recently deleted (type 12).
     */
    private void handleTodoHeaderAndRemainTips() {
        int contentType = getCurrentContentType();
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
     * Returns true while a long press is held, the delete dialog is showing, or a dialog fragment
     * is resumed; item clicks use it to do nothing.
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

    /**
     * A ViewStub can be inflated only once, since it leaves the view hierarchy after inflating.
     * Callers therefore check mEmptyView first, and both views start hidden.
     */
    private void initEmptyView() {
        if (mContainerView == null || mContext == null) {
            return;
        }
        mEmptyView = (RelativeLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_view_stub)).inflate();
        mEmptyView.setVisibility(View.GONE);
        mEmptyViewRemain = (LinearLayout) ((ViewStub) mContainerView.findViewById(R.id.empty_remain_tips))
                .inflate();
        mEmptyViewRemain.setVisibility(View.GONE);
        setEmptyViewRemainMargin(mEmptyViewRemain);
    }

    /**
     * Restores the content type from "task_sp". Type 100 also restores the folder uuid, parent,
     * tag colour and title; other types use the built-in title, no parent and colour 0.
     */
    private void initFolderTitle() {
        mCurrentContentType = mTodoSharePrefs.getInt("currentContentType", 1);
        int tagColor = 0;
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

    /**
     * Inflates the list stub and wires click handling, the scrollbar, the remaining-days tip and
     * over-scroll. It must run only once because the stub cannot be inflated twice;
     * changeShowingStyleToShowToDoList ensures that.
     */
    private void initToDoListView() {
        NotePadLog.debug("NotePadTodoFragment", "initToDoListView");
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
        // The scrollbar is padded by the navigation bar height so it ends above the bar; the
        // container loses its top and end padding.
        setViewPadding(mListHnScrollbarView, 0, NavigationBarUtils.getNavigationBarHeight(mContext));
        mTodoRecycleListContainer.setPaddingRelative(mTodoRecycleListContainer.getPaddingStart(), 0, 0,
                mTodoRecycleListContainer.getPaddingBottom());
        mTodoRemainTips = (HwTextView) mTodoRecycleListContainer.findViewById(R.id.todo_header_remain);
        mTodoRemainTips.setText(getRemainTipsString(true));
        mTodoRemainTips.setVisibility(View.GONE);

        // 내부 리스트를 리플렉션으로 가져와 태블릿이 아닐 때만 오버스크롤 사용
        Object mRecyclerView = ReflectUtils.getField(mNotesToDoListView, "mRecyclerView", true);
        // Over-scroll is only enabled outside tablet mode; if the reflected field is not an
        // HwRecyclerView this step is skipped.
        if (mRecyclerView instanceof HwRecyclerView) {
            ((HwRecyclerView) mRecyclerView).enableOverScroll(!CommonUtils.isTabletMode());
        }
        HwRecyclerView realListView = mNotesToDoListView.getRecyclerView();
        mNotesToDoListView.setHwScrollbarView(mListHnScrollbarView);
        HwScrollbarHelper.bindRecyclerView(realListView, mListHnScrollbarView, false);
        updateTodoOverScrollState();
        if (mHnOverScrollLayout != null) {
            // The touch listener only widens the checkbox inset and returns false, so touches
            // still reach the layout.
            mHnOverScrollLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setScrollBarWide();
                    return false;
                }
            });
        }
    }

    /**
     * When the focused to-do is among the selected uuids about to be deleted or restored, the
     * focus falls back to the first item and the adapter is told.
     */
    private void isDeleteCurrentId() {
        if (mParam != null && mToDoListAdapter != null) {
            if (mParam.getSelectedNotesIds().contains(mCurrentFocusTodoItemId.getLastId())) {
                mCurrentFocusTodoItemId.setLastId(NEED_FIRST_ITEM_INDEX);
                mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
            }
        }
    }

    /**
     * Long presses start selection only when not already in state 3.
     */
    private boolean isHandleToDoItemLongClick() {
        if (mParam != null && mParam.getState() == 3) {
            return false;
        }
        return true;
    }

    private boolean isToDoListViewVisible() {
        return mTodoRecycleListContainer != null && mTodoRecycleListContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Treats a missing adapter, list or mParam, an empty adapter or an out-of-range position as an
     * empty list, so callers can index without checking again.
     */
    private boolean isTodoListEmpty(int position) {
        if (mToDoListAdapter == null || mToDoRecyclerList == null) {
            return true;
        }
        return (mToDoListAdapter.getItemCount() == 0) || position < 0
                || position >= mToDoRecyclerList.size() || mParam == null;
    }

    /**
     * Handles the new-tag result: switches to the new folder as type 100, saves it, then recolours
     * the popup and updates its data once the folder has been read. mIsOpenPopupWindow keeps the
     * tag popup open through the next close.
     */
    private void newFolderResult(Intent data) {
        mIsOpenPopupWindow = true;
        if ("newTag".equals(IntentUtils.getStringExtra(data, "edit_type"))) {
            mHasAnimation = false;
            mFoldId = IntentUtils.getStringExtra(data, "KEY_RESULT_FOLDERID");
            if (mFoldId == null) {
                return;
            }
            mCurrentContentType = 100;
            saveCurrentDataStatus();
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>() {
                @Override
                protected EntityFolder doInBackground(Void... unused) {
                    return AppDatabase.getDatabase().folderDao().getFolderByUuid(mFoldId);
                }

                @Override
                protected void onPostExecute(EntityFolder entityFolder) {
                    if (entityFolder == null) {
                        return;
                    }

                    if (!isAdd()) {
                        NotePadLog.warn("NotePadTodoFragment", "newFolderResult onPostExecute:not attached to activity");
                        return;
                    }
                    int tagColor = FolderDataController.parseColor(entityFolder.color);
                    if (mTagPopWindow != null) {
                        int morandiColor = getMorandiColorByTagColor(tagColor);
                        mTagPopWindow.setBackground(morandiColor);
                        mTagPopWindow.updateTodoAdapterData(mFoldId, entityFolder.parentUuid);
                    }
                }
            });
            // Runs right away, before the background read finishes, so the popup's title and
            // folder id change before its colour does.
            if (mTagPopWindow != null && mTagPopWindow.getTodoTagAdapter() != null) {
                String tagName = IntentUtils.getStringExtra(data, "tag_edit_name");
                mTagPopWindow.getTodoTagAdapter().setCurrentTitle(tagName);
                mTagPopWindow.getTodoTagAdapter().setCurrentFolderId(mFoldId);
            }
        }
    }

    /**
     * Used when the shown folder has been deleted. It switches to recently deleted (type 12) in
     * state 0, clears the folder subtitle and tag colour, and reloads.
     */
    private void onNavigationDrawerTagDelete() {
        if (mParam == null) {
            return;
        }
        mCurrentContentType = 12;
        mTitle = getString(R.string.appbar_notepad_recently_deleted);
        setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
        handleSearchNotes("");
        mSubFoldTitle = "";
        mExtendAppbarTitle.setText(mTitle);
        mParam.setState(0);
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
        refreshTodoTagMorandiColor(0);
    }

    private void reLoadAllTodos() {
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }

    /**
     * Marks the exit as delayed so selection mode closes after the reload, starts the background
     * delete and, for normal lists with cloud sync supported and on, schedules a sync. No sync is
     * scheduled when mIsExchange is set.
     */
    private void realBatchDeleteTodo() {
        NotePadLog.info("NotePadTodoFragment", "realBatchDeleteTodo");
        mIsDelayBackAnimation = true;
        setIsItemMoreSelect(false);
        deleteSelectedToDos();
        NotePadReporter.reportToDoListSelectRemove(getActivity());
        boolean enable = false;
        if (mContext != null) {
            enable = CloudSyncUtils.isSyncSupported() && CloudSyncUtils.isSwitchOpened();
        }
        boolean isRecentTodo = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
        if (enable && !isRecentTodo && !mIsExchange) {
            CloudSyncUtils.scheduleSync();
        }
    }

    private void refreshTitle() {
        if (mParam == null) {
            return;
        }
        // The to-do lists keep their state (1, or 3 while selecting); only the recently deleted list is
        // shown in state 0, in which a tap opens nothing.
        switch(mCurrentContentType) {
            // Maps the content type to its title; an unknown type falls back to all to-dos and
            // also resets mCurrentContentType to 1.
            case 1:
                mTitle = getString(R.string.list_drawer_all_todos);
                break;
            case 10:
                mTitle = getString(R.string.list_drawer_old_todos);
                break;
            case 12:
                mTitle = getString(R.string.appbar_notepad_recently_deleted);
                mParam.setState(0);
                break;
            case 100:
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = getString(R.string.list_drawer_all_todos);
                }
                break;
            default:
                mTitle = getString(R.string.list_drawer_all_todos);
                mCurrentContentType = 1;
                break;
        }
        setTitleForToolbar();
    }

    private void registerPreferenceChangeListener() {
        // Reload the list on preference changes, except when the navigation key is reset to 0
        if (mOnPreferenceChangeListener == null) {
            // A change to any other key reloads at once; "nav_shared_key_name" reloads only when
            // its new value is not 0.
            mOnPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (!TextUtils.equals(key, "nav_shared_key_name")) {
                        reLoadAllTodos();
                        return;
                    }
                    int showComplete = sharedPreferences.getInt("nav_shared_key_name", 0);
                    if (showComplete == 0) {
                        return;
                    }
                    reLoadAllTodos();
                }
            };
        }
        mShowCompSp.registerOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
    }

    /**
     * Watches "task_sp" for the "folderDelete" flag. If the shown folder's stored uuid has been
     * cleared, the view falls back to all to-dos. The flag is then reset, which fires the listener
     * again, but that second call returns at the first check.
     */
    private void registerTodoPrefChangeListener() {
        mTodoSharePrefs = CommonUtils2.getStorageContext(getContext()).getSharedPreferences("task_sp", 0);
        if (mTodoSharePreChangeListener == null) {
            mTodoSharePreChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (!sharedPreferences.getBoolean("folderDelete", false)) {
                        return;
                    }
                    String foldUuid = sharedPreferences.getString("foldUUId", "");
                    if (!TextUtils.isEmpty(mFoldId) && TextUtils.isEmpty(foldUuid)) {
                        NotePadLog.info("NotePadTodoFragment", "folder is changed, reset tag.");
                        resetTag(1);
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("folderDelete", false);
                    editor.apply();
                }
            };
        }
        mTodoSharePrefs.registerOnSharedPreferenceChangeListener(mTodoSharePreChangeListener);
    }

    private void registerUpdateReceive() {
        if (mUpdateListReceiver == null) {
            mUpdateListReceiver = new UpdateListReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TODO_ALERT_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateListReceiver, intentFilter);
    }

    /**
     * Runs in AsyncDialog.runAsync from handleRestore. The selected uuids are copied first, then
     * old-format tasks are restored through the presenter and new ones by clearing their delete
     * flag.
     */
    private synchronized void restoreTodoData() {
        isDeleteCurrentId();
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<String> oldUuids;
        if (mParam == null || mParam.getSelectedNotesIds() == null) {
            return;
        }

        List<String> selectedToDoUuidList = new ArrayList<>();
        selectedToDoUuidList.addAll(mParam.getSelectedNotesIds());
        // Without a presenter nothing is restored, but the restore is still reported.
        if (mPresenter == null) {
            NotePadLog.warn("NotePadTodoFragment", "mPresenter invalid");
            NotePadReporter.reportRecentDeletedTodosMulRestore(getContext());
            return;
        }

        int len = selectedToDoUuidList.size();
        oldUuids = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            if (selectedToDoUuidList.get(i) == null) {
                continue;
            }
            if (isSelectOld(selectedToDoUuidList.get(i))) {
                oldUuids.add(selectedToDoUuidList.get(i));
            } else {
                // Each new-format task is read from the database so its alert can be rescheduled
                // before the flag is cleared; uuids with no task row are left out.
                EntityTask entityTask = AppDatabase.getDatabase().taskDao()
                    .getTaskByUuid(selectedToDoUuidList.get(i));
                if (entityTask != null) {
                    uuids.add(entityTask.uuid);
                    AlertHelper.updateAlert(entityTask, mContext);
                }
            }
        }
        mIsOnlyOperateOld = oldUuids.size() > 0 && uuids.size() <= 0;

        if (oldUuids.size() > 0) {
            mPresenter.markDeleteNotesByUuid(oldUuids, true);
        }
        if (uuids.size() > 0) {
            // Flag 0 with time 0 undoes the soft delete written by deleteSelectedToDos2; the uuids
            // are then sent for exchange sync.
            AppDatabase.getDatabase().taskDao().updateDeleteFlag(uuids, 0, 0L);
            ExchangeUtils.sendExchangeSyncByUuids(false, uuids);
        }
        NotePadReporter.reportRecentDeletedTodosMulRestore(getContext());
    }

    /**
     * Scrolls to the first migrated task, recognised by a uuid longer than a freshly generated
     * one. Header rows have an empty or sentinel uuid, and the last header before the task is
     * remembered in titleIndex.
     */
    private void rollToMigratedTask() {
        if (mToDoRecyclerList == null) {
            NotePadLog.error("NotePadTodoFragment", "list is null.");
            return;
        }
        int migrateLength = NotesUtils.generateUuid().length();
        int currentPosition = 0;
        int titleIndex = 0;
        int dataIndex = 0;
        while (dataIndex < mToDoRecyclerList.size()) {
            EntityTask data = mToDoRecyclerList.get(dataIndex);
            if (data == null) {
                dataIndex ++;
                continue;
            }
            if (TextUtils.isEmpty(data.uuid) || TextUtils.equals(data.uuid, NEED_FIRST_ITEM_INDEX)) {
                titleIndex = dataIndex;
            } else if (data.uuid.length() > migrateLength) {
                currentPosition = dataIndex;
                break;
            }
            dataIndex ++;
        }
        NotePadLog.info("NotePadTodoFragment", "current position is: " + currentPosition + ", title index: " + titleIndex);
        // Scrolls to the header when it sits right above the task, otherwise to the task itself.
        // Header at 2 and task at 3 gives 2; header at 0 and task at 5 gives 5. With no migrated
        // task, currentPosition stays 0 and the last header found is used.
        if (currentPosition - titleIndex > 1) {
            titleIndex = currentPosition;
        }
        if (mNotesToDoListView == null) {
            NotePadLog.error("NotePadTodoFragment", "list view is null.");
            return;
        }
        final int finalPosition = titleIndex;
        // Posted with delay 0 so the scroll runs after the current message, once the list has laid
        // out its rows.
        mNotesToDoListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNotesToDoListView != null && mNotesToDoListView.getRecyclerView().getLayoutManager()
                    instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mNotesToDoListView.getRecyclerView().getLayoutManager())
                        .scrollToPositionWithOffset(finalPosition, 0);
                    // The shown rows are copied and the index checked before focusing, so the row
                    // at the scrolled position becomes the focused to-do.
                    ArrayList<EntityTask> tempList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(mToDoRecyclerList)) {
                        tempList.addAll(mToDoRecyclerList);
                        if (finalPosition < tempList.size() && finalPosition >= 0 && mCurrentFocusTodoItemId != null) {
                            mCurrentFocusTodoItemId.setLastId(tempList.get(finalPosition).getUuid());
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * Selects every to-do and reports a recently deleted or normal select-all.
     */
    private void selectAllNotes() {
        setAllToDoSelectState();
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
            NotePadReporter.reportRecentDeletedTodosSelectAll(getActivity());
        } else {
            NotePadReporter.reportAllToDoSelect(getActivity());
        }
    }

    /**
     * Only inside NotePadActivity: container 0 is selected, highlighting the list pane of the
     * split layout.
     */
    private void selectLeftLayout() {
        if (mContext == null || !(mContext instanceof NotePadActivity)) {
            return;
        }

        NotePadLog.debug("NotePadTodoFragment", "mContext instanceof NotePadActivity");
        ((NotePadActivity) mContext).getFragmentContainer().setSelectedContainer(0);
    }

    // Toggles every real to-do item on; header rows carry id 0 or Long.MAX_VALUE
    private void setAllSelect() {
        // Only the adapter's check states change here; the uuid set is filled by
        // setAllToDoSelectState.
        if (mToDoRecyclerList != null) {
            for (int i = 0; i < mToDoRecyclerList.size(); i++) {
                if (mToDoRecyclerList.get(i).getId() != 0L && mToDoRecyclerList.get(i).getId() != Long.MAX_VALUE) {
                    setItemToggle(i, true);
                }
            }
        }
    }

    /**
     * Replaces the selection with mAllIDs when that list is non-empty, otherwise with every cursor
     * task's uuid, then checks the matching rows.
     */
    private void setAllToDoSelectState() {
        if (mParam == null || mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mToDoCursorList == null) {
            return;
        }
        int size = mToDoCursorList.size();
        mParam.getSelectedNotesIds().clear();
        if (mAllIDs != null && mAllIDs.size() > 0) {
            mParam.getSelectedNotesIds().addAll(mAllIDs);
        } else {
            for (int i = 0; i < size; i++) {
                mParam.getSelectedNotesIds().add(mToDoCursorList.get(i).getUuid());
            }
        }
        setAllSelect();
    }

    /**
     * Swaps the bottom navigation for the edit bar with an animation, then starts the rows' enter
     * animation. isShow is passed on as selectAnimationEnable, and callers pass isSyning().
     */
    private void startBatchAnimation(boolean isShow) {
        if (mContainerView != null && mContext != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            HwBottomNavigationView navigationView = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            setVisibility(navigationView, View.VISIBLE);
            mAppMainEditBar.setVisibility(View.GONE);
            if (mParam != null) {
                refreshAppMainEditBar(mParam.getTagColor());
            }
            NoteAnimator.animateBottomBarSwitch(navigationView, mAppMainEditBar, true,
                        CommonUtils2.isRecentlyDeletedType(mCurrentContentType), mContainerView);
        }
        if (mRealListView == null) {
            return;
        }

        batchListAnimation(isShow);
    }

    /**
     * Refreshes the bottom menu for the current state and turns the expanded app bar into its
     * batch-delete form.
     */
    private void startBatchDeleteState() {
        NotePadLog.debug("NotePadTodoFragment", "open action mode");
        setupActionBar();
        gotoExtendAppbarBatchDelMode();
    }

    /**
     * Builds the subtitle from the plural count plus the folder suffix; a count of 0 gives an
     * empty subtitle. In multi-window or tablet landscape the app bar stays collapsed with no
     * subtitle. Otherwise 0 expands it without a subtitle, and any other count shows the subtitle.
     */
    private void setSubTitleNoteCount(int count) {
        NotePadLog.info("NotePadTodoFragment", "setSubTitleNoteCount count =" + count);
        if (mHnExpandedAppbarController == null) {
            return;
        }
        Resources resources = getResources();
        if (count == 0) {
            mSubTitle = "";
        } else {
            mSubTitle = resources.getQuantityString(R.plurals.dialog_todos_multi_format, count, count)
                    + mSubFoldTitle;
        }
        NotePadLog.info("NotePadTodoFragment", "setSubTitleNoteCount mSubTitle =" + mSubTitle + " count=" + count);
        setToolbarNavgitonIconAndTitle(mParam != null && mParam.isInSearch());

        if (isInMultiWindow() || CommonUtils.isTabletMode() && CommonUtils.isLandscape(mContext)) {
            AppBarUtils.setAppBarExpanded(mHnExpandedAppbarController, false, false);
            AppBarUtils.setSubTitleVisible(mHnExpandedAppbarController, false);
        } else {
            if (count == 0) {
                AppBarUtils.setAppBarExpanded(mHnExpandedAppbarController, true, mHasAnimation);
                AppBarUtils.setSubTitleVisible(mHnExpandedAppbarController, false);
                mHnExpandedAppbarController.setSubTitle(null);
                // The suppressed animation applies only once; later zero-count updates animate
                // again.
                if (!mHasAnimation) {
                    mHasAnimation = true;
                }
            } else {
                AppBarUtils.setSubTitleVisible(mHnExpandedAppbarController, true);
                mHnExpandedAppbarController.setSubTitle(mSubTitle);
                mHnExpandedAppbarController.setSubTitleBehavior(1);
            }
        }

    }

    /**
     * Nothing is changed during a search. In selection mode the count title is shown; otherwise
     * any prefix up to "| " is stripped from mTitle, so "Work | Home" becomes "Home".
     */
    private void setTitleForToolbar() {
        if (mParam == null || mExtendAppbarTitle == null || mPresenter == null) {
            return;
        }
        if (mParam.isInSearch()) {
            return;
        }
        if (mParam.isBatchMode()) {
            setToDoBatchDeleteStateTitle();
        } else {
            if (!TextUtils.isEmpty(mTitle) && mTitle.contains("|")) {
                mTitle = NotesUtils.safeSubstring(mTitle, mTitle.indexOf("|") + 2, mTitle.length());
            }
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    /**
     * With nothing selected the "not selected" title is shown; otherwise the plural text is
     * formatted with the count, for example 3 gives the three-selected string.
     */
    private void setToDoBatchDeleteStateTitle() {
        if (mParam == null || mExtendAppbarTitle == null || mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mParam.getSelectedNotesIds().size() == 0) {
            mExtendAppbarTitle.setText(R.string.ActionBar_MultiSelect_NotSelected);
        } else {
            Resources res = getResources();
            String text = res.getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618, mParam.getSelectedNotesIds().size());
            mExtendAppbarTitle.setText(String.format(text, mParam.getSelectedNotesIds().size()));
        }
        setCollapsingFocusForAccessibility(2);
    }

    /**
     * Colours the button only while the fragment is attached, since the colour comes from the
     * activity's resources.
     */
    private void setPositiveButtonTextColor(Button dialogButton, int colorId) {
        Activity activity = getActivity();
        if (activity != null && isAdded() && dialogButton != null) {
            dialogButton.setTextColor(activity.getResources().getColor(colorId));
        }
    }

    /**
     * Chooses the focused uuid after a load; afterOrderID is the cursor row count. When the count
     * changes, the focus resets to NEED_FIRST_ITEM_INDEX, unless the adapter flags a repeated icon
     * click, in which case the current focus is returned and the flag cleared. A sentinel then
     * becomes notesId. A real focus moves to the adapter's next focus only if its selected-item
     * status changed.
     */
    private String setTodoLastId(long afterOrderID, String notesId) {
        if (mPreCount != afterOrderID) {
            mPreCount = afterOrderID;
            if (mToDoListAdapter != null && mToDoListAdapter.getIsClickRepeatToDoIcon()) {
                mToDoListAdapter.setIsClickRepeatToDoIcon(false);
                return mCurrentFocusTodoItemId.getLastId();
            }
            mCurrentFocusTodoItemId.setLastId(NEED_FIRST_ITEM_INDEX);
        }
        if (!TextUtils.equals(mCurrentFocusTodoItemId.getLastId(), NEED_FIRST_ITEM_INDEX)) {
            if (mToDoListAdapter != null && mToDoListAdapter.getIsSelectedItemStatusChange()) {
                mCurrentFocusTodoItemId.setLastId(mToDoListAdapter.getNextFocusItemId());
            }
        } else {
            mCurrentFocusTodoItemId.setLastId(notesId);
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setCurrentFocusItemPosition(mCurrentFocusTodoItemId.getLastId());
        }
        NotePadLog.info("NotePadTodoFragment", "notesId = " + notesId);
        return mCurrentFocusTodoItemId.getLastId();
    }

    /**
     * Widens the checkbox touch inset only in selection mode, and only when the current width
     * differs from the computed one.
     */
    private void setScrollBarWide() {
        if (mHnOverScrollLayout == null) {
            return;
        }
        if (sIsLongclicking && mHnOverScrollLayout.getScrollBarWide() != getCheckBoxTouchWidth()) {
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, getCheckBoxTouchWidth(), 0));
        }
    }

    /**
     * Only intents with "isCard" true and a web source "detail_come_from" switch the list. A
     * folder with an account uuid opens that folder; otherwise the drawer type from
     * "head_item_type" is used, defaulting to 1.
     */
    private void switchTagFromCard(Intent data) {
        if (data == null) {
            return;
        }
        NotePadLog.info("NotePadTodoFragment", "todo switchTagFromCard");
        boolean isHeader = IntentUtils.getBooleanExtra(data, "isCard", false);
        boolean isTodo = WidgetUtils.isWebSourceType(
                IntentUtils.getIntExtra(data, "detail_come_from", 0));
        int type = IntentUtils.getIntExtra(data, "head_item_type", 1);
        NotePadLog.info("NotePadTodoFragment", "todo isHeader:" + isHeader
                + "  isFromTodo:" + isTodo
                + " type:" + type);
        if (isHeader && isTodo) {
            Object object = IntentUtils.getParcelableExtra(data, "extra_card_state_note");
            if (object instanceof EntityFolder
                    && !TextUtils.isEmpty(((EntityFolder) object).accountUuid)) {
                onNavigationDrawerItemToDoSelected((EntityFolder) object);
                return;
            }
            onNavigationDrawerItemSelected(type);
        }
    }

    /**
     * unRegister TodoInsertReceiver
     */
    private void unRegisterInsertTodoReceive() {
        // The receiver field is set to null after unregistering, so a second call does nothing.
        if (mTodoInsertReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTodoInsertReceiver);
            mTodoInsertReceiver = null;
        }
    }

    /**
     * Both unregister methods set the listener to null, so the next registration creates a new
     * one.
     */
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

    /**
     * Switches between the default bottom menu and the edit bar. The adapter gets list status 3 in
     * edit mode and 0 otherwise, and the activity is told to hide or show its to-do bottom view.
     */
    private void updateBottomMenu(boolean isMultiEditStatus) {
        if (isMultiEditStatus) {
            initBottomMenu();
        }

        if (mToDoListAdapter != null) {
            mToDoListAdapter.setListStatus(isMultiEditStatus ? 3 : 0);
        }

        if (mContainerView != null) {
            View defaultMenu = mContainerView.findViewById(R.id.app_bar_menu);
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            setVisibility(defaultMenu, isMultiEditStatus ? View.GONE : View.VISIBLE);
            setVisibility(mAppMainEditBar, isMultiEditStatus ? View.VISIBLE : View.GONE);
            setEditMode(isMultiEditStatus);
            if (mCallBacks != null && mCallBacks instanceof NotePadActivity && mIsCurrentShow) {
                mCallBacks.updateTodoBottomViewVisibility(!isMultiEditStatus);
            }
        }
    }

    /**
     * Intercepting is disallowed first, so with a missing view the over-scroll layout stays
     * passive. Otherwise the recycler view becomes the body child. State 1 gets over-scroll with
     * the head scrolling along; other states pin the toolbar as head. Phones that are not unfolded
     * also get an over-scroll listener.
     */
    private void updateTodoOverScrollState() {
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        if (mTodoRemainTips == null || mHnOverScrollLayout == null || mNotesToDoListView == null) {
            return;
        }

        HwRecyclerView recyclerView = mNotesToDoListView.getRecyclerView();
        mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
        recyclerView.setLinkedViewCallBack(new LinkedViewCallback());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.enablePhysicalFling(false);
        mHnOverScrollLayout.setBodyChild(recyclerView);
        if (mParam.getState() == 1) {
            recyclerView.enableOverScroll(true);
            mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        } else {
            mHnOverScrollLayout.setHeadChild(mHnToolbar);
            recyclerView.enableOverScroll(false);
            mHnOverScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
        }
        mHnOverScrollLayout.setLinkageViewInfoCallBack(new LinkageViewInfoCallback());
        if (!ScreenCompat.isTabletLayout(getContext())
                && !CommonUtils2.isFoldExpanded()) {
            mHnOverScrollLayout.setOnHwOverScrollListener(new OverScrollListener());
        } else {
            mHnOverScrollLayout.setOnHwOverScrollListener(null);
        }
    }

    @Override
    public void addNote(boolean isEmptyActivity, boolean isExistNoteConvert, Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            NotePadLog.error("NotePadTodoFragment", "activity is null or fragment is not added");
            return;
        }

        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }

        // BI REPORT: Click task add note.
        NotePadReporter.reportAddToDoSubscription(activity);

        // Start the TodoCreateActivity activity.
        Intent startIntent = new Intent(activity, TodoCreateActivity.class);
        startIntent.putExtra("todo_category_id", mFoldId);
        if (isExistNoteConvert && bundle != null) {
            NotePadLog.info("NotePadTodoFragment", "Note convert todo add note.");
            startIntent.putExtras(bundle);
        }

        CommonUtils2.startActivityForResultSafely(this, startIntent, 3);
        if (mContext != null) {
            mContext.overridePendingTransition(R.anim.activity_open_todo_create, 0);
        }
    }

    /**
     * Permanently empties recently deleted, using a copy of the cursor list taken on the calling
     * thread. Old-format tasks go through deleteRelatedRecords and new ones through the to-do
     * presenter.
     */
    @Override
    public void clearRecentDelete() {
        if (mToDoCursorList != null && mPresenter != null) {
            final List<EntityTask> cursorTasks = new ArrayList<>(mToDoCursorList);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> newUuids = new ArrayList<>();
                    ArrayList<String> oldUuids = new ArrayList<>();
                    // Runs on a pool thread over a copy of mToDoCursorList taken on the calling
                    // thread, so a reload meanwhile does not change this loop.
                    for (EntityTask task : cursorTasks) {
                        if (task == null) {
                            continue;
                        }
                        if (task.isOldTask()) {
                            oldUuids.add(task.uuid);
                        } else {
                            newUuids.add(task.uuid);
                        }
                    }
                    mIsOnlyOperateOld = oldUuids.size() > 0 && newUuids.size() <= 0;
                    deleteRelatedRecords(oldUuids);
                    // New uuids are passed on only when there are any; deleteRelatedRecords checks
                    // for an empty list itself.
                    if (newUuids.size() > 0) {
                        mTodoDataListPresenter.deleteRelatedRecordsAndTodo(newUuids);
                    }
                }
            });
        }
        if (mContext != null) {
            NotePadReporter.reportRecentDeletedTodosClear(mContext.getApplicationContext());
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

    /**
     * While mIsOpenPopupWindow is set, this call keeps the popup and only clears the flag, so
     * exactly one close is skipped. Otherwise the popup is dismissed if showing and dropped.
     */
    @Override
    public void closeTagPopupWindow() {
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

    /**
     * Leaves multi-select and, when in state 3, closes selection mode through judgeBackPress.
     */
    @Override
    public void dealWithFragmentBackEvent() {
        setIsItemMoreSelect(false);
        setIsMoreSelect(false);
        judgeBackPress();
    }

    /**
     * Same as the back event, but only when a long press put the list into long-click mode.
     */
    @Override
    public void dealWithFragmentCancelLongClick() {
        if (mNotesToDoListView != null && mNotesToDoListView.isItemLongClick()) {
            setIsItemMoreSelect(false);
            setIsMoreSelect(false);
            judgeBackPress();
        }
    }

    /**
     * Called when the tag dialog closes. Long press is re-enabled; if selectTagClick set the
     * cancel flag, it is cleared and nothing else happens. Otherwise the swiped row is closed
     * (unless a tag was chosen) and selection mode ends.
     */
    @Override
    public void dialogDismiss(Activity activity) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(true);
        }

        if (mIsTagDialogCancel) {
            mIsTagDialogCancel = false;
            return;
        }

        if (!mIsTagSelect) {
            if (mToDoListAdapter != null) {
                mToDoListAdapter.closeItem(mPosition);
                mToDoListAdapter.resetSwipeList();
            } else {
                NotePadLog.debug("NotePadTodoFragment", "Todos is null");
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
        // Forwards the folder edit result to newFolderResult.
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
        // Forwards the tag edit result to editTagResult.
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
        CurvedScreenUtils.adaptCurvedSide(mListContainer,true);
        CurvedScreenUtils.adaptCurvedSide(mFabContainner,true);
        CurvedScreenUtils.adaptCurvedSide(this.getAppbarLayout(),true);
    }

    public ToDoListAdapter getAdapter() {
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
        return AppBarUtils.getExtendHeight(mHnExpandedAppbarController);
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
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Handle todo when load data finish and it's not empty todo list.
     *
     * @param taskWrapper todo list wrapper
     */
    protected void handleNonEmptyEntityTask(TaskWrapper taskWrapper) {
        // Rebuilds the shown rows from a non-empty load. It closes open swipe rows, hides the
        // empty views, fills the list through mTaskDataUtil and shows it, falling back to the
        // empty state if no rows result.
        NotePadLog.info("NotePadTodoFragment", "handleNonEmptyLoadedResult");
        if (mToDoRecyclerList == null) {
            return;
        }

        if (mToDoListAdapter != null && mToDoListAdapter.getIsItemOpened()) {
            mToDoListAdapter.closeAllItems();
            mToDoListAdapter.resetSwipeList();
        }

        // The size before clearing is passed as oldCount so changeShowingStyleToShowToDoList can
        // fade when the count changes.
        int listSize = mToDoRecyclerList.size();
        mToDoRecyclerList.clear();

        setVisibility(mEmptyView, View.GONE);
        setVisibility(mEmptyViewRemain, View.GONE);
        List<EntityTask> taskList = taskWrapper.getTaskList();
        int taskCount = taskList.size();
        // A load whose only row is the old-format placeholder shows the "no to-dos" hint under it.
        setVisibility(mNoTodoView,
                (taskCount == 1 && taskWrapper.getOldFormatsNumber() > 0) ? View.VISIBLE : View.GONE);
        if (mTaskDataUtil != null) {
            mTaskDataUtil.setRecyclerList(taskWrapper);
        }
        changeShowingStyleToShowToDoList(listSize);
        handleTodoHeaderAndRemainTips();
        if (mToDoRecyclerList.size() <= 0) {
            handleEmptyEntityTask();
        } else {
            setVisibility(this.mTodoRecycleListContainer, View.VISIBLE);
        }
        updateTodoOverScrollState();
    }

    /**
     * press to-do All selection or cancellation
     */
    @Override
    public void handleOnSelectAllButtonClick() {
        // Toggles between select-all and select-none, but only when no press is held; then the
        // title, delete menu, rows and select-all view are refreshed.
        if (mNotesToDoListView == null || mNotesToDoListView.isUp()) {
            if (!mIsAllNotesSelected) {
                selectAllNotes();
                mIsAllNotesSelected = true;
            } else {
                cancelSelectAllNotes();
                mIsAllNotesSelected = false;
            }
            setToDoBatchDeleteStateTitle();

            if (mParam != null && mParam.getSelectedNotesIds() != null) {
                setDeleteMenuEnable(mParam.getSelectedNotesIds(), null,
                        mCurrentContentType, !mParam.getSelectedFoldersIds().isEmpty());
            }
            if (mToDoListAdapter != null) {
                mToDoListAdapter.notifyDataSetChanged();
            }
            setSelectAllView();
        }
    }

    /**
     * In state 1 a tap closes open swipe rows or opens the detail, either in the split pane or
     * through the presenter. In state 3 it toggles the tapped uuid in the selection.
     */
    public void handleOnToDoItemClick(int position, boolean isLongClick, boolean longClickNoEdit) {
        if (isTodoListEmpty(position)) {
            return;
        }
        NotePadLog.debug("NotePadTodoFragment", "note todo click");
        // Set Current focus todo item Id.
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            // The tapped row's uuid becomes the focus before any branch runs, so both the detail
            // and the selection use it.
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
                if (mToDoListAdapter.getIsItemOpened()) {
                    mToDoListAdapter.closeAllItems();
                    mToDoListAdapter.resetSwipeList();
                    mToDoListAdapter.setIsSwipeLayoutOpen(false);
                    return;
                }
                // Whether the focused to-do is old-format decides which detail opens.
                boolean isDetailOpen = isSelectOld(mCurrentFocusTodoItemId.getLastId());
                // In a split window with a display mode other than 1, the detail opens in the side
                // pane instead of a new screen.
                if (ValmeBexHelper.getInstance().getDisplayMode() != 1
                        && CommonUtils2.isInSplitWindow(getActivity())) {
                    if (mCallBacks != null && mCallBacks instanceof NotePadActivity) {
                        mCallBacks.showSplitTodoDetail(mCurrentFocusTodoItemId.getLastId(), isDetailOpen);
                    }
                    // If todolist is selected, left layout should be highlighted.
                    selectLeftLayout();
                } else if (mPresenter != null) {
                    if (isDetailOpen) {
                        mIsOnlyOperateOld = true;
                    }
                    // Reads the holder's card, content and click rect, so mListViewHolder must be
                    // set before an item click reaches this branch.
                    // 0: the list layout type, as the note list passes its layout type.
                    CardTransitionAnimationUtils.setCardTransitionTarget(mContext,
                            mListViewHolder.cardContainerView, 0, mListViewHolder.clickRect, false);
                    mPresenter.openTodoDetails(mCurrentFocusTodoItemId.getLastId(), isDetailOpen);
                }
                return;
            case 3:
                if (mParam.getSelectedNotesIds() != null) {
                    if (mParam.getSelectedNotesIds().contains(mCurrentFocusTodoItemId.getLastId())) {
                        // A plain tap (isLongClick false) toggles. A long click with
                        // longClickNoEdit true can only add, and one with it false can only
                        // remove.
                        if (!isLongClick || !longClickNoEdit) {
                            mParam.getSelectedNotesIds().remove(mCurrentFocusTodoItemId.getLastId());
                        }
                    } else {
                        if (!isLongClick || longClickNoEdit) {
                            mParam.getSelectedNotesIds().add(mCurrentFocusTodoItemId.getLastId());
                        }
                    }
                    setToDoBatchDeleteStateTitle();
                    setDeleteMenuEnable(mParam.getSelectedNotesIds(), null,
                            mCurrentContentType, !mParam.getSelectedFoldersIds().isEmpty());
                }
                // Select-all shows as on when the selection count equals the cursor count, for
                // example 4 of 4.
                mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedNotesIds().size();
                setSelectAllView();
                mToDoListAdapter.notifyItemChanged(position);
                return;
            default:
                break;
        }
    }

    @Override
    public void handleRestore() {
        if (mNotesToDoListView == null || mNotesToDoListView.isUp()) {
            // Revert to not editing .
            NotePadNewFragment.mIsEditStatus = false;
            mIsDelayBackAnimation = true;
            setIsItemMoreSelect(false);
            if (mParam == null) {
                return;
            }
            boolean isSelectAll = mIsAllNotesSelected;
            List<String> list = new ArrayList<>(mParam.getSelectedNotesIds());
            int count = list.size();
            AsyncDialog asyncDialog = getAsyncDialog();
            if (asyncDialog == null) {
                NotePadLog.error("NotePadTodoFragment", "handleRestore asyncDialog is null");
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
                    NotePadLog.info("NotePadTodoFragment", "handleRestore run");
                    handSearchWithType("", mCurrentContentType);
                    if (!isAdded()) {
                        NotePadLog.error("NotePadTodoFragment", "handleRestore: but fragment is not added");
                        return;
                    }
                    Resources resources = getResources();
                    if (resources == null || getContext() == null) {
                        return;
                    }
                    String toast = "";
                    // The toast reads all restored, one restored, or the plural count, for example
                    // "3 to-dos".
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

    /**
     * The trimmed text is stored on mParam, while the raw query, or null, is passed to the search.
     */
    protected void handleSearchNotes(String query) {
        NotePadLog.info("NotePadTodoFragment", "handleSearchNotes");
        String searchText = query == null ? "" : query;
        if (mParam != null) {
            mParam.setSearchText(searchText.trim());
        }
        handSearchWithType(query, mCurrentContentType);
    }

    @Override
    public void handleShareDataOption() {
        // Returns quietly while a press is held; any other call only logs, since sharing is not
        // offered for to-dos.
        if (mNotesToDoListView != null && !mNotesToDoListView.isUp()) {
            return;
        }
        NotePadLog.error("NotePadTodoFragment", "handleShareDataOption can not happen");
    }

    @Override
    public void handlerNotedata() {
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(TaskViewModel.class);
        mViewModel.getLiveDataList().observe(this, new Observer<List<?>>() {
            private static final int INVALID = -1;
            int taskId = INVALID;

            @Override
            public void onChanged(List<?> objects) {
                if (isResumed()) {
                    NotePadLog.info("NotePadTodoFragment", "getLiveDataList onChanged");
                    // Cancel the previous load before starting a new one
                    if (taskId != INVALID) {
                        ThreadManager.getInstance().cancelTask(taskId);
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
        if (mParam != null && mParam.getState() == 3) {
            changeStateModel(mParam.getState());
        }
    }

    @Override
    public void initParamsAndTools(Bundle bundle) {
        mTodoDataListPresenter = new TodoDataListPresenter();
        mTaskDataUtil = new TaskDataUtil(this);
        mContentObserver = new TaskDataContentObserver(BaseMainListFragment.FRAGEMENT_HANDLER);
        mShowCompSp = mContext.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        registerPreferenceChangeListener();
        registerTodoPrefChangeListener();
        mContext.getContentResolver()
                .registerContentObserver(NotePadContract.TASKS_URI, true, mContentObserver);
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
        // A saved bundle restores the Param, marked as recreated, along with select-all, folder
        // id, tag name and content type; without one a new Param in to-do mode is created.
        if (bundle != null) {
            mIsPopupWindowShow = bundle.getBoolean("todo_spinner_is_show");
            mParam = bundle.getParcelable("extra_savedinstance_state_todo");
            if (mParam != null) {
                mParam.setRecreated(true);
                mParam.setTodoMode(true);
            }
            NotePadLog.debug("NotePadTodoFragment", "initParamsAndTools mTitle = " + mTitle);
            mIsAllNotesSelected = bundle.getBoolean("isSelectAll_todo");
            NotePadLog.debug("NotePadTodoFragment",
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
        // A search intent is used only on a first creation. Its text is applied only when the
        // intent carries a data URI, and the activity's intent is then replaced by an empty one so
        // the search does not run again.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction()) && !mParam.isRecreated()) {
            Uri data = intent.getData();
            String userQuery = IntentUtils.getStringExtra(intent, "user_query");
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
        int navigationBarHeight = !CommonUtils2.isGestureNavigation(getActivity())
                ? NavigationBarUtils.getNavigationBarHeight(getActivity()) : 0;
        int screenHeightDp = CommonUtils.getScreenHeightDp(getContext());
        // Bottom padding is dimen_50dp on screens under 740 dp tall, otherwise the default margin,
        // plus the navigation bar height with button navigation. For example, a 700 dp screen with
        // gesture navigation gets dimen_50dp + 0.
        int defaultPaddingBottom = getResources().getDimensionPixelSize(R.dimen.notepad_content_item_margin_bottom);
        // Short screens use a fixed bottom padding
        mPaddingBottom = (screenHeightDp < 740
                ? getResources().getDimensionPixelSize(R.dimen.dimen_50dp) : defaultPaddingBottom)
                + navigationBarHeight;
    }

    /**
     * Entry point for each load result from the presenter. A null wrapper is ignored. Otherwise it
     * counts old-format tasks, adds the placeholder row, takes the non-empty or empty path, and
     * always finishes with handleFinalEntityTask.
     */
    public void initTaskDataCallBackAndStart(TaskWrapper taskBean) {
        if (taskBean == null) {
            NotePadLog.error("NotePadTodoFragment", "initTaskDataCallBackAndStart taskBean is null,so return");
            return;
        }
        mOldFormatNumber = taskBean.getOldFormatsNumber();
        NotePadLog.info("NotePadTodoFragment", "migration number: " + mOldFormatNumber);
        // For all to-dos, the reported count includes old-format tasks: 3 old plus 5 new reports
        // 8.
        if (mCurrentContentType == 1) {
            int oldTaskNum = mOldFormatNumber;
            if (null != taskBean && null != taskBean.getTaskList()) {
                oldTaskNum = oldTaskNum + taskBean.getTaskList().size();
            }
            NotePadReporter.reportTaskCount(mContext, oldTaskNum);
        }
        if (mOldFormatNumber > 0) {
            // Placeholder item heading the list for tasks in the old format
            EntityTask entityTask = new EntityTask();
            // The id Long.MAX_VALUE marks this row; setAllSelect skips it when selecting
            // everything.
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
        if (mHnToolbar == null && mContainerView != null) {
            int identifier = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = (HwToolbar) mContainerView.findViewById(identifier);
            mHnToolbar.setBackgroundColor(getResources()
                    .getColor(R.color.notepad_fragment_background_color, getActivity().getTheme()));
        }
        if (isCurrentShow() && mContext != null && mHnToolbar != null) {
            mHnToolbar.setOnApplyWindowInsetsListener(mToolbarWindowInsetsListener);
            mContext.setActionBar(mHnToolbar);
            BaseMainListFragment.removeToolbarIconLayoutParent(mHnToolbar);
            if (mParam != null && mParam.getState() != 3) {
                if (!CommonUtils.isTabletMode() && CommonUtils2.getPaneCount(mContext) == 0
                        && mParam.isInSearch()) {
                    mContext.setActionBar(mHnToolbar);
                } else {
                    if (!CommonUtils.isTabletMode() && CommonUtils2.getPaneCount(mContext) != 0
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
                setToolbarNavgitonIconAndTitle(mParam != null && mParam.isInSearch());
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
        // Goes through getFragment, so a null fragment counts as not added.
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

    /**
     * Searches a copy of the shown rows for the uuid and returns that row's old-format flag; an
     * unknown uuid counts as new-format.
     */
    public boolean isSelectOld(String uuid) {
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
     * Only in state 3: it marks the exit as a batch exit, closes selection mode and restores the
     * normal toolbar.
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
        mCurrentContentType = 100;
        if (null == mParam || null == folder) {
            NotePadLog.error("NotePadTodoFragment", "mParam or folder is null");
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
        NotePadLog.info("NotePadTodoFragment", "task migrate completed.");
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
        NotePadLog.info("NotePadTodoFragment", "onActivityResult requestCode = " + requestCode);
        if (intent != null && mParam != null) {
            if (requestCode == 6) {
                newFolderResult(intent);
            } else if (requestCode == 7) {
                editTagResult(intent);
            } else {
                NotePadLog.warn("NotePadTodoFragment", "onActivityResult requestCode invalid");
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
        if (isEditMode() && !CommonUtils2.isInSplitWindow(getActivity())) {
            if (mParam != null) {
                setDeleteMenuEnable(mParam.getSelectedNotesIds(), null, mCurrentContentType,
                        !mParam.getSelectedNotesIds().isEmpty());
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
        if (mContentObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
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
                        NotePadReporter.reportOldTodoEntry(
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
                    NotePadReporter.reportDrawerItemToDo(mContext.getApplicationContext());
                }
                break;
            case 12:
                mTitle = getString(R.string.appbar_notepad_recently_deleted);
                setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
                if (mContext != null) {
                    NotePadReporter.reportDrawerItemTodosDeleted(mContext.getApplicationContext());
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
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }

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

    @Override
    public void onNavigationDrawerItemToDoSelected(EntityFolder entityFolder) {
        resetLastIdWhenSwitchItem();
        if (entityFolder == null || mContext == null) {
            return;
        }
        mCurrentContentType = 100;
        mFoldId = entityFolder.uuid;
        mFolderParentId = entityFolder.parentUuid;
        setCurrentFocusTodoItemId(NEED_FIRST_ITEM_INDEX);
        handleSearchNotes("");
        mTitle = entityFolder.getDisplayName();
        mExtendAppbarTitle.setText(mTitle);
        closeTagPopupWindow();
        NotePadReporter.reportToDoTagListItemSelect(mContext.getApplicationContext());
        int morandiColor = FolderDataController.parseColor(entityFolder.color);
        mParam.setTagColor(morandiColor);
        refreshTodoTagMorandiColor(morandiColor);
        saveCurrentDataStatus();
        mTodoDataListPresenter.getAllNote(this, mCurrentContentType, mFoldId);
    }

    @Override
    public void setIntent(Intent intent) {
        // The list reads its launch intent from the activity, as onNewIntent leaves it there.
        if (getActivity() != null) {
            // Does nothing while the fragment is detached.
            getActivity().setIntent(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (getActivity() == null || intent == null) {
            return;
        }
        getActivity().setIntent(intent);
        NotePadLog.debug("NotePadTodoFragment", "onNewIntent");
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
        NotePadReporter.reportEventWithIntValue(activity, 443, "NEW_TAG", 1);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", false);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        CommonUtils2.startActivityForResultSafely(this, intent, 6);
        mContext.overridePendingTransition(0, 0);

        NotePadReporter.reportToDoCreatNewTag(mContext.getApplicationContext());
    }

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
        NotePadLog.debug("NotePadTodoFragment", "onPause");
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
        CloudSyncUtils.initCloudSwitchStatus(getContext());
        NotePadLog.debug("NotePadTodoFragment", "onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        NotePadLog.debug("NotePadTodoFragment", "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreDialog(savedInstanceState, false);
        registerUpdateReceive();
        NotePadLog.debug("NotePadTodoFragment", "onViewCreated");
    }

    /**
     * Starts deleting the checked rows. With ranges, no isSyning() and not everything selected,
     * the rows are animated out and the callback does the real delete. Otherwise the batch path
     * deletes directly and the single-row path asks the adapter to delete the swiped to-do.
     */
    public void operateDelete(HwRecyclerView.DeleteAnimatorCallback callback, boolean isBatch) {
        NotePadLog.debug("NotePadTodoFragment", "operateDelete");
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
        // Adds a type-1 row as its own range when every row after it, up to the next type-1 row or
        // the end, is checked. For example, rows [T, a✓, b✓, T, c] add (0,0) besides the runs of
        // checked rows, while the second T stays because c is not checked.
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
        if (item.mType == 1) {
            positionRanges.add(new HwPositionPair(startIndex, startIndex));
        }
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
        if (isStartFoldersEditActivity) {
            isStartFoldersEditActivity = false;
            return;
        }
        BaseMainListFragment.removeToolbarIconLayoutParent(mHnToolbar);
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
            if (!mParam.isBatchMode()) {
                Drawable recentRight = mContext.getDrawable(R.drawable.ic_list_menu_more);
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, true,
                        recentRight, mRecentDelete);
            } else {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            }
        } else {
            if (mParam != null) {
                if (mParam.isBatchMode() || (!mHasCompleted && mToDoRecyclerList == null)) {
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
        // Reloads the current type through the search path with no query.
        NotePadLog.debug("NotePadTodoFragment", "refreshTodoFragment");
        handSearchWithType("", mCurrentContentType);
    }

    /**
     * Applies the tag's colour to the list rows, refreshing only when no batch animation runs, and
     * then to the shared views.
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
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType) && mEmptyViewRemain != null) {
            if (mEmptyViewRemain.getVisibility() == View.VISIBLE) {
                setEmptyViewRemainMargin(mEmptyViewRemain);
            }
        }
    }

    /**
     * In multi-select a transparent drawable takes the start icon slot; otherwise the start icon
     * is removed.
     */
    public void removeTransparentIcon(boolean isMoreSelect) {
        BaseMainListFragment.removeToolbarIconLayoutParent(mHnToolbar);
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

    @Override
    public void resetStatus() {
        if (mPresenter == null || mParam == null) {
            return;
        }

        if (mCurrentContentType == 100) {
            String foldUuid = CommonUtils2.getStorageContext(getContext()).getSharedPreferences("task_sp", 0)
                    .getString("foldUUId", null);
            if (foldUuid == null) {
                return;
            }
            ThreadManager.getInstance()
                    .submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                          @Override
                          protected EntityFolder doInBackground(Void... objects) {
                              return AppDatabase.getDatabase().folderDao().getFolderByUuid(foldUuid);
                          }

                          @Override
                          protected void onPostExecute(EntityFolder folder) {
                              if (!isAdd()) {
                                  NotePadLog.error("NotePadTodoFragment",
                                          "resetStatus onPostExecute: not attached to activity");
                                  return;
                              }
                              if (folder == null) {
                                  onNavigationDrawerTagDelete();
                              } else {
                                  loadData(folder, mCurrentFocusTodoItemId.getLastId());
                                  int tagColor = FolderDataController.parseColor(folder.color);
                                  mParam.setTagColor(tagColor);
                                  refreshTodoTagMorandiColor(tagColor);
                                  saveCurrentDataStatus();
                                  reLoadAllTodos();
                              }

                          }
                      }
                    );
            // Returns here so the colour reset below does not override the folder colour set in
            // onPostExecute.
            return;

        } else if (mCurrentContentType == 1 || mCurrentContentType == 12) {
            reLoadAllTodos();
        }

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

    /**
     * Resets to all to-dos with no folder or colour. The title is taken from resources only while
     * attached.
     */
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
     * Persists type, folder, parent, focus id and title to "task_sp" with commit, which writes
     * before returning, so a following read sees the values.
     */
    public void saveCurrentDataStatus() {
        SharedPreferences preferences = CommonUtils2.getStorageContext(getContext()).getSharedPreferences("task_sp", 0);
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
     * Saves nothing outside portrait; after a landscape recreation initParamsAndTools starts with
     * a new Param.
     */
    public void saveInstance(Bundle outState) {
        if (outState == null || CommonUtils2.getOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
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
        NotePadLog.debug("NotePadTodoFragment", "saveInstance mIsAllNotesSelected = " + mIsAllNotesSelected);
    }

    @Override
    public void selectShowNoteFragment() {
        NotePadLog.debug("NotePadTodoFragment", "selectShowNoteFragment");
        refreshEndIcon();
        handSearchWithType("", mCurrentContentType);
        refreshTitle();
    }

    @Override
    public void selectTagClick() {
        if ((mNotesToDoListView != null && !mNotesToDoListView.isUp()) || mParam == null
                || mParam.getSelectedNotesIds() == null || mParam.getSelectedNotesIds().size() == 0) {
            return;
        }
        mIsSelectTagSame = false;
        if (mSelectTasks != null) {
            mSelectTasks.clear();
        }
        List<EntityTask> entityTasks = null;
        if (mParam != null && mToDoRecyclerList != null) {
            entityTasks = selectTagClick(true, mParam.getSelectedNotesIds(), mToDoRecyclerList);
        }
        if (entityTasks != null && mSelectTasks != null) {
            mSelectTasks.addAll(entityTasks);
        }
        NotePadReporter.reportEnterAddTagForToDo(getActivity());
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
        if (!(CommonUtils2.isLargeScreen(mContext) && !CommonUtils2.isSplitMode(mContext))) {
            mContainerView.setPaddingRelative(paddingLeft, mContainerView.getPaddingTop(), paddingRight,
                    mContainerView.getPaddingBottom());
        } else {
            mContainerView.setPaddingRelative(paddingLeft, 0, paddingRight, mContainerView.getPaddingBottom());
        }

    }

    /**
     * A null id becomes NEED_FIRST_ITEM_INDEX, so the focus key never holds null.
     */
    public void setCurrentFocusTodoItemId(String todoItemId) {
        if (todoItemId == null) {
            todoItemId = NEED_FIRST_ITEM_INDEX;
        }
        mCurrentFocusTodoItemId = NoteKey.forString(todoItemId);
    }

    @Override
    public void setCurrentShow(boolean currentShow) {
        mIsCurrentShow = currentShow;
    }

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

    /**
     * Keeps the list view's long-click mode and mParam's batch flag in step.
     */
    public void setIsItemMoreSelect(boolean multiItemsMoreSelect) {
        if (mNotesToDoListView != null) {
            mNotesToDoListView.setIsItemLongClick(multiItemsMoreSelect);
        }
        if (mParam != null) {
            mParam.setBatchMode(multiItemsMoreSelect);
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

    /**
     * Applies the colour of mParam's tag to the adapter and refreshes it.
     */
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
    public void setProgressVisible(boolean isSelectItemChange) {
        if (!isAdd()) {
            return;
        }
        Optional.ofNullable(getAdapter()).ifPresent(adapter -> adapter.setIsSelectedItemStatusChange(isSelectItemChange));
    }

    public void setSlideLayout(FolderLayout slideLayout) {
        mSlideLayout = slideLayout;
    }

    @Override
    public void setThreeColumsCurrentItem(EntityFolder entityFolder, int groupId) {
        if (entityFolder == null || entityFolder.uuid == null) {
            onNavigationDrawerItemSelected(groupId);
        } else {
            onNavigationDrawerItemToDoSelected(entityFolder);
        }
    }

    /**
     * Copies the folder list into mTodoTagDataList and passes it to the adapter; without an
     * adapter nothing is stored.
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

    @Override
    public int getLayoutVerticalResourceId() {
        return R.layout.layout_fragment_todo;
    }

    @Override
    public int getLayoutLandScapeResourceId() {
        return R.layout.layout_fragment_todo;
    }

    @Override
    public boolean isNote() {
        return false;
    }

    @Override
    public boolean isOld() {
        return false;
    }

    @Override
    public void initExclusiveTreatment() {

    }

    @Override
    public void startWisdomCover() {
        NotePadLog.info(TAG, "startWisdomCover");
    }

    @Override
    public void handleLockMenu(int index) {
        NotePadLog.info(TAG, "handleLockMenu " + index);
    }

    @Override
    protected void queryListData() {
        reLoadAllTodos();
    }

    @Override
    public void initWebView() {

    }

    @Override
    public void initCurtain() {

    }

    @Override
    public void updateViewMarginBottom() {

    }

    @Override
    public void resetLayoutForNotchScreen() {

    }

    @Override
    public int getNestScrollContentView() {
        return R.layout.todo_nest_scroll_content;
    }

    @Override
    public void swipeDeleteClick() {

    }

    @Override
    public void swipeLayoutClose() {
        // re-enable long press shortly after the swipe layout has closed
        BaseMainListFragment.FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            // The 100 ms delay keeps long press off until the swipe layout has finished closing.
            @Override
            public void run() {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.setIsLongpressEnabled(true);
                }
            }
        }, 100L);
    }

    @Override
    public void swipeLayoutOpened() {
        mToDoListAdapter.mForbid = false;
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(false);
        }
    }

    @Override
    public void swipeTagClick(int position) {
        mIsSelectTagSame = true;

        if (mSelectTasks != null) {
            mSelectTasks.clear();
        }
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            EntityTask entityTaskBean = mToDoRecyclerList.get(position);

            if (entityTaskBean == null) {
                return;
            }

            mCurrentFolderId = entityTaskBean.folderUuid;

            if (mSelectTasks != null) {
                mSelectTasks.add(entityTaskBean);
            }

            ArrayList<String> taskIds  = new ArrayList<>();
            taskIds.add(entityTaskBean.uuid);
            mSelectNoteIds.clear();
            mSelectNoteIds.addAll(taskIds);
            handleSelectTagColor(true, false);

        }
    }

    @Override
    public void swipeFolderClick(EntityFolder entityFolder) {
        // Do nothing.
    }

    @Override
    public void switchToShoppingTagView(EntityFolder folder) {

    }

    @Override
    public void tagItemClick(ArrayList<String> currentType, ArrayList<String> contentUuids,
        String selectFolderId, Activity activity) {

        mIsTagDialogCancel = false;
        setIsItemMoreSelect(false);
        finishBatchDeleteState();
        initToolbar();

        BaseMainListFragment.FRAGEMENT_HANDLER.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (currentType != null && selectFolderId != null) {
                    TodoDataListPresenter todoDataListPresenter = new TodoDataListPresenter();
                    todoDataListPresenter.updateTaskFolderByUuid(currentType, selectFolderId);
                    NotePadReporter.reportToDoLeftMove(getActivity());
                }
            }
        }, DelayConfig.getBaseDelay() + DelayConfig.getExtraDelay());
    }

    public void closeSearchView() {

    }

    /**
     * Tablets only: the toolbar gets a 48 dp start margin on the no-tag page and 0 otherwise.
     */
    public void updateAppbarState(boolean isNoTagPage) {
        if (!ScreenCompat.isTablet()) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHnToolbar.getLayoutParams();
        if (isNoTagPage) {
            // No tag page
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
            mHnToolbar.setLayoutParams(params);
        } else {
            params.leftMargin = 0;
            mHnToolbar.setLayoutParams(params);
        }
    }

    @Override
    public void showSpinner() {
        closeTagPopupWindow();
        if (mTagPopWindow != null || mContext == null) {
            return;
        }
        calculateSpinnerWidth();
        if (mContext instanceof NotePadActivity && !mContext.isFinishing()) {
            mTagPopWindow = new FolderPopWindow(mContext, true, false,
                    mTitle, mFoldId, mSpinnerPaddingStart + ((NotePadActivity) mContext).getCurvedScreenMarginLeftNum(),
                    mSpinnerPaddingEnd);
            mTagPopWindow.setOnPopupWindowClickLister(this);

            mTagPopWindow.setMaxHeight(getSpinnerHeight());
            int placeHolderHeight = getExtendAppbarHeight();
            mTagPopWindow.setPlaceHolderHeight(placeHolderHeight);
            int width = -1;
            if (((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView() != null) {
                width = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView().getWidth();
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
                        mIsShowSpinner = false;
                        playTriangleAnimation(mIsShowSpinner);
                        refreshEndIconDelay();
                    }
                    // The decision service bound before showing is unbound on every dismiss,
                    // whether or not callbacks exist.
                    mTagPopWindow.unbindDecisionService();
                }
            });

            if (mCallBacks != null) {
                mCallBacks.onSearchTextChange(true);
            }
            mTagPopWindow.initTodoTag();
            ((HwPopupWindow) mTagPopWindow).setAnimationStyle(R.style.popwin_anim_style_exit);
            boolean isShowing = ((HwPopupWindow) mTagPopWindow).isShowing();
            if (!isShowing && mContainerView != null) {
                setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                    FolderPopWindow.LocationType.SET.getLocationType());
                mIsShowSpinner = true;
                hideMoreMenu();
                playTriangleAnimation(mIsShowSpinner);
            }
            refreshMorandiColorSpinner();
        } else {
            NotePadLog.w("NotePadTodoFragment", "show spinner in todo fragment" + ":but context is not NotePadActivity"
                    + " or isFinishing");
        }
    }

    @Override
    public void showRecyclerView() {
        if (mToDoCursorList == null || mToDoCursorList.isEmpty()) {
            showEmptyView();
            return;
        }
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mTodoRecycleListContainer, View.VISIBLE);
    }

    /**
     * Shows the empty state, inflating it on first use and hiding the list. The remaining count
     * appears only for my-task types on narrow screens and follows curved-screen margins in
     * portrait.
     */
    public void showEmptyView() {
        if (mEmptyView == null) {
            initEmptyView();
        }
        if (mParam == null || mEmptyView == null) {
            return;
        }
        final TextView emptyTextView = (HwTextView) mEmptyView.findViewById(R.id.no_notes_textview);
        // Index 1 of the relative compound drawables is the top drawable, which is tinted and set
        // back.
        final Drawable drawable = emptyTextView.getCompoundDrawablesRelative()[1];
        CommonUtils2.tintDrawable(drawable, getContext());
        emptyTextView.setCompoundDrawablesRelative(null, drawable, null, null);
        mEmptyView.setVisibility(View.VISIBLE);
        setVisibility(mTodoRecycleListContainer, View.GONE);
        if (mEmptyViewRemain != null) {
            TextView todoRemainCount = (HwTextView) mEmptyViewRemain.findViewById(R.id.todo_header_remain);
            if (CommonUtils.isMyTaskType(mCurrentContentType) && !CommonUtils.isWideScreen(mContext)) {
                todoRemainCount.setText(getRemainTipsString(true));
                mEmptyViewRemain.setVisibility(View.VISIBLE);
            } else {
                mEmptyViewRemain.setVisibility(View.GONE);
            }
            boolean hasFolder = !CommonUtils.isLandscape(getContext()) && !CommonUtils2.isWideScreen(getContext());
            if (hasFolder && CurvedScreenUtils.isCurvedScreen()) {
                if (todoRemainCount.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) todoRemainCount
                            .getLayoutParams();
                    layoutParams.leftMargin = CurvedScreenUtils.getStartSide();
                    layoutParams.rightMargin = CurvedScreenUtils.getEndSide();
                    todoRemainCount.setLayoutParams(layoutParams);
                }

            } else {
                if (todoRemainCount.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) todoRemainCount
                            .getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    todoRemainCount.setLayoutParams(layoutParams);
                }
            }
        }
        Activity activity = mContext;
        if (activity != null) {
            final Drawable drawableIcon = activity.getDrawable(R.drawable.ic_todo_list_empty);
            if (drawableIcon != null) {
                drawableIcon.setBounds(0, 0, drawableIcon.getMinimumWidth(), drawableIcon.getMinimumHeight());
            }
            CommonUtils2.tintDrawable(drawableIcon, getContext());
            emptyTextView.setCompoundDrawablesRelative(null, drawableIcon, null, null);
        }
        emptyTextView.setText(R.string.text_no_to_dos);
    }

    @Override
    public void showDeleteNotesDialog(View anchor) {
        NotePadLog.i("NotePadTodoFragment", "show delete notes dialog");
        final Resources res = getResources();
        if (res == null || mContext == null) {
            return;
        }
        final int size = mParam != null ? mParam.getSelectedNotesIds().size() : 0;
        final boolean isSelectedAllNodes = (mToDoCursorList != null && size == mToDoCursorList.size());
        if (mParam != null && mParam.getSelectedExchangeIds() != null) {
            mIsSelectAllExchange = size == mParam.getSelectedExchangeIds().size();
        }
        final boolean isTaskMySpace = CommonUtils.isMyTaskType(mCurrentContentType);
        final boolean isPrivacy = (CloudSyncUtils.isSyncSupported()
                && CloudSyncUtils.isSwitchOpened());

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View commonDialogView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        String delContent = getTitleString(res, size, isSelectedAllNodes, mCurrentContentType);
        AlertDialog.Builder delBuilder = new AlertDialog.Builder(getActivity());
        String positiveButton = res.getString(R.string.Dialog_MultiSelect_Delete);
        delBuilder.setView(commonDialogView)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(positiveButton, mDeleteListener);
        mDeleteDialog = delBuilder.create();
        if (isPrivacy && !isTaskMySpace && !mIsSelectAllExchange) {
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
            commonDialogView.findViewById(R.id.confirm_delete).setVisibility(View.GONE);
            TextView tipContent = commonDialogView.findViewById(R.id.confirm_delete_content);

            tipContent.setVisibility(View.VISIBLE);
            tipContent.setText(delContent);
            if (NotesUtils.isDeleteNoteEnabled()) {
                TextView tipView = commonDialogView.findViewById(R.id.confirm_delete_tip);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(mContext.getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout relativeLayout = commonDialogView.findViewById(R.id.dialog_content_read_rl);
                relativeLayout.setVisibility(View.VISIBLE);
                mDeleteDialogCB = commonDialogView.findViewById(R.id.dialog_content_read_cb);
                relativeLayout.setOnClickListener(mDialogCheckOnClickListener);
            }
        } else {
            TextView commontipView = commonDialogView.findViewById(R.id.confirm_delete);
            commontipView.setText(delContent);
        }
        if (NotesUtils.isActivityActive(this) && !mDeleteDialog.isShowing() && mParam.getSelectedNotesIds() != null
                && mParam.getSelectedNotesIds().size() > 0) {
            if (mNotesToDoListView != null && mNotesToDoListView.isUp()) {
                mDeleteDialog.show();
            }
        }
        // getButton returns null until the dialog is shown, so the error colour applies only after
        // show().
        Button deleteButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (deleteButton != null) {
            deleteButton.setTextColor(CommonUtils.getAttrColor(mContext, android.R.attr.colorError));
        }
    }

    /**
     * Adds or removes one uuid to match its checkbox, then refreshes the count title and
     * select-all state.
     */
    public void updateSelect(boolean checked, String uuId) {
        if (mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mParam.getSelectedNotesIds().contains(uuId)) {
            if (!checked) {
                mParam.getSelectedNotesIds().remove(uuId);
            }
        } else {
            if (checked) {
                mParam.getSelectedNotesIds().add(uuId);
            }
        }
        setToDoBatchDeleteStateTitle();
        // Update SelectAllView status
        mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedNotesIds().size();
        setSelectAllView();
    }

    /**
     * Copies the adapter's selected exchange ids into mParam and enables the delete menu based on
     * them.
     */
    public void updateExchangeSelect() {
        if (mParam == null) {
            return;
        }
        mParam.getSelectedExchangeIds().clear();
        mParam.getSelectedExchangeIds().addAll(mToDoListAdapter.getSelectedExchangeIds());
        setDeleteMenuEnable(mParam.getSelectedNotesIds(), null, mCurrentContentType,
                !mParam.getSelectedExchangeIds().isEmpty());
    }

    public ToDoListAdapter getAdapter_2() {
        return mToDoListAdapter;
    }

    @Override
    public void handleOverScroll(int overScrollAmount) {}

    @Override
    public void resetFolderPathStack() {
    }

    @Override
    public void dropInFolder(Object folder) {
    }

    @Override
    public void handleMoreMenu(View anchor) {

    }

    @Override
    public void addNoteByWidget(Bundle extras) {

    }

    @Override
    public List<EntityNoteBean> getNotesList() {
        return null;
    }

    @Override
    public NotePadTodoFragment getFragment() {
        return this;
    }

    @Override
    public void setCurrentFocusItemId(NoteKey currentTodoId) {
        setCurrentFocusTodoItemId(Optional.ofNullable(currentTodoId)
                .map(NoteKey::getUuid).orElse(NEED_FIRST_ITEM_INDEX));
    }

    @Override
    public NoteKey.StringNoteKey getCurrentFocusItemId() {
        return NoteKey.forString((mCurrentFocusTodoItemId = Optional.ofNullable(mCurrentFocusTodoItemId)
                .orElse(NoteKey.forString(NEED_FIRST_ITEM_INDEX))).getLastId());
    }

    @Override
    public NoteKey.StringNoteKey getFirstId() {
        return NoteKey.forString(Optional.ofNullable(mToDoRecyclerList).flatMap(originList ->
                        originList.stream().findFirst()).map(EntityTask::getUuid)
                .orElse(NEED_FIRST_ITEM_INDEX));
    }

    @Override
    public boolean isLastIdInSameCategory(NoteKey lastId) {
        return DeviceUtils.containsUuid(getAdapter_2(), lastId.getUuid());
    }

    @Override
    public void updateListFocusItem(NoteKey itemId) {
        if (getAdapter_2() != null) {
            getAdapter_2().setCurrentFocusItemPosition(itemId.getUuid());
        }
    }

    /**
     * Debounces alert updates: removeMessages(0) also drops runnables posted before, since they
     * are messages with code 0. A burst of broadcasts therefore gives one reload 2000 ms after the
     * last.
     */
    private class UpdateListReceiver extends NotePadNotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                NotePadLog.w("NotePadTodoFragment", "onReceive : intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                NotePadLog.w("NotePadTodoFragment", "onReceive : action is null");
                return;
            }
            if ("TODO_ALERT_UPDATE".equals(action)) {
                mUpdateHandler.removeMessages(0);
                mUpdateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Reloads all to-dos on every task change. Other my-task types reload once only after an
     * old-format-only change, and the flag is then cleared.
     */
    private class TaskDataContentObserver extends ContentObserver {
        TaskDataContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mCurrentContentType == 1) {
                mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
            } else if (mIsOnlyOperateOld && CommonUtils.isMyTaskType(mCurrentContentType)) {
                mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                mIsOnlyOperateOld = false;
            }
        }
    }
}
