package com.hihonor.notes.todo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.baselib.thread.EventAsyncTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.BaseListFragment;
import com.hihonor.baselib.util.AppBarUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.alerts.AlertHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.list.view.TaskDetailFragment;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.cloudsync.honor.utils.CloudSyncUtils;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.notes.widget.NoteWidgetUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import honor.notes.base.anim.BarAnimationUtils;
import honor.notes.base.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that shows the to-do list.
 */
public class NotePadTodoFragment extends BaseListFragment implements IFolderItemClickListener,
    TaskDetailFragment<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.ofUuid("");

    private static boolean sIsLongclicking = false;

    private ToDoRecyclerView mNotesToDoListView = null;

    private HwRecyclerView mRealListView = null;

    // 记录需要跳转到第一个 item
    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    // ToDo list控件所对应的模型类
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<>(20));

    private ToDoListAdapter mToDoListAdapter = null;

    private SharedPreferences mShowCompSp;

    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener;

    private long mPreCount = -1L;

    private boolean mIsOpenPopupWindow = false;

    private boolean mHasAnimation = true;

    private List<EntityTask> mToDoCursorList = new ArrayList<>(20);

    private SharedPreferences mTodoSharePrefs;

    private SharedPreferences.OnSharedPreferenceChangeListener mTodoSharePreChangeListener;

    private UpdateListReceiver mUpdateListReceiver;

    private TodoDataListPresenter mTodoDataListPresenter;

    private void newFolderResult(Intent data) {
        mIsOpenPopupWindow = true;
        if ("newTag".equals(IntentUtils.getStringExtra(data, "edit_type"))) {
            mHasAnimation = false;
            // Without a folder id there is nothing to look up, so the popup flag and animation
            // flag stay set and nothing else changes.
            mFoldId = IntentUtils.getStringExtra(data, "KEY_RESULT_FOLDERID");
            if (mFoldId == null) {
                return;
            }
            // Content type 100 denotes a folder view, and the current state is saved before the
            // asynchronous lookup starts.
            mCurrentContentType = 100;
            saveCurrentDataStatus();
            TaskExecutor.getInstance().execute(new EventAsyncTask<Void, Void, EntityFolder>() {
                @Override
                protected EntityFolder doInBackground(Void... unused) {
                    return AppDatabase.getDatabase().folderDao().getFolderByUuid(mFoldId);
                }

                @Override
                protected void onPostExecute(EntityFolder entityFolder) {
                    if (entityFolder == null) {
                        return;
                    }

                    // The database result can arrive after the fragment is detached, so resource
                    // work is skipped then.
                    if (!isAdd()) {
                        AppLogger.warn("NotePadTodoFragment", "newFolderResult onPostExecute:not attached to activity");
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
            // The tag adapter's title and folder are set at once on the calling thread, ahead of
            // the background folder lookup.
            if (mTagPopWindow != null && mTagPopWindow.getTodoTagAdapter() != null) {
                String tagName = IntentUtils.getStringExtra(data, "tag_edit_name");
                mTagPopWindow.getTodoTagAdapter().setCurrentTitle(tagName);
                mTagPopWindow.getTodoTagAdapter().setCurrentFolderId(mFoldId);
            }
        }
    }

    private void onNavigationDrawerTagDelete() {
        if (mParam == null) {
            return;
        }
        mCurrentContentType = 12;
        mTitle = getString(R.string.appbar_notepad_recently_deleted);
        // Focus is reset to the first item before the recently deleted list is reloaded.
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

    private void realBatchDeleteTodo() {
        AppLogger.info("NotePadTodoFragment", "realBatchDeleteTodo");
        mIsDelayBackAnimation = true;
        setIsItemMoreSelect(false);
        deleteSelectedToDos();
        ReportHelper.reportToDoListSelectRemove(getActivity());
        boolean enable = false;
        if (mContext != null) {
            enable = CloudSyncUtils.isLoggedIn() && CloudSyncUtils.isSyncEnabled();
        }
        boolean isRecentTodo = CommonUtils.isRecentDeletedType(mCurrentContentType);
        // A cloud sync is requested only when logged in with sync enabled, outside the recently
        // deleted view, and not in exchange mode.
        if (enable && !isRecentTodo && !mIsExchange) {
            AppUtils.requestCloudSync();
        }
    }

    private void refreshTitle() {
        if (mParam == null) {
            return;
        }
        switch(mCurrentContentType) {
            case 1:
                mTitle = getString(R.string.list_drawer_all_todos);
                mParam.setState(0);
                break;
            case 10:
                mTitle = getString(R.string.list_drawer_old_todos);
                mParam.setState(0);
                break;
            case 12:
                mTitle = getString(R.string.appbar_notepad_recently_deleted);
                mParam.setState(0);
                break;
            // A folder view keeps its current title and falls back to the all to-dos title only
            // when that is empty.
            case 100:
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = getString(R.string.list_drawer_all_todos);
                }
                break;
            // Any unknown content type is coerced to type 1, all to-dos.
            default:
                mTitle = getString(R.string.list_drawer_all_todos);
                mCurrentContentType = 1;
                mParam.setState(0);
                break;
        }
        setTitleForToolbar();
    }

    private void registerPreferenceChangeListener() {
        // Reload the list on preference changes, except when the navigation key is reset to 0
        if (mOnPreferenceChangeListener == null) {
            mOnPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Any key other than the navigation key triggers a reload; the navigation key
                    // reloads only for a nonzero value, so resetting it to 0 leaves the list
                    // alone.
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

    private void registerTodoPrefChangeListener() {
        mTodoSharePrefs = CommonUtils.getStorageContext(getContext()).getSharedPreferences("task_sp", 0);
        if (mTodoSharePreChangeListener == null) {
            mTodoSharePreChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // The listener reacts only while the folderDelete flag is set, and clears the
                    // flag afterwards so the same deletion is handled once.
                    if (!sharedPreferences.getBoolean("folderDelete", false)) {
                        return;
                    }
                    String foldUuid = sharedPreferences.getString("foldUUId", "");
                    // The tag is reset only when this fragment is showing a folder and the stored
                    // folder uuid has been cleared.
                    if (!TextUtils.isEmpty(mFoldId) && TextUtils.isEmpty(foldUuid)) {
                        AppLogger.info("NotePadTodoFragment", "folder is changed, reset tag.");
                        resetTag(1);
                    }
                    // Clearing the flag writes to the same preferences and fires this listener
                    // again, which then returns early because the flag is false.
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

    private synchronized void restoreTodoData() {
        isDeleteCurrentId();
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<String> oldUuids;
        // Both checks sit after isDeleteCurrentId, so that call runs even when there is nothing to
        // restore.
        if (mParam == null || mParam.getSelectedIds() == null) {
            return;
        }

        List<String> selectedToDoUuidList = new ArrayList<>();
        selectedToDoUuidList.addAll(mParam.getSelectedIds());
        if (mPresenter == null) {
            AppLogger.warn("NotePadTodoFragment", "mPresenter invalid");
            ReportHelper.reportRecentDeletedTodosMulRestore(getContext());
            return;
        }

        int len = selectedToDoUuidList.size();
        oldUuids = new ArrayList<>();
        // Null ids are skipped; old-type ids are batched for the presenter, while other ids are
        // restored only when their task still exists in the database, and their alerts are
        // re-armed.
        for (int i = 0; i < len; i++) {
            if (selectedToDoUuidList.get(i) == null) {
                continue;
            }
            if (isSelectOld(selectedToDoUuidList.get(i))) {
                oldUuids.add(selectedToDoUuidList.get(i));
            } else {
                EntityTask entityTask = AppDatabase.getDatabase().taskDao()
                    .getTaskByUuid(selectedToDoUuidList.get(i));
                if (entityTask != null) {
                    uuids.add(entityTask.uuid);
                    AlertHelper.updateAlert(entityTask, mContext);
                }
            }
        }
        // This is true only when every restored item was of the old type and none was a regular
        // task.
        mIsOnlyOperateOld = oldUuids.size() > 0 && uuids.size() <= 0;

        if (oldUuids.size() > 0) {
            mPresenter.markDeleteNotesByUuid(oldUuids, true);
        }
        if (uuids.size() > 0) {
            // Restored tasks have their delete state cleared to 0 with a delete time of 0 and are
            // then sent for exchange sync.
            AppDatabase.getDatabase().taskDao().updateDeleteState(uuids, 0, 0L);
            ExchangeUtils.sendExchangeSyncByUuids(false, uuids);
        }
        ReportHelper.reportRecentDeletedTodosMulRestore(getContext());
    }

    private void rollToMigratedTask() {
        if (mToDoRecyclerList == null) {
            AppLogger.error("NotePadTodoFragment", "list is null.");
            return;
        }
        // The length of a newly generated uuid is the yardstick: any uuid longer than this marks a
        // migrated task.
        int migrateLength = DeviceUtils.generateUuid().length();
        int currentPosition = 0;
        int titleIndex = 0;
        int dataIndex = 0;
        while (dataIndex < mToDoRecyclerList.size()) {
            EntityTask data = mToDoRecyclerList.get(dataIndex);
            if (data == null) {
                dataIndex ++;
                continue;
            }
            // Rows with an empty uuid or the first-item marker are treated as section titles; the
            // first row whose uuid is longer than a freshly generated uuid ends the scan as the
            // migrated task.
            if (TextUtils.isEmpty(data.uuid) || TextUtils.equals(data.uuid, NEED_FIRST_ITEM_INDEX)) {
                titleIndex = dataIndex;
            } else if (data.uuid.length() > migrateLength) {
                currentPosition = dataIndex;
                break;
            }
            dataIndex ++;
        }
        AppLogger.info("NotePadTodoFragment", "current position is: " + currentPosition + ", title index: " + titleIndex);
        // When the migrated task sits more than one row below its title, scroll to the task
        // itself; when it directly follows the title (gap of 0 or 1), scroll to the title so the
        // header stays visible. For example, title 2 and task 3 keeps 2, but title 2 and task 6
        // gives 6.
        if (currentPosition - titleIndex > 1) {
            titleIndex = currentPosition;
        }
        if (mNotesToDoListView == null) {
            AppLogger.error("NotePadTodoFragment", "list view is null.");
            return;
        }
        final int finalPosition = titleIndex;
        // Posting with a zero delay defers the scroll until the current layout pass has run, so
        // the layout manager sees the new data.
        mNotesToDoListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNotesToDoListView != null && mNotesToDoListView.getRecyclerView().getLayoutManager()
                    instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mNotesToDoListView.getRecyclerView().getLayoutManager())
                        .scrollToPositionWithOffset(finalPosition, 0);
                    // The scroll target is read from a snapshot copy so the bounds check and the
                    // get use the same list size.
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

    private void selectAllNotes() {
        setAllToDoSelectState();
        if (CommonUtils.isRecentDeletedType(mCurrentContentType)) {
            ReportHelper.reportRecentDeletedTodosSelectAll(getActivity());
        } else {
            ReportHelper.reportAllToDoSelect(getActivity());
        }
    }

    private void selectLeftLayout() {
        // Only a NotePadActivity host has the fragment container, so any other context is ignored.
        if (mContext == null || !(mContext instanceof NotePadActivity)) {
            return;
        }

        AppLogger.debug("NotePadTodoFragment", "mContext instanceof NotePadActivity");
        ((NotePadActivity) mContext).getFragmentContainer().setSelectedContainer(0);
    }

    // Toggles every real to-do item on; header rows carry id 0 or Long.MAX_VALUE
    private void setAllSelect() {
        if (mToDoRecyclerList != null) {
            for (int i = 0; i < mToDoRecyclerList.size(); i++) {
                // Real to-do rows are told apart from header rows by id; rows with id 0 or
                // Long.MAX_VALUE are never toggled.
                if (mToDoRecyclerList.get(i).getId() != 0L && mToDoRecyclerList.get(i).getId() != Long.MAX_VALUE) {
                    setItemToggle(i, true);
                }
            }
        }
    }

    private void setAllToDoSelectState() {
        if (mParam == null || mParam.getSelectedIds() == null) {
            return;
        }
        if (mToDoCursorList == null) {
            return;
        }
        int size = mToDoCursorList.size();
        mParam.getSelectedIds().clear();
        // All known ids are preferred when present; otherwise the selection is rebuilt from the
        // cursor list's uuids.
        if (mAllIDs != null && mAllIDs.size() > 0) {
            mParam.getSelectedIds().addAll(mAllIDs);
        } else {
            for (int i = 0; i < size; i++) {
                mParam.getSelectedIds().add(mToDoCursorList.get(i).getUuid());
            }
        }
        setAllSelect();
    }

    private void startBatchAnimation(boolean isShow) {
        if (mContainerView != null && mContext != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            HwBottomNavigationView navigationView = ((NotePadActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            setVisibility(navigationView, View.VISIBLE);
            mAppMainEditBar.setVisibility(View.GONE);
            if (mParam != null) {
                refreshAppMainEditBar(mParam.getEditBarState());
            }
            BarAnimationUtils.switchBottomBar(navigationView, mAppMainEditBar, true,
                        CommonUtils.isRecentDeletedType(mCurrentContentType), mContainerView);
        }
        if (mRealListView == null) {
            return;
        }

        batchListAnimation(isShow);
    }

    private void startBatchDeleteState() {
        AppLogger.debug("NotePadTodoFragment", "open action mode");
        setupActionBar();
        gotoExtendAppbarBatchDelMode();
    }

    private void setSubTitleNoteCount(int count) {
        AppLogger.info("NotePadTodoFragment", "setSubTitleNoteCount count =" + count);
        if (mHnExpandedAppbarController == null) {
            return;
        }
        Resources resources = getResources();
        // A count of zero clears the subtitle; otherwise the plural count text is followed by the
        // folder subtitle.
        if (count == 0) {
            mSubTitle = "";
        } else {
            mSubTitle = resources.getQuantityString(R.plurals.dialog_todos_multi_format, count, count)
                    + mSubFoldTitle;
        }
        AppLogger.info("NotePadTodoFragment", "setSubTitleNoteCount mSubTitle =" + mSubTitle + " count=" + count);
        setToolbarNavgitonIconAndTitle();

        // In multi-window, or on a tablet in landscape, the app bar is collapsed and the subtitle
        // hidden whatever the count.
        if (isInMultiWindow() || CommonUtils.isTablet(mContext) && CommonUtils.isLandscape(mContext)) {
            AppBarUtils.setAppBarExpanded(mHnExpandedAppbarController, false, false);
            AppBarUtils.setSubTitleVisible(mHnExpandedAppbarController, false);
        } else {
            if (count == 0) {
                AppBarUtils.setAppBarExpanded(mHnExpandedAppbarController, true, mHasAnimation);
                AppBarUtils.setSubTitleVisible(mHnExpandedAppbarController, false);
                mHnExpandedAppbarController.setSubTitle(null);
                // Turning the animation off lasts for a single expand: it is switched back on once
                // an empty list has been shown.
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

    private void setTitleForToolbar() {
        if (mParam == null || mExtendAppbarTitle == null || mPresenter == null) {
            return;
        }
        if (mParam.isSearchMode()) {
            return;
        }
        if (mParam.isBatchDeleteMode()) {
            setToDoBatchDeleteStateTitle();
        } else {
            // A title containing "|" keeps only the text that starts two characters after the bar,
            // dropping the bar and the one character following it.
            if (!TextUtils.isEmpty(mTitle) && mTitle.contains("|")) {
                mTitle = DeviceUtils.substring(mTitle, mTitle.indexOf("|") + 2, mTitle.length());
            }
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    private void setToDoBatchDeleteStateTitle() {
        if (mParam == null || mExtendAppbarTitle == null || mParam.getSelectedIds() == null) {
            return;
        }
        if (mParam.getSelectedIds().size() == 0) {
            mExtendAppbarTitle.setText(R.string.ActionBar_MultiSelect_NotSelected);
        } else {
            Resources res = getResources();
            String text = res.getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618, mParam.getSelectedIds().size());
            mExtendAppbarTitle.setText(String.format(text, mParam.getSelectedIds().size()));
        }
        setCollapsingFocusForAccessibility(2);
    }

    private void setPositiveButtonTextColor(Button dialogButton, int colorId) {
        Activity activity = getActivity();
        if (activity != null && isAdded() && dialogButton != null) {
            dialogButton.setTextColor(activity.getResources().getColor(colorId));
        }
    }

    private String setTodoLastId(long afterOrderID, String notesId) {
        // A change in the order id means the list was reordered or refreshed; focus then goes back
        // to the first item unless the user just tapped a repeat icon, in which case the previous
        // focus id is kept and returned at once.
        if (mPreCount != afterOrderID) {
            mPreCount = afterOrderID;
            if (mToDoListAdapter != null && mToDoListAdapter.getIsClickRepeatToDoIcon()) {
                mToDoListAdapter.setIsClickRepeatToDoIcon(false);
                return mCurrentFocusTodoItemId.getLastId();
            }
            mCurrentFocusTodoItemId.setLastId(NEED_FIRST_ITEM_INDEX);
        }
        // While focus holds a real id it moves to the adapter's next focus item only when a
        // selected item's status changed; while it still holds the first-item marker it is
        // replaced by the supplied notesId.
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
        AppLogger.info("NotePadTodoFragment", "notesId = " + notesId);
        return mCurrentFocusTodoItemId.getLastId();
    }

    private void setScrollBarWide() {
        if (mHnOverScrollLayout == null) {
            return;
        }
        // Touch insets are widened only during a long click and only when the current width
        // differs from the checkbox touch width.
        if (sIsLongclicking && mHnOverScrollLayout.getScrollBarWide() != getCheckBoxTouchWidth()) {
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, getCheckBoxTouchWidth(), 0));
        }
    }

    private void switchTagFromCard(Intent data) {
        if (data == null) {
            return;
        }
        AppLogger.info("NotePadTodoFragment", "todo switchTagFromCard");
        boolean isHeader = IntentUtils.getBooleanExtra(data, "isCard", false);
        boolean isTodo = NoteWidgetUtils.isFromTodo(
                IntentUtils.getIntExtra(data, "detail_come_from", 0));
        int type = IntentUtils.getIntExtra(data, "head_item_type", 1);
        AppLogger.info("NotePadTodoFragment", "todo isHeader:" + isHeader
                + "  isFromTodo:" + isTodo
                + " type:" + type);
        // Only a card header opened from a to-do source switches the tag: a folder with an account
        // uuid opens that folder, and anything else falls back to the header item type, which
        // defaults to 1.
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

}
