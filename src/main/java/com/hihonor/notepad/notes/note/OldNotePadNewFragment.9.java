package com.hihonor.notepad.notes.note;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.NoteCursorLoader;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notepad.todo.OldNotesCursorLoader;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import app.ellipsize.NoteHost;
import app.viewmodel.BaseListViewModel;
import listparam.ListParam;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import java.util.ArrayList;
import java.util.List;

import ui.editor.EditorModeController;

public class OldNotePadNewFragment extends OldBaseMainListFragment
        implements ShareCallback, HwOverScrollCheckListener, NoteHost,
        NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>, EditorModeController {

    private long mPreCount;

    private HwRecyclerView mCurrentShowingRecyclerView;
    private OldNoteRecyclerListView mNotesRecyclerListView;
    private RelativeLayout mSearchViewContainer;
    private Button mPositiveButton;
    private SearchViewWrapper mRealSearchView;

    private View mBackView;
    private OldNotesRecyclerAdapter mRecyclerAdapter;
    private List<NoteData> mRecyclerList;
    private boolean mScrolling;
    private int mFinalDropFolderType;
    private boolean mIsConverting;
    private NoteListFragment.SelectedNote mSelectedNotes;
    private NoteKey.LongNoteKey mCurrentFocusItemId;
    private boolean mIsOpenPopupWindow;
    private String PRESS_FEEDBACK;
    private String PRESS_FEEDBACK_FOR_PAD;


    private void updateCurrentShowingRecyclerViewPosition() {
        if (mCurrentShowingRecyclerView == null) {
            return;
        }
        if (mParam != null && mParam.isSearchMode()) {
            return;
        }
        refreshNotesRecycleViewMargin();
    }

    private void updateNotesTag(ContentValues values, String[] tagIds) {
        // One placeholder is built per tag id, so the where clause and the bound arguments always
        // have the same length. An empty array gives an empty IN list.
        String where = "prefix_uuid IN ( " + NotesUtils.buildPlaceholders(tagIds.length) + " ) ";
        NotesDataHelper notesDataHelper = new NotesDataHelper(mContext);
        notesDataHelper.updateNotesTableOnly(values, where, tagIds);
    }

    /**
     * The search-mode branch detaches the header, the check listener and the linked-view callback,
     * while the normal branch wires them all back, so each branch must undo what the other sets.
     */
    private void updateOverScrollState() {
        HwRecyclerView notesRecyclerListView = mNotesRecyclerListView;
        HwOverScrollLayout hwOverScrollLayout = mHnOverScrollLayout;
        if (notesRecyclerListView == null || hwOverScrollLayout == null || mParam == null) {
            return;
        }

        if (mParam.isSearchMode()) {
            NotePadLog.info("OldNotePadNewFragment", "update Over Scroll State: search");
            hwOverScrollLayout.setDisallowInterceptTouchEvent(true);
            hwOverScrollLayout.setBodyChild(notesRecyclerListView);
            hwOverScrollLayout.setHwOverScrollCheckListener(null);
            notesRecyclerListView.setLinkedViewCallBack(null);
            notesRecyclerListView.enableOverScroll(true);
        } else {
            RefreshableView.setSearchShow(false);
            NotePadLog.info("OldNotePadNewFragment", "update Over Scroll State: normal");
            hwOverScrollLayout.setDisallowInterceptTouchEvent(false);
            hwOverScrollLayout.setHeadChild(mSearchViewContainer);
            notesRecyclerListView.enablePhysicalFling(false);
            notesRecyclerListView.setLinkedViewCallBack(new AppbarLinkedViewCallBack());
            hwOverScrollLayout.setBodyChild(notesRecyclerListView);
            // Head-follows-body scrolling and list over-scroll are both enabled only in state 1.
            if (mParam.getState() == 1) {
                notesRecyclerListView.enableOverScroll(true);
                hwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
            } else {
                notesRecyclerListView.enableOverScroll(false);
                hwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
            }
            hwOverScrollLayout.setHwOverScrollCheckListener(this);
            hwOverScrollLayout.isHeadChildHideAdaptationEnable(false);
            hwOverScrollLayout.setNestedScrollingEnabled(true);
            hwOverScrollLayout.setLinkageViewInfoCallBack(new AppbarLinkageViewInfoCallBack());
            // The appbar over-scroll listener is set only on small, unfolded screens and cleared
            // otherwise, so a stale listener never survives a switch to a large or unfolded
            // layout.
            if (!CommonUtils.isLargeScreen(getContext())
                    && !CommonUtils.isFoldExpanded(getContext())) {
                hwOverScrollLayout.setOnHwOverScrollListener(new AppbarOverScrollListener());
            } else {
                hwOverScrollLayout.setOnHwOverScrollListener(null);
            }
        }
    }

    private void updateRollBackSearchView(HwRecyclerView recyclerView, int dy) {
        if (recyclerView == null) {
            return;
        }

        // Direction states are not updated while the search animation runs, nor while the user's
        // finger is down. Scrolling up with dy < 0 gives 2, dy > 0 gives 1 and no movement gives
        // 0.
        if (!isSearchAnimationRun()) {
            if (recyclerView instanceof OldNoteRecyclerListView) {
                OldNoteRecyclerListView listView = (OldNoteRecyclerListView) recyclerView;
                if (!listView.isOnTouchFlag()) {
                    if (dy < 0) {
                        listView.setLastUpDownState(2);
                    } else if (dy > 0) {
                        listView.setLastUpDownState(1);
                    } else {
                        listView.setLastUpDownState(0);
                    }
                    // The list view moves the search view by the negated delta so that it follows
                    // the content, while the grid view records only the direction.
                    listView.updateSearchViewTranslationY(-dy);
                }
            }

            if (recyclerView instanceof NoteRecyclerGridView) {
                NoteRecyclerGridView gridView = (NoteRecyclerGridView) recyclerView;
                if (!gridView.isOnTouchFlag()) {
                    if (dy < 0) {
                        gridView.setLastUpDownState(2);
                    } else if (dy > 0) {
                        gridView.setLastUpDownState(1);
                    } else {
                        gridView.setLastUpDownState(0);
                    }
                }
            }

        }
    }

    private void updateSearchMargin(boolean isSpecialScreen, int leftMargin) {
        if (mRealSearchView == null || mBackView == null) {
            return;
        }

        if (!(((View) mRealSearchView).getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) mRealSearchView).getLayoutParams();
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        setSearchMargin(mBackView, marginLeft, true);
        // On special screens the left margin is kept only for curved displays and zeroed
        // otherwise.
        if (isSpecialScreen) {
            if (!CurvedScreenUtils.isCurvedScreen()) {
                leftMargin = 0;
            }
            setSearchMargin(mRealSearchView, leftMargin, false);
            setDefaultSearchMargin(params);
        } else {
            // When the search view sits three levels inside a LinearLayout, both of its margins
            // are zeroed, otherwise the curved-side width is applied.
            if (((View) mRealSearchView).getParent().getParent().getParent() instanceof LinearLayout) {
                setSearchMargin(mRealSearchView, 0, false);
                setSearchMargin(mRealSearchView, 0, true);
            } else {
                setDefaultSearchMargin(params);
                setSearchMargin(mRealSearchView, CurvedScreenUtils.getCurvedSideWidth(), false);
            }
        }
    }

    private void updateSearchViewState(boolean isSearchAnimationRun) {
        if (mRealSearchView == null) {
            NotePadLog.error("OldNotePadNewFragment", "Update search view state mRealSearchView.");
            return;
        }
        // The search view is fully opaque while its animation runs and dimmed to 0.3 otherwise.
        float alpha = isSearchAnimationRun ? 1.0f : 0.3f;
        mRealSearchView.setAlpha(alpha);
    }

    private void updateSelectedStates() {
        NotePadLog.info("OldNotePadNewFragment",
                "updateSelectedCountInTitle,count=" + mParam.getSelectedNotesIds().size());
        setSelectAllView();
    }

    /**
     * These static accessors give code outside this class reach to private fields. They return the
     * live references and no copies.
     */
    static Button getPositiveButton(OldNotePadNewFragment fragment) {
        return fragment.mPositiveButton;
    }

    static SearchViewWrapper getRealSearchView(OldNotePadNewFragment fragment) {
        return fragment.mRealSearchView;
    }

    static OldNotesRecyclerAdapter accessRecyclerAdapter(OldNotePadNewFragment fragment) {
        return fragment.mRecyclerAdapter;
    }

    static List getRecyclerList(OldNotePadNewFragment fragment) {
        return fragment.mRecyclerList;
    }

    static boolean isScrolling(OldNotePadNewFragment fragment) {
        return fragment.mScrolling;
    }

    public OldNoteRecyclerListView getmNotesRecyclerListView() {
        return mNotesRecyclerListView;
    }

    public SearchViewWrapper getActionBarSearchView() {
        return mRealSearchView;
    }

    @Override
    public int getCurrentContentType() {
        return mCurrentContentType;
    }

    public OldNotesRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    /**
     * NoteHost methods that return null here are not backed by this fragment, so callers must
     * handle a null result.
     */
    @Override
    public BaseListViewModel getViewModel() {
        return null;
    }

    @Override
    public ListParam getParam() {
        return this.mParam;
    }

    @Override
    public NoteManager getNoteManager() {
        return null;
    }

    @Override
    public List<EntityNoteBean> getNotesList() {
        return null;
    }

    @Override
    public void addNoteByWidget(Bundle data) {

    }

    @Override
    public void editFolder(Intent data) {

    }

    @Override
    public void editTag(Intent data) {

    }

    @Override
    public void addNote(boolean animate, boolean gotoSettings, Bundle bundle) {
        NotePadLog.warn("OldNotePadNewFragment", "add note");
    }

    /**
     * A folder entity moves notes by its uuid, and an Integer tag moves them by that number, which
     * is treated as a sort folder. Any other tag is only logged.
     */
    public void dropInFolder(Object viewTag) {
        if (viewTag instanceof EntityFolder) {
            moveNotes(((EntityFolder) viewTag).uuid);
        } else if (viewTag instanceof Integer) {
            moveNotes(((Integer) viewTag).intValue());
        } else {
            NotePadLog.error("OldNotePadNewFragment", "view Tag is not EntityFolder or sort folder");
        }
    }

    public void closePopupWindow() {
        closeTagPopupWindow();
    }

    @Override
    public OldNotePadNewFragment getFragment() {
        return this;
    }

    @Override
    public void closeAndResetSwipeList() {
        // The swipe list is reset only when an item is actually open, so repeated calls do
        // nothing.
        if (getRecyclerAdapter() != null && getRecyclerAdapter().getIsItemOpened()) {
            getRecyclerAdapter().closeAllItems();
            getRecyclerAdapter().resetSwipeList();
        }
    }

    public void closeSearchView() {
        closeSearchViewTransient();
        if (mParam != null) {
            // Closing search turns editing back on.
            mParam.setAllowEdit(true);
        }
    }

    @Override
    protected void handleEmptyLoadedResult(int count, NoteCursorLoader.OldNotesLoaderCallbacks loaderCallback) {
        NotePadLog.debug("OldNotePadNewFragment", "handleEmptyLoadedResult");
        Activity activity = getActivity();
        // The last focused id is set to -2 whenever the list loads empty, before any view work and
        // even when the fragment is detached.
        mCurrentFocusItemId.setLastId(-2L);
        // The search layout is hidden on the UI thread and only while the fragment is still
        // attached to a live activity.
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                        OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this)
                                .setVisibility(View.GONE);
                    }
                }
            });
        }
        // The list is cleared in place and the adapter notified, so the adapter and this fragment
        // keep sharing the same list object.
        if (mRecyclerList != null && mRecyclerAdapter != null) {
            mRecyclerList.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }
        // The toolbar is shown only when the count is exactly zero and the host is not a
        // ConvertedActivity, otherwise it is hidden.
        if ((count == 0) && !(mContext instanceof ConvertedActivity)) {
            updateToolbarVisibility(View.VISIBLE);
        } else {
            updateToolbarVisibility(View.GONE);
        }
        showEmptyView();
        mPreCount = 0L;

        // Touch interception is disabled on the over-scroll layout while the list is empty.
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void handleFinalLoaderResult(Cursor cursor, Loader<Cursor> loader) {
        if (isVisible()) {
            refreshEndIcon();
            if (mRealSearchView != null) {
                mRealSearchView.refreshSearchState();
            }
        }
        List<String> existList = getListByCursor(cursor);
        NotePadLog.info("OldNotePadNewFragment", "existList " + (existList != null ? existList.size() : 0));
        int noteCount = new NotesDataHelper(mContext).queryMigratedNotesSize(existList);
        int migrationCount = new NotesDataHelper(mContext).queryMigrationNotesCount(existList);
        int migrationTypeCount;
        // Inside a ConvertedActivity the type count is forced to 0 and noteCount keeps the
        // migrated-note size from the query above.
        if (mContext instanceof ConvertedActivity) {
            migrationTypeCount = 0;
        } else {
            // number of kinds present: pending migration notes and already migrated notes
            migrationTypeCount = (migrationCount > 0 ? 1 : 0) + (noteCount > 0 ? 1 : 0);
            noteCount = migrationCount;
        }
        // The subtitle count is refreshed only in a state other than 3 and outside search mode,
        // unless a delayed back animation is pending, which forces the refresh.
        if ((mParam != null && mParam.getState() != 3 && !mParam.isSearchMode()) || mIsDelayBackAnimation) {
            setSubTitleNoteCount(existList);
        }
        setNoteLastId(getActivity(), noteCount, migrationTypeCount);
        if (mRecyclerAdapter != null && mContext != null) {
            NotePadReporter.reportMigratedNoteCount(mContext.getApplicationContext(), noteCount);
            // The loader passed here is cast straight to OldNotesCursorLoader, so any other loader
            // type would throw a ClassCastException.
            ArrayList<TagViewData> tagList = ((OldNotesCursorLoader) loader).getTagDataList();
            mRecyclerAdapter.setListTagData(tagList);
            if (mParam != null) {
                mRecyclerAdapter.setTagTypeColor(mParam.getTagTypeColor());
            }
            int size = tagList.size();
            NotePadReporter.reportTagCount(mContext.getApplicationContext(), size);
            for (int index = 0; index < size; index++) {
                String tagName = tagList.get(index).getDisplayName(mContext.getApplicationContext());
                String tagUuid = tagList.get(index).getTagUuid();
                // Only tags of type 0 or 1 are reported one by one, while the total reported just
                // above covers every tag in the list.
                if (tagList.get(index).getType() == 0 || tagList.get(index).getType() == 1) {
                    NotePadReporter.reportTagInfo(mContext.getApplicationContext(), tagName, tagUuid);
                }
            }
        }
        // The flag is cleared before showSpinner so the spinner opens once per request rather than
        // on every later load.
        if (isNeedOpenSpinner || mIsPopupWindowShow) {
            isNeedOpenSpinner = false;
            showSpinner();
        }
        if (mIsDelayBackAnimation) {
            deleyFinishBatch(10L);
        }
        updatePopupWindowLocation();
    }

    @Override
    public void enterSearchShowState() {
        // Search cannot open in state 3 or when this fragment is not the one the host activity
        // currently shows.
        if (mParam == null || mParam.getState() == 3) {
            return;
        }
        if (mContext != null && mContext instanceof NotePadActivity) {
            if (!((NotePadActivity) mContext).isCurrentShowNoteFragment()) {
                NotePadLog.error("OldNotePadNewFragment", "search click not current newfragment");
                return;
            }
        }
        if (mContext != null && mContext instanceof ConvertedActivity) {
            if (!((ConvertedActivity) mContext).isCurrentShowNoteFragment()) {
                NotePadLog.error("OldNotePadNewFragment", "search click not current newfragment");
                return;
            }
        }
        if (mRecyclerAdapter != null) {
            closeSwipeStatus();
        }
        RefreshableView.setSearchShow(true);
        showActionBarSearch(true);
        // On narrow layouts the phone expand button is hidden while search is shown.
        if (!CommonUtils.isWideLayout(mContext) && mContext != null && mContext instanceof NotePadActivity) {
            View buttonExpand = ((NotePadActivity) mContext).getPhoneExpandBtn();
            if (buttonExpand != null) {
                buttonExpand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dealWithFragmentBackEvent() {

        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setIsItemLongClicked(false);
        }
        setIsMoreSelect(false);
        judgeBackPress();
    }

    @Override
    public void dealWithFragmentCancelLongClick() {
        // This runs only if a long click is active, unlike the back event, which always resets the
        // state.
        if (mNotesRecyclerListView != null && mNotesRecyclerListView.getIsItemLongClicked()) {
            mNotesRecyclerListView.setIsItemLongClicked(false);
            setIsMoreSelect(false);
            judgeBackPress();
        }
    }

    public boolean deleteSwipeWithAnimator(HwRecyclerView.DeleteAnimatorCallback callback) {
        if (callback == null || mNotesRecyclerListView == null || mRecyclerAdapter == null) {
            NotePadLog.error("OldNotePadNewFragment", "deleteSwipeWithAnimator param invalid ");
            return false;
        }
        mRecyclerAdapter.setRecycleList(mNotesRecyclerListView);
        List<Object> deleteItemRanges = constructDeleteItemRange();
        // An empty range list returns false before the animation flag is set, so the adapter is
        // never left marked as running.
        if (deleteItemRanges.isEmpty()) {
            NotePadLog.warn("OldNotePadNewFragment", "deleteSwipeWithAnimator: deleteItemRanges.size isEmpty");
            return false;
        }
        mNotesRecyclerListView.deleteItemsWithAnimator(deleteItemRanges, callback);
        mRecyclerAdapter.setSwipeDelAniRunning(true);
        return true;
    }

    @Override
    protected void dialogDismiss(Activity activity) {
        if (mRecyclerAdapter != null) {
            closeSwipeStatus();
            mRecyclerAdapter.setIsSwipeLayoutOpen(false);
            return;
        }
        NotePadLog.debug("OldNotePadNewFragment", "Notes is null");
    }

    @Override
    public void closeTagPopupWindow() {
        // While mIsOpenPopupWindow is set, one close request is swallowed and only clears the
        // flag, which leaves the window open.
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

    @Override
    protected void clearRecentDelete() {

    }


    public List<EntityTask> getToDoList() {
        return null;
    }

    @Override
    public EntityNoteBean getFirstNote() {
        return null;
    }

    @Override
    public int getLockedData(String noteUuid) {
        return 0;
    }

    @Override
    protected int getLayoutVerticalResourceId() {
        return R.layout.old_layout_fragment_notepad;
    }

    @Override
    protected int getLayoutLandScapeResourceId() {
        return R.layout.old_layout_fragment_notepad;
    }

    @Override
    public void fitCurvedScreen() {
        CurvedScreenUtils.adaptCurvedSide(getHnOverScrollLayout(), true);
        CurvedScreenUtils.adaptCurvedSide(mFabContainner, true);
        CurvedScreenUtils.adaptCurvedSide(getAppbarLayout(), true);
    }

    @Override
    protected int getNestScrollContentView() {
        return R.layout.note_nest_scroll_content_old;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    private void vibrate() {
        VibratorEx vibratorEx = new VibratorEx();
        // The press-feedback effect is tried first and the pad effect is the fallback. When
        // neither is supported, nothing happens.
        if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK)) {
            vibratorEx.setHwVibrator(PRESS_FEEDBACK);
        } else if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK_FOR_PAD)) {
            vibratorEx.setHwVibrator(PRESS_FEEDBACK_FOR_PAD);
        }
    }

    public void handleConvertSuccess() {
        mIsConverting = false;
        // The drop folder type chooses the action that follows a conversion: 100 clears the
        // selection, 13 adds the notes to favorites and 15 locks them.
        switch (mFinalDropFolderType) {
            case 100:
                // The selection is cleared on a later message and only when more than one old note
                // was selected.
                if (mSelectedNotes.mOldNoteUUids.size() > 1) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            OldNotePadNewFragment.callClearSelectedState(OldNotePadNewFragment.this);
                        }
                    });
                }
                break;
            case 13:
                addSelectedNotesToFavorite();
                break;
            case 15:
                lockSelectedNotes();
                break;
            default:
                break;
        }
    }
}
