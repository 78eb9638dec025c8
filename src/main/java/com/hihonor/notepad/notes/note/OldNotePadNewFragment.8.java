package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import app.ellipsize.NoteHost;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import java.util.List;
import ui.editor.EditorModeController;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback,
        HwOverScrollCheckListener, NoteHost,
        NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>,
        EditorModeController {

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private HwSearchAnimation mSearchAnimation;

    private LinearLayout mSearchViewLayout;

    /**
     * layout of SearchView
     */
    private RelativeLayout mSearchViewContainer;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private EditText mSearchEditText;

    private FolderLayout mSlideLayout;

    private FolderLayoutForPhone mSlideLayoutForPhone;

    private HwScrollbarView mListHnScrollbarView;

    private static boolean isLongClicking = false;

    private Animator mBackAnimation;

    private List<NoteData> mRecyclerList;

    private LinearLayout mEmptyViewRemain;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    private OldNoteRecyclerListView mNotesRecyclerListView;

    private Activity mActivity;

    private AlertDialog mConvertDialog;

    private boolean mHasAnimation = false;

    private View mBackView;

    private SearchViewWrapper mRealSearchView;

    private NoteKey.LongNoteKey mCurrentFocusItemId;

    private HwRecyclerView mCurrentShowingRecyclerView;

    SearchView.OnQueryTextListener mQueryTextListener;

    /**
     * display note list and notes search results
     */
    private void showNotesListLayout() {
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mEmptyViewRemain, View.GONE);
        if (mParam != null) {
            changeShowingStyle(AsrFeatureChecker.showingStyle);
        }
        setVisibility(mCurrentShowingRecyclerView, View.VISIBLE);
    }

    /**
     * show/update search view
     */
    private void showSearchView() {
        NotePadLog.debug("OldNotePadNewFragment", "show search view");
        if (mSearchViewLayout == null) {
            initSearchView();
        }
        if (mSearchViewLayout != null) {
            // The bar is only made visible when there are notes; with a null or empty list its
            // visibility is left unchanged.
            if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
                mSearchViewLayout.setVisibility(View.VISIBLE);
            }
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
            // A zero top margin means the bar is still in its normal place, so search mode must
            // pull it up and leaving search must put it back; each branch only writes when the
            // margin is in the opposite state, so repeated calls do not relayout.
            boolean needToReset = layoutParams.topMargin == 0;
            if (mParam != null) {
                if (mParam.isSearchMode()) {
                    if (needToReset) {
                        // Search mode hides the bar by shifting it up by its own 56dp height with
                        // a negative margin.
                        layoutParams.topMargin = -(int) getResources().getDimension(
                                R.dimen.dimen_56dp);
                        mSearchViewLayout.requestLayout();
                    }
                } else {
                    if (!needToReset) {
                        layoutParams.topMargin = 0;
                        mSearchViewLayout.requestLayout();
                        resetTopMargin();
                    }
                }
                // The search view is enabled in every state except state 3.
                updateSearchViewState(mParam.getState() != 3);
            }
        }
    }

    private void setRecyclerListViewPadding(int listPadding) {
        // While the search animation runs, padding is left alone so the animation's own layout
        // changes are not overwritten.
        if (isSearchAnimationRun()) {
            return;
        }
        if (mCurrentShowingRecyclerView != null) {
            refreshNotesRecycleViewTopMargin(0);
        }
        if (mParam != null && mParam.isSearchMode()) {
            // In search mode the list's top padding is the part of the search view that sits below
            // the toolbar, so the first item starts right under the search field; the bottom
            // padding is kept as it is.
            int searchHeight = ((View) mRealSearchView).getMeasuredHeight() - mHnToolbar
                    .getMeasuredHeight();
            mNotesRecyclerListView.setPaddingRelative(0, searchHeight, 0,
                    mNotesRecyclerListView.getPaddingBottom());
            return;
        } else if (mNotesRecyclerListView != null) {
            // In the main activity with exactly one note, the search container is hidden and the
            // list gets no top padding. This reads the list size directly, so mRecyclerList must
            // be non-null on this path.
            if (mContext instanceof NotePadActivity && mRecyclerList.size() == 1) {
                mSearchViewContainer.setVisibility(View.GONE);
                listPadding = 0;
            } else {
                mSearchViewContainer.setVisibility(View.VISIBLE);
            }
            mNotesRecyclerListView.setPaddingRelative(0, listPadding, 0,
                    mRecyclerViewMarginBottom);
        }
        // The scrollbar is only padded once the fragment is attached, and only inside the two
        // activities named here.
        if (mListHnScrollbarView != null && isAdded()) {
            if (mContext instanceof NotePadActivity
                    || mContext instanceof ConvertedActivity) {
                setViewPadding(mListHnScrollbarView, listPadding, 0);
            }
        }
    }

    private void setScrollBarOnTouchListener(HwScrollbarView sp, HwRecyclerView rView) {
        if (sp == null || rView == null) {
            NotePadLog.error("OldNotePadNewFragment", "setScrollBarOnTouchListener error");
            return;
        }
        // With accessibility enabled the touch listener is removed, so the scrollbar does not
        // clear the list's touch flag.
        if (!CommonUtils2.isAccessibilityEnabled(getContext())) {
            sp.setOnTouchListener((v, event) -> {
                if (rView instanceof OldNoteRecyclerListView) {
                    ((OldNoteRecyclerListView) rView).setOnTouchFlag(false);
                }
                if (rView instanceof NoteRecyclerGridView) {
                    ((NoteRecyclerGridView) rView).setOnTouchFlag(false);
                }
                // Returning false lets the scrollbar still handle the touch after the list's touch
                // flag is cleared.
                return false;
            });
        } else {
            sp.setOnTouchListener(null);
        }
    }

    private void setScrollWidth() {
        if (mHnOverScrollLayout != null) {
            // The touch insets are only widened during a long click, and only when the scroll bar
            // width differs from the checkbox touch width, so the same Rect is not set again.
            if (isLongClicking
                    && mHnOverScrollLayout.getScrollBarWide() != getCheckBoxTouchWidth()) {
                mHnOverScrollLayout.setBodyChildTouchInsets(
                        new Rect(0, 0, getCheckBoxTouchWidth(), 0));
            }
        }
    }

    private void setSearchAppbar() {
        if (mContext != null && mSearchAnimation != null) {
            // In multi-window, or on a phone in landscape, there is too little height for an
            // expanding appbar, so it is fixed collapsed.
            if (isInMultiWindow() || (CommonUtils2.isLandscape(mContext)
                    && CommonUtils2.isPhone(mContext))) {
                mSearchAnimation.setAppbarExpandable(false);
            }
        }
    }

    private void setSearchMargin(View view, int margins, boolean isStart) {
        // Margins are only set when the view sits in a RelativeLayout; any other parent is
        // ignored.
        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (isStart) {
                lp.setMarginStart(margins);
            } else {
                lp.setMarginEnd(margins);
            }
            view.setLayoutParams(lp);
        }
    }

    private void setSearchTextPasteEnable(boolean isEnable) {
        if (mSearchEditText == null) {
            NotePadLog.error("OldNotePadNewFragment",
                    "setSearchTextPasteEnable mSearchEditText is null");
            return;
        }
        mSearchEditText.setEnabled(isEnable);
    }

    private void setSearchViewOnClickListener(View.OnTouchListener touchListener) {
        if (mContext == null || mRealSearchView == null) {
            NotePadLog.error("OldNotePadNewFragment", "setSearchViewOnClickListener error");
            return;
        }
        Resources resources = mContext.getResources();
        // The search view's inner EditText is looked up by the framework's own id name, because it
        // is not otherwise exposed.
        int searchTextViewId = resources
                .getIdentifier("android:id/search_src_text", null, null);
        View searchField = ((View) mRealSearchView).findViewById(searchTextViewId);
        EditText mSearchTextView = searchField instanceof EditText ? (EditText) searchField : null;
        if (mSearchTextView == null) {
            NotePadLog.error("OldNotePadNewFragment",
                    "setSearchViewOnClickListener cant find edittext");
            return;
        }
        // A non-null listener makes the field tap-only: focus is turned off so a tap goes to the
        // listener and does not open the keyboard. Passing null turns focus back on and sets it up
        // for real text search.
        if (touchListener != null) {
            mSearchTextView.setFocusable(false);
            mSearchTextView.setFocusableInTouchMode(false);
            ((View) mRealSearchView).setFocusable(false);
            ((View) mRealSearchView).setFocusableInTouchMode(false);
            mSearchTextView.setOnTouchListener(touchListener);
        } else {
            mSearchTextView.setFocusable(true);
            mSearchTextView.setFocusableInTouchMode(true);
            mSearchTextView.setImeOptions(
                    EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
            mSearchTextView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            ((View) mRealSearchView).setFocusable(true);
            ((View) mRealSearchView).setFocusableInTouchMode(true);
            mSearchTextView.setOnTouchListener(null);
        }
    }

    private void setSelectedNotes(HwCheckBox checkBox, View cbArea, boolean isTabletOrPad,
            boolean selectedNoteContains, int intentPosition) {
        // Toggles the focused note. On tablets selectedNoteContains decides the result: a note is
        // only removed when it is false and only added when it is true, so a repeated event cannot
        // flip it back. On phones every call toggles. mCurrentFocusItemId must be set before this
        // is called.
        if (mParam.getSelectedNotesIds().contains(mCurrentFocusItemId.getLastId())) {
            if (!isTabletOrPad || !selectedNoteContains) {
                mParam.getSelectedNotesIds().remove(mCurrentFocusItemId.getLastId());
                if (checkBox != null) {
                    setItemToggle(intentPosition, false);
                    checkBox.setChecked(false);
                }
                setVisibility(cbArea, View.INVISIBLE);
            }
        } else {
            if (!isTabletOrPad || selectedNoteContains) {
                mParam.getSelectedNotesIds().add(mCurrentFocusItemId.getLastId());
                if (checkBox != null) {
                    setItemToggle(intentPosition, true);
                    checkBox.setChecked(true);
                }
                setVisibility(cbArea, View.VISIBLE);
            }
        }
    }

    private void setSubTitleNoteCount(List<String> guidList) {
        int total;
        if (mContext instanceof ConvertedActivity) {
            total = new NotesDataHelper(mContext).queryMigratedNotesSize(guidList);
        } else {
            total = new NotesDataHelper(mContext).queryMigrationNotesCount(guidList);
        }
        NotePadLog.info("OldNotePadNewFragment", "setSubTitleNoteCount :" + (guidList != null
                ? guidList.size() : 0) + ", count :" + total);
        if (mHnExpandedAppbarController != null) {
            // With no notes the subtitle is empty. Otherwise it is a plural count followed by the
            // folder suffix, for example total 3 gives the "3 notes" form plus mSubFoldTitle.
            mSubTitle = total == 0 ? "" : getResources().getQuantityString(
                    R.plurals.dialog_notes_multi_format, total, total) + mSubFoldTitle;
            if (isInMultiWindow() || (CommonUtils2.isLandscape(mContext)
                    && CommonUtils2.isPhone(mContext))) {
                mHnExpandedAppbarController.setExpanded(false, false);
                mHnExpandedAppbarController.setActived(false);
            } else if (total != 0) {
                mHnExpandedAppbarController.setActived(true);
                mHnExpandedAppbarController.setSubTitle(mSubTitle);
                mHnExpandedAppbarController.setSubTitleBehavior(1);
            } else {
                // The first time the list is empty the appbar expands without animation;
                // mHasAnimation then becomes true, so later empty states animate.
                mHnExpandedAppbarController.setExpanded(true, mHasAnimation);
                mHnExpandedAppbarController.setActived(false);
                mHnExpandedAppbarController.setSubTitle(null);
                if (!mHasAnimation) {
                    mHasAnimation = true;
                }
            }
        }
    }

    private void setTitleForToolbar() {
        // Search mode keeps its own header, so the toolbar title is not changed then.
        if (mParam == null || mHnToolbar == null || mPresenter == null
                || mParam.isSearchMode()) {
            return;
        }

        if (mContext instanceof ConvertedActivity) {
            setConvertedTitle(R.string.old_note_migrated);
        } else if (mParam.isPinned()) {
            setBatchDeleteStateTitle();
        } else {
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    private void setWidthOnTouch(int action) {
        boolean isLongPressUp = mHnOverScrollLayout != null
                && action == MotionEvent.ACTION_UP;
        // The parent may only intercept touches again once a long press ends with ACTION_UP.
        if (isLongClicking && isLongPressUp) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
        }
        setScrollWidth();
    }

    private void setupNoteContent() {
        if (mParam == null) {
            return;
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
        }
        changeShowingStyle(AsrFeatureChecker.showingStyle);
    }

    private void showActionBarSearch(boolean showSoftKeyboard) {
        if (mParam == null || mBackView == null || mRealSearchView == null) {
            return;
        }

        // Opening search is ignored while the back animation runs, so the two transitions cannot
        // overlap.
        if (mBackAnimation != null && mBackAnimation.isRunning()) {
            return;
        }
        NotePadReporter.reportSearchNotesSubscription(getContext());
        // The enter animation and the editable field are only set up when opening with the
        // keyboard from outside search mode; otherwise the existing search state is just
        // refreshed.
        if (showSoftKeyboard && !mParam.isSearchMode()) {
            initSearchAnimation();
            moveAnimation();
            setSearchViewOnClickListener(null);
        }

        // The sync flag is set before the search and set again after the callback, because the
        // search and the callback may clear it.
        mParam.setNeedSync(true);
        handleSearchNotes(mParam.getSearchText());
        boolean isEmpty = TextUtils.isEmpty(mParam.getSearchText());

        if (mCallBacks != null) {
            mCallBacks.onSearchTextChange(isEmpty);
        }
        mParam.setNeedSync(true);
        mSearchViewContainer.setVisibility(View.GONE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionBarSearch();
            }
        });
        // The query listener is attached before setQuery, and setQuery is passed false so
        // restoring the saved text does not submit a search.
        mRealSearchView.setOnQueryTextListener(mQueryTextListener);
        ((View) mRealSearchView).requestFocus();
        if (showSoftKeyboard) {
            NotesUtils.showSoftInput(((View) mRealSearchView).findFocus());
        }
        ((SearchView) mRealSearchView).setQuery(mParam.getSearchText(), false);
        updateBottomVisible(false);
        updateOverScrollState();
    }

    private void showConvertDialog() {
        // With nothing selected no dialog is shown.
        if (mParam.getSelectedNotesIds() == null
                || mParam.getSelectedNotesIds().size() <= 0) {
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }
        // Any earlier dialog is closed first, so only one convert dialog exists at a time.
        cancelConvertDialog();
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            String message;
            int selectNum = mParam.getSelectedNotesIds().size();
            // One note always uses the single-note text, even when it is all the notes; "all"
            // wording applies only to two or more.
            if (selectNum == 1) {
                message = res.getString(R.string.dialog_migration_one_note);
            } else {
                if (mIsAllNotesSelected) {
                    message = res.getString(R.string.dialog_migration_all_note);
                } else {
                    message = res
                            .getQuantityString(R.plurals.dialog_migration_batch_note, selectNum,
                                    selectNum);
                }
            }
            builder.setMessage(message)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (
                                    dialog, id) ->
                            handleConvertDiscard(dialog, id))
                    .setPositiveButton(R.string.convert, (dialog, id) ->
                            handleConvertConfirm(dialog, id));
            mConvertDialog = builder.create();

            // The dialog is only shown while the host is active, to avoid showing it on a
            // finishing activity. The preference is only recorded when the dialog really appears.
            if (NotesUtils.isActivityActive(this) && !mConvertDialog.isShowing()) {
                mConvertDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mActivity,
                        mConvertDialog);
                PreferenceUtil2.setIsOpenedOldNoteDetails(mActivity);
            }
        }
    }

    private void showNoteListView(boolean animEnabled, Animation animationIn,
            Animation animation) {
        if (mNotesRecyclerListView == null) {
            initRecyclerListView();
        }
        setScrollBarOnTouchListener(mListHnScrollbarView, mNotesRecyclerListView);
        if (mNotesRecyclerListView != null && mRecyclerAdapter != null) {
            mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
            if (mParam != null) {
                mNotesRecyclerListView.setIsItemLongClicked(mParam.isPinned());
            }
            mNotesRecyclerListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mNotesRecyclerListView.setHasFixedSize(true);
            mNotesRecyclerListView.setCurrentContentAdapter(mRecyclerAdapter);
            // The entry animation is applied only when animEnabled is false.
            if (!animEnabled) {
                mNotesRecyclerListView.setAnimation(animationIn);
            }
            mNotesRecyclerListView.setVisibility(View.VISIBLE);
        }
        updateOverScrollState();
    }

    private void showSearchResults(String searchText) {
        NotePadLog.verbose("OldNotePadNewFragment", "showSearchResults()");
        // Blank or whitespace-only text clears the highlight the same as null does.
        if (searchText == null || "".equals(searchText.trim())) {
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setSearchText(null);
            }
        } else {
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setSearchText(searchText);
            }
        }
        changeShowingStyle(AsrFeatureChecker.showingStyle);
    }

    private void startBatchDeleteState() {
        setupActionBar();
        gotoExtendAppbarBatchDelMode();
        setSearchTextPasteEnable(false);
    }

    private void switchTagFromCard(Intent intent) {
        if (intent == null) {
            return;
        }
        NotePadLog.info("OldNotePadNewFragment", "note switchTagFromCard");
        boolean isHeader = IntentUtils.getBooleanExtra(intent, "isCard", false);
        int comeFrom = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
        boolean isFromTodo = WidgetUtils.isWebSourceType(comeFrom);
        int type = IntentUtils.getIntExtra(intent, "head_item_type", 1);
        NotePadLog.info("OldNotePadNewFragment", "note isHeader:" + isHeader + "  " +
                "isFromTodo:" + isFromTodo + " type:" + type);
        if (isHeader && !isFromTodo) {
            Parcelable selectedFolder = IntentUtils
                    .getParcelableExtra(intent, "extra_card_state_note");
            if (selectedFolder instanceof EntityFolder) {
                EntityFolder folder = (EntityFolder) selectedFolder;
                if (!TextUtils.isEmpty(folder.accountUuid)) {
                    onNavigationDrawerTagItemSelect(folder);
                    return;
                }
            }
            onNavigationDrawerItemSelected(type);
        }
    }

    /**
     * Static accessors let helper classes reach these listeners without making the fields public.
     */
    static CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(
            OldNotePadNewFragment fragment) {
        return fragment.mOnCheckedChangeListener;
    }

    static OnRecyclerItemClickListener getOnRecyclerItemClickListener(
            OldNotePadNewFragment fragment) {
        return fragment.mOnRecyclerItemClickListener;
    }

    private void updateAdapterData() {
        if (mSlideLayout != null) {
            mSlideLayout.initData();
        }
        if (mSlideLayoutForPhone != null) {
            mSlideLayoutForPhone.initData();
        }
    }

    private void updateBadgeView(NoteListFragment.DragAnimatedViewHolder viewHolder,
            boolean visible) {
        if (viewHolder.mBadgeView == null) {
            return;
        }
        if (visible) {
            viewHolder.mBadgeView.setVisibility(View.VISIBLE);
            // The badge shows how many notes are selected, so it must be refreshed after each
            // change to the selection.
            viewHolder.mBadgeView.setCount(mParam.getSelectedNotesIds().size());
        } else {
            viewHolder.mBadgeView.setVisibility(View.GONE);
        }
    }

    private void updateBottomView() {
        // Only in the converted activity is the bottom navigation swapped for the edit bar, and
        // only when the navigation view exists. The edit bar is hidden and refreshed for the
        // layout type before the switch animation shows it.
        if (this.mContext instanceof ConvertedActivity
                && ((ConvertedActivity) mContext).getmNoteFragmentLayout()
                .getHnBottomNavigationView() != null) {
            ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView()
                    .setVisibility(View.GONE);
            mAppMainEditBar.setVisibility(View.GONE);
            if (mParam != null) {
                refreshAppMainEditBar(mParam.getLayoutType());
            }
            NoteAnimator.animateBottomBarSwitch(
                    ((ConvertedActivity) mContext).getmNoteFragmentLayout()
                            .getHnBottomNavigationView(),
                    mAppMainEditBar, true, false, mContainerView);
        }
    }

    private void updateBottomVisible(boolean visible) {
        // Bottom view visibility is only forwarded once the container is inflated and callbacks
        // are attached; before that the call does nothing.
        if (mContainerView != null && mCallBacks != null) {
            mCallBacks.updateNoteBottomViewVisibility(visible);
        }
    }
}
