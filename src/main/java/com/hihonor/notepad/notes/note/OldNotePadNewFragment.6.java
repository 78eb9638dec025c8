package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import ui.editor.EditorModeController;
import java.util.List;
import logging2.NotePadLog;
import app.ellipsize.NoteHost;
import notes.host.NoteListHost;

public class OldNotePadNewFragment extends OldBaseMainListFragment
        implements ShareCallback, HwOverScrollCheckListener, NoteHost, NoteListHost<OldNotePadNewFragment,
          OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {
    private static String mSearchText = "";

    private Animator mBackAnimation;

    private View mBackView;

    private int mFinalDropFolderType;

    private FusionAuthContext mFusionContext;

    private boolean mIsConverting;

    private Animator mMoveAnimation;

    private HwSearchAnimation mSearchAnimation;

    private HwSearchAnimation.AnimationParams mSearchParams;

    private RelativeLayout mSearchViewContainer;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private HwScrollbarView mListHnScrollbarView;

    private View mScrollEmptyView;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;

    private SearchViewWrapper mRealSearchView;

    private EditText mSearchEditText;

    private RelativeLayout mListHeaderView;

    private List<NoteData> mRecyclerList;

    private LinearLayout mEmptyViewRemain;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private InputMethodManager mInputMethodManager;

    private View.OnTouchListener mTouchListener;

    private HwRecyclerView mCurrentShowingRecyclerView;

    private LinearLayout mSearchViewLayout;

    private FusionAuthHelper.AuthCallback mFusionAuthCallback;

    /**
     * Takes the note out of the same-account locked list. Rows whose id is Long.MAX_VALUE are
     * ignored here and are not counted as notes by isHasNoteData.
     */
    private void handleLockedNoteSameAccountList(boolean isLockAccount, NoteData noteData) {
        if (noteData == null) {
            return;
        }
        long noteId = noteData.getId();
        if (noteId == Long.MAX_VALUE) {
            return;
        }
        if (mParam.getLockedNoteSameAccountList().contains(noteId)) {
            // Long.valueOf makes List.remove(Object) run, so the id is removed by value. A bare
            // long would widen to no index overload and fail to compile, and an int cast would
            // remove by position instead.
            mParam.getLockedNoteSameAccountList().remove(Long.valueOf(noteId));
        }
    }

    /**
     * Shows the search panel, then shows either the result list or the no-result state. Nothing
     * happens while mParam is null.
     */
    private void handleSearchViewStatus(List<SearchResultBean> results) {
        if (mParam != null) {
            // mSearchText is static, so it is shared by every instance of this fragment and
            // outlives a single instance. It is copied only when mParam has no search text of its
            // own.
            if (!TextUtils.isEmpty(mSearchText) && TextUtils.isEmpty(mParam.getSearchText())) {
                mParam.setTitle(mSearchText);
            }
            showSearchView();
            // An empty adapter with non-blank search text hides the list. Otherwise the list is
            // shown and the adapter gets the new results.
            if (isShowNoSearchResultText(mParam.getSearchText())) {
                setVisibility(mCurrentShowingRecyclerView, View.GONE);
            } else {
                setVisibility(mCurrentShowingRecyclerView, View.VISIBLE);
                showSearchResults(mParam.getSearchText());
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.setSearchResultBean(results);
                }
            }
        }
    }

    /**
     * Keeps the selected locked notes list free of duplicates. A note is in it only while the
     * account is locked and the note is not in its visible state; in every other case it is
     * removed.
     */
    private void handleSelectLockedNotesList(boolean isLockAccount, NoteData noteData) {
        if (noteData == null) {
            return;
        }
        long noteId = noteData.getId();
        if (noteId == Long.MAX_VALUE) {
            return;
        }
        boolean isNoteVisibleState = OldLockedUtils.isNoteVisibleState(noteData);
        if (isLockAccount && !isNoteVisibleState) {
            if (!mParam.getSelectLockedNotesList().contains(noteId)) {
                mParam.getSelectLockedNotesList().add(noteId);
            }
        } else if (mParam.getSelectLockedNotesList().contains(noteId)) {
            // This removes by value, as above.
            mParam.getSelectLockedNotesList().remove(Long.valueOf(noteId));
        }
    }

    /**
     * handle NoteListView Or GirdView Configuration Change
     */
    private void hanldeNoteListViewOrGirdViewConfiguationChange() {
        if (mNotesRecyclerListView == null) {
            return;
        }
        // Setting an adapter can reset the list's scroll and view state. The state is captured
        // before the adapter is attached and restored after it.
        SparseArray<Parcelable> array = new SparseArray<>();
        mNotesRecyclerListView.saveHierarchyState(array);
        if (mNotesRecyclerListView.getAdapter() == null && mRecyclerAdapter != null) {
            mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
        }
        mNotesRecyclerListView.restoreHierarchyState(array);
    }

    private void hideSoftInputAndClearFocus() {
        if (mRealSearchView != null) {
            // mInputMethodManager is not null-checked here, so it must be set before this runs.
            mInputMethodManager.hideSoftInputFromWindow(mRealSearchView.getWindowToken(), 0);
            mRealSearchView.clearFocus();
        }
    }

    static int getFinalDropFolderType(OldNotePadNewFragment fragment) {
        return fragment.mFinalDropFolderType;
    }

    static void hideSoftInputOf(OldNotePadNewFragment fragment) {
        fragment.hideSoftInputAndClearFocus();
    }

    private void initRecentDelteTips() {
        if (mSearchViewLayout == null) {
            return;
        }
        HwTextView hwTextView = mSearchViewLayout.findViewById(R.id.recent_delete_text_search);
        hwTextView.setVisibility(View.GONE);
    }

    /**
     * Item clicks are ignored while the batch animation runs or the delete dialog is showing.
     */
    private boolean ifItemClickNeedReturn() {
        if (mIsBatchAniRunning) {
            return true;
        }
        return mDeleteDialog != null && mDeleteDialog.isShowing();
    }

    private void initEmptyView() {
        if (mContainerView == null) {
            return;
        }
        // Each ViewStub can be inflated only once, so this method must run only once per view
        // hierarchy. Both empty views start hidden.
        ViewStub stub = (ViewStub) mContainerView.findViewById(R.id.empty_view_stub);
        mEmptyView = (RelativeLayout) stub.inflate();
        mEmptyView.setVisibility(View.GONE);
        ViewStub stubRemind = (ViewStub) mContainerView.findViewById(R.id.empty_remain_tips);
        mEmptyViewRemain = (LinearLayout) stubRemind.inflate();
        mEmptyViewRemain.setVisibility(View.GONE);
        setEmptyViewRemainMargin(mEmptyViewRemain);
    }

    private void initRecyclerListView() {
        FrameLayout listStub = (FrameLayout) ((ViewStub) mContainerView.findViewById(R.id.list_stub)).inflate();
        mNotesRecyclerListView = listStub.findViewById(R.id.notes_listview);
        mListHeaderView = (RelativeLayout) listStub.findViewById(R.id.pull_to_refresh_head);
        mListHnScrollbarView = listStub.findViewById(R.id.scroll_bar);
        mNotesRecyclerListView.setHnScrollbarView(mListHnScrollbarView);
        mScrollEmptyView = mContainerView.findViewById(R.id.no_notes_view);
        HwScrollbarHelper.bindRecyclerView(mNotesRecyclerListView, mListHnScrollbarView, false);
        // The padding uses mRecyclerViewTop, so that value must already be set when this runs.
        setRecyclerListViewPadding(mRecyclerViewTop);
        if (mTouchListener != null) {
            mNotesRecyclerListView.setOnTouchListener(mTouchListener);
        }
        mNotesRecyclerListView.setNotePadFragment(this);
        addNoteListViewItemClickListener();
        mNotesRecyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // When scrolling starts, every swiped-open item is closed. When the list is idle,
                // nothing is closed.
                setScrolling(OldNotePadNewFragment.this, state != RecyclerView.SCROLL_STATE_IDLE);
                if (!isScrollingFrom(OldNotePadNewFragment.this)
                        || getRecyclerAdapter2(OldNotePadNewFragment.this) == null) {
                    return;
                }
                getRecyclerAdapter2(OldNotePadNewFragment.this).closeAllItems();
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The search view rolls back with the list only outside search state, so that it
                // stays fixed while a search is active.
                if (!mParam.isSearchState()) {
                    applyRollBackSearchView(OldNotePadNewFragment.this,
                            getNotesRecyclerListView(OldNotePadNewFragment.this), dy);
                }
            }
        });
        mNotesRecyclerListView.setSearchViewWrap(mSearchViewLayout);
        // The list is fixed unless the activity is in PC split mode.
        boolean fixed = !isSplitModeInPc();
        CommonUtils2.updateRecyclerViewState(mNotesRecyclerListView, fixed);
        updateOverScrollState();
    }

    private void initSearchAnimation() {
        if (mCurrentShowingRecyclerView == null) {
            return;
        }
        // mRealSearchView and mBackView come from initSearchView, so that must run first. This
        // method does nothing until a recycler view is showing.
        mSearchParams = new HwSearchAnimation.AnimationParams(mRealSearchView, null, null,
                mBackView, mCurrentShowingRecyclerView);

        mSearchAnimation = new HwSearchAnimation(mHnExpandedAppbarController,
                mHnExpandedAppbarController.getAppbar(), mSearchParams);
        setSearchAppbar();
        mSearchAnimation.setAnimationCallBack(new HwSearchAnimation.AnimationCallBack() {
            @Override
            public void setSearchViewExtendEnable(boolean enable) {
                getRealSearchViewFrom(OldNotePadNewFragment.this).setBackGroundEx(enable);
            }
        });
    }

    private void initSearchView() {
        if (mContainerView == null || mContext == null) {
            return;
        }

        NotePadLog.info("OldNotePadNewFragment", "initSearchView");
        ViewStub stub = mContainerView.findViewById(R.id.search_layout);
        mSearchViewLayout = (LinearLayout) stub.inflate();
        mSearchViewContainer = mSearchViewLayout.findViewById(R.id.search_view_layout);
        // decide search panel position
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchViewContainer.getLayoutParams();
        // The top margin is forced to 0 and a new layout is requested, so the new margin takes
        // effect.
        params.topMargin = 0;
        mSearchViewContainer.requestLayout();
        initRecentDelteTips();

        mRealSearchView = (SearchViewWrapper) mSearchViewLayout.findViewById(R.id.real_search_view);
        // This looks up the platform id of the SearchView's inner text field. The cursor color is
        // applied only when that view is an EditText.
        int resID = mContext.getResources().getIdentifier("android:id/search_src_text", null, null);
        View textView = mRealSearchView.findViewById(resID);
        if (textView instanceof EditText) {
            mSearchEditText = (EditText) textView;
            ChangeViewColorController.updateCursorAndSelectHandleColor(mSearchEditText);
        }

        textView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                ClipDescription clipDescription = event.getClipDescription();
                boolean isNotSearching = mParam != null && !mParam.isSearchState();
                // Dropping plain text onto the search field enters search state, but only when the
                // fragment is not already searching. The listener returns false so the default
                // drop handling still inserts the text.
                if (event.getAction() == DragEvent.ACTION_DROP && clipDescription != null
                        && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && isNotSearching) {
                    NotePadLog.info("OldNotePadNewFragment", " search drag enter state");
                    enterSearchShowState();
                }
                return false;
            }
        });
        mBackView = mSearchViewLayout.findViewById(R.id.tmp_collapsebtn);
        setSearchViewOnClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Search state is entered on finger-up. The listener returns false so the touch
                // still reaches the view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enterSearchShowState();
                }
                return false;
            }
        });
    }

    /**
     * NotePadActivity and ConvertedActivity get the same popup setup. The start padding includes
     * the curved-screen margin and the width is the activity's left size. Any other host only logs
     * an error, and mTagPopWindow stays unset.
     */
    private void initTagPopWindow() {
        Activity activity = mContext;
        if (activity instanceof NotePadActivity) {
            mTagPopWindow = new FolderPopWindow(mContext, false, false, mTitle,
                    null, mSpinnerPaddingStart + ((NotePadActivity) activity).getCurvedScreenMarginLeftNum(),
                    mSpinnerPaddingEnd);
            mTagPopWindow.setOnPopupWindowClickLister(new FolderItemClickListener(this));
            int width = ((NotePadActivity) mContext).getLeftSize();
            NotePadLog.info("OldNotePadNewFragment", "width:" + width);
            mTagPopWindow.setWidth(width);
            setCurinViewInAnimationAndClick(((NotePadActivity) mContext).getCurinView());
        } else if (activity instanceof ConvertedActivity) {
            mTagPopWindow = new FolderPopWindow(mContext, false, false, mTitle,
                    null, mSpinnerPaddingStart + ((ConvertedActivity) activity).getCurvedScreenMarginLeftNum(),
                    mSpinnerPaddingEnd);
            mTagPopWindow.setOnPopupWindowClickLister(new FolderItemClickListener(this));
            int width = ((ConvertedActivity) mContext).getLeftSize();
            NotePadLog.info("OldNotePadNewFragment", "width:" + width);
            mTagPopWindow.setWidth(width);
            setCurinViewInAnimationAndClick(((ConvertedActivity) mContext).getCurinView());
        } else {
            NotePadLog.error("OldNotePadNewFragment", "show spinner in note fragment:but context is not NotePadActivity");
        }
    }

    private boolean isAllNotes() {
        if (mParam == null) {
            return false;
        }
        return 1 == mParam.getSortType() || 5 != mParam.getSortType();
    }

    /**
     * Returns true when the tag-click swipe close must be skipped. That happens when any of
     * activity, mClickTagData, mParam or the adapter is missing, or when the adapter is not in
     * tag-click mode.
     */
    private boolean isBreakSwipeLayoutClose(Activity activity) {
        boolean isContextNull = (activity == null);
        boolean isTagClickInvalid = (mClickTagData == null);
        boolean isParamNull = (mParam == null);
        boolean isAdapterTagInvalid = (mRecyclerAdapter == null || !(mRecyclerAdapter.isTagClick()));
        return (isContextNull || isTagClickInvalid || isParamNull || isAdapterTagInvalid);
    }

    /**
     * Returns true when the item at position must not be handled. That covers missing data, a
     * missing mParam or presenter, an empty list, and a position outside 0 to size - 1.
     */
    private boolean isEnableHandleOnNotesItem(int position) {
        boolean isDataAndParamInvalid = (mRecyclerList == null || mParam == null);
        boolean isPresenterInvalid = (mPresenter == null);
        if (isDataAndParamInvalid || isPresenterInvalid) {
            return true;
        }
        // The size check also covers an empty list, since every position is out of range for size
        // 0.
        boolean isPositionInvalid = (position < 0 || position >= mRecyclerList.size());
        return ((mRecyclerList.size() == 0 || isPositionInvalid));
    }

    private boolean isHandleNotesItemLongClick() {
        // state 3 is the batch delete mode
        return (mParam == null || mParam.getState() != 3);
    }

    private boolean isHasNoteData() {
        for (NoteData data : mRecyclerList) {
            if (data.getId() == Long.MAX_VALUE) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean isRecyclerListViewVisible() {
        return mNotesRecyclerListView != null && mNotesRecyclerListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Follows View.canScrollVertically: a negative direction checks the top edge and a positive
     * one the bottom. A missing layout or body child counts as no edge reached.
     */
    private boolean isRecyclerViewEdgeReached(int direction) {
        if (mHnOverScrollLayout == null) {
            return false;
        }
        View view = mHnOverScrollLayout.getBodyChild();
        if (view == null) {
            return false;
        }
        return !view.canScrollVertically(direction);
    }

    private boolean isSearchAnimationRun() {
        return (mMoveAnimation != null && mMoveAnimation.isRunning())
                || (mBackAnimation != null && mBackAnimation.isRunning());
    }

    /**
     * A search text of only whitespace counts as empty, so it never shows the no-result state.
     */
    private boolean isShowNoSearchResultText(String searchText) {
        boolean isEmptyText = ((mRecyclerAdapter == null || mRecyclerAdapter.getItemCount() == 0)
                && searchText != null && !"".equals(searchText.trim()));
        return isEmptyText;
    }

    /**
     * Long click is stopped during batch delete (state 3), in search state, when the adapter
     * forbids it, or when the position is out of range.
     */
    private boolean isStopItemLongClick(int position) {
        boolean isItemInValid = (mParam == null || mRecyclerList == null || mRecyclerAdapter == null);
        if (isItemInValid) {
            return true;
        }
        // mForbid is read directly from the adapter.
        boolean isPositionError = (mRecyclerAdapter.mForbid || mParam.isSearchState()
                || position < 0 || position >= mRecyclerList.size());
        boolean isStopClick = (!isHandleNotesItemLongClick() || isPositionError);
        return isStopClick;
    }

    static FusionAuthHelper.AuthCallback getFusionAuthCallback(OldNotePadNewFragment fragment) {
        return fragment.mFusionAuthCallback;
    }

    static boolean isItemClickNeedReturn(OldNotePadNewFragment fragment) {
        return fragment.ifItemClickNeedReturn();
    }

    private void judgeBackPress() {
        // state 3 is the batch delete mode
        if (mParam == null || mParam.getState() != 3) {
            return;
        }
        // The batch state is finished first, then the toolbar is rebuilt for the normal state, and
        // only then is the search view re-enabled.
        isBatchDelete = true;
        finishBatchDeleteState();
        initToolbar();
        updateSearchViewState(true);
    }

    static FusionAuthContext getFusionContext(OldNotePadNewFragment fragment) {
        return fragment.mFusionContext;
    }

    static void quitSelectStatusOf(OldNotePadNewFragment fragment) {
        fragment.quitSelectStatus();
    }

    static HwListDeleteAnimationHelper getListDeleteAnimationHelper(OldNotePadNewFragment fragment) {
        return fragment.mHnListDeleteAnimationHelper;
    }

    static void setPositiveButtonTextColorOf(OldNotePadNewFragment fragment, Button button, int i) {
        fragment.setPositiveButtonTextColor(button, i);
    }

    private void refreshListAdapter() {
        updateListAdapter();
    }

    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        // Returns false so that the touch is not consumed.
        hideSoftInputAndClearFocus();
        return false;
    }

    private boolean onMenuItemClick(PopupMenu menu, MenuItem item) {
        // menu ids: 2 is batch delete, 4 is settings
        switch (item.getItemId()) {
            case 2:
                handleBatchDeleteNotes();
                break;
            case 4:
                closeTagPopupWindow();
                openSettingsActivity();
                if (mContext != null) {
                    NotePadReporter.reportDrawerSettings(mContext.getApplicationContext());
                }
                break;
            default:
                NotePadLog.warn("OldNotePadNewFragment", "menu id is error");
        }
        // The menu is dismissed for every item, including unknown ids.
        menu.dismiss();
        return false;
    }

    private void onMenuButtonClick(View view) {
        // The menu does not open during search. Any swiped-open item is closed before the menu is
        // shown.
        if (mParam != null && mParam.isSearchState()) {
            return;
        }
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            closeSwipeStatus();
        }
        Activity activity = mContext;
        if (activity != null) {
            PopupMenu menu = new PopupMenu(activity, view);
            Menu menu1 = menu.getMenu();
            // Batch delete is offered only when at least one real note exists. Each item's order
            // equals its id, so batch delete is listed above settings.
            if (isHasNoteData()) {
                menu1.add(Menu.NONE, 2, 2, getString(R.string.batch_delete));
            }
            menu1.add(Menu.NONE, 4, 4, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            if (menu1.hasVisibleItems()) {
                menu.setGravity(Gravity.END);
                menu.setOnMenuItemClickListener(item1 -> onMenuItemClick(menu, item1));
                menu.show();
            }
        }
    }

    private void switchTagFromCardIntent(Intent intent) {
        switchTagFromCard(intent);
    }

    private void resetConvertingFlag(DialogInterface dialog, int which) {
        mIsConverting = false;
    }

    private void confirmConvert(DialogInterface dialog, int which) {
        cancelConvertDialog();
        // A single selected note is converted directly. Two or more open the migration progress
        // dialog.
        if (mParam.getSelectedConvertNotes().size() == 1) {
            convertData();
        } else {
            showMigrationProcessDialog();
        }
    }

    private void startLockScreenSettings(DialogInterface dialog, int which) {
        // Request code 11 identifies the lock screen settings result.
        CommonUtils2.startActivityForResultSafely(this, LockedUtils.createLockScreenSettingsIntent(), 11);
    }

    private void reportDeleteDialogOk(DialogInterface dialog, int whichButton) {
        NotePadReporter.reportOldFormatBatchDel(mContext, 0, mReportDeloperate, 0);
    }
}
