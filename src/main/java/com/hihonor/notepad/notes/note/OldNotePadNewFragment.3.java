package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.ellipsize.NoteHost;
import notes.host.NoteListHost;
import logging.NotePadLogCat;
import java.util.ArrayList;
import java.util.List;

import ui.editor.EditorModeController;

// CHECKSTYLE:OFF
public class OldNotePadNewFragment
        extends OldBaseMainListFragment
        implements ShareCallback, HwOverScrollCheckListener, NoteHost,
        NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {
    private static boolean isLongClicking = false;

    private HwRecyclerView mCurrentShowingRecyclerView;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private NoteListFragment.SelectedNote mSelectedNotes;

    private FrameLayout mRootView;

    private AnimatorSet mDragViewAnimation;

    private static String mSearchText = "";

    private LinearLayout mSearchViewLayout;

    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderList;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private Activity mActivity;

    private boolean mIsDelectClick;

    private AlertDialog mConvertDialog;

    private boolean mIsConverting;

    private List<NoteListFragment.DragAnimatedViewHolder> mDragAnimatedViewHolderCache;

    private void backBatchListAnimation() {
        if (mNotesRecyclerListView == null
                || mNotesRecyclerListView.getVisibility() != View.VISIBLE) {
            // With no visible list there is nothing to animate, so the running flag is cleared at
            // once and later notifyDataSetChanged calls are not held back.
            mIsBatchAniRunning = false;
            return;
        }
        mIsBatchAniRunning = true;
        final int childCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mNotesRecyclerListView.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder view =
                        mNotesRecyclerListView.getChildViewHolder(child);
                if (view instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    final OldNotesRecyclerAdapter.ListViewHolder listHolder =
                            (OldNotesRecyclerAdapter.ListViewHolder) view;
                    // The hide animator is only built and given a listener here; nothing in this
                    // method starts it.
                    Animator hideAni = NoteAnimator.createHideCheckBoxAnimator(listHolder, mContext);
                    hideAni.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the animation ends, the checkbox is hidden and its alpha reset
                            // to 1 so the next show animation starts from full opacity; the list
                            // is then redrawn and the search bar moved back to its resting offset.
                            mIsBatchAniRunning = false;
                            listHolder.checkBox.setVisibility(View.GONE);
                            listHolder.checkBox.setAlpha(1.0f);
                            if (OldNotePadNewFragment.getRecyclerAdapter(OldNotePadNewFragment.this) != null) {
                                OldNotePadNewFragment.getRecyclerAdapter(OldNotePadNewFragment.this)
                                        .notifyDataSetChanged();
                            }
                            if (OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                                OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this)
                                        .setTranslationY(0);
                            }
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                // The flag is cleared for every non-null child, so it only stays true while the
                // loop runs.
                mIsBatchAniRunning = false;
            }
        }
    }

    private void batchUpdateNotesTag(ArrayList<NoteData> notes, TagData tag) {
        ContentValues values = new ContentValues();
        // The same values (folder id, tag uuid, dirty flag 1) are applied to every chunk.
        values.put("fold_id", Long.valueOf(tag.getId()));
        values.put("tag_id", tag.getTagUuid());
        values.put("dirty", Integer.valueOf(1));
        int size = notes.size();
        // Notes are updated in chunks of at most 900 ids
        String[] notesGuids = new String[size >= 900 ? 900 : size];
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (count < 900) {
                notesGuids[count] = String.valueOf(notes.get(i).getPrefixUuid());
                count++;
            }
            // A chunk is flushed when full or at the last note, so the final partial chunk is
            // never dropped; with an empty list the loop never runs and nothing is updated.
            if (count == 900 || i == size - 1) {
                updateNotesTag(values, notesGuids);
                // The next array holds only what is left, capped at 900; after the last note this
                // is zero, giving an empty array that is never filled or flushed.
                int remaining = size - i - 1;
                if (remaining >= 900) {
                    remaining = 900;
                }
                notesGuids = new String[remaining];
                count = 0;
            }
        }
    }

    static Activity getHostActivity(OldNotePadNewFragment fragment) {
        return fragment.mActivity;
    }

    static void callFinishBatchDeleteState(OldNotePadNewFragment fragment) {
        fragment.finishBatchDeleteState();
    }

    private void changeShowingStyle(boolean isFromFolder) {
        NotePadLogCat.info("OldNotePadNewFragment", "changeShowingStyle");
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setStyle(mParam.getCount());
        }
        AlphaAnimation alphaAnimationEx = getAlphaAnimation(1);
        AlphaAnimation alphaAnimationIn = getAlphaAnimation(2);
        if (mNotesRecyclerListView != null) {
            setRecyclerListViewPadding(mRecyclerViewTop);
        }
        if (isRecyclerListViewVisible()) {
            return;
        }
        showNoteListView(isFromFolder, alphaAnimationIn, alphaAnimationEx);
        if (mRecyclerAdapter != null
                && mCurrentShowingRecyclerView != mNotesRecyclerListView) {
            mRecyclerAdapter.setRecycleList(mNotesRecyclerListView);
        }
        mCurrentShowingRecyclerView = mNotesRecyclerListView;
        if (mParam != null) {
            updateCurrentShowingRecyclerViewPosition();
        }
        if (mContext != null) {
            NotePadReporter.reportShowingStyle(mContext.getApplicationContext(), 0);
        }
        updateOverScrollState();
    }

    private void changeStateModel(int state) {
        if (mParam != null) {
            mParam.setState(state);
        }
        switch (state) {
            case 1:
                changeToAllState(false);
                break;
            case 3:
                changeToBatchDeleteState();
                updateSearchViewState(false);
                break;
            default:
                NotePadLogCat.info("OldNotePadNewFragment", "other case");
                break;
        }
        if (CommonUtils.isMultiPaneMode(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(state);
        }
        updateOverScrollState();
    }

    private void changeToBatchDeleteState() {
        NotePadLogCat.debug("OldNotePadNewFragment", "change to batch delete notes model");
        startBatchDeleteState();
        if (mParam != null && mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
            setBatchDeleteStateTitle();
            if (mParam.getSelectedNotesIds() != null) {
                setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                        !mParam.getFolderNoteIds().isEmpty());
            }
        }
        setSelectAllView();
        changeToolBarState();
        mIsStatusChange = true;
        if (mRecyclerAdapter != null && !isLongClicking) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void changeToolBarState() {
        if (mHnToolbar == null || !isCurrentShow()) {
            return;
        }
        View iconLayout = mHnToolbar.getIconLayout();
        ViewParent parent = null;
        if (iconLayout != null) {
            parent = iconLayout.getParent();
        }
        // The icon layout is detached from its old parent before the start icon is set; the
        // instanceof check also excludes null.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(iconLayout);
        }
        mHnToolbar.setNavigationIcon(null);
        if (mContext != null) {
            Drawable closeIcon = mContext.getResources().getDrawable(R.drawable.ic_close,
                    getContext().getTheme());
            // In batch state the start icon becomes a close button that leaves edit status, resets
            // the slide layout for the current screen type, and then runs the back action.
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true, closeIcon, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NotePadNewFragment.mIsEditStatus = false;
                            if (CommonUtils.isLargeScreenDevice(mContext)) {
                                if (OldNotePadNewFragment.getSlideLayout(OldNotePadNewFragment.this) != null) {
                                    OldNotePadNewFragment.getSlideLayout(OldNotePadNewFragment.this).initData();
                                }
                            } else {
                                if (OldNotePadNewFragment.getSlideLayoutForPhone(OldNotePadNewFragment.this) != null) {
                                    OldNotePadNewFragment.getSlideLayoutForPhone(OldNotePadNewFragment.this)
                                            .initData();
                                }
                            }
                            updateAppbarState(false);
                            mContext.onBackPressed();
                        }
            });
        }
        refreshEndIcon();
    }

    private void closeBatchDeleteMode() {
        if (mParam != null) {
            mParam.setState(mParam.getDisplayMode());
            if (mRecyclerAdapter != null) {
                clearSelectedState();
                mRecyclerAdapter.setState(mParam.getState());
                // While the batch animation runs, the list is not redrawn here; the animation end
                // listener redraws it instead.
                if (mIsBatchAniRunning) {
                    return;
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean checkTitle(String searchTitle) {
        if (mParam != null && mParam.isSearchState()) {
            // Only in search state does a title count: a null title, or one that lacks the current
            // search text, returns true. Outside search this is always false.
            return (null == searchTitle) || !searchTitle.contains(mSearchText);
        }
        return false;
    }

    private void changeToAllState(boolean isDeleteFolder) {
        NotePadLogCat.debug("OldNotePadNewFragment", "change to all notes model");
        setupActionBar();
        if (!isDeleteFolder) {
            getActivity().invalidateOptionsMenu();
        }
        if (mParam != null && mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
        }
        if (mLoaderCallbacks != null) {
            // Going back to all notes clears the query, sets sort mode 0 and restarts loader 1 so
            // the list reloads.
            mLoaderCallbacks.setQuery(null, null, true);
            mLoaderCallbacks.setSortMode(0);
            getLoaderManager().restartLoader(1, null, mLoaderCallbacks)
                    .startLoading();
        }
    }

    private void cancelSelectAllNotes() {
        NotePadReporter.reportNoteCancleSelectAll(getActivity());
        clearSelectedState();
    }

    private void clearSelectedState() {
        if (mSelectedNotes != null) {
            mSelectedNotes.clear();
        }
        // 遍历childview设置checkbox为false
        if (mRecyclerAdapter == null) {
            return;
        }
        int childCount = mRecyclerAdapter.getItemCount();
        // The selection is filled with every id so checkboxes can be reset, then cleared again, so
        // it ends empty either way.
        if (mParam != null && mParam.getAllNoteIds() != null) {
            mParam.getSelectedNotesIds().clear();
            if (mAllIDs != null && mAllIDs.size() > 0) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
                if (mNotesRecyclerListView != null) {
                    // Only views that are attached can be reached by getChildAt; indexes past the
                    // attached children give null and are skipped.
                    childCount = mAllIDs.size();
                    for (int i = 0; i < childCount; i++) {
                        View view = mNotesRecyclerListView.getChildAt(i);
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder =
                                    mNotesRecyclerListView.getChildViewHolder(view);
                            if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                                OldNotesRecyclerAdapter.ListViewHolder listHolder =
                                        (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                                mNotesRecyclerListView.setIsFirstTouch(true);
                                listHolder.checkBox.setChecked(false);
                            } else if (viewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                                ((OldNotesRecyclerAdapter.ConvertHolder) viewHolder).setItemEnabled();
                            }
                        }
                    }
                }
            } else {
                clearSelectedStatus(childCount);
            }
            mParam.getSelectedNotesIds().clear();
            mParam.getTrashNoteIds().clear();
            // Redrawing is skipped while an animation runs or a delete click is in progress, so
            // the visible checkbox state is not reset in the middle of that work.
            if (mIsBatchAniRunning || mIsDelectClick) {
                return;
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void clearSelectedStatus(int childCount) {
        for (int i = 0; i < childCount; i++) {
            // Checked on every pass because the list view can be null; when it is, the loop stops
            // at once.
            if (mNotesRecyclerListView == null) {
                return;
            }
            View view = mNotesRecyclerListView.getChildAt(i);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = mNotesRecyclerListView.getChildViewHolder(view);
                if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    // The adapter position i is used for the item id, so this assumes the attached
                    // children line up with adapter positions from 0.
                    mParam.getSelectedNotesIds().add(mRecyclerAdapter.getItemId(i));
                    OldNotesRecyclerAdapter.ListViewHolder listHolder =
                            (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                    listHolder.checkBox.setChecked(false);
                } else if (viewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                    ((OldNotesRecyclerAdapter.ConvertHolder) viewHolder).setItemEnabled();
                }
            }
        }
    }

    private void changeAllCheckBoxAndIconVisibility() {
        if (mRecyclerAdapter == null || mParam == null || mContext == null) {
            return;
        }
        if (mNotesRecyclerListView != null
                && mNotesRecyclerListView.getVisibility() == View.VISIBLE) {
            // The running flag is set before any animator is built; each ListViewHolder listener
            // clears it when its animation ends, and a ConvertHolder clears it right away.
            mIsBatchAniRunning = true;
        }
        if (mAllIDs != null && mAllIDs.size() > 0) {
            if (mParam.getSelectedNotesIds() != null) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
            }
            if (mNotesRecyclerListView != null) {
                isSyning();
                final Runnable runnable = () -> updateAfterAllCheckChanged();
                final int count = mNotesRecyclerListView.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View child = mNotesRecyclerListView.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder view = mNotesRecyclerListView.getChildViewHolder(child);
                        if (view instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                            OldNotesRecyclerAdapter.ListViewHolder listHolder =
                                    (OldNotesRecyclerAdapter.ListViewHolder) view;
                            listHolder.checkBox.setVisibility(View.VISIBLE);
                            Animator showAni = NoteAnimator.createShowCheckBoxAnimator(listHolder, mContext);
                            showAni.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    // Each finished checkbox animation switches to state 3 (batch
                                    // delete).
                                    callChangeStateModel(OldNotePadNewFragment.this, 3);
                                    mIsBatchAniRunning = false;
                                    // All listeners share one runnable; removing it before posting
                                    // means the post-update runs only once, 50 ms after the last
                                    // animation ends, not once per row.
                                    if (FRAGEMENT_HANDLER.hasCallbacks(runnable)) {
                                        FRAGEMENT_HANDLER.removeCallbacks(runnable);
                                    }
                                    FRAGEMENT_HANDLER.postDelayed(runnable, 50);
                                }
                            });
                        } else if (view instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                            ((OldNotesRecyclerAdapter.ConvertHolder) view).setItemDisabled();
                            mIsBatchAniRunning = false;
                        }
                    }
                }
            }
        }
        // The edit bar is looked up again on each call, even when there are no ids to select.
        mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
        updateBottomView();
    }

    private void cancelDragViewAnimation() {
        if (mDragViewAnimation != null) {
            // Listeners are removed before cancel so that cancelling does not fire end callbacks
            // that would act on a finished drag.
            mDragViewAnimation.removeAllListeners();
            mDragViewAnimation.cancel();
            // 清理动画后的动态添加的view
            clearAfterAnimation();
        }
    }

    private void clearAfterAnimation() {
        NotePadLogCat.info("OldNotePadNewFragment",
                "clearAfterAnimation,mDragAnimatedViewHolderList size="
                        + mDragAnimatedViewHolderList.size());
        if (mNotesRecyclerListView != null) {
              // This assumes the list's parent is a FrameLayout that holds the swipelayout; any
              // other parent makes the cast fail.
              mRootView = (FrameLayout) mNotesRecyclerListView.getParent();
              FrameLayout rootView =
                      (FrameLayout) mRootView.findViewById(R.id.swipelayout);
            // Animated views are taken off the swipe layout and kept in the cache for reuse; the
            // active list is then emptied.
            for (NoteListFragment.DragAnimatedViewHolder dragAnimatedViewHolder : mDragAnimatedViewHolderList) {
                rootView.removeView(dragAnimatedViewHolder.mAnimatedView);
            }
            mDragAnimatedViewHolderCache.addAll(mDragAnimatedViewHolderList);
            mDragAnimatedViewHolderList.clear();
        }
    }

    private void clearAllNote() {
        // The note ids are gathered and deleted on a pool thread; null entries are skipped.
        ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (getRecyclerList(OldNotePadNewFragment.this) != null) {
                        ArrayList<Long> allNoteIds = new ArrayList<>();
                        int size = getRecyclerList(OldNotePadNewFragment.this).size();
                        for (int i = 0; i < size; i++) {
                            if (getRecyclerList(OldNotePadNewFragment.this).get(i) == null) {
                                continue;
                            }
                            allNoteIds.add(((NoteData) getRecyclerList(OldNotePadNewFragment.this).get(i)).getId());
                        }
                        if (mPresenter != null) {
                            mPresenter.deleteNotes(allNoteIds);
                        }
                    }
                }
            });
        // The clear action is reported right away, without waiting for the background deletion to
        // finish.
        if (null != mContext) {
            // 埋点：记录清空最近删除的行为
            NotePadReporter.reportRecentDeletedNotesClear(mContext.getApplicationContext());
        }
    }

    private void closeSwipeStatus() {
        if (mRecyclerAdapter != null) {
            // Open swipe items are closed without animation before the swipe list is reset, so no
            // row is left half open.
            mRecyclerAdapter.closeAllItemWithoutAnimator(true);
            mRecyclerAdapter.closeAllItems();
            mRecyclerAdapter.resetSwipeList();
        }
    }

    // 关闭搜索框
    private void closeSearchViewTransient() {
        NotePadLogCat.debug("OldNotePadNewFragment", "close search view");
        // This returns early while search is active, so the search box is only closed when not
        // searching.
        if (mSearchViewLayout == null || mParam == null || mParam.isSearchState()) {
            return;
        }
        int offset = 0;
        ViewGroup.MarginLayoutParams params;
        if (mSearchViewLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
        } else {
            params = null;
        }
        float appBarHeight = getResources().getDimension(R.dimen.dimen_56dp);
        if (params != null) {
            // The layout is pushed up by one app bar height (56dp) using a negative top margin,
            // which hides it above the list; if the layout params have no margins, only visibility
            // changes.
            offset = -(int) appBarHeight;
            params.topMargin = offset;
        }
        mSearchViewLayout.requestLayout();
        setVisibility(mSearchViewLayout, View.GONE);
    }

    private void cancelConvertDialog() {
        if (mConvertDialog != null && mConvertDialog.isShowing()) {
            // The converting flag is cleared only when a showing dialog is cancelled; a dialog
            // that is not showing is left in place.
            mIsConverting = false;
            mConvertDialog.cancel();
            mConvertDialog = null;
        }
    }
}
// CHECKSTYLE:ON
