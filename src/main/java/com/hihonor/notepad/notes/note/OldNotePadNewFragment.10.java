package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.NoteCursorLoader;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.ellipsize.NoteHost;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import ui.editor.EditorModeController;

import java.util.List;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback, HwOverScrollCheckListener,
        NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {

    private Activity mActivity;

    private int mLastContentType;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private List<NoteData> mRecyclerList;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private NoteKey.LongNoteKey mCurrentFocusItemId;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;

    private SearchViewWrapper mRealSearchView;

    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;
    private Animator mBackAnimation;
    private Animator mMoveAnimation;
    private ContentObserver mContentObserver;

    private boolean mIsFristObserver;
    private InputMethodManager mInputMethodManager;
    private LinearLayout mSearchViewLayout;
    
    private class NoteDataContentObserver extends ContentObserver {

        NoteDataContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // When isFristObserver reports false, the flag is set to false and the adapter is
            // reloaded with an empty query. Otherwise the search is run again with whatever text
            // is in the action-bar search view, so a data change keeps the current filter.
            if (!isFristObserver(OldNotePadNewFragment.this)) {
                setFristObserver(OldNotePadNewFragment.this, false);
                refreshAdapterData(OldNotePadNewFragment.this);
                handSearchWithType("", mCurrentContentType);
                return;
            }
            String query = "";
            if (getActionBarSearchView() != null) {
                query = getActionBarSearchView().getQueryText();
            }
            handSearchWithType(query, mCurrentContentType);
        }
    }
    
    @Override
    protected void handleNonEmptyLoadedResult(Cursor data, Loader<Cursor> loader, int listType) {
        if (data == null || loader == null
                || mRecyclerAdapter == null) {
            return;
        }
        // While search is active the load is always treated as a search result (type 1), whatever
        // type the caller passed.
        if (mParam != null && mParam.isSearchActive()) {
            listType = 1;
        }

        if (loader instanceof NoteCursorLoader) {
            NoteCursorLoader noteLoader = (NoteCursorLoader)loader;
            mAllIDs = noteLoader.getNoteIds();
            mRecyclerAdapter.setFirstImageNames(noteLoader.getNoteTitles());
        }
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (listType != 1 && mSearchViewLayout != null
                && mSearchViewLayout.getVisibility() == View.GONE) {
            mSearchViewLayout.setVisibility(View.VISIBLE);
        }

        mRecyclerAdapter.setContentType(mCurrentContentType);
        setRecyclerList(data, listType);

        // setRecyclerList may leave the list empty even for a non-null cursor. In that case the
        // cached ids are dropped and the empty state is shown instead of the list.
        if (mRecyclerList.size() <= 0) {
            mAllIDs.clear();
            handleEmptyLoadedResult(listType, mLoaderCallbacks);
        } else {
            if (listType == 0) {
                mRecyclerAdapter.setSearchText("");
                refreshNonEmptyNotesOnLoadFinished();
            }
            if (listType == 1) {
                handleSearchViewStatus(null);
            }
            if (mParam != null && mParam.isFavorite()) {
                mParam.setFavorite(false);
            }
            if (mParam != null) {
                int toolbarVisibility = View.GONE;
                // The toolbar is hidden only when hosted in ConvertedActivity and not in selection
                // state 3.
                if (!(mContext instanceof ConvertedActivity)
                        || mParam.getState() == 3) {
                    toolbarVisibility = View.VISIBLE;
                }
                updateToolbarVisibility(toolbarVisibility);
            }
            updateOverScrollState();
        }
    }

    public void handleOnNotesItemClick(final int position, HwCheckBox box, View clickedView,
            boolean isOpenBuinessNote, boolean isFolderNote) {
        if (isEnableHandleOnNotesItem(position)) {
            return;
        }
        if (mParam != null && mRecyclerList != null
                && mRecyclerAdapter != null) {
            NotePadLog.debug("OldNotePadNewFragment", "note item click");
            if (position >= 0 && position < mRecyclerList.size()
                    && mRecyclerList.get(position) != null) {
                // The clicked note id is stored before the state switch. Both the detail pane and
                // the delayed runnable read it from here.
                mCurrentFocusItemId.setLastId(mRecyclerList.get(position)
                        .getId());
            }
            int currentState = mParam.getState();

            switch (currentState) {
                case 1:
                    if (mTitle != null && mTitle.equals(getString(R.string.ToolBar_NoteDetail_Favorites_880))) {
                        NotePadReporter.reportEnterMyFavouriteSubscription(getActivity());
                    }
                    // While a swipe row is open, a click only closes swipes and never opens a
                    // note.
                    if (mRecyclerAdapter.getIsItemOpened()) {
                        if (mListViewHolder != null
                                && mRecyclerAdapter.getSwipeLayout()
                                != mListViewHolder.swipelayout) {
                            mRecyclerAdapter.closeAllItems();
                        }
                        mRecyclerAdapter.resetSwipeList();
                        mListViewHolder = null;
                        return;
                    }
                    if (mContext != null) {
                        NotePadReporter.reportViewOneNoteOnceWithCache(mContext.getApplicationContext(), 0,
                                CommonUtils2.getScreenMode(mContext), "");
                    }
                    Activity parentActivity = getActivity();
                    if (parentActivity == null) {
                        NotePadLog.error("OldNotePadNewFragment","activity is null");
                        return;
                    }
                    // In split mode with a screen mode other than 1, the note opens in the detail
                    // pane. Otherwise the presenter opens it with a card transition.
                    if (CommonUtils2.getScreenMode(parentActivity) != 1
                            && CommonUtils2.isSplitModeEnabled(parentActivity)) {
                        if (mCallBacks != null) {
                            mCallBacks.showNoteDetail(
                                    mCurrentFocusItemId.getLastId(), true);
                        }
                        selectLeftLayout();
                    } else {
                        if (mPresenter != null) {
                            CardTransitionAnimationUtils.setCardTransitionTarget(mContext,
                                    mListViewHolder.cardContainerView, mParam.getLayoutType(),
                                    mListViewHolder.clickRect, false);
                            mPresenter.openNoteDetails(
                                    mCurrentFocusItemId.getLastId(),
                                    mParam.getSearchKey(),
                                    mContext instanceof ConvertedActivity,
                                    mParam.getSearchResults());
                        }
                        if (CommonUtils2.getScreenMode(parentActivity) == 1
                                && CommonUtils2.isSplitModeEnabled(parentActivity)
                                && (HnNotePadApplication.isNoteDetailOpenable(parentActivity))) {
                            if (mCallBacks != null && FRAGEMENT_HANDLER != null) {
                                // The id is read again when the runnable runs, 200 ms later, not
                                // at click time. A newer click in between wins.
                                FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCallBacks.showNoteDetail(
                                                getCurrentFocusItemId2(OldNotePadNewFragment.this).getLastId(),
                                                false);
                                    }
                                }, 200);
                            }
                        }
                    }
                    break;
                case 3:
                    if (mParam.getSelectedNotesIds() != null) {
                        setSelectedNotes(box, clickedView, isOpenBuinessNote, isFolderNote, position);
                        setBatchDeleteStateTitle();
                        setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                                !mParam.getFolderNoteIds().isEmpty());
                        // A first row with id Long.MAX_VALUE is not a selectable note, so "all
                        // selected" means selected count equals size minus one. For example, 6
                        // rows with that first row and 5 selected ids gives true.
                        if (!mRecyclerList.isEmpty() && mRecyclerList.get(0).getId() == Long.MAX_VALUE
                                && (mRecyclerList.size() - 1) == mParam.getSelectedNotesIds().size()) {
                            mIsAllNotesSelected = true;
                        } else {
                            mIsAllNotesSelected = false;
                        }
                        setSelectAllView();
                        updateToolbarVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    mListViewHolder = null;
                    break;
            }
            updateOverScrollState();
        }
    }

    public void handleOnNotesItemLongClick(int position, HwCheckBox box,
            View clickedView) {
        if (isStopItemLongClick(position)) {
            return;
        }
        if (null != mHnListDeleteAnimationHelper) {
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.clearSelectInfo();
        }
        // Folder, trash and recent id sets are cleared so a new selection starts from just the
        // long-pressed note.
        if (mParam.getFolderNoteIds() != null) {
            mParam.getFolderNoteIds().clear();
        }
        if (mParam.getTrashNoteIds() != null) {
            mParam.getTrashNoteIds().clear();
        }
        if (mParam.getRecentNoteIds() != null) {
            mParam.getRecentNoteIds().clear();
        }
        setItemToggle(position, true);
        mParam.setPinned(true);
        long selectedId = 0L;

        NotePadLog.debug("OldNotePadNewFragment", "note item long click");
        if (position >= 0 && position < mRecyclerList.size()
                && mRecyclerList.get(position) != null) {
            selectedId = mRecyclerList.get(position).getId();
        }
        changeAllCheckBoxAndIconVisibility();
        if (mParam.getSelectedNotesIds() != null && box != null) {
            mParam.getSelectedNotesIds().clear();
            mParam.getSelectedNotesIds().add(selectedId);
            box.setChecked(true);
            setVisibility(clickedView, View.VISIBLE);
            mParam.setDisplayMode(mParam.getState());
            mParam.setHidden(false);
            // Here the whole list size is compared, with no extra first row subtracted.
            mIsAllNotesSelected = mRecyclerList.size() == mParam
                    .getSelectedNotesIds().size();
        }

        // Selection state 3 is entered only when no batch animation is running. The toolbar is
        // shown either way.
        if (!mIsBatchAniRunning) {
            changeStateModel(3);
        }
        updateToolbarVisibility(View.VISIBLE);
        mReportDeloperate = 1;
    }

    @Override
    protected void handleOnSelectAllButtonClick() {
        // Select-all is ignored when the count is zero and the list view is not up.
        if (mParam != null && mParam.getCount() == 0 && mNotesRecyclerListView != null && !mNotesRecyclerListView.isUp()) {
            return;
        }
        if (!mIsAllNotesSelected) {
            selectAllNotes();
            mIsAllNotesSelected = true;
        } else {
            cancelSelectAllNotes();
            mIsAllNotesSelected = false;
        }
        setBatchDeleteStateTitle();
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    !mParam.getFolderNoteIds().isEmpty());
        }
        setSelectAllView();
    }

    @Override
    protected void handleOverScroll(int scrollStatus) {

    }

    /**
     * Option 1 adds a note from a template and option 0 adds a plain note. Other ids do nothing.
     */
    public void handlePhotoOption(Bundle bundle, Activity activitySub, int optionId) {
        switch (optionId) {
            case 1:
                NotePadReporter.reportOnceEventCount(mContext, 726);
                addNoteTemplate(activitySub);
                break;
            case 0:
                addNewNote(bundle, activitySub);
            default:
                break;
        }
    }

    @Override
    protected void handleRestore() {
        NotePadLog.warn("OldNotePadNewFragment", "handleRestore");
    }

    @Override
    protected void handleSearchLoadedResult(List<EntityNoteBean> data, List<SearchResultBean> resultBeans) {
        NotePadLog.info("OldNotePadNewFragment", "handleSearchLoadedResult");
        if (mRecyclerAdapter == null) {
            return;
        }
        if (data == null || data.size() == 0) {
            mAllIDs.clear();
            handleEmptyLoadedResult(1, mLoaderCallbacks);
            return;
        }
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        mRecyclerAdapter.setContentType(mCurrentContentType);
        setRecyclerList(data, 1);

        if (mRecyclerList.size() > 0) {
            handleSearchViewStatus(resultBeans);
            if (mParam != null && mParam.isFavorite()) {
                mParam.setFavorite(false);
            }
            if (mParam != null) {
                int toolbarVisibility = View.GONE;
                if (!(mContext instanceof ConvertedActivity)
                        || mParam.getState() == 3) {
                    toolbarVisibility = View.VISIBLE;
                }
                updateToolbarVisibility(toolbarVisibility);
                if (resultBeans != null) {
                    mParam.setSearchResults(resultBeans);
                }
            }


            // Any host that is not NotePadActivity is cast to ConvertedActivity, so this path
            // requires one of those two hosts.
            if (mActivity instanceof NotePadActivity) {
                NotePadActivity mainActivity = (NotePadActivity) mActivity;
                mainActivity.resetNoteLastId(true);
            } else {
                ConvertedActivity mainActivity = (ConvertedActivity) mActivity;
                mainActivity.resetNoteLastId();
            }
            updateOverScrollState();
            // The last-id bookkeeping is based on the number of search hits, starting at index 0.
            setNoteLastId(getActivity(), data.size(), 0);
            rollToTop(102);
        } else {
            mAllIDs.clear();
            handleEmptyLoadedResult(1, mLoaderCallbacks);
        }
    }


    protected void handleSearchNotes(String key) {
        // The null-to-empty fallback applies only to the title. The raw key, possibly null, is
        // passed to the search.
        String innerKey = key;
        if (key == null) {
            innerKey = "";
        }

        if (mParam != null) {
            mParam.setTitle(innerKey.trim());
        }
        handSearchWithType(key, mCurrentContentType);
        if (mLastContentType != mCurrentContentType) {
            mLastContentType = mCurrentContentType;
        } else {
            NotePadLog.debug("OldNotePadNewFragment", "handleSearchNotes : type is not changed");
        }
    }

    @Override
    protected void handleShareDataOption() {
        NotePadLog.warn("OldNotePadNewFragment", "handleShareDataOption");

    }

    @Override
    public void hideActionBarSearch() {
        RefreshableView.setSearchShow(false);
        // The search-shown flag is cleared before this check. While the move animation runs, the
        // rest of the hide steps are skipped.
        if (null != mMoveAnimation && mMoveAnimation.isRunning()) {
            return;
        }
        if ( mBackAnimation != null && mBackAnimation.isRunning()) {
            mBackAnimation.cancel();
        }
        backAnimation();
        if (mParam != null) {
            mParam.setNeedSync(false);
        }
        if (mRealSearchView != null) {
            mRealSearchView.setQuery("", false);
        }
        hideSoftInputAndClearFocus();
        if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
            showSearchView();
        }
        if (mCallBacks != null) {
            mCallBacks.onSearchTextChange(false);
        }
        updateCurrentShowingRecyclerViewPosition();
        if (mExtendAppbarTitle != null) {
            mExtendAppbarTitle.setText(mTitle);
        }
        initToolbar();
        if (!CommonUtils2.isPadDevice(mContext)) {
            if (mContext instanceof NotePadActivity) {
                View phoneExpandBtn = ((NotePadActivity) mContext).getPhoneExpandBtn();
                if (phoneExpandBtn != null) {
                    phoneExpandBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        updateBottomVisible(true);
        updateOverScrollState();

        // The touch is never consumed (returns false). Search is entered again only on ACTION_UP.
        setSearchViewOnClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    enterSearchShowState();
                }
                return false;
            }
        });
    }

    @Override
    protected void initContentView() {
        if (mParam == null) {
            return;
        }
        if (mParam.isAllowEdit()) {
            showSearchView();
        }

        // A restored selection state 3 re-enters batch mode before the content is set up.
        if (mParam.getState() == 3) {
            changeStateModel(mParam.getState());
        }
        setupNoteContent();
    }

    @Override
    protected void initExclusiveTreatment() {
        Intent intent = getActivity().getIntent();
        long id = -1;
        if (intent != null) {
            id = IntentUtils.getLongExtra(intent, "id", -1L);
        }
        // An "id" extra opens that note's detail directly and finishes this activity.
        if (-1 != id && mPresenter != null) {
            String search = mParam != null ? mParam.getSearchKey() : null;
            mPresenter.openNoteDetails(id, search, mContext instanceof ConvertedActivity,
                    mParam != null ? mParam.getSearchResults() : null);
            getActivity().finish();
        }

        clearImageCacheFileInSdcard();
        boolean paddingSplit = !isSplitModeInPc();
        CommonUtils2.setListPaddingForSplit(mNotesRecyclerListView, paddingSplit);
    }

    @Override
    protected void initParamsAndTools(Bundle savedInstance) {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new OldNotesRecyclerAdapter(getActivity(), mRecyclerList);
            mRecyclerAdapter.setHelper(mHnListDeleteAnimationHelper);
            mRecyclerAdapter.setOnSwipeLayoutOpenedListener(mOnSwipeLayoutOpenedListener);
            if(mHnOverScrollLayout!=null){
                mRecyclerAdapter.setOverScrollLayout(mHnOverScrollLayout);
            }
        }
        // The observer watches CONTENT_URI and all its descendants, and its callbacks are
        // delivered on FRAGEMENT_HANDLER.
        mIsFristObserver = true;
        mContentObserver = new NoteDataContentObserver(FRAGEMENT_HANDLER);
        if (mContext != null) {
            mContext.getContentResolver().registerContentObserver(DataContract.CONTENT_URI,
                    true, mContentObserver);
        }
        mCurrentContentType = 1;
        mInputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (savedInstance != null) {
            mIsPopupWindowShow = savedInstance.getBoolean("note_spinner_is_show");
            Parcelable parcelable;
            // Reading the saved parcelable can throw. Any failure is treated as having no saved
            // parameters.
            try {
                parcelable = savedInstance
                        .getParcelable("extra_savedinstance_state_note");
            } catch (Exception e) {
                NotePadLog.info("OldNotePadNewFragment", "savedInstance getParcelable EXTRA_KEY_SAVEDINSTANCE_STATE exception");
                parcelable = null;
            }
            // Anything other than an OldParam is discarded, and a fresh one is created below.
            mParam = parcelable instanceof OldParam ? (OldParam) parcelable : null;
            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mParam");
            if (mParam != null) {
                // Restored parameters are marked favorite, so the SEARCH intent below is ignored
                // after recreation.
                mParam.setFavorite(true);
                mCurrentContentType = mParam.getSortType();
                mParam.setLocked(false);
            }

            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mTitle = " + mTitle);
            mIsAllNotesSelected = savedInstance.getBoolean("isSelectAll");
            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mIsAllNotesSelected = "
                    + mIsAllNotesSelected);
            mCurrentSelectTagName = savedInstance.getString("foldName");

        }
        if (mParam == null) {
            mParam = new OldParam();
            mParam.setLocked(false);
        }
        // The sort type is forced to 1 even when restored. mCurrentContentType is likewise reset
        // to 1 further down, overriding the restored value.
        mParam.setSortType(1);

        setCurrentFocusItemId(NoteKey.forLong(-1L));
        mTagType = 0;

        mTitle = getString(R.string.hn_notepad_older_note);
        mCurrentContentType = 1;
        mParam.setLayoutType(0);
        Intent intent = getActivity().getIntent();
        if (intent != null && "android.intent.action.SEARCH".equals(intent.getAction())
                && !mParam.isFavorite()) {
            Uri uri = intent.getData();
            String key = IntentUtils.getStringExtra(intent, "user_query");
            // The query becomes the title only when the intent also carries data.
            if (uri != null) {
                mParam.setTitle(key);
            }
            // The SEARCH intent is replaced with an empty one so it is handled only once.
            getActivity().setIntent(new Intent());
        }

        // A non-empty search key enables editing, which initContentView uses to show the search
        // view.
        if (!TextUtils.isEmpty(mParam.getSearchKey())) {
            mParam.setAllowEdit(true);
        }

        mRecyclerAdapter.updateSelectedNotesIds(mParam);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.list_drawer_all_note);
        }
        initToolbar();
    }
}
