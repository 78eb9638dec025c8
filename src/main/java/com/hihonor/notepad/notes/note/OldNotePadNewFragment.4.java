package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;

import app.ellipsize.NoteHost;
import notes.host.NoteListHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.editor.EditorModeController;
import logging2.NotePadLog;

public class OldNotePadNewFragment extends OldBaseMainListFragment
        implements ShareCallback, HwOverScrollCheckListener, NoteHost,
        NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {
    private OldNotesRecyclerAdapter mRecyclerAdapter;
    private Activity mActivity;
    private NoteKey.LongNoteKey mCurrentFocusItemId;
    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderCache;
    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderList;

    private View mBackView;
    private int mOldNotesNumber = 0;
    private HwCheckBox mDeleteDialogCB;
    private OldNoteRecyclerListView mNotesRecyclerListView;
    private List<NoteData> mRecyclerList;
    private boolean mIsConverting;

    /**
     * 构造删除条目范围集合
     */
    private List<Object> constructDeleteItemRange() {
        List<Object> delItemRange = new ArrayList<>();
        if (mRecyclerAdapter == null) {
            return delItemRange;
        }
        int firstIndex = -1;
        int lastIndex = -1;
        int selectItems = mRecyclerAdapter.getItemCount();
        for (int i = 0; i < selectItems; i++) {
            if (!mRecyclerAdapter.isItemChecked(i)) {
                continue;
            }
            if (firstIndex == -1) {
                firstIndex = i;
                lastIndex = firstIndex;
                continue;
            }
            // A checked index directly after the current run extends it; any gap closes the run
            // and starts a new one at this index.
            if (i == (lastIndex + 1)) {
                ++lastIndex;
            } else {
                delItemRange.add(new HwPositionPair<>(firstIndex, lastIndex));
                firstIndex = i;
                lastIndex = firstIndex;
            }
        }
        // 添加最后一个pair
        if (firstIndex != -1) {
            HwPositionPair<Integer, Integer> pair = new HwPositionPair<>(firstIndex, lastIndex);
            NotePadLog.info("OldNotePadNewFragment", "delete range " + firstIndex + "  end " + lastIndex);
            delItemRange.add(pair);
        }

        return delItemRange;
    }

    /**
     * 转换选中的旧便签
     */
    private void convertData() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
            @Override
            protected Integer doInBackground(Void... voids) {
                int ret = -1;
                if (mParam.getSelectedNotesIds().size() <= 0) {
                    return ret;
                }
                // Only a single selected note is migrated; with two or more, ret stays -1, so
                // onPostExecute skips the success handling but still finishes the batch.
                if (mParam.getSelectedNotesIds().size() == 1) {
                    Long idLong = mParam.getSelectedNotesIds().get(0);
                    ret = 0;
                    MigrationManager.getInstance().migrateOneNote(getHostActivity(OldNotePadNewFragment.this),
                        getUuidForOldParam(OldNotePadNewFragment.this, idLong), getFinalDropFolderId(OldNotePadNewFragment.this));
                    // The new uuid is looked up from the migrated old note after migrateOneNote
                    // returns, so that call must run first or the lookup has no converted note to
                    // read.
                    String convertedNewUuid = MigrationNote.getNotesNewUuid(MigrationManager.getInstance().getOldNote(mContext,
                            getUuidForOldParam(OldNotePadNewFragment.this, idLong)));
                    getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.add(convertedNewUuid);
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Integer errCode) {
                // With drop folder type 100 the selection is cleared before the result is handled,
                // whatever the outcome.
                if (getFinalDropFolderType(OldNotePadNewFragment.this) == 100) {
                    callClearSelectedState(OldNotePadNewFragment.this);
                }

                if (errCode == 0) {
                    handleConvertSuccess();
                }

                // The batch view reset is always posted with a 10 ms delay, on success and on
                // failure.
                callDeleyFinishBatch(OldNotePadNewFragment.this, 10);
            }
        });
    }

    /**
     * 显示转换弹窗
     */
    private void convertOldNotesIfNecessary() {
        // mIsConverting keeps a second request from opening another dialog while one conversion is
        // still pending.
        if (mParam != null && mParam.getSelectedNotesIds().size() > 0 && !mIsConverting) {
            mIsConverting = true;
            showConvertDialog();
        }
    }

    /**
     * Maps an adapter position to a data index by taking away one for each leading non-note row:
     * one in search, one when old notes exist under content type 1, and one under content type 10.
     * E.g. position 3 in search becomes 2.
     */
    private int correctPosition(int position) {
        // search
        int correctPos = position;
        if (isSearchType()) {
            correctPos--;
        }
        if (!isSearchType() && mOldNotesNumber > 0 && mCurrentContentType == 1) {
            correctPos--;
        }
        if (!isSearchType() && mCurrentContentType == 10) {
            correctPos--;
        }

        return correctPos;
    }

    private NoteListFragment.DragAnimatedViewHolder createAnimatedViewHolder(
            OldNotesRecyclerAdapter.ListViewHolder holder, int originalPosition) {
        // Builds a detached holder of the same view type so the drag copy can be bound without
        // touching the live list row; a null parent is passed, so the holder has no RecyclerView
        // parent.
        RecyclerView.ViewHolder copyHolder = mRecyclerAdapter.onCreateViewHolder(null,
                mRecyclerAdapter.getItemViewType(originalPosition));
        // Returns null for any other view type; callers skip a null result.
        if (!(copyHolder instanceof OldNotesRecyclerAdapter.ListViewHolder)) {
            return null;
        }
        OldNotesRecyclerAdapter.ListViewHolder animatedHolder = (OldNotesRecyclerAdapter.ListViewHolder) copyHolder;
        ((ViewGroup) animatedHolder.itemView.findViewById(R.id.magic_card_effect_view_id))
                .removeView(animatedHolder.cardContainerView);
        ViewGroup.LayoutParams origParams = holder.cardContainerView.getLayoutParams();
        // The copy is sized to the live card's measured width and height so the dragged image
        // matches the row on screen.
        ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(origParams);
        newParams.width = holder.cardContainerView.getWidth();
        newParams.height = holder.cardContainerView.getHeight();
        animatedHolder.cardContainerView.setVisibility(View.VISIBLE);
        animatedHolder.cardContainerView.setLayoutParams(newParams);

        View animatedView = LayoutInflater.from(mActivity)
                .inflate(R.layout.note_drag_animated_layout, null);
        ViewGroup shadowLayout = animatedView.findViewById(R.id.note_drag_view_shadow_layout);
        shadowLayout.addView(animatedHolder.cardContainerView,
                animatedHolder.cardContainerView.getLayoutParams());

        HwEventBadge dragViewBadge = animatedView.findViewById(R.id.note_drag_view_badge);
        return new NoteListFragment.DragAnimatedViewHolder(animatedView, shadowLayout, dragViewBadge, animatedHolder);
    }

    static View getBackView(OldNotePadNewFragment fragment) {
        return fragment.mBackView;
    }

    static List<String> getOldParamIds(OldNotePadNewFragment fragment) {
        return fragment.getIdsOldParams();
    }

    /**
     * 删除需要确认时
     */
    private void deleteAfterCheck() {
        // 退出多选状态
        setIsItemMoreSelect(false);
        doBatchDeleteOperation();
    }

    private synchronized void deleteSelectedNotes() {
        NotePadLog.info("OldNotePadNewFragment", "OldNotePadNewFragment deleteSelectedNotes");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            NotePadLog.error("OldNotePadNewFragment", "asyncDialog is null");
            return;
        }
        asyncDialog.runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the dialog's background runnable before the delete so the current item
                // state is settled before its id is removed.
                isDeleteCurrentId();
                NotePadLog.info("OldNotePadNewFragment",
                        "deleteSelectedNotes isRecentDelete mCurrentContentType " + mCurrentContentType);
                if (mPresenter != null) {
                    mPresenter.deleteByIds(mParam.getSelectedNotesIds());
                }
                NotePadReporter.reportRecentDeletedNotesMulDelete(getContext());
                if (CloudSyncManager.getInstance(getContext()).isSyncAllowed(getContext())) {
                    NotePadReporter.reportRecentDeletedNotesCloudOn(getContext());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 搜索框恰好被上移一个自身高度时复位
                if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                    int searchViewHeight = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
                    // Reset only when translationY is -48dp, within 1e-6, meaning the search box
                    // was moved up by exactly its own height; other offsets are left as they are.
                    if (Math.abs(getSearchViewLayout(OldNotePadNewFragment.this).getTranslationY() + searchViewHeight) < 1e-6) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setTranslationY(0f);
                    }
                }
            }
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    private void deleyFinishBatch(long time) {
        NotePadLog.info("OldNotePadNewFragment", "deley finish batch status " + time);
        // Cleared before the reset is posted so the back animation is not held back.
        mIsDelayBackAnimation = false;
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetBatchView(OldNotePadNewFragment.this);
                callClearSelectedState(OldNotePadNewFragment.this);
                initToolbar();
                applySearchViewState(OldNotePadNewFragment.this, true);
            }
        }, time);
    }

    /**
     * 批量删除操作处理
     */
    private void doBatchDeleteOperation() {
        NotePadLog.info("OldNotePadNewFragment", "do batch delete operation ");
        // Set before marking the notes deleted so the back animation waits for the delete;
        // deleyFinishBatch clears it again.
        mIsDelayBackAnimation = true;
        if (mRecyclerAdapter != null) {
            // Tells the adapter a delete is in progress before the rows are marked.
            mRecyclerAdapter.isDataDeleting = true;
        }
        setIsItemMoreSelect(false);
        if (getContext() != null && CloudSyncManager.getInstance(getContext()
                .getApplicationContext()).isSyncAllowed(getContext().getApplicationContext())) {
            // Recorded only when cloud sync is allowed for the application context.
            NotesUtils.setKeyUserIfDeleteNoteValue(getContext());
        }
        markDeleteSelectedNotes();
        com.hihonor.notes.report.NotePadReporter.reportNoteSelectDelete(getActivity());
    }

    /**
     * 批量加密操作
     */
    private void doBatchLockOperation() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... v) {
                Activity activity = getActivity();
                NotePadActivity notePadActivity = activity instanceof NotePadActivity ? (NotePadActivity) activity : null;
                // Locking needs the other note fragment from NotePadActivity; any other host, or a
                // fragment that is not a LockedResultCallback, makes this a no-op.
                if (notePadActivity == null) {
                    return null;
                }
                NoteListHost<?, ?, ?> fragmentRes = notePadActivity.getOtherNoteFragment();
                LockedResultCallback callback = fragmentRes instanceof LockedResultCallback ? (LockedResultCallback) fragmentRes : null;
                if (callback == null) {
                    return null;
                }
                LockedDataPresenterImpl dataPresenter = new LockedDataPresenterImpl(callback);
                // Both uuid lists are copied before the loop, so changes to them while locking do
                // not disturb iteration.
                if (getUuidListOldParams(OldNotePadNewFragment.this).size() > 0 && !isConverting(OldNotePadNewFragment.this)) {
                    List<String> list = new ArrayList<>(getUuidListOldParams(OldNotePadNewFragment.this));
                    for (String uuid : list) {
                        dataPresenter.lockData(uuid, null);
                    }
                    setConverting(OldNotePadNewFragment.this, false);
                }

                // Notes converted from old ones are locked by their new uuids, gathered in
                // convertData.
                if (getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.size() > 0 && !isConverting(OldNotePadNewFragment.this)) {
                    List<String> list = new ArrayList<>(getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids);
                    for (String uuid : list) {
                        dataPresenter.lockData(uuid, null);
                    }
                    setConverting(OldNotePadNewFragment.this, false);

                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The list is refreshed only when no conversion is running; otherwise the
                // conversion path does the refresh.
                if (!isConverting(OldNotePadNewFragment.this)) {
                    callRefreshAfterFavorite(OldNotePadNewFragment.this);
                }
            }
        });
    }

    static NoteKey.LongNoteKey getCurrentFocusItemId(OldNotePadNewFragment fragment) {
        return fragment.mCurrentFocusItemId;
    }

    static String getUuidForOldParam(OldNotePadNewFragment fragment, Long id) {
        return fragment.getUuidtoOldParams(id);
    }

    static HwCheckBox getDeleteDialogCheckBox(OldNotePadNewFragment fragment) {
        return fragment.mDeleteDialogCB;
    }

    static List<String> getUuidListOldParams(OldNotePadNewFragment fragment) {
        return fragment.getUuidtoOldParams();
    }

    /**
     * 完成批量删除操作状态
     */
    private void finishBatchDeleteState() {
        backBatchAnimation();
        mIsAllNotesSelected = false;
        closeBatchDeleteMode();
        setupActionBar();
        setSelectAllView();
        exitExtendAppbarBatchDelMode();
        setSearchTextPasteEnable(true);
        if (mHnOverScrollLayout != null) {
            // An empty Rect clears the touch insets set while in batch mode.
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, 0, 0));
        }

        // On tablets the host is told to switch back to state model 1.
        if (CommonUtils2.isTablet(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(1);
        }
        updateOverScrollState();
    }

    static List<NoteListFragment.DragAnimatedViewHolder> getDragAnimatedViewHolderList(OldNotePadNewFragment fragment) {
        return fragment.mDragAnimatedViewHolderList;
    }

    static List<View> getShadowViews(OldNotePadNewFragment fragment) {
        return fragment.getViewsDrawShadow();
    }

    private void getAndStoreAnimatedView(OldNotesRecyclerAdapter.ListViewHolder holder, boolean isFromDeleteRange) {
        NoteListFragment.DragAnimatedViewHolder animatedViewHolder = getItemAnimateView(holder, isFromDeleteRange);
        if (animatedViewHolder != null) {
            mDragAnimatedViewHolderList.add(animatedViewHolder);
        }
    }

    /**
     * Gives a vertical offset only to the second and third items from the end of the stack:
     * 5.614035dp and 11.819021dp. All others get 0.
     */
    private float getAnimateOffsetY(int i, int listScopeDataSize) {
        if (i == listScopeDataSize - 2) {
            return CommonUtils2.dpFloatToPx(mActivity, 5.614035f);
        }
        if (i == listScopeDataSize - 3) {
            return CommonUtils2.dpFloatToPx(mActivity, 11.819021f);
        }
        return 0;
    }

    /**
     * Scale steps down toward the back of the stack: last item 0.75, second to last 0.7125, all
     * others 0.676875.
     */
    private float getAnimateScale(int i, int listScopeDataSize) {
        if (i == listScopeDataSize - 1) {
            return .75f;
        }
        if (i == listScopeDataSize - 2) {
            return .7125f;
        }
        return 0.676875f;
    }

    private int getCheckBoxTouchWidth() {
        // Defaults to 64. When the first visible child is a note row, the width is what remains
        // after the item width and a fixed dimension are taken from the list width in landscape,
        // or from the screen width otherwise.
        int width = 64;
        if (mNotesRecyclerListView != null && mContext != null && mRecyclerAdapter != null) {
            View view = mNotesRecyclerListView.getChildAt(0);
            if (view != null) {
                RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(view);
                if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    if (CommonUtils2.isLandscape(getActivity())) {
                        width = mNotesRecyclerListView.getWidth() - ((OldNotesRecyclerAdapter.ListViewHolder) holder).getItemWidth()
                                - CommonUtils2.getDimenPx(mContext, 33620168);
                    } else {
                        width = CommonUtils2.getScreenWidth(mContext, 0)
                                - ((OldNotesRecyclerAdapter.ListViewHolder) holder).getItemWidth()
                                - CommonUtils2.getDimenPx(mContext, 33620168);
                    }
                }
            }
            // The computed width is treated as dp and turned into pixels here. When the view,
            // context or adapter is null, the 64 above is returned unconverted.
            return CommonUtils2.dpToPx(mContext, width);
        }
        return 64;
    }

    private Animator getContainPaddingAnimation(long duration) {
        if (mListContainer == null) {
            return null;
        }
        // Animates the top padding from its current value down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mListContainer.getPaddingTop(), 0);
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.fast_out_slow_in));

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // A non-Integer animated value falls back to 0 padding.
                int mTmpTopPadding = valueAnimator.getAnimatedValue() instanceof Integer ? (int) valueAnimator
                        .getAnimatedValue() : 0;
                if (mListContainer != null) {
                    // The bottom padding is set from getPaddingEnd(), not getPaddingBottom().
                    mListContainer.setPaddingRelative(mListContainer.getPaddingStart(),
                            mTmpTopPadding, mListContainer.getPaddingEnd(), mListContainer.getPaddingEnd());
                }
            }
        });
        return animator;
    }

    private void getDataByCursor(Cursor cursor, Map<String, Integer> mDataCache) {
        boolean isAllNotesId = isAllNotes();
        while (cursor.moveToNext()) {
            NoteData data = new NoteData(cursor, true, mDataCache);
            boolean isNoteVisibleSearch = OldLockedUtils.isNoteVisibleState(data);
            Data5Entrty entrty = JsonUtils2.fromJson2(data.getData5(), Data5Entrty.class);
            String title = entrty != null && !TextUtils.isEmpty(entrty.getData1()) ? entrty.getData1() : "";
            // A note that is not in a visible state and whose title from data5 passes checkTitle
            // is dropped. A missing or empty title counts as "".
            if (!isNoteVisibleSearch && checkTitle(title)) {
                continue;
            }

            // Outside the all-notes view, no rows are added at all.
            if (!isAllNotesId) {
                continue;
            }
            mRecyclerList.add(data);
        }
    }

    private List<String> getIdsOldParams() {
        List<String> ids = new ArrayList<>();
        // Returns an empty list, never null, when there is no parameter or nothing is selected.
        if (mParam == null || mParam.getSelectedNotesIds().isEmpty()) {
            return ids;
        }
        for (Long id : mParam.getSelectedNotesIds()) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    private NoteListFragment.DragAnimatedViewHolder getItemAnimateView(OldNotesRecyclerAdapter.ListViewHolder holder,
            boolean isFadeout) {
        int originalPosition = holder.getLayoutPosition();
        NoteListFragment.DragAnimatedViewHolder animatedHolder;
        // Reuses a cached drag holder when one exists, and creates a new one only when the cache
        // is empty.
        if (mDragAnimatedViewHolderCache.isEmpty()) {
            animatedHolder = createAnimatedViewHolder(holder, originalPosition);
        } else {
            animatedHolder = mDragAnimatedViewHolderCache.remove(0);
        }

        if (animatedHolder != null) {
            updateBadgeView(animatedHolder, isFadeout);
            addAnimatedView(animatedHolder, holder.cardContainerView);
            // The reused holder is rebound to this row's position so it shows the current note,
            // and its checkbox is hidden in the drag image.
            mRecyclerAdapter.onBindViewHolder(animatedHolder.mOldViewHolder, originalPosition);
            animatedHolder.mOldViewHolder.checkBox.setVisibility(View.GONE);
        }
        return animatedHolder;
    }
}
