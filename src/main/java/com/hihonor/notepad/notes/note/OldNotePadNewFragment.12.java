package com.hihonor.notepad.notes.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.DialogUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.ellipsize.NoteHost;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import java.util.List;

import ui.editor.EditorModeController;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback,
        HwOverScrollCheckListener, NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>,
        EditorModeController {
    private MigrationProcessDialog mMigrationProcessDialog;
    private View mScrollEmptyView;
    private Activity mActivity;
    private String mFinalDropFolderId;
    private NoteListModel mViewModel;
    private Observer mObserver;
    private boolean mIsStartFolderManagerActivity;

    // 备忘录卡片列表
    private OldNoteRecyclerListView mNotesRecyclerListView;

    private HwRecyclerView mCurrentShowingRecyclerView;

    // 备忘录列表适配器
    private OldNotesRecyclerAdapter mRecyclerAdapter;

    private FolderLayout mSlideLayout;
    private FolderLayoutForPhone mSlideLayoutForPhone;

    // 数据源
    private List<NoteData> mRecyclerList;

    private HwCheckBox mDeleteDialogCB;

    private LinearLayout mSearchViewLayout;
    private SearchViewWrapper mRealSearchView;
    private RelativeLayout mSearchViewContainer;
    private EditorModeController.ModeChangeListener mModeChangeListener;
    private HwSearchAnimation mSearchAnimation;

    private View.OnClickListener mNotesStyle;

    private DialogInterface.OnClickListener mDeleteListener;

    private View.OnClickListener mDialogCheckOnClickListener;

    private DialogInterface.OnShowListener mDialogOnShowListener;
    private FusionAuthContext mFusionContext;

    boolean mIsBeing;

    @Override
    public void onStart() {
        super.onStart();
        selectShowNoteFragment();
    }

    /**
     * In multi-select state a transparent start icon is set, so the toolbar keeps its start slot.
     * Otherwise the start icon is removed.
     */
    public void removeTransparentIcon(boolean isMultiSelectState) {
        removeToolbarIconLayoutParent(mHnToolbar);
        if (isMultiSelectState) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_transparent, mContext.getTheme());
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true, drawable, null);
        } else {
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
        }
    }

    /**
     * Tag editing
     */
    public void onTagHeaderEditClick() {
        mIsStartFolderManagerActivity = true;
        closeTagPopupWindow();
        headerEditClick(false);
    }

    @Override
    public void setContainerViewPadding(int leftPadding, int rightPadding) {
        if (mContainerView != null && mContext != null) {
            // On a large screen outside multi-window mode, the top padding is forced to 0. In all
            // other cases the existing top padding is kept.
            if (CommonUtils2.isLargeScreen(mContext) && !CommonUtils2.isMultiWindowMode(mContext)) {
                mContainerView.setPaddingRelative(leftPadding, 0, rightPadding, mContainerView.getPaddingBottom());
            } else {
                mContainerView.setPaddingRelative(leftPadding, mContainerView.getPaddingTop(), rightPadding, mContainerView.getPaddingBottom());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchAnimation();
        if (mParam != null && mParam.isSearchMode() && mRealSearchView != null && mCurrentShowingRecyclerView != null) {
            // In search mode the start padding is cleared while the top, end and bottom padding
            // are kept.
            mRealSearchView.setPaddingRelative(0,
                    mRealSearchView.getPaddingTop(),
                    ((View) mRealSearchView).getPaddingEnd(),
                    ((View) mRealSearchView).getPaddingBottom());
            NotePadLog.info("OldNotePadNewFragment", "searchview without animator");
            // In search mode the search view is placed in its final state without animating,
            // because the screen is being rebuilt rather than opened by the user.
            mSearchAnimation.setStatusWithoutAnimator(true);
            // Runs 100 ms after view creation so the app bar and search view have been laid out
            // once. The list is padded by the difference in their measured heights, so it starts
            // below the already-open search view instead of under the app bar.
            FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAppbarLayout != null && mListContainer != null && mRealSearchView != null) {
                        // measure(0, 0) is an UNSPECIFIED measure, so each view reports its
                        // natural height whatever its current constraints. For example, a search
                        // view of 160 px and an app bar of 120 px give a top padding of 40 px. The
                        // value is negative if the app bar is taller.
                        mAppbarLayout.measure(0, 0);
                        ((View) mRealSearchView).measure(0, 0);
                        int offset = ((View) mRealSearchView).getMeasuredHeight() -
                                mAppbarLayout.getMeasuredHeight();
                        mListContainer.setPaddingRelative(mListContainer.getPaddingStart(), offset,
                                mListContainer.getPaddingEnd(), mListContainer.getPaddingBottom());
                        mListContainer.requestLayout();
                    }
                }
            }, 100);
        }
        restoreDialog(savedInstanceState, true);
    }

    @Override
    public void quiteNote() {
        // Nothing need do
    }

    @Override
    public void resetStatus() {
        refreshNoteTagMorandiColor(0);
    }

    @Override
    protected void setupActionBar() {
        if (mParam != null) {
            // State 3 selects the bottom menu variant passed as true.
            updateBottomMenu(mParam.getState() == 3);
        }
    }

    @Override
    protected void refreshViewAfterDrag() {
    }

    public void setSlideLayoutForPhone(FolderLayoutForPhone slideLayout) {
        this.mSlideLayoutForPhone = slideLayout;
        if (mSlideLayoutForPhone != null) {
            mSlideLayoutForPhone.setLayoutOldClickLister(new FolderItemClickListener(this));
        }
        setFolderDataChangeListener();
    }

    public void setSlideLayout(FolderLayout slideLayout) {
        this.mSlideLayout = slideLayout;
        if (mSlideLayout != null) {
            mSlideLayout.setLayoutOldClickLister(new FolderItemClickListener(this));
        }
        setFolderDataChangeListener();
    }

    public void setFolderDataChangeListener() {
        // Each call creates a new view model and a new observer tied to this fragment's lifecycle.
        // Calling both setSlideLayout methods therefore registers two observers.
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        mObserver = new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> folderList) {
                // Each attached layout decides for itself whether the folder list changed. If both
                // report a change, the fragment refreshes twice.
                if (mSlideLayout != null && mSlideLayout.isFolderDataChange(folderList)) {
                    refreshNotePadFragment();
                }
                if (mSlideLayoutForPhone != null && mSlideLayoutForPhone.isFolderDataChange(folderList)) {
                    refreshNotePadFragment();
                }
            }
        };
        mViewModel.getLiveDataList().observe(this, mObserver);
    }

    /**
     * Passing 0 is how resetStatus restores the default colour. The search view is created first
     * if needed, so both backgrounds can be tinted.
     */
    public void refreshNoteTagMorandiColor(int checkNoteTagUuid) {
        int morandiColorId = getMorandiColorByTagColor(checkNoteTagUuid);
        if (mSearchViewLayout == null) {
            initSearchView();
        }
        // The container and the search view both get the same colour resource, so the search area
        // shows one uniform background.
        if (mSearchViewContainer != null && getResources() != null) {
            mSearchViewContainer.setBackgroundColor(getResources().getColor(
                    morandiColorId));
        }
        if (mRealSearchView != null && getResources() != null) {
            ((View) mRealSearchView).setBackgroundColor(getResources().getColor(
                    morandiColorId));
        }
        commonRefreshMandiColor(checkNoteTagUuid, 0);
    }

    @Override
    public void refreshFragment() {
        refreshNotePadFragment();
    }

    public void refreshNotePadFragment() {
        if (mParam != null) {
            handleSearchNotes(mParam.getQueryText());
        }
    }

    @Override
    public void resetFolder(EntityFolder folder) {
    }

    public void resetFolderPathStack() {

    }

    @Override
    public void resetLayoutForNotchScreen() {
    }

    @Override
    public void resetTag(int tag) {
    }

    public void rollBackToTop() {
        if (getmNotesRecyclerListView() != null && getmNotesRecyclerListView().getVisibility() == View.VISIBLE) {
            rollBackToTop(getmNotesRecyclerListView());
        }
    }

    public void rollToTop(int type) {
        if (mNotesRecyclerListView != null) {
            // Posted with no delay so the scroll runs after any pending layout pass. The view is
            // checked again inside the runnable because it may have been released by the time this
            // runs.
            mNotesRecyclerListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNotesRecyclerListView != null
                            && mNotesRecyclerListView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) mNotesRecyclerListView.getLayoutManager();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // type 101 always goes back to the very first item
                        layoutManager.scrollToPositionWithOffset(firstVisiblePosition == -1 || type == 101 ? 0
                                : firstVisiblePosition, 0);
                        return;
                    }
                    NotePadLog.debug("OldNotePadNewFragment", "When roll to top, mNotesRecyclerListView is null");
                }
            }, 0L);
        }
    }

    public void saveInstance(Bundle bundle) {
        // State is saved only while bottom navigation index 0 is active. When another tab is
        // current, nothing is written to the bundle.
        if (bundle != null && NotePadActivity.readBottomNavIndex(mContext) == 0) {
            if (mParam != null) {
                // The search focus, content type and title are copied into mParam before it is
                // parcelled, so they are restored along with it.
                mParam.setSearchViewFocused(mRealSearchView != null && mRealSearchView.isFocused());
                mParam.setCurrentContentType(mCurrentContentType);
                mParam.setTitle(mTitle);
                bundle.putParcelable("extra_savedinstance_state_note", mParam);
            }
            bundle.putBoolean("dialog_isShow", mIsDialogShow);
            bundle.putBoolean("note_spinner_is_show", mIsPopupWindowShow);
            bundle.putBoolean("isSelectAll", mIsAllNotesSelected);
            NotePadLog.info("OldNotePadNewFragment", "saveInstance mIsAllNotesSelected = " + mIsAllNotesSelected);
        }
    }

    @Override
    public void selectShowNoteFragment() {
        if (mParam != null) {
            refreshEndIcon();
            // A non-zero translation means the search view was left shifted, so it is moved back
            // to its initial position before the refresh.
            if (mSearchViewLayout != null && mSearchViewLayout.getTranslationY() != 0.0F) {
                initSearchViewPosition();
            }
        }
        if (mParam != null && mParam.isSearchMode() && mRealSearchView != null) {
            // The false argument sets the query text without submitting it. The result list is
            // refreshed right after through handleSearchNotes.
            mRealSearchView.setQuery(mParam.getQueryText(), false);
        }
        if (mParam != null) {
            handleSearchNotes(mParam.getQueryText());
            refreshTitle();
        }
    }

    @Override
    public void setBatchDelete(boolean isBatchDelete) {
        this.isBatchDelete = isBatchDelete;
    }

    @Override
    public int setChildViewScrollDirection() {
        return 1;
    }

    @Override
    public void setThreeColumsCurrentItem(EntityFolder folder, int index) {
        if (folder != null && folder.uuid != null) {
            onNavigationDrawerTagItemSelect(folder);
        } else {
            onNavigationDrawerItemSelected(index);
        }
    }

    /**
     * Shows the empty view in place of the note list.
     */
    public void showEmptyView() {
        if (this.mEmptyView == null) {
            initEmptyView();
        }
        if (this.mParam != null && mEmptyView != null) {
            HwTextView textview = (HwTextView) mEmptyView.findViewById(
                    R.id.no_notes_textview);
            // Index 1 of getCompoundDrawablesRelative is the top drawable. It is re-themed and set
            // back as the only compound drawable.
            Drawable topDrawable = CommonUtils2.getThemedDrawable(textview.getCompoundDrawablesRelative()[1],
                    getContext());
            textview.setCompoundDrawablesRelative(null, topDrawable, null, null);

            mEmptyView.setVisibility(View.VISIBLE);
            setVisibility(mScrollEmptyView, View.GONE);
            setVisibility(mCurrentShowingRecyclerView, View.GONE);

            // State 1 closes an open search view before showing the no-notes text.
            if (this.mParam != null && this.mParam.getState() == 1) {
                if (this.mParam.isSearchViewOpen()) {
                    // when there is no data and the empty view is shown, reset the search view
                    closeSearchView();
                }
                textview.setText(R.string.text_no_notes);
            }
        }
    }

    @Override
    public void refreshEndIconDelay() {
        if (mParam != null && mContext != null && mHnToolbar != null && !mParam.isSearchMode() &&
                mIsCurrentShow) {
            // This flag is set by onTagHeaderEditClick. It makes the first refresh after opening
            // folder management skip the end-icon rebuild once, and then the flag is cleared.
            if (mIsStartFolderManagerActivity) {
                mIsStartFolderManagerActivity = false;
                return;
            }
            View view = mHnToolbar.getIconLayout();
            ViewParent parent = null;
            if (view != null) {
                parent = view.getParent();
            }
            // The icon layout is detached from its old parent before setEndIcon adds it again. A
            // view that still has a parent cannot be added to another ViewGroup.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            if (mParam.isSelectionMode()) {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            } else if (mRecyclerList != null || isSupportSwitchShowStyle()) {
                Drawable drawable = mContext.getDrawable(R.drawable.icsvg_public_toolbar_more12);
                // mutate() gives this drawable its own state, so tinting it does not recolour
                // other users of the same resource.
                drawable.mutate();
                drawable.setTint(mContext.getColor(R.color.magic_color_primary));
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, true, drawable, mNotesStyle);
            } else {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            }
        }
    }

    /**
     * show delete notes dialog.
     *
     * @param v view
     */
    @Override
    protected void showDeleteNotesDialog(View v) {
        NotePadLog.debug("OldNotePadNewFragment", "show delete notes dialog");
        // Deleting locked notes needs device support. Without it, an event is reported, a toast is
        // shown, and the method returns before any dialog is built.
        if (mParam != null && mParam.getSelectedLockedNotes() != null && mParam.getSelectedLockedNotes().size() != 0 &&
                !LockedPreferenceUtils.isDeviceSupported(getActivity())) {
            NotePadReporter.reportOnceEventCount(getActivity(), 538);
            Toast.makeText(getActivity(), R.string.notepad_lock_device_support, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return;
        }
        View delCheckbox = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_notepad_delete, null, false);
        HwTextView confirmDeleteView = (HwTextView) delCheckbox.findViewById(R.id
                .confirm_delete);

        int selectCount = 0;
        if (mParam != null && mParam.getSelectedNotes() != null) {
            selectCount = mParam.getSelectedNotes().size();
        }
        // "Select all" is true only when the selection count equals the loaded list size. A null
        // list never counts as all selected.
        boolean itemSelectAll = mRecyclerList != null && (selectCount == mRecyclerList.size());

        if (mParam != null && mParam.getExchangeSelectedNotes() != null) {
            // mIsSelectAllExchange is recomputed only when the exchange list exists. Otherwise the
            // value from the previous call is kept.
            mIsSelectAllExchange = (selectCount == mParam.getExchangeSelectedNotes().size());
        }

        confirmDeleteView.setText(getTitleString(resources, selectCount, itemSelectAll,
                mCurrentContentType));

        AlertDialog.Builder delDialogBuilder = new AlertDialog.Builder(getActivity());
        String deletString = resources.getString(R.string.Dialog_MultiSelect_Delete);
        delDialogBuilder.setView(delCheckbox);
        delDialogBuilder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> onDeleteDialogNegativeClick(dialog, which))
                .setPositiveButton(deletString, mDeleteListener);

        mDeleteDialog = delDialogBuilder.create();

        boolean isPrivate = CommonUtils2.isPrivateContentType(mCurrentContentType);
        // The cloud delete tip and the show listener are attached only when sync is allowed, the
        // content type is not private, and the selection is not all exchange notes.
        if (CloudSyncManager.getInstance(mContext.getApplicationContext())
                .isSyncAllowed(mContext.getApplicationContext()) && !isPrivate &&
                !mIsSelectAllExchange) {
            if (NotesUtils.isCloudDeleteTipEnabled()) {
                HwTextView deleteTipView = (HwTextView) delCheckbox.findViewById(
                        R.id.confirm_delete_tip);
                deleteTipView.setVisibility(View.VISIBLE);
                deleteTipView.setText(getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout dialogCheckbox = (RelativeLayout) delCheckbox.findViewById(
                        R.id.dialog_content_read_rl);
                dialogCheckbox.setVisibility(View.VISIBLE);
                mDeleteDialogCB = (HwCheckBox) delCheckbox.findViewById(
                        R.id.dialog_content_read_cb);
                dialogCheckbox.setOnClickListener(mDialogCheckOnClickListener);
            }
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
        }

        // The dialog is shown only while the fragment is available, the dialog is not already on
        // screen, and at least one note is selected. In select mode 0 it also needs the list to
        // report isUp().
        if (NotesUtils.isFragmentAvailable(this) && !mDeleteDialog.isShowing() &&
                mParam.getSelectedNotes() != null && mParam.getSelectedNotes().size() > 0) {
            if (mParam.getSelectMode() == 0) {
                if (mNotesRecyclerListView != null && mNotesRecyclerListView.isUp()) {
                    DialogUtils2.setAnchorView(mDeleteDialog, v);
                    mDeleteDialog.show();
                }
            } else {
                DialogUtils2.setAnchorView(mDeleteDialog, v);
                mDeleteDialog.show();
            }
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, mDeleteDialog, true);
        }
        // The positive button gets the error colour even when the dialog was not shown. getButton
        // can return null in that case, hence the check.
        TextView textView = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (textView != null) {
            textView.setTextColor(CommonUtils2.getAttrColor(mContext, android.R.attr.colorError));
        }
    }

    public void setFusionContext(FusionAuthContext context) {
        this.mFusionContext = context;
    }

    public void setItemToggle(int selectedIndex, boolean checked) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setItemChecked(selectedIndex, checked);
        }

        if (mPresenter == null || mRecyclerList == null) {
            return;
        }

        if (mParam == null || mParam.getExchangeSelectedNotes() == null || mParam.getSelectedLockedNotes() == null) {
            return;
        }
        // Out-of-range indexes still update the adapter's check state above, but they leave the
        // selection lists untouched.
        if (selectedIndex >= mRecyclerList.size() || selectedIndex < 0) {
            return;
        }

        // All four selection lists are updated from the same note and checked flag, so they stay
        // consistent with each other.
        NoteData note = mRecyclerList.get(selectedIndex);
        handleExchangeSelectNotesList(checked, note);
        handleSelectLockedNotesList(checked, note);
        handleLockedNoteSameAccountList(checked, note);
        setSelectedNotes(checked, note);
    }

    @Override
    public void setModeChangeListener(EditorModeController.ModeChangeListener listener) {
        this.mModeChangeListener = listener;
    }

    @Override
    public void setRevealed(boolean isBeing) {
        this.mIsBeing = isBeing;
    }

    public void showMigrationProcessDialog() {
        if (mMigrationProcessDialog == null) {
            // The dialog is created once and then reused. Its type, list and folder are set again
            // on every call before it is shown.
            mMigrationProcessDialog = new MigrationProcessDialog(mActivity);
        }
        mMigrationProcessDialog.setType(5);
        mMigrationProcessDialog.setMigrationList(getUuidtoOldParams());
        mMigrationProcessDialog.setFolderId(mFinalDropFolderId);
        mMigrationProcessDialog.showMigrationProcessDialog(mActivity, null);
        // The selection is cleared right after the dialog is shown. The migration list has already
        // been taken from it at that point.
        clearSelectedState();
    }

}
