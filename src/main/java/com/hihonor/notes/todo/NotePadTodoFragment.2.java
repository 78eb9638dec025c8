package com.hihonor.notes.todo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseFragment;
import com.hihonor.baselib.util.AppbarUtils;
import com.hihonor.baselib.util.RecyclerItemClickListener;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.lastid.locate.TaskDetailFragment;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.ToDoListAdapter.ItemHolder;
import com.hihonor.notes.todo.ToDoListAdapter.OldFormatTodoHolder;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import shared.core.support.anim.AnimXmlParser;
import shared.core.support.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotePadTodoFragment extends BaseFragment implements IFolderItemClickListener,
        TaskDetailFragment<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    public static boolean mIsToDoEditStatus = false;

    private static final String TAG = "NotePadTodoFragment";

    private static boolean sIsLongclicking = false;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper = new HwListDeleteAnimationHelper();

    private LinearLayoutManager mLinearLayoutManager;

    private ToDoRecyclerView mNotesToDoListView = null;

    private HwRecyclerView mRealListView = null;

    private List<EntityTask> mToDoRecyclerList = Collections
            .synchronizedList(new ArrayList<>(20));

    private ToDoListAdapter.ItemHolder mListViewHolder;

    private ToDoListAdapter mToDoListAdapter = null;

    private FolderLayout mSlideLayout;

    private boolean mInitToDoListViewAdapter = false;

    private View mTodoRecycleListContainer = null;

    private int mPosition = 0;

    private int mPaddingBottom;

    private int mOldFormatNumber;

    private RecyclerItemClickListener mOnRecyclerItemClickListener;


    /**
     * Adds the item click and long-click listener to the todo recycler view.
     */
    private void addToDoListViewItemClickListener() {
        HwSubHeader noteList = mNotesToDoListView;
        if (noteList == null) {
            return;
        }
        HwRecyclerView recyclerView = noteList.getRecyclerView();
        mOnRecyclerItemClickListener = new RecyclerItemClickListener(recyclerView) {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // Runs on every intercepted touch, before the base listener decides between click
                // and long click.
                setScrollBarWide();
                return super.onInterceptTouchEvent(view, event);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y) {

                if (ifItemClickNeedReturn()) {
                    return;
                }

                if (viewHolder instanceof OldFormatTodoHolder && !mParam.isItemLongClick()) {
                    Activity activity = getActivity();
                    if (activity instanceof NotePadActivity) {
                        ((NotePadActivity) activity).showOldTodoList(true);
                        ReportHelper.reportOldFormatTodoClick(activity, 1, 0,
                                mOldFormatNumber);
                    }
                    return;
                }

                if (viewHolder instanceof ItemHolder) {
                    mListViewHolder = (ItemHolder) viewHolder;
                    // The layout position can be -1 or stale during a layout pass, so it is
                    // range-checked against the list before use.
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
                // Only the first long click in tablet mode enters edit state and refreshes the
                // folder pane; later long clicks skip this because the flag is already set.
                if (CommonUtils.isTabletMode(mContext) && mSlideLayout != null
                        && mIsToDoEditStatus == false) {
                    mIsToDoEditStatus = true;
                    mSlideLayout.initData();
                }
                // mNotesToDoListView is dereferenced by isItemLongClick() before its null test
                // runs, so that test cannot guard this call. While a long click is already in
                // progress and the list is not in its up state, a further long click is ignored.
                if (mNotesToDoListView.isItemLongClick() && mNotesToDoListView != null
                        && !mNotesToDoListView.isUp()) {
                    return;
                }
                if (viewHolder instanceof ItemHolder) {
                    mListViewHolder = (ItemHolder) viewHolder;
                    // A fresh long click starts a new selection, so both the ids held by mParam
                    // and the adapter's exchange ids are dropped before this holder is checked.
                    if (mToDoListAdapter != null && mParam != null && mParam.getSelectedIds() != null) {
                        mParam.getSelectedIds().clear();
                        mToDoListAdapter.getSelectedExchangeIds().clear();
                    }
                    mListViewHolder.checkBox.setChecked(true);
                    // The checkbox is set before this test, so it stays checked even when the
                    // click is dropped because a swipe is open.
                    if (checkIfNullOrSwipeIsOpen()) {
                        return;
                    }
                    sIsLongclicking = true;
                    ReportHelper.reportMultiSelect(getActivity());
                    int position = mListViewHolder.getLayoutPosition();
                    if (mToDoRecyclerList != null && position >= 0
                            && position < mToDoRecyclerList.size()) {
                        CommonUtils.dealWithLongClickHaptics(mContext);
                        handleOnToDoItemLongClick(position);
                    }
                }
            }
        };
        recyclerView.addOnItemTouchListener(mOnRecyclerItemClickListener);
        if (mToDoListAdapter != null && mOnRecyclerItemClickListener != null) {
            mToDoListAdapter.setListener(mOnRecyclerItemClickListener);
        }
    }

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

            if (viewHolder instanceof OldFormatTodoHolder) {
                ((OldFormatTodoHolder) viewHolder).setOldFormatTodoItemEnable();
                // An old-format row starts no animator, so the running flag is cleared here;
                // otherwise no end callback would ever reset it.
                mIsBatchAniRunning = false;
            }
            if (viewHolder instanceof ItemHolder) {
                final ItemHolder todoHolder = (ItemHolder) viewHolder;
                if (backWithoutAni) {
                    todoHolder.checkBox.setVisibility(View.GONE);
                    todoHolder.checkBox.setAlpha(1);
                    mIsBatchAniRunning = false;
                    if (CommonUtils.isOldFormatType(mCurrentContentType)) {
                        AnimXmlParser.animateIcon(todoHolder.todoIcon,
                                0, true);
                    }
                    break;
                }
                // The flag is cleared only when an exit animation ends, and every animated row
                // clears it again. The adapter is refreshed after each animation so rows rebind
                // without checkboxes.
                Animator animator = AnimXmlParser.getExitAnimator(
                        CommonUtils.isOldFormatType(mCurrentContentType), todoHolder,
                        backWithoutAni, mContext);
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
                Animator animator = AnimXmlParser.getEnterAnimator(CommonUtils.isOldFormatType(
                        mCurrentContentType), todoHolder, selectAnimationEnable, mContext);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        // Batch-delete state is entered only after the enter animation ends. Each
                        // animated row calls this again when it finishes.
                        changeStateModel(3);
                        mIsBatchAniRunning = false;
                        // A full refresh during the adapter's spring animation is skipped, so that
                        // animation is not cut short.
                        if (mToDoListAdapter != null && !mToDoListAdapter.isSpringAniRunning()) {
                            mToDoListAdapter.notifyDatasetChanged();
                        }
                    }
                });
            }
        }
    }

    private void cancelSelectAllNotes() {
        clearToDoSelectedState();
        ReportHelper.reportAllToDoCancle(getActivity());
    }

    private void changeShowingStyleToShowToDoList(int oldCount) {
        if (mToDoListAdapter != null) {
            AppLogger.debug(TAG, "changeShowingStyleToShowToDoList adapter count"
                    + mToDoListAdapter.getItemCount());
        }
        // Returns at once when the list is already shown, so the adapter and layout manager are
        // bound only on the first show.
        if (isToDoListViewVisible()) {
            return;
        }
        if (mTodoRecycleListContainer == null) {
            initToDoListView();
        }
        if (mNotesToDoListView != null) {
            // Binds the adapter once per fragment; rebinding would reset the scroll position and
            // the view holders.
            if (!mInitToDoListViewAdapter) {
                mInitToDoListViewAdapter = true;
                mNotesToDoListView.setAdapter(mToDoListAdapter);
                mToDoListAdapter.setNotesToDoListView(mNotesToDoListView);
                mNotesToDoListView.setCurrentContentAdapter(mToDoListAdapter);
            }
            if (mParam != null) {
                mNotesToDoListView.setIsItemLongClick(mParam.isItemLongClick());
            }
            if (mLinearLayoutManager == null) {
                mLinearLayoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public int getPaddingBottom() {
                        // This padding is read while laying out. After the fragment is detached it
                        // returns 0 and logs instead of using fragment state.
                        if (!isAdded()) {
                            AppLogger.error(TAG, "getPaddingBottom not added to activity");
                            return 0;
                        }
                        return mPaddingBottom;
                    }

                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler,
                            RecyclerView.State state) {
                        // Index errors during layout are logged instead of crashing.
                        try {
                            // An index error here comes from the data list and the adapter
                            // disagreeing during layout. It is logged and that layout pass is
                            // dropped instead of crashing.
                            super.onLayoutChildren(recycler, state);
                        } catch (IndexOutOfBoundsException e) {
                            AppLogger.error(TAG, "crash in recyclerView");
                        }
                    }
                };
            }
            mNotesToDoListView.setLayoutManager(mLinearLayoutManager);
            // The real recycler is the first child of the subheader view. It is looked up by id
            // each time the list is shown.
            mRealListView = (HwRecyclerView) mNotesToDoListView.getChildAt(0)
                    .findViewById(R.id.hwsubheader_recyclerview);

            mRealListView.enableSpringScrollToTop(true);
            mRealListView.setExpandedAppbarListener(new HwRecyclerView.HwExpandedAppbarListener() {
                @Override
                public void onExpandedAppbar() {
                    AppbarUtils.setAppbarExpanded(mHnExpandedAppbarController, true, true);
                }
            });
            // Fades the list in only when it was shown before and its size has changed since. The
            // first display and an unchanged list appear without animation.
            if (oldCount > 0 && oldCount != mToDoRecyclerList.size()) {
                AlphaAnimation alphaAnimation = getAlphaAnimation(2);
                mTodoRecycleListContainer.setAnimation(alphaAnimation);
            }
            mTodoRecycleListContainer.setVisibility(View.VISIBLE);
        }
    }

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
        if (CommonUtils.isActivityValid(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(state);
        }
        updateTodoOverScrollState();
    }

    private void changeToAllState(boolean isOrientation) {
        AppLogger.info(TAG, "change to all notes model");
        setupActionBar();

        if (!isOrientation) {
            // On an orientation change the menu is rebuilt elsewhere, so it is not invalidated
            // here.
            getActivity().invalidateOptionsMenu();
        }

        if (mParam != null && mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
        }
    }

    private void changeToBatchDeleteState() {
        if (mParam == null || mToDoListAdapter == null) {
            return;
        }

        AppLogger.info(TAG, "change to batch delete notes model");
        startBatchDeleteState();
        mToDoListAdapter.setState(mParam.getState());

        setToDoBatchDeleteStateTitle();

        if (mParam.getSelectedItems() != null) {
            setDeleteMenuEnable(mParam.getSelectedItems(), null, mCurrentContentType,
                    !mParam.getSelectedIds().isEmpty());
        }

        setSelectAllView();

        changeToolBarState();
        mIsStatusChange = true;
    }

    private void changeToolBarState() {
        if (mHnToolbar == null || !mIsCurrentShow) {
            return;
        }
        // The navigation icon and the default icon layout are removed before the close icon is set
        // as the start icon, so the two icons never show together.
        mHnToolbar.setNavigationIcon(null);
        View view = mHnToolbar.getIconLayout();

        ViewParent parent = null;
        if (view != null) {
            parent = view.getParent();
        }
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
                            // The close icon leaves edit mode and then acts like the back key, so
                            // both exit paths share the same teardown.
                            mIsToDoEditStatus = false;
                            if (CommonUtils.isTabletMode(mContext) && mSlideLayout != null) {
                                mSlideLayout.initData();
                            }
                            updateAppbarState(false);
                            // need to do as back pressed.
                            mContext.onBackPressed();
                            // Accessibility focus goes to collapsing item 2 when there is no
                            // subtitle, otherwise to item 1.
                            setCollapsingFocusForAccessibility(
                                    TextUtils.isEmpty(mSubTitle) ? 2 : 1);
                        }
                    });
        }
        refreshEndIcon();
    }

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

    private void clearToDoSelectedState() {
        if (mParam == null) {
            return;
        }
        if (mHnListDeleteAnimationHelper != null) {
            // Clears the helper's removed-item record, so a later delete animation does not reuse
            // rows from an earlier selection.
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
        }
        if (mToDoListAdapter != null) {
            mToDoListAdapter.clearSelectInfo();
        }
        mParam.getSelectedItems().clear();
    }

    private void closeBatchDeleteMode() {
        if (mParam == null) {
            return;
        }
        // Goes back to whatever state was active before batch delete, not always to state 1.
        mParam.setState(mParam.getPreviousState());
        clearToDoSelectedState();
        if (mToDoListAdapter != null) {
            mToDoListAdapter.setState(mParam.getState());
            // While a batch animation runs, its end callback refreshes the adapter, so no refresh
            // is made here; refreshing now would cancel the animation.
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
        // Collapses the checked indices into inclusive runs for the delete animation helper. For
        // checked positions 1, 2, 3, 6 the result is two pairs, (1,3) and (6,6). With nothing
        // checked or dataSize of 0 the list is empty.
        int previous = -1;
        int next = -1;
        List<Object> positionPairs = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            if (mToDoListAdapter.isItemChecked(i)) {
                if (previous != -1) {
                    // A checked index directly after the current run extends it; any gap closes
                    // the run and starts a new one at i.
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
        // The last open run is never closed inside the loop, so it is added here.
        if (previous != -1) {
            positionPairs.add(new HwPositionPair(previous, next));
        }
        return positionPairs;
    }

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
        if (selectedToDoIds == null || selectedToDoIds.size() <= 0 || mPresenter == null) {
            AppLogger.error(TAG, "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }
        AppLogger.debug(TAG, "deleteRelatedRecords selectedToDoIds = " + selectedToDoIds.size());
        // Each linked old task note's record is deleted before the tasks themselves, so no record
        // is left pointing to a task that no longer exists. Null entries are skipped.
        List<TaskNoteData> taskNoteDataList = mPresenter.queryOldTaskNote(selectedToDoIds);
        for (TaskNoteData taskNoteData : taskNoteDataList) {
            if (taskNoteData == null) {
                AppLogger.error(TAG, "deleteRelatedRecords taskNoteData.is null.");
                continue;
            }
            String recordUuid = taskNoteData.getUuid();
            mPresenter.deleteRelatedRecord(recordUuid);
        }
        mPresenter.batchDeleteTaskByUuids(selectedToDoIds);
    }

    private void deleteSelectedToDos() {
        AppLogger.debug(TAG, "deleteSelectedToDos");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            AppLogger.error(TAG, "deleteSelectedToDos asyncDialog is null");
            return;
        }
        // The delete runs on the dialog's executor while the delete-note message is shown. The
        // search is refreshed after it, by the second callback.
        asyncDialog.runAsyncWithExecutor(this::deleteSelectedToDos2,
                this::refreshSearchAfterDelete, R.string.Dialog_EditNote_DeleteNote);
    }

    private void deleyBatchFinish(long delayTime) {
        AppLogger.debug(TAG, "deleyBatchFinish delay = " + delayTime);
        // The running flag is raised just before leaving batch mode, so the exit animation's end
        // callback can clear it. The selection is cleared only after leaving batch mode.
        mIsDelayBackAnimation = false;
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsBatchAniRunning = true;
                finishBatchDeleteState();
                clearToDoSelectedState();
                initToolbar();
            }
        }, delayTime);
    }

}
