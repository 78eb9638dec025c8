package com.hihonor.notes.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.ui.BaseListFragment;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.RecyclerItemClickListener;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.honor.utils.CloudSyncUtils;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.main.fragment.LastIdBean;
import com.hihonor.notes.main.fragment.focus.item.TaskDetailFragment;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import platform.common.base.config.DelayConfig;
import platform.common.base.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NotePadTodoFragment extends BaseListFragment implements IFolderItemClickListener,
        TaskDetailFragment<NotePadTodoFragment, ToDoListAdapter, LastIdBean.Uuid> {
    private String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";
    private boolean mIsTagDialogCancel = false;
    private LastIdBean.Uuid mCurrentFocusTodoItemId = LastIdBean.ofUuid("");
    private RelativeLayout mEmptyView;
    private LinearLayout mEmptyViewRemain;
    private ToDoRecyclerView mNotesToDoListView = null;
    private RecyclerItemClickListener mOnRecyclerItemClickListener;
    private List<EntityTask> mToDoRecyclerList = Collections.synchronizedList(new ArrayList<EntityTask>(20));
    private ToDoListAdapter mToDoListAdapter = null;
    private MyHandler mUpdateHandler = new MyHandler();
    private TodoDataListPresenter mTodoDataListPresenter;
    private View mTodoRecycleListContainer = null;
    private List<EntityTask> mToDoCursorList = new ArrayList<EntityTask>(20);
    private HwCheckBox mDeleteDialogCB;
    private ArrayList<EntityTask> mSelectTasks = new ArrayList<>(20);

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
        BaseListFragment.FRAGEMENT_HANDLER.postDelayed(new Runnable() {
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
        // Clears the adapter's mForbid flag once a swipe row opens; long press stays off until
        // swipeLayoutClose turns it back on.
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
        // Positions outside the current list are ignored, so a swipe on a row that vanished after
        // a reload does nothing.
        if (position >= 0 && position < mToDoRecyclerList.size()) {
            EntityTask entityTaskBean = mToDoRecyclerList.get(position);

            // Returns after the selection was already cleared, so a null row leaves nothing
            // selected rather than the previous selection.
            if (entityTaskBean == null) {
                return;
            }

            mCurrentFolderId = entityTaskBean.folderUuid;

            if (mSelectTasks != null) {
                mSelectTasks.add(entityTaskBean);
            }

            ArrayList<String> taskIds  = new ArrayList<>();
            taskIds.add(entityTaskBean.uuid);
            // The tag dialog acts on exactly one task: both mSelectTasks and mSelectNoteIds hold
            // only the swiped row before handleSelectTagColor runs.
            mSelectNoteIds.clear();
            mSelectNoteIds.addAll(taskIds);
            handleSelectTagColor(true, false);

        }
    }

    @Override
    public void swipeFolderClick(int position) {
        // Do nothing.
    }

    @Override
    public void switchToShoppingTagView(EntityFolder folder) {

    }

    @Override
    public void tagItemClick(ArrayList<String> currentType, ArrayList<String> contentUuids,
        String selectFolderId, Activity activity) {

        // Leaves multi-select and batch-delete state and rebuilds the toolbar before the folder
        // move, so the UI is back in normal mode when the list reloads.
        mIsTagDialogCancel = false;
        setIsItemMoreSelect(false);
        finishBatchDeleteState();
        initToolbar();

        // The move runs after the base plus extra delay so it follows the exit from batch state;
        // if either list or folder id is null, nothing is moved or reported.
        BaseListFragment.FRAGEMENT_HANDLER.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (currentType != null && selectFolderId != null) {
                    TodoDataListPresenter todoDataListPresenter = new TodoDataListPresenter();
                    todoDataListPresenter.updateTaskFolderByUuid(currentType, selectFolderId);
                    ReportHelper.reportToDoLeftMove(getActivity());
                }
            }
        }, DelayConfig.getBaseDelay() + DelayConfig.getExtraDelay());
    }

    public void closeSearchView() {

    }

    public void updateAppbarState(boolean isNoTagPage) {
        if (!CommonUtils.isPadDevice(mContext)) {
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
        // A popup that is still set after closeTagPopupWindow, or a missing context, stops here,
        // which keeps at most one folder popup open.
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
            // The popup keeps its default width unless the bottom navigation view exists, in which
            // case it matches that view's width.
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
                    // Runs whether or not mCallBacks is set, so the decision service bound before
                    // showing is always unbound on dismiss.
                    mTagPopWindow.unbindDecisionService();
                }
            });

            if (mCallBacks != null) {
                mCallBacks.onSearchTextChange(true);
            }
            mTagPopWindow.initTodoTag();
            ((HwPopupWindow) mTagPopWindow).setAnimationStyle(R.style.popwin_anim_style_exit);
            boolean isShowing = ((HwPopupWindow) mTagPopWindow).isShowing();
            // Location, spinner flag, menu hiding and triangle animation are set only when the
            // popup is not already showing and a container exists.
            if (!isShowing && mContainerView != null) {
                setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                    FolderPopWindow.LocationType.SET.getLocationType());
                mIsShowSpinner = true;
                hideMoreMenu();
                playTriangleAnimation(mIsShowSpinner);
            }
            refreshMorandiColorSpinner();
        } else {
            AppLogger.w("NotePadTodoFragment", "show spinner in todo fragment" + ":but context is not NotePadActivity"
                    + " or isFinishing");
        }
    }

    public void showEmptyView() {
        if (mEmptyView == null) {
            initEmptyView();
        }
        // Returns when initEmptyView still produced no view, or when there is no mParam to read
        // the remain count from.
        if (mParam == null || mEmptyView == null) {
            return;
        }
        final TextView emptyTextView = (HwTextView) mEmptyView.findViewById(R.id.no_notes_textview);
        final Drawable drawable = emptyTextView.getCompoundDrawablesRelative()[1];
        CommonUtils.tintDrawable(drawable, getContext());
        emptyTextView.setCompoundDrawablesRelative(null, drawable, null, null);
        mEmptyView.setVisibility(View.VISIBLE);
        setVisibility(mTodoRecycleListContainer, View.GONE);
        if (mEmptyViewRemain != null) {
            TextView todoRemainCount = (HwTextView) mEmptyViewRemain.findViewById(R.id.todo_header_remain);
            // The remaining count is shown only for the my-task type on a narrow screen; otherwise
            // the remain row is hidden.
            if (CommonUtils.isMyTaskType(mCurrentContentType) && !CommonUtils.isWideScreen(mContext)) {
                todoRemainCount.setText(getRemainTipsString(mParam.getRemainCount()));
                mEmptyViewRemain.setVisibility(View.VISIBLE);
            } else {
                mEmptyViewRemain.setVisibility(View.GONE);
            }
            // Side margins are applied only in portrait on a narrow screen on devices with side
            // margins; every other case resets them to 0 so a rotation does not keep stale
            // margins.
            boolean hasFolder = !CommonUtils.isLandscape(getContext()) && !CommonUtils.isWideScreen(getContext());
            if (hasFolder && DeviceTypeHelper.hasSideMargin()) {
                if (todoRemainCount.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) todoRemainCount
                            .getLayoutParams();
                    layoutParams.leftMargin = DeviceTypeHelper.getStartMargin();
                    layoutParams.rightMargin = DeviceTypeHelper.getEndMargin();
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
        Activity mActivity = mContext;
        if (mActivity != null) {
            final Drawable drawableIcon = mActivity.getDrawable(R.drawable.ic_todo_list_empty);
            if (drawableIcon != null) {
                drawableIcon.setBounds(0, 0, drawableIcon.getMinimumWidth(), drawableIcon.getMinimumHeight());
            }
            CommonUtils.tintDrawable(drawableIcon, getContext());
            emptyTextView.setCompoundDrawablesRelative(null, drawableIcon, null, null);
        }
        emptyTextView.setText(R.string.text_no_to_dos);
    }

    @Override
    public void showDeleteNotesDialog() {
        AppLogger.i("NotePadTodoFragment", "show delete notes dialog");
        final Resources res = getResources();
        if (res == null || mContext == null) {
            return;
        }
        // With no mParam the selected count is 0, and "all selected" is true only when the count
        // equals the loaded cursor list size.
        final int size = mParam != null ? mParam.getSelectedIds().size() : 0;
        final boolean isSelectedAllNodes = (mToDoCursorList != null && size == mToDoCursorList.size());
        if (mParam != null && mParam.getExchangeIds() != null) {
            mIsSelectAllExchange = size == mParam.getExchangeIds().size();
        }
        final boolean isTaskMySpace = CommonUtils.isMyTaskType(mCurrentContentType);
        final boolean isPrivacy = (CloudSyncUtils.isCloudSyncEnabled()
                && CloudSyncUtils.isAccountLoggedIn());

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View commonDialogView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        String delContent = getTitleString(res, size, isSelectedAllNodes, mCurrentContentType);
        AlertDialog.Builder delBuilder = new AlertDialog.Builder(getActivity());
        String positiveButton = res.getString(R.string.Dialog_MultiSelect_Delete);
        delBuilder.setView(commonDialogView)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(positiveButton, mDeleteListener);
        mDeleteDialog = delBuilder.create();
        // The cloud-sync layout is used only when sync is on and an account is logged in, outside
        // the my-task type, and when not every exchange item is selected; all other cases use the
        // plain message.
        if (isPrivacy && !isTaskMySpace && !mIsSelectAllExchange) {
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
            commonDialogView.findViewById(R.id.confirm_delete).setVisibility(View.GONE);
            TextView tipContent = commonDialogView.findViewById(R.id.confirm_delete_content);

            tipContent.setVisibility(View.VISIBLE);
            tipContent.setText(delContent);
            // The keep-in-cloud checkbox row appears only when the cloud is available; otherwise
            // mDeleteDialogCB keeps whatever view it held before.
            if (AppUtils.isCloudAvailable()) {
                TextView tipView2 = commonDialogView.findViewById(R.id.confirm_delete_tip);
                tipView2.setVisibility(View.VISIBLE);
                tipView2.setText(mContext.getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout relativeLayout = commonDialogView.findViewById(R.id.dialog_content_read_rl);
                relativeLayout.setVisibility(View.VISIBLE);
                mDeleteDialogCB = commonDialogView.findViewById(R.id.dialog_content_read_cb);
                relativeLayout.setOnClickListener(mDialogCheckOnClickListener);
            }
        } else {
            TextView commontipView = commonDialogView.findViewById(R.id.confirm_delete);
            commontipView.setText(delContent);
        }
        // Shows the dialog only for a live fragment, at least one selected id and a list that
        // reports isUp; otherwise it is created but not shown.
        if (DeviceUtils.isFragmentAlive(this) && !mDeleteDialog.isShowing() && mParam.getSelectedIds() != null
                && mParam.getSelectedIds().size() > 0) {
            if (mNotesToDoListView != null && mNotesToDoListView.isUp()) {
                mDeleteDialog.show();
            }
        }
        // getButton returns null until the dialog has been shown, so the error colour is applied
        // only when show ran above.
        Button deleteButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (deleteButton != null) {
            deleteButton.setTextColor(CommonUtils.getAttrColor(mContext, android.R.attr.colorError));
        }
    }

    public void updateSelect(boolean checked, String uuId) {
        // Expects mParam to be non-null; only a null selected-id set is guarded.
        if (mParam.getSelectedIds() == null) {
            return;
        }
        // Adding an id already present, or removing one that is absent, changes nothing, so
        // repeated callbacks for the same row are harmless.
        if (mParam.getSelectedIds().contains(uuId)) {
            if (!checked) {
                mParam.getSelectedIds().remove(uuId);
            }
        } else {
            if (checked) {
                mParam.getSelectedIds().add(uuId);
            }
        }
        setToDoBatchDeleteStateTitle();
        // Update SelectAllView status
        mIsAllNotesSelected = mToDoCursorList.size() == mParam.getSelectedIds().size();
        setSelectAllView();
    }

    public void updateExchangeSelect() {
        if (mParam == null) {
            return;
        }
        // Replaces the set with the adapter's current exchange selection instead of merging, so
        // deselected items drop out.
        mParam.getSelectedExchangeIds().clear();
        mParam.getSelectedExchangeIds().addAll(mToDoListAdapter.getSelectedExchangeIds());
        // Delete stays enabled while any exchange item is selected, even when no ordinary ids are.
        setDeleteMenuEnable(mParam.getSelectedIds(), null, mCurrentContentType,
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
    public void setCurrentFocusItemId(LastIdBean.Uuid currentTodoId) {
        // A null id is stored as NEED_FIRST_ITEM_INDEX, the marker that means "no specific item",
        // instead of being left null.
        setCurrentFocusTodoItemId(Optional.ofNullable(currentTodoId)
                .map(LastIdBean::getLastId).orElse(NEED_FIRST_ITEM_INDEX));
    }

    @Override
    public LastIdBean.Uuid getCurrentFocusItemId() {
        // Writes the fallback back into the field when it is null, so later reads keep the same
        // value; the result is always a new Uuid built from the stored id rather than the stored
        // object itself.
        return LastIdBean.ofUuid((mCurrentFocusTodoItemId = Optional.ofNullable(mCurrentFocusTodoItemId)
                .orElse(LastIdBean.ofUuid(NEED_FIRST_ITEM_INDEX))).getLastId());
    }

    @Override
    public LastIdBean.Uuid getFirstId() {
        // Picks the uuid of the first entry in mToDoRecyclerList; an empty list yields the
        // NEED_FIRST_ITEM_INDEX marker, so callers never get an empty or null Uuid.
        return LastIdBean.ofUuid(Optional.ofNullable(mToDoRecyclerList).flatMap(originList ->
                        originList.stream().findFirst()).map(EntityTask::getUuid)
                .orElse(NEED_FIRST_ITEM_INDEX));
    }

    @Override
    public boolean isLastIdInSameCategory(LastIdBean.Uuid lastId) {
        // Expects a non-null lastId; a null argument throws here before the adapter is consulted.
        return DeviceUtils.containsUuid(getAdapter_2(), lastId.getLastId());
    }

    @Override
    public void updateListFocusItem(LastIdBean.Uuid itemId) {
        if (getAdapter_2() != null) {
            // Expects a non-null itemId; the adapter null check does not cover the argument.
            getAdapter_2().setCurrentFocusItemPosition(itemId.getLastId());
        }
    }

    private class UpdateListReceiver extends NotePadNotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                AppLogger.w("NotePadTodoFragment", "onReceive : intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                AppLogger.w("NotePadTodoFragment", "onReceive : action is null");
                return;
            }
            if ("TODO_ALERT_UPDATE".equals(action)) {
                mUpdateHandler.removeMessages(0);
                // The 2000 ms runnable runs on mUpdateHandler, whose MyHandler adds nothing to the
                // base Handler, so this reload is plain delayed work on that handler's thread.
                mUpdateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                    }
                }, 2000);
            }
        }
    }

    private class TaskDataContentObserver extends ContentObserver {
        TaskDataContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Content type 1 reloads on every change; the my-task type reloads only while
            // mIsOnlyOperateOld is set, and that flag is cleared right after, so each set of the
            // flag yields exactly one reload.
            if (mCurrentContentType == 1) {
                mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
            } else if (mIsOnlyOperateOld && CommonUtils.isMyTaskType(mCurrentContentType)) {
                mTodoDataListPresenter.getAllNote(NotePadTodoFragment.this, mCurrentContentType, mFoldId);
                mIsOnlyOperateOld = false;
            }
        }
    }

    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
