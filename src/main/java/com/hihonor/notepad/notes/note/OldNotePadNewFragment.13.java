package com.hihonor.notepad.notes.note;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import ui.editor.EditorModeController;
import app.ellipsize.NoteHost;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements
        ShareCallback,
        HwOverScrollCheckListener,
        NoteHost,
        NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>,
        EditorModeController{
    private List<NoteData> mRecyclerList;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private NoteKey.LongNoteKey mCurrentFocusItemId;

    private ArrayList<NoteData> mSelectNotes;

    private EditorModeController.ModeChangeListener mModeChangeListener;

    private String mFinalDropFolderId;

    private int mFinalDropFolderType;

    private boolean mIsConverting;

    private OldNotesRecyclerAdapter mRecyclerAdapter;
    private OldNoteRecyclerListView mNotesRecyclerListView;
    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;
    private View mScrollEmptyView;

    @Override
    protected void showSpinner() {
        if (mContext != null) {
            NotePadReporter.reportOperDrawerMenu(mContext.getApplicationContext());
        }
        if (mParam == null || !mParam.isHidden()) {
            closeTagPopupWindow();
            // A new popup is built only when closeTagPopupWindow left none and a context exists,
            // so a second call never stacks popups.
            if (mTagPopWindow == null && mContext != null) {
                calculateSpinnerWidth();
                initTagPopWindow();
                int appBarHeight = getExtendAppbarHeight();
                mTagPopWindow.setPlaceHolderHeight(appBarHeight);
                ((PopupWindow) mTagPopWindow).setAnimationStyle(R.style.popwin_anim_style_exit);
                mTagPopWindow.setMaxHeight(getSpinnerHeight());
                mTagPopWindow.initNoteTag();
                ((PopupWindow) mTagPopWindow).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCallBacks != null) {
                            setCurinViewOutAnimation();
                            mCallBacks.onSearchTextChange(false);
                            refreshEndIconDelay();
                            callCloseSwipeStatus(OldNotePadNewFragment.this);
                        }
                    }
                });
                // Search-change true is sent when the popup opens; the dismiss listener sends
                // false.
                if (mCallBacks != null) {
                    mCallBacks.onSearchTextChange(true);
                }
                // The popup is positioned and the more menu hidden only if the popup is not
                // already showing.
                if (!((PopupWindow) mTagPopWindow).isShowing() && mContainerView != null) {
                    setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                            FolderPopWindow.LocationType.SET.getLocationType());
                    hideMoreMenu();
                }
                refreshMorandiColorSpinner();
            }
        }
    }

    @Override
    protected void swipeDeleteClick() {
        if (mParam != null && !isSearchAnimationRun()) {
            if (mNotesRecyclerListView == null) {
                return;
            }

            // The search view is expanded only when the first visible row sits below the top,
            // meaning the list is scrolled to its start.
            if (mNotesRecyclerListView.getChildCount() > 0) {
                View firstChild = mNotesRecyclerListView.getChildAt(0);
                if (firstChild != null && firstChild.getTop() > 0) {
                    int searchViewMaxHeight = mNotesRecyclerListView.getmSearchViewWrapHeight();
                    // 触发滚动，使 SearchView 展开
                    mNotesRecyclerListView.updateSearchViewTranslationY(searchViewMaxHeight);
                }
            }
        }
    }

    @Override
    protected void swipeLayoutClose() {
        if (mParam == null || FRAGEMENT_HANDLER == null) {
            return;
        }
        // Long press is re-enabled 100 ms later, whether or not the close below is broken off
        // early.
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (itemClickListenerOf(OldNotePadNewFragment.this) != null) {
                    itemClickListenerOf(OldNotePadNewFragment.this).setIsLongpressEnabled(true);
                }
            }
        }, 100L);
        // Returning here leaves edit selection, toolbar and search state as they are. Only the
        // delayed long-press reset above still runs.
        if (isBreakSwipeLayoutClose(getActivity())) {
            return;
        }
        setIsItemMoreSelect(false);
        if (!mParam.isHidden()) {
            initToolbar();
        }
        updateSearchViewState(true);
        if (mParam.isHidden()) {
            updateBottomVisible(false);
        }
        FRAGEMENT_HANDLER.post(new Runnable() {

            @Override
            public void run() {
                if (recyclerAdapterOf(OldNotePadNewFragment.this) != null) {
                    recyclerAdapterOf(OldNotePadNewFragment.this).setIsUpdateFromNotePadFragment(true);
                }
                // The batch tag update runs only when both the selection and a clicked tag exist.
                // The clicked tag is then cleared, so the next close cannot apply it again.
                if (selectNotesOf(OldNotePadNewFragment.this) != null && mClickTagData != null) {
                    callBatchUpdateNotesTag(OldNotePadNewFragment.this,
                            selectNotesOf(OldNotePadNewFragment.this), mClickTagData);
                }
                mClickTagData = null;
                NotePadReporter.reportNoteTagMove(getActivity());
            }
        });
    }


    @Override
    protected void swipeLayoutOpened() {
        if (mRecyclerAdapter != null) {
            // Opening the swipe layout clears the adapter's forbid flag and turns off long press.
            // swipeLayoutClose turns long press back on after a delay.
            mRecyclerAdapter.mForbid = false;
        }
        hideSoftInputAndClearFocus();
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(false);
        }
    }

    @Override
    protected void swipeTagClick(int pos) {
        mIsSelectTagSame = true;
        // mIsSelectTagSame is set even when the position is out of range and nothing else happens.
        if (mRecyclerList == null || mSelectNotes == null || pos < 0 || pos >= mRecyclerList.size()) {
            return;
        }
        mSelectNotes.clear();
        if (mPresenter != null && mPresenter.getNote(mRecyclerList.get(pos).getId()) != null) {
            // The folder id is read from the presenter's stored note rather than from the list
            // entry, and only when the presenter has that note.
            mSelectId = mPresenter.getNote(mRecyclerList.get(pos).getId()).getFoldId();
        }
        mSelectNotes.add(mRecyclerList.get(pos));
        hiddenImm();
    }

    public void updateAppbarState(boolean isEdit) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams)mHnToolbar.getLayoutParams();
        if (isEdit) {
            int startMargin = getResources().getDimensionPixelSize(
                    R.dimen.dimen_48dp);
            // Layout params are reset only when the margin actually changes, which avoids needless
            // relayouts.
            if (params.getMarginStart() != startMargin) {
                params.setMarginStart(startMargin);
                mHnToolbar.setLayoutParams(params);
            }
        } else {
            if (params.getMarginStart() != 0) {
                params.setMarginStart(0);
                mHnToolbar.setLayoutParams(params);
            }
        }
    }

    protected void updateBottomMenu(boolean isEditMode) {
        // In ConvertedActivity the bottom menu is only switched into edit mode, never out of it.
        // Nothing is done while the fragment is not shown.
        if (mContext instanceof ConvertedActivity && !isEditMode || !mIsCurrentShow) {
            return;
        }

        OldNotesRecyclerAdapter adpter = getRecyclerAdapter();
        if (adpter != null) {
            // List status 3 marks edit mode and 0 marks normal mode.
            int status = isEditMode ? 3 : 0;
            getRecyclerAdapter().setmListStatus(status);
        }

        if (mContainerView == null) {
            return;
        }
        View menuBar = mContainerView.findViewById(R.id.app_bar_menu);
        mAppMainEditBar = (ViewGroup) mContainerView.findViewById(R.id.app_bar_menu_editor);
        setVisibility(menuBar, isEditMode ? View.GONE : View.VISIBLE);
        setVisibility(mAppMainEditBar, isEditMode ? View.VISIBLE : View.GONE);
        if (mModeChangeListener != null) {
            mModeChangeListener.onModeReset();
        }
        setEditMode(isEditMode);
        // The bottom-view callback goes only to NotePadActivity or ConvertedActivity hosts.
        if (mCallBacks != null && mCallBacks instanceof NotePadActivity) {
            mCallBacks.updateNoteBottomViewVisibility(!isEditMode);
        } else if (mCallBacks != null && mCallBacks instanceof ConvertedActivity) {
            mCallBacks.updateNoteBottomViewVisibility(!isEditMode);
        }

    }
    public void updateExpandViewVisiable(boolean isShow) {
        if (mContext instanceof NotePadActivity) {
            View mPhoneExpandBtn = ((NotePadActivity) mContext).getPhoneExpandBtn();
            boolean isSplitModeEnable = CommonUtils2.isSplitMode(getHostActivity());
            if (mPhoneExpandBtn != null) {
                if (!isShow) {
                    mPhoneExpandBtn.setVisibility(View.GONE);
                    return;
                }

                // mParam is dereferenced without a check. This line is reached only when the
                // expand button exists and isShow is true.
                if (mParam.isHidden()) {
                    mPhoneExpandBtn.setVisibility(View.GONE);
                } else if (isSplitModeEnable
                        && CommonUtils2.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    mPhoneExpandBtn.setVisibility(View.GONE);
                } else {
                    mPhoneExpandBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void updateListAdapter() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateViewMarginBottom() {
    }

    @Override
    public OldNotesRecyclerAdapter getAdapter() {
        return mRecyclerAdapter;
    }

    @Override
    public NoteKey.LongNoteKey getCurrentFocusItemId() {
        // A missing focus id is replaced by a key with id -1 and stored. A fresh key is returned,
        // so callers never get the stored instance.
        mCurrentFocusItemId = Optional.ofNullable(mCurrentFocusItemId).orElse(NoteKey.forLong(-1L));
        return NoteKey.forLong(mCurrentFocusItemId.getLastId());
    }

    @Override
    public NoteKey.LongNoteKey getFirstId() {
        // Long.MAX_VALUE and 0 are never taken as a first id. With no list or no other note, -1 is
        // returned.
        Long id = Optional.ofNullable(mRecyclerList)
                .flatMap(list -> list.stream()
                        .filter(note -> note.getId() != Long.MAX_VALUE && note.getId() != 0L)
                        .findFirst())
                .map(NoteData::getId)
                .orElse(-1L);
        return NoteKey.forLong(id);
    }

    @Override
    public boolean isLastIdInSameCategory(NoteKey.LongNoteKey lastId) {
        long noteId = lastId.getLastId();
        return NotesUtils.containsNoteId(mRecyclerAdapter, noteId);
    }

    @Override
    public void setCurrentFocusItemId(NoteKey.LongNoteKey lastId) {
        if (lastId == null) {
            return;
        }
        mCurrentFocusItemId = NoteKey.forLong(lastId.getLastId());
    }

    @Override
    public void updateListFocusItem(NoteKey.LongNoteKey lastId) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.updateListFocusItem(lastId.getLastId());
        }
    }

    private List<String> getUuidtoOldParams() {
        List<String> uuids = new ArrayList<>();
        if (mParam == null || mParam.getSelectedNotesIds().isEmpty()) {
            // Returns an empty list when there are no parameters or nothing is selected. Otherwise
            // one uuid is produced per selected id, in selection order.
            return uuids;
        }
        for (Long id : mParam.getSelectedNotesIds()) {
            uuids.add(getUuidtoOldParams(id));
        }
        return uuids;
    }

    private void setSelectedNotes(boolean isSelected, NoteData note) {
        long id = note.getId();
        // mParam and mRecyclerList must be non-null here; neither is checked.
        if (mParam.getSelectedNotesIds().contains(id)) {
            if (!isSelected) {
                mParam.getSelectedNotesIds().remove(Long.valueOf(id));
            }
        } else {
            // A note with id Long.MAX_VALUE is never added to the selection, though one already
            // there can still be removed.
            if (isSelected && (id != Long.MAX_VALUE)) {
                mParam.getSelectedNotesIds().add(Long.valueOf(id));
            }
        }
        setBatchDeleteStateTitle();
        setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType, !mParam.getFolderNoteIds().isEmpty());
        // All notes count as selected only when the list size equals the selection size. With 5
        // notes listed and 5 ids selected this is true.
        mIsAllNotesSelected = mRecyclerList.size() == mParam.getSelectedNotesIds().size();
        setSelectAllView();
    }

    public void moveNotes(int folderType) {
        mFinalDropFolderType = folderType;
        // The drop folder id is reset on every call, so an earlier target folder never carries
        // over.
        mFinalDropFolderId = "";
        // Type 12 opens the delete dialog and returns before any conversion. Types 13 and 15 run
        // only after conversion, and only if it did not leave the fragment converting.
        if (folderType == 12) {
            showDeleteNotesDialog(null);
            return;
        }

        convertOldNotesIfNecessary();
        if (mIsConverting) {
            return;
        }

        if (folderType == 13) {
            addSelectedNotesToFavorite();
        } else if (folderType == 15) {
            lockSelectedNotes();
        }
    }

    protected void setRecyclerList(Cursor newCursor, int position) {
        // mRecyclerList is cleared only after both null checks pass. A null cursor leaves the
        // previous list untouched.
        if (mRecyclerList == null || newCursor == null) {
            return;
        }
        mRecyclerList.clear();
        List<String> oldNoteData = getListByCursor(newCursor);
        // moveToFirst only tests that the cursor has rows. The cursor is then rewound to -1 so the
        // read that follows starts at the first row.
        if (newCursor.moveToFirst()) {
            newCursor.moveToPosition(-1);
            Map<String, Integer> columnIndexMap = NoteData.buildColumnIndexMap(newCursor);
            try {
                getDataByCursor(newCursor, columnIndexMap);
                List<NoteData> newDatas;
                // Hosted in NotePadActivity, the list keeps only non-preset notes that still need
                // migration; in any other host it keeps only non-preset notes that do not. The
                // same cursor therefore never yields a note in both hosts.
                if (mContext instanceof NotePadActivity) {
                    newDatas = mRecyclerList.stream()
                            .filter(note -> !TextUtils.equals(note.getExtendFields(), "preset"))
                            .filter(note -> MigrateUtils.isNoteNeedMigration(oldNoteData, note))
                            .collect(Collectors.toList());
                } else {
                    newDatas = mRecyclerList.stream()
                            .filter(note -> !TextUtils.equals(note.getExtendFields(), "preset"))
                            .filter(note -> !MigrateUtils.isNoteNeedMigration(oldNoteData, note))
                            .collect(Collectors.toList());
                }
                mRecyclerList.clear();
                mRecyclerList.addAll(newDatas);
                setVisibility(mScrollEmptyView, View.GONE);
                addListOldFormatData(position);
                if (mRecyclerList.isEmpty()) {
                    showEmptyView();
                }
                // Item count and removal records are reset to the new list size, so the delete
                // animation helper does not act on indices from the previous data.
                if (mRecyclerAdapter != null && mHnListDeleteAnimationHelper != null) {
                    mHnListDeleteAnimationHelper.updateItemCount(mRecyclerList.size());
                    mRecyclerAdapter.clearSelectInfo();
                    mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
                    mRecyclerAdapter.isDataDeleting = false;
                }
            } catch (IllegalStateException ex) {
                NotePadLog.warn("OldNotePadNewFragment", "IllegalStateException for CursorWindow");
            }
        }
        NotePadLog.info("OldNotePadNewFragment", "setRecyclerList " + mIsBatchAniRunning);
        // The refresh is skipped while a batch animation runs, so the list can change without
        // being redrawn until a later notify.
        if (mRecyclerAdapter != null && !mIsBatchAniRunning) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private class NoteDataContentObserver extends ContentObserver {
        NoteDataContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The first change after the flag is reset refreshes the adapter and searches with an
            // empty query. Later changes reuse the search view's current text, or an empty query
            // if there is no search view.
            if (!isFristObserver(OldNotePadNewFragment.this)) {
                setFristObserver(OldNotePadNewFragment.this, false);
                refreshAdapterData(OldNotePadNewFragment.this);
                handSearchWithType("", mCurrentContentType);
                return;
            }
            String key = getActionBarSearchView() != null
                    ? getActionBarSearchView().getQueryText() : "";
            handSearchWithType(key, mCurrentContentType);
        }
    }

    private static class FolderItemClickListener implements IFolderItemClickListener {
        /**
         * A weak reference lets the popup callbacks outlive the fragment without keeping it alive.
         * Each callback does nothing once the fragment is collected.
         */
        private WeakReference<OldNotePadNewFragment> weakReference;

        public FolderItemClickListener(OldNotePadNewFragment noteFragment) {
            weakReference = new WeakReference<>(noteFragment);
        }

        private OldNotePadNewFragment getOldNoteFragment() {
            if (weakReference == null) {
                return null;
            }

            return (OldNotePadNewFragment) weakReference.get();
        }

        @Override
        public void closePopupWindow() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.closePopupWindow();
            }
        }

        @Override
        public void dropInFolder(Object data) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.dropInFolder(data);
            }
        }

        @Override
        public void onNavigationDrawerItemSelected(int position) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerItemSelected(position);
            }
        }

        @Override
        public void onNavigationDrawerItemToDoSelected(EntityFolder entityFolder) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerItemToDoSelected(entityFolder);
            }
        }

        @Override
        public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerTagItemSelect(entityFolder);
            }
        }

        @Override
        public void onNewTagClick(String name) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNewTagClick(name);
            }
        }

        @Override
        public void onTagHeaderEditClick() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onTagHeaderEditClick();
            }
        }

        @Override
        public void resetFolderPathStack() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.resetFolderPathStack();
            }
        }
    }

}
