package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.HnRecycleViewDragShadowBuilder;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ui.editor.EditorModeController;
import app.ellipsize.NoteHost;
import notes.host.NoteListHost;
import logging2.NotePadLog;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback, HwOverScrollCheckListener,
        NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter,
        NoteKey.LongNoteKey>, EditorModeController {
    /**
     * Shared by all instances, as is mSearchText; set through the static setters.
     */
    private static boolean isLongClicking = false;

    private static String mSearchText = "";

    private HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder;

    private long mPreCount;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;

    private HwSearchAnimation mSearchAnimation;

    private Animator mMoveAnimation;

    private boolean mIsFristObserver;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private NoteKey.LongNoteKey mCurrentFocusItemId;

    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    private volatile boolean isAnimationMoveed;

    private RelativeLayout mListHeaderView;

    private View mScrollEmptyView;

    private List<NoteData> mRecyclerList;

    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;

    private boolean mIsConverting;

    private View mBackView;

    private SearchViewWrapper mRealSearchView;

    private HwRecyclerView mCurrentShowingRecyclerView;

    private FusionAuthContext mFusionContext;

    private FusionAuthHelper.AuthCallback mFusionAuthCallback;

    /**
     * Locking needs a valid password. Without one, mAuthStatus is set to 1 and either fusion auth
     * (secure device) or a PIN dialog (only if the activity is still active) is started; the batch
     * lock does not run in this call in either case.
     */
    private void lockSelectedNotes() {
        if (!PasswordAuthManager.getInstance().isPasswordValid()) {
            mAuthStatus = 1;
            if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                mFusionContext = FusionAuthHelper.startFusionAuth(getActivity(),
                        mFusionAuthCallback, 2, -1, "");
                return;
            }
            if (NotesUtils.isActivityActive(this)) {
                FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(
                        1, getActivity(), null, null);
                DeviceSecureManager.getInstance()
                        .showPinDialog(getActivity(), info.getDescription(),
                                info.getTitle(), (dialog, which) -> lockDialogClick(dialog, which)).show();
            }
            return;
        }
        doBatchLockOperation();
    }

    /**
     * Converts each id with String.valueOf; an empty list gives an empty result. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so concurrent edits do not throw.
     */
    private List<String> longToString(CopyOnWriteArrayList<Long> ids) {
        List<String> list = new ArrayList<>();
        for (Long i : ids) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    static void setSearchText(String searchText) {
        OldNotePadNewFragment.mSearchText = searchText;
    }

    static HnRecycleViewDragShadowBuilder getHnRecycleViewDragShadowBuilder(OldNotePadNewFragment fragment) {
        return fragment.mHnRecycleViewDragShadowBuilder;
    }

    static void applySearchMargin(OldNotePadNewFragment fragment, View view, int margin, boolean isStart) {
        fragment.setSearchMargin(view, margin, isStart);
    }

    /**
     * Synchronized so two delete requests on this fragment cannot interleave their reads of the
     * selected ids.
     */
    private synchronized void markDeleteSelectedNotes() {
        NotePadLog.info("OldNotePadNewFragment", "OldNotePadNewFragment markDeleteSelectedNotes deleteSelectedNotes");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            NotePadLog.error("OldNotePadNewFragment", "asyncDialog is null");
            return;
        }
        // The first Runnable runs on the dialog's executor and does the delete; the second runs
        // afterwards and only restores the search bar position.
        asyncDialog.runAsyncWithExecutor(new Runnable() {
            @Override
            public void run() {
                isDeleteCurrentId();
                NotePadLog.info("OldNotePadNewFragment", "deleteSelectedNotes not isRecentDelete mCurrentContentType "
                        + mCurrentContentType);
                if (mPresenter != null) {
                    mPresenter.markDeleteNotes(mParam.getSelectedNotesIds(), false);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                    int height = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
                    // The search bar counts as fully slid up when its translationY equals minus
                    // the 48dp height; the 1.0E-6 tolerance avoids an exact float compare. After
                    // the delete it is put back at 0 so the bar shows again.
                    if (Math.abs(getSearchViewLayout(OldNotePadNewFragment.this).getTranslationY() + height)
                            < 1.0E-6) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setTranslationY(0f);
                    }
                }
            }
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    private void moveAnimation() {
        // A running move is cancelled before a new animator is taken, so two moves never drive the
        // search view at once.
        if (mMoveAnimation != null && mMoveAnimation.isRunning()) {
            mMoveAnimation.cancel();
        }
        mMoveAnimation = mSearchAnimation.getAnimator(true);
        // isAnimationMoveed stops a second move from starting while one is under way; both
        // onAnimationEnd and onAnimationPause reset it so the next call can run.
        if (mMoveAnimation != null && !isAnimationMoveed) {
            isAnimationMoveed = true;
            NotePadLog.info("OldNotePadNewFragment", "move search animation");
            mMoveAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    NotePadLog.info("OldNotePadNewFragment", "moveAnimation onAnimationEnd");
                    setAnimationMoveed(OldNotePadNewFragment.this, false);
                    // In landscape or multi-window the curved-screen margins are not applied after
                    // the move ends.
                    if (CommonUtils2.isLandscapeOrientation(getContext())
                            || CommonUtils2.isMultiWindowMode(getContext())) {
                        return;
                    }
                    if (CurvedScreenUtils.isCurvedScreen()
                            && getBackView(OldNotePadNewFragment.this).getLayoutParams()
                            instanceof RelativeLayout.LayoutParams) {
                        setSearchMargin(getBackView(OldNotePadNewFragment.this),
                                CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp),
                                true);
                        setSearchMargin(getRealSearchView(OldNotePadNewFragment.this),
                                CurvedScreenUtils.getEndSide(), false);
                    }
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                    NotePadLog.info("OldNotePadNewFragment", "onAnimationPause");
                    setAnimationMoveed(OldNotePadNewFragment.this, false);
                }
            });
            long totalDuration = mMoveAnimation.getTotalDuration();
            Animator margin = getMarginAnimation(totalDuration, true);
            Animator padding = getPaddingAnimation(totalDuration, true);
            AnimatorSet set = new AnimatorSet();
            // Margins are set before the set starts so the back view and search view begin from
            // the curved-screen safe insets; the back view gets an extra 12dp on its start side.
            setSearchMargin(mBackView,
                    CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), true);
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
            // The move, padding and margin animators share the move's total duration and run
            // together so they finish at the same frame.
            set.playTogether(mMoveAnimation, padding, margin);
            set.start();
        }
    }

    static boolean isConverting(OldNotePadNewFragment fragment) {
        return fragment.mIsConverting;
    }

    static void applyWidthOnTouch(OldNotePadNewFragment fragment, int width) {
        fragment.setWidthOnTouch(width);
    }

    static boolean isFirstObserver(OldNotePadNewFragment fragment) {
        return fragment.mIsFristObserver;
    }

    static void refreshAdapterData(OldNotePadNewFragment fragment) {
        fragment.updateAdapterData();
    }

    private void openConvertedActivity() {
        Activity activity = getActivity();
        if (!(activity instanceof NotePadActivity)) {
            return;
        }
        Intent intent = new Intent(activity, ConvertedActivity.class);
        intent.putExtra("converted_key", 0);
        CommonUtils2.startActivitySafely(activity, intent);
        NotePadReporter.reportOldFormatConveredList(mContext, 0);
    }

    static float getItemTouchPositionX(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionX;
    }

    static void rollBackSearchView(OldNotePadNewFragment fragment, HwRecyclerView view, int i) {
        fragment.updateRollBackSearchView(view, i);
    }

    static float getItemTouchPositionY(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionY;
    }

    static void changeSearchMargin(OldNotePadNewFragment fragment, boolean z, int i) {
        fragment.updateSearchMargin(z, i);
    }

    static OldNotesRecyclerAdapter.ListViewHolder getListViewHolder(OldNotePadNewFragment fragment) {
        return fragment.mListViewHolder;
    }

    static void changeSearchViewState(OldNotePadNewFragment fragment, boolean z) {
        fragment.updateSearchViewState(z);
    }

    static OldNoteRecyclerListView getNotesRecyclerListView(OldNotePadNewFragment fragment) {
        return fragment.mNotesRecyclerListView;
    }

    public static void setLongClickMode(boolean isLongClicking) {
        OldNotePadNewFragment.isLongClicking = isLongClicking;
    }

    /**
     * The last-opened note id is only pushed to the activity in two-pane layouts (fold inner, fold
     * normal or tiny fold mode) or a PC cast window; single-pane phones skip it.
     */
    private void setNoteLastId(Activity activity, int currentMode, int listLength) {
        if ((activity instanceof NotePadActivity) || (activity instanceof ConvertedActivity)) {
            boolean isNarrowScreenFlag = CommonUtils2.isNarrowScreen(mContext);
            boolean isInTinyFoldMode = false;
            // Fold mode 2 counts as tiny fold mode only when the screen is not narrow.
            if (!isNarrowScreenFlag && CommonUtils2.getFoldMode(mContext) == 2) {
                isInTinyFoldMode = true;
            }
            boolean isFoldInnerScreen = CommonUtils2.isFoldInnerScreen(activity);
            boolean isFoldNormalScreen = HnNotePadApplication.isFoldNormalScreen(activity);
            boolean isTwoPane = isFoldInnerScreen || isFoldNormalScreen || isInTinyFoldMode;
            boolean isInPcModeSingleTask = false;
            if (HwPCManagerEx.isInWindowsCastMode()) {
                isInPcModeSingleTask = CommonUtils2.isInPcCastWindow(activity);
            }
            if (!isHidden() && (activity instanceof NotePadActivity)) {
                ((NotePadActivity) activity).setNoteLastId(true);
            }
            // noteId stays 0 when currentMode is 0 or less, so the activity receives 0 as the id
            // in that case.
            long noteId = 0;
            if (isTwoPane || isInPcModeSingleTask) {
                if (currentMode > 0) {
                    // listLength is used as an index here, so it must be a valid position in
                    // mRecyclerList, not its size.
                    noteId = setLastId(currentMode, mRecyclerList.get(listLength).getId(), activity);
                }
                if ((activity instanceof NotePadActivity)) {
                    ((NotePadActivity) activity).setNoteLastId(currentMode, noteId);
                } else {
                    ((ConvertedActivity) activity).setNoteLastId(currentMode, noteId);
                }
            }
        }
    }

    /**
     * Returns the remembered focus id if one is set, otherwise listId. The remembered id is
     * cleared to -1 when favorites are shown with content type 4, or when currentMode differs from
     * the last one seen; e.g. mode 3 after mode 2 clears it and returns listId.
     */
    private long setLastId(long currentMode, long listId, Activity activity) {
        long notesId = listId;
        boolean isFavorite = false;
        if (activity instanceof NotePadActivity) {
            isFavorite = ((NotePadActivity) activity).getFavoriteState();
        }
        NotePadLog.debug("OldNotePadNewFragment", "isFavorite = " + isFavorite);
        if (isFavorite && mCurrentContentType == 4) {
            mCurrentFocusItemId.setLastId(Long.valueOf(-1));
        }
        if (mPreCount != currentMode) {
            mCurrentFocusItemId.setLastId(Long.valueOf(-1));
            mPreCount = currentMode;
        }
        if (mCurrentFocusItemId.getLastId() != -1) {
            notesId = mCurrentFocusItemId.getLastId();
        }
        NotePadLog.debug("OldNotePadNewFragment", "notesId = " + notesId);
        return notesId;
    }

    /**
     * Only on leaving multi-window, and only on a wide landscape screen, is the search re-run with
     * the current text, or with null when there are no params.
     */
    private void reLoadNewFragment(boolean isInMultiWindowMode) {
        if (!isInMultiWindowMode) {
            NotePadLog.info("OldNotePadNewFragment", "reload new fragment when multiple window to single window");
            Context context = getContext();
            if (!CommonUtils2.isNarrowScreen(context) && CommonUtils2.isLandscape(context)) {
                if (mParam != null) {
                    handleSearchNotes(mParam.getSearchText());
                } else {
                    handleSearchNotes(null);
                }
            }
        }
    }

    private void refreshNonEmptyNotesOnLoadFinished() {
        if (mParam != null) {
            showNotesListLayout();
            boolean isStateNormalAndAllowEdit = mParam.getState() == 1 && mParam.isAllowEdit();
            if (isStateNormalAndAllowEdit) {
                showSearchView();
            }
        }
    }

    /**
     * Skipped while the search animation runs so the margins are not reset mid-animation. In
     * search state the top margin is cleared but the padding and scroll-to-top are left alone.
     */
    private void refreshNotesRecycleViewMargin() {
        if (isSearchAnimationRun()) {
            return;
        }
        if (mCurrentShowingRecyclerView != null) {
            refreshNotesRecycleViewTopMargin(0);
        }
        if (mParam != null && mParam.isSearchState()) {
            return;
        }
        int paddingTop = mRecyclerViewTop;
        if (mNotesRecyclerListView != null) {
            setRecyclerListViewPadding(paddingTop);
        }
        rollToTop(102);
    }

    private void refreshNotesRecycleViewTopMargin(int margin) {
        if (mCurrentShowingRecyclerView != null) {
            ((ViewGroup.MarginLayoutParams) (mCurrentShowingRecyclerView.getLayoutParams())).topMargin = margin;
            mCurrentShowingRecyclerView.requestLayout();
        }
    }

    private void refreshTitle() {
        mTitle = getString(R.string.hn_notepad_older_note);
        if (mParam != null) {
            mParam.setTitleState(0);
        }
        setTitleForToolbar();
    }

    /**
     * 沉浸式状态栏：重置顶部margin值为0
     */
    private void resetTopMargin() {
        boolean noFavoriteViewNoNeedReset = mNotesRecyclerListView != null && mNotesRecyclerListView.getVisibility() == View.VISIBLE
                && mNotesRecyclerListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ;
        if (noFavoriteViewNoNeedReset) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNotesRecyclerListView.getLayoutParams();
            layoutParams.topMargin = 0;
            mNotesRecyclerListView.setLayoutParams(layoutParams);
        }
        if (mListHeaderView != null && mListHeaderView.getVisibility() == View.VISIBLE
                && mListHeaderView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) mListHeaderView.getLayoutParams();
            // A negative margin equal to the header height moves the header fully above the list;
            // a header that has not been laid out has height 0, so nothing moves.
            headerLayoutParams.topMargin = -mListHeaderView.getHeight();
        }
    }

    private void selectLeftLayout() {
        if (mContext != null && mContext instanceof NotePadActivity) {
            NotePadLog.debug("OldNotePadNewFragment", "mContext instanceof NotePadActivity");
            ((NotePadActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        }
        if (mContext instanceof ConvertedActivity) {
            NotePadLog.debug("OldNotePadNewFragment", "mContext instanceof ConvertedNotesActivity");
            ((ConvertedActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        }
    }

    private void quitSelectStatus() {
        clearSelectedState();
    }

    private void selectAllNotes() {
        setAllNotesSelectState();
        NotePadReporter.reportNoteSelectAll(getActivity());
    }

    private void setIsItemMoreSelect(boolean isSelected) {
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setIsItemLongClicked(isSelected);
        }
        if (mParam != null) {
            mParam.setPinned(isSelected);
        }
    }

    /**
     * If all ids are known, every id is selected and each visible row is checked; otherwise only
     * rows with an attached view are added, through setNotesSelectState. Convert rows are disabled
     * instead of checked.
     */
    private void setAllNotesSelectState() {
        if (mRecyclerAdapter == null) {
            return;
        }
        if (mParam == null) {
            return;
        }
        int count = mRecyclerAdapter.getItemCount();
        if (mParam.getSelectedNotesIds() != null) {
            mParam.getSelectedNotesIds().clear();
            if (mAllIDs != null && mAllIDs.size() > 0) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
                if (mNotesRecyclerListView != null) {
                    final int size = mAllIDs.size();
                    for (int position = 0; position < size; position++) {
                        setItemToggle(position, true);
                        // getChildAt only returns views attached now, so rows off screen are
                        // skipped here and picked up by notifyDataSetChanged below.
                        View itemChild = mNotesRecyclerListView.getChildAt(position);
                        if (itemChild == null) {
                            continue;
                        }
                        RecyclerView.ViewHolder itemViewHolder = mNotesRecyclerListView
                                .getChildViewHolder(itemChild);
                        if (itemViewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                            ((OldNotesRecyclerAdapter.ListViewHolder) itemViewHolder).checkBox.setChecked(true);
                        } else if (itemViewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                            ((OldNotesRecyclerAdapter.ConvertHolder) itemViewHolder).setItemDisabled();
                        }
                    }
                }
            } else {
                setNotesSelectState(count);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position i is both a child index and an adapter position, which holds only while the list is
     * scrolled to the top; ids are added only for normal list rows.
     */
    private void setNotesSelectState(int count) {
        for (int i = 0; i < count; i++) {
            if (mNotesRecyclerListView == null) {
                continue;
            }
            View itemChild = mNotesRecyclerListView.getChildAt(i);
            if (itemChild == null) {
                continue;
            }
            RecyclerView.ViewHolder itemViewHolder = mNotesRecyclerListView.getChildViewHolder(itemChild);
            if (itemViewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                mParam.getSelectedNotesIds().add(mRecyclerAdapter.getItemId(i));
                ((OldNotesRecyclerAdapter.ListViewHolder) itemViewHolder).checkBox.setChecked(true);
            } else if (itemViewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                ((OldNotesRecyclerAdapter.ConvertHolder) itemViewHolder).setItemDisabled();
            }
        }
    }

    /**
     * The search view start margin is raised to at least the curved-screen start inset, never
     * lowered.
     */
    private void setDefaultSearchMargin(RelativeLayout.LayoutParams params) {
        int start = params.getMarginStart();
        if (start < CurvedScreenUtils.getStartSide()) {
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
        }
    }

    /**
     * Skipped once the fragment is detached, since resources come from the activity.
     */
    private void setPositiveButtonTextColor(Button positiveBtn, int colorId) {
        Context context = getActivity();
        if (context == null || !isAdded()) {
            return;
        }
        if (positiveBtn != null) {
            positiveBtn.setTextColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * The list is cleared and refilled in place; the old-format entry is added before the empty
     * check, so the empty view shows only when that adds nothing either.
     */
    private void setRecyclerList(List<EntityNoteBean> list, int currentMode) {
        if (mRecyclerList == null) {
            return;
        }
        mRecyclerList.clear();
        List<NoteData> temp = getListByEntityNote(list);
        mRecyclerList.addAll(temp);
        setVisibility(mScrollEmptyView, View.GONE);
        addListOldFormatData(currentMode);
        if (mRecyclerList.isEmpty()) {
            showEmptyView();
        }
        // Delete-animation state is reset to the new count before the refresh so stale removal
        // records do not apply to the new rows.
        if (mRecyclerAdapter != null && mHnListDeleteAnimationHelper != null) {
            mHnListDeleteAnimationHelper.updateItemCount(mRecyclerList.size());
            mRecyclerAdapter.clearSelectInfo();
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
            mRecyclerAdapter.isDataDeleting = false;
        }
        NotePadLog.info("OldNotePadNewFragment", "set recycler list " + mIsBatchAniRunning);
        // No full refresh while a batch animation runs; notifyDataSetChanged would cut that
        // animation short.
        if (mRecyclerAdapter != null && !mIsBatchAniRunning) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

}
