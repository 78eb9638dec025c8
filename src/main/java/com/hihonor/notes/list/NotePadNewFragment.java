/*
 * Drives the main note list screen. It asks the note-list presenter for the notes and folders of
 * the current folder, or for search results while a search key is set, and takes the answer back
 * in setRecyclerList. That method refills the local lists, the base class's id lists and the
 * adapter, then toggles the empty view. A change of the view model's live data triggers the same
 * query, as do folder navigation, search text changes, new intents and restarts. A long press
 * enters batch mode through startBatchMode and delayFinishBatch leaves it; in between, row clicks
 * toggle uuids in the two selection lists, which the delete, move, lock, share and restore actions
 * read. The folder path is a stack that is saved in and restored from the instance state.
 */
package com.hihonor.notes.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.BaseListViewModel;
import query.ListParam;

import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.animation.AnimatedViews;
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.NoteSharePresenter;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.bean.ListFolderData;
import com.hihonor.notes.list.bean.NoteBaseData;
import com.hihonor.notes.list.bean.NoteItemData;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.IEventListener;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.supercontinue.TalroRelManager;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import logging2.NotePadLog;
import notes.host.NoteListHost;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main note list: notes and folders of the current folder (or all notes), the search over them,
 * the batch (long-click) mode and the folder path the user walked down. The list, grid and big grid
 * layouts, the refresh and edit state are shared with RefreshableView, the folder views and the
 * activity through the static flags below.
 */
public class NotePadNewFragment extends BaseMainListFragment implements
        NoteDataListPresenter.ListPresenterCallback, NotesRecyclerAdapter.NoteListAdapterCallBack,
        NoteListHost<NotePadNewFragment, NotesRecyclerAdapter, NoteKey>, ShareCallback {
    private static final String TAG = "NotePadNewFragment";

    /**
     * Folder id that stands for no folder filter: queryListData then passes no folder id to the
     * search, and getAddFolderId turns it into an empty folder id for new notes.
     */
    private static final String ALL_NOTE = "all_note";

    /**
     * Stored as the focus key after a folder change or a deletion in the right pane; queryListData
     * hands it to the presenter like any other focus key.
     */
    private static final String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    /**
     * Bundle key under which onSaveInstanceState stores the folder path as a string list and
     * initParamsAndTools reads it back.
     */
    private static final String KEY_FOLDER_PATH = "folder_path_stack";

    /** Content type 10 lists the recently deleted notes. */
    private static final int CONTENT_TYPE_RECENT_DELETE = 10;

    /** Content type 12 lists the deleted notes of a folder. */
    private static final int CONTENT_TYPE_FOLDER_DELETE = 12;

    /** Set while a folder or the list is in edit (selection) status; folder headers are disabled then. */
    public static boolean mIsEditStatus = false;

    /**
     * Static, so it is read through getLongClickMode without a fragment reference. startBatchMode
     * sets it, delayFinishBatch clears it, and while it is set isForbidGlobalGesture returns true
     * and back leaves batch mode.
     */
    private static boolean sIsLongClicking = false;

    /**
     * Only stored and read through the static accessors; no code in this class changes it besides
     * setRefreshingStatus.
     */
    private static boolean sIsRefreshing = false;

    /**
     * True for the list layouts. updateShowMode rewrites it from the stored view mode on resume,
     * restart, init and configuration change.
     */
    private static boolean sIsListViewShowMode = true;

    /**
     * True only for stored view mode 3. It is set on its own, apart from sIsListViewShowMode,
     * which comes from isListStyle.
     */
    private static boolean sIsBigGridViewShowMode = false;

    /**
     * Holds the list flag from before the last change. updateShowMode copies it only when the list
     * flag actually flips, so a repeated call with the same mode leaves it unchanged.
     */
    private static boolean sIsLastListViewShowMode = true;

    /**
     * Cleared by enterSearchPage and set again by exitSearchPage; otherwise handleOverScroll sets
     * it to true for any expand status other than 0.
     */
    private static boolean sIsRecyclerListViewNeedUpdateSearchViewY = true;

    /**
     * Trimmed search key shared by every instance; an empty key means the plain list is loaded.
     * Only the query text listener sets it, and exitSearchPage clears it.
     */
    private static String sSearchText = "";

    /**
     * Rows from the presenter's last answer. setRecyclerList clears and refills this list in
     * place, and the adapter was built on this same list object.
     */
    private final List<EntityNoteBean> mNotesListData = new ArrayList<>();

    /**
     * Folders of the current level, rebuilt together with the notes; search results always arrive
     * with an empty folder list.
     */
    private final List<EntityFolder> mFolderListData = new ArrayList<>();

    /**
     * Uuids of folders left when going down into a subfolder. ArrayDeque push and poll both work
     * on the head, so popFolderPathStack returns the most recently left folder first.
     */
    private final Deque<String> mFolderPathStack = new ArrayDeque<>();

    private NotesRecyclerAdapter mRecyclerAdapter;

    private NoteRecyclerListView mNotesRecyclerListView;

    private SearchView mSearchView;

    private BaseListViewModel mViewModel;

    /**
     * Kept in a field so the same instance is registered on the live data.
     */
    private Observer<List<?>> mObserver;

    private FolderLayout mSlideLayout;

    private FolderLayoutForPhone mSlideLayoutForPhone;

    private IEventListener mLoadedListener;

    /**
     * Set from outside by setToolbarMenu; showListSearchMenu makes all of its items visible again.
     */
    private Menu mToolbarMenu;

    /**
     * Key of the note the list should focus. It is passed to each presenter query and replaced
     * when a note opens, when a highlight id arrives or when the folder changes.
     */
    private NoteKey.StringNoteKey mCurrentFocusItemId;

    private Intent mIntent;

    /**
     * Only stored and returned through the height accessors; this class does not compute it.
     */
    private int mExtendAppbarHeight;

    private boolean mIsRevealed;

    /**
     * Mirrors the value last passed to setIsItemMoreSelect, which also forwards it to
     * setIsMoreSelect.
     */
    private boolean mIsItemMoreSelect;

    /**
     * Gate for cardManipulate: the adapter is refreshed only while this is true, and
     * cardManipulate resets it.
     */
    private boolean mIsAnimationStart;

    /**
     * Set by updateScrollStatus. While it is true, nested scrolling of the list is off and
     * isForbidGlobalGesture reports true.
     */
    private boolean mIsSharing;

    /**
     * Records whether enterSearchPage or exitSearchPage ran last.
     */
    private boolean mIsSearchPage;

    /**
     * Set by onTouchMovingInCheckBox. While a drag over the check boxes runs, long presses do not
     * restart batch mode, which would wipe the selection.
     */
    private boolean mIsTouchMoving;

    /**
     * The offline-collect session asks the list for its folder, to refresh, and to set up the web
     * view that renders a collected page.
     */
    public interface OfflineCollectInterface {
        String getCurFolderUuid();

        void updateUi();

        void initWebView();
    }

    public static boolean getLongClickMode() {
        return sIsLongClicking;
    }

    /**
     * Writes only the shared flag. Entering and leaving batch mode go through startBatchMode and
     * delayFinishBatch, which also switch the edit mode, the app bar and the shared edit status.
     */
    public static void setLongClickMode(boolean isLongClicking) {
        sIsLongClicking = isLongClicking;
    }

    public static boolean getRefreshingStatus() {
        return sIsRefreshing;
    }

    public static void setRefreshingStatus(boolean isRefreshing) {
        sIsRefreshing = isRefreshing;
    }

    public static boolean getListViewShowMode() {
        return sIsListViewShowMode;
    }

    public static boolean getBigGridViewShowMode() {
        return sIsBigGridViewShowMode;
    }

    public static boolean getLastListViewShowMode() {
        return sIsLastListViewShowMode;
    }

    public static void setLastListViewShowMode(boolean isLastListViewShowMode) {
        sIsLastListViewShowMode = isLastListViewShowMode;
    }

    public static boolean getRecyclerListViewNeedUpdateSearchViewY() {
        return sIsRecyclerListViewNeedUpdateSearchViewY;
    }

    public static String getSearchText() {
        return sSearchText;
    }

    /**
     * Reads the stored layout mode: 0 and 2 are the list layouts, 3 the big grid, 1 the grid. A
     * change between list and grid is remembered so RefreshableView resets its header once.
     */
    private void updateShowMode() {
        // Without a context the settings cannot be read, so the static flags keep their previous
        // values.
        if (mContext == null) {
            return;
        }
        int mode = NoteSettingsManager.getInstance(mContext).getViewMode();
        boolean isList = NoteSettingsManager.isListStyle(mode);
        // Example: the list is shown (true) and the stored mode is now 1, a grid. isList is false,
        // so the last-mode flag becomes true before the current flag turns false.
        if (isList != sIsListViewShowMode) {
            sIsLastListViewShowMode = sIsListViewShowMode;
        }
        sIsListViewShowMode = isList;
        sIsBigGridViewShowMode = mode == 3;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory's create builds a new NoteListModel bound to the application instance; it is
        // not fetched from a ViewModelStore, so each call here makes a fresh model.
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        // Every change of the note table reloads the list, or re-runs the search while one is shown.
        mObserver = new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> list) {
                NotePadLog.info(TAG, "note getLiveDataList onChanged");
                queryListData();
            }
        };
        // The fragment is the lifecycle owner, so changes are delivered only while it is active.
        // onChanged ignores the list it gets and only runs a new query.
        mViewModel.getLiveDataList().observe(this, mObserver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The deque is copied from head to tail. On restore, addAll appends in the same order, so
        // the most recently left folder is again at the head.
        outState.putStringArrayList(KEY_FOLDER_PATH, new ArrayList<>(mFolderPathStack));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout mode may have changed in the settings while the fragment was paused.
        updateShowMode();
    }

    @Override
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void initParamsAndTools(Bundle savedInstanceState) {
        // A Param is created only when the base class has none yet; the search text, the search
        // results and the selection are later written into it.
        if (mParam == null) {
            mParam = new com.hihonor.notepad.db.data.Param();
        }
        // Without a folder id the list starts at all notes.
        if (mCurrentFolderId == null) {
            mCurrentFolderId = ALL_NOTE;
        }
        // Only a recreated fragment restores the path; otherwise the stack keeps what it already
        // holds.
        if (savedInstanceState != null) {
            ArrayList<String> path = savedInstanceState.getStringArrayList(KEY_FOLDER_PATH);
            // Cleared before the copy, so a restore never appends to an earlier path.
            mFolderPathStack.clear();
            if (path != null) {
                mFolderPathStack.addAll(path);
            }
        }
        // Reading the mode here sets the static flags before the views are built.
        updateShowMode();
    }

    @Override
    public void initContentView() {
        // Before the container exists nothing is looked up and the adapter stays null; later uses
        // of mRecyclerAdapter check for that.
        if (mContainerView == null) {
            return;
        }
        mNotesRecyclerListView = mContainerView.findViewById(R.id.notes_listview);
        mSearchView = mContainerView.findViewById(R.id.real_search_view);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(mQueryTextListener);
        }
        // The adapter is built on the fragment's two lists, and setRecyclerList later refills
        // those same lists in place.
        mRecyclerAdapter = new NotesRecyclerAdapter(getActivity(), mNotesListData, mFolderListData, null);
        mRecyclerAdapter.setCallBack(this);
        mRecyclerAdapter.setOnSwipeLayoutOpenedListener(mOnSwipeLayoutOpenedListener);
        if (mNotesRecyclerListView != null) {
            // The same linear layout manager is set whatever the stored view mode is.
            mNotesRecyclerListView.setLayoutManager(
                    new com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager(getContext()));
            mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
            mNotesRecyclerListView.setCurrentContentAdapter(mRecyclerAdapter);
            // Taps and long presses come from a touch listener on the whole list. The holder's
            // layout position is looked up in the adapter's combined rows through getRowAt.
            mNotesRecyclerListView.addOnItemTouchListener(new OnRecyclerItemClickListener(mNotesRecyclerListView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int x, int y) {
                    // The check box and cover arguments are null, so the click handlers work only
                    // from the position and the holder.
                    handleOnNotesItemClick(holder.getLayoutPosition(), null, null, false, false, holder);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {
                    handleOnNotesItemLongClick(holder.getLayoutPosition(), null, null, false);
                }
            });
        }
    }

    /**
     * Loads the notes and folders of the current folder, or the search results while a search
     * text is set. Content types 10 and 12 also load the deleted notes.
     */
    @Override
    protected void queryListData() {
        // Without a presenter or a context no query runs, and the list keeps its current rows.
        if (noteListPresenter == null || mContext == null) {
            return;
        }
        boolean isDeleted = mCurrentContentType == CONTENT_TYPE_RECENT_DELETE
                || mCurrentContentType == CONTENT_TYPE_FOLDER_DELETE;
        // The sort order is read from the settings on every query, so a changed sort applies at
        // the next reload.
        long order = NotesUtils.getSortMode(mContext);
        // An empty key means a plain load: notes and folders of the current content type and
        // folder.
        if (TextUtils.isEmpty(sSearchText)) {
            noteListPresenter.getAllNote(this, mCurrentContentType, mCurrentFolderId, order, isDeleted,
                    false, false, mCurrentFocusItemId);
        } else {
            // The all-notes id is no real folder, so it is not passed; for all notes the search
            // gets an empty folder id list.
            List<String> folderIds = new ArrayList<>();
            if (!TextUtils.isEmpty(mCurrentFolderId) && !ALL_NOTE.equals(mCurrentFolderId)) {
                folderIds.add(mCurrentFolderId);
            }
            noteListPresenter.getSearchNote(this, order, sSearchText, folderIds, mCurrentContentType,
                    isDeleted, false, mCurrentFocusItemId, false);
        }
    }

    /**
     * The from value is only logged; every caller gets the same full reload.
     */
    public void loadPageData(int from) {
        NotePadLog.info(TAG, "loadPageData from " + from);
        queryListData();
    }

    @Override
    public void loadData(EntityFolder entityFolder, String highLightId) {
        // A null folder keeps the current folder id. A non-empty highlight id becomes the focus
        // key before the reload.
        if (entityFolder != null) {
            mCurrentFolderId = entityFolder.uuid;
        }
        if (!TextUtils.isEmpty(highLightId)) {
            mCurrentFocusItemId = NoteKey.forString(highLightId);
        }
        queryListData();
    }

    @Override
    public void handlerNotedata() {
        queryListData();
    }

    public void handleNoteAfterDataChange() {
        queryListData();
    }

    @Override
    public void setRecyclerList(List<EntityNoteBean> noteList, List<EntityFolder> folderList, int oldNumber,
            List<EntityFolder> subFolderList, int searchResultCount) {
        // The presenter's answer may come after the fragment has left its activity; then no list,
        // adapter or view is touched.
        if (getActivity() == null || !isAdded()) {
            NotePadLog.error(TAG, "setRecyclerList activity is null or fragment is not added");
            return;
        }
        // The lists are cleared and refilled rather than replaced, because the adapter holds these
        // same list objects.
        mNotesListData.clear();
        if (noteList != null) {
            mNotesListData.addAll(noteList);
        }
        mFolderListData.clear();
        if (folderList != null) {
            mFolderListData.addAll(folderList);
        }
        // The base class's id lists are rebuilt from the new rows, so select-all and the
        // all-selected check compare against exactly the rows shown.
        mAllNoteIDs.clear();
        for (EntityNoteBean note : mNotesListData) {
            mAllNoteIDs.add(note.uuid);
        }
        mAllFolderIDs.clear();
        for (EntityFolder folder : mFolderListData) {
            mAllFolderIDs.add(folder.uuid);
        }
        if (mRecyclerAdapter != null) {
            // Content type 1 is the all-notes view: the adapter gets the all-notes id and the
            // old-format count. Any other type gets the current folder id and a count of 0.
            mRecyclerAdapter.setCurFoldId(mCurrentContentType == 1 ? ALL_NOTE : mCurrentFolderId);
            mRecyclerAdapter.setOldFormatsNumber(mCurrentContentType == 1 ? oldNumber : 0);
            mRecyclerAdapter.setNoteData(mNotesListData);
            mRecyclerAdapter.setListFolderData(mFolderListData);
            mRecyclerAdapter.notifyDatasetChanged();
        }
        // The empty view and the toolbar's end icon depend on the rows just set, so they come
        // after the data update; the loaded listener fires last.
        showRecyclerView();
        refreshEndIcon();
        if (mLoadedListener != null) {
            mLoadedListener.onEvent();
        }
    }

    @Override
    public void updateSearchUI(List<EntityNoteBean> noteList, List<SearchResultBean> resultList,
            QueryConditionsBean conditions) {
        // The results go into Param, and the adapter gets the search text before the rows arrive.
        if (mParam != null) {
            mParam.setSearchResults(resultList);
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setSearchText(sSearchText);
        }
        // Search results show notes only: an empty folder list is passed, and the result count is
        // the note count, or 0 for a null list.
        setRecyclerList(noteList, new ArrayList<>(), 0, null, noteList == null ? 0 : noteList.size());
    }

    @Override
    public void updateFavoriteStateUI() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    @Override
    public void showDialogInNeed(int position, int from) {
        // Only logs the request; no dialog is shown.
        NotePadLog.info(TAG, "showDialogInNeed " + position + " from " + from);
    }

    @Override
    public void intentToEditer(EntityNoteBean entityNoteBean, AnimatedViews animatedViews) {
        if (entityNoteBean == null) {
            return;
        }
        // The focus key changes even when the context is no NotePadActivity and nothing opens.
        mCurrentFocusItemId = NoteKey.forString(entityNoteBean.uuid);
        if (!(mContext instanceof NotePadActivity)) {
            return;
        }
        NotePadActivity activity = (NotePadActivity) mContext;
        // Two columns open the note in the detail pane (the pane's note is left, and saved, first);
        // one column (a phone) starts the editor.
        if (activity.isInSplitMode()) {
            activity.showNoteDetail(entityNoteBean);
        } else {
            activity.showNoteById(entityNoteBean, false, false);
        }
    }

    @Override
    public void intentToPdf(EntityNoteBean entityNoteBean, Boolean isOpen, AnimatedViews animatedViews) {
        // A PDF opens the same way as a note; isOpen is not used.
        intentToEditer(entityNoteBean, animatedViews);
    }

    public NotesRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    public void setLoadedListener(IEventListener listener) {
        mLoadedListener = listener;
    }

    @Override
    public void showRecyclerView() {
        // The list counts as empty only when it has neither notes nor folders; then the list view
        // hides and the empty view shows.
        boolean isEmpty = mNotesListData.isEmpty() && mFolderListData.isEmpty();
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    // ----- selection (NoteListAdapterCallBack)

    @Override
    public boolean isItemChecked(String uuid) {
        // The uuid is looked up in both selection lists, so it counts as checked whichever list
        // holds it.
        return mSelectNoteIds.contains(uuid) || mSelectFolderIds.contains(uuid);
    }

    public void setIsItemMoreSelect(boolean isItemMoreSelect) {
        mIsItemMoreSelect = isItemMoreSelect;
        setIsMoreSelect(isItemMoreSelect);
    }

    /**
     * Leaves the batch mode after delayMillis: the selection is dropped and the check boxes hide.
     */
    public void delayFinishBatch(long delayMillis) {
        // The work is posted to the fragment's handler, so even a delay of 0 runs after the
        // current message. A fragment that has left its activity by then is not changed.
        FRAGEMENT_HANDLER.postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            // Selection, shared edit status, long-click flag and edit mode are all reset before
            // the single full redraw at the end.
            mSelectNoteIds.clear();
            mSelectFolderIds.clear();
            mIsEditStatus = false;
            setLongClickMode(false);
            setEditMode(false);
            exitExtendAppbarBatchDelMode();
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyDatasetChanged();
            }
        }, delayMillis);
    }

    @Override
    public void handleOnSelectAllButtonClick() {
        // Works as a toggle. Example: 3 notes and 2 folders are shown and not all are selected;
        // afterwards 3 note ids and 2 folder ids are selected and the flag is true. A second call
        // clears both lists.
        boolean isSelectAll = !mIsAllNotesSelected;
        mSelectNoteIds.clear();
        mSelectFolderIds.clear();
        if (isSelectAll) {
            mSelectNoteIds.addAll(mAllNoteIDs);
            mSelectFolderIds.addAll(mAllFolderIDs);
        }
        mIsAllNotesSelected = isSelectAll;
        setBatchDeleteStateTitle();
        setSelectAllView();
        // The delete menu is worked out again from the new selection, with the same trailing
        // arguments as setListItemToggle.
        setDeleteMenuEnable(mSelectNoteIds, mSelectFolderIds, mCurrentContentType, false, 0);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    // ----- the grid views (NoteRecyclerGridView, NoteRecyclerBigGridView)

    /**
     * A click on a note: in batch mode the note's check flips, else the note opens. A row whose
     * swipe panel stands open takes no click (the tap is its button's), as the to-do list's rows.
     */
    public void handleOnNotesItemClick(int position, HwCheckBox checkBox, View selectedCover,
            boolean isReadonly, boolean isSearchMode, RecyclerView.ViewHolder holder) {
        EntityNoteBean note = getNoteAt(position);
        // Java binds instanceof and && before ||, so the click ends either for a row that is not a
        // note or for a ListViewHolder whose swipe panel is open.
        if (note == null || holder instanceof ListViewHolder && ((ListViewHolder) holder).getSwipeLayoutIsOpen()) {
            return;
        }
        // In edit mode the note's uuid is checked when absent and unchecked when present.
        if (isEditMode()) {
            setListItemToggle(position, !mSelectNoteIds.contains(note.uuid), false);
            return;
        }
        // Outside edit mode the note opens with no shared-element views.
        intentToEditer(note, null);
    }

    /**
     * A click on a folder: in batch mode the folder's check flips, else the folder opens.
     */
    public void handleOnFolderItemClick(int position, HwCheckBox checkBox, View selectedCover,
            boolean isTrash, boolean isReadonly, boolean isGrid) {
        EntityFolder folder = getFolderAt(position);
        // A position that holds a note, or lies outside the data, gives null and the click is
        // dropped.
        if (folder == null) {
            return;
        }
        if (isEditMode()) {
            setListItemToggle(position, !mSelectFolderIds.contains(folder.uuid), false);
            return;
        }
        // Opening a folder from the list takes the same path as a drawer tap, so the folder path
        // stack is updated too.
        onNavigationDrawerTagItemSelect(folder);
    }

    /**
     * A long press on a note starts the batch mode with that note selected; it is ignored while
     * a finger moves over the check boxes.
     */
    public void handleOnNotesItemLongClick(int position, HwCheckBox checkBox, View selectedCover,
            boolean isGrid) {
        // A position that is no note row, or lies outside the data, gives null and the press is
        // ignored.
        if (mIsTouchMoving || getNoteAt(position) == null) {
            return;
        }
        startBatchMode(position);
    }

    /**
     * A long press on a folder starts the batch mode with that folder selected; it is ignored
     * while a finger moves over the check boxes.
     */
    public void handleOnFoldersItemLongClick(int position, HwCheckBox checkBox, View selectedCover,
            boolean isTrash, boolean isGrid) {
        if (mIsTouchMoving || getFolderAt(position) == null) {
            return;
        }
        startBatchMode(position);
    }

    public void onTouchMovingInCheckBox(boolean isTouchMoving) {
        mIsTouchMoving = isTouchMoving;
    }

    /**
     * Checks or unchecks the note or folder of the row at position (a drag over the check boxes
     * sets each row it crosses to isChecked).
     */
    public void setListItemToggle(int position, boolean isChecked, boolean isDragging) {
        // The row is tried as a note first, then as a folder; its uuid goes into the matching
        // selection list.
        EntityNoteBean note = getNoteAt(position);
        EntityFolder folder = note == null ? getFolderAt(position) : null;
        List<String> selected = note != null ? mSelectNoteIds : mSelectFolderIds;
        // A row that is neither a note nor a folder, or a position out of range, gives a null
        // uuid, and nothing changes.
        String uuid = note != null ? note.uuid : folder == null ? null : folder.uuid;
        if (uuid == null) {
            return;
        }
        // Removing first keeps the lists free of duplicates: checking an already checked uuid
        // removes it and adds it again, leaving one copy.
        selected.remove(uuid);
        if (isChecked) {
            selected.add(uuid);
        }
        // All-selected is judged by counts only. Example: 4 notes and 1 folder are shown, 4 note
        // ids and 1 folder id are selected; 4 == 4 and 1 == 1, so the flag is true.
        mIsAllNotesSelected = mSelectNoteIds.size() == mAllNoteIDs.size()
                && mSelectFolderIds.size() == mAllFolderIDs.size();
        setBatchDeleteStateTitle();
        setSelectAllView();
        setDeleteMenuEnable(mSelectNoteIds, mSelectFolderIds, mCurrentContentType, false, 0);
        // During a drag no row is redrawn here.
        if (mRecyclerAdapter != null && !isDragging) {
            mRecyclerAdapter.notifyItemChanged(position);
        }
    }

    private void startBatchMode(int position) {
        // Any earlier selection is dropped before the pressed row is checked, so batch mode starts
        // with exactly one item.
        mSelectNoteIds.clear();
        mSelectFolderIds.clear();
        mIsEditStatus = true;
        setLongClickMode(true);
        setEditMode(true);
        // The bottom menu and the app bar's batch mode are set up before the first toggle, which
        // then updates the title and the menu state.
        initBottomMenu();
        gotoExtendAppbarBatchDelMode();
        setListItemToggle(position, true, false);
        if (mRecyclerAdapter != null) {
            // The full redraw reaches every row, not only the pressed one.
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    private EntityNoteBean getNoteAt(int position) {
        NoteBaseData data = getRowAt(position);
        return data instanceof NoteItemData ? ((NoteItemData) data).getNoteBean() : null;
    }

    private EntityFolder getFolderAt(int position) {
        NoteBaseData data = getRowAt(position);
        return data instanceof ListFolderData ? ((ListFolderData) data).getEntityFolder() : null;
    }

    private NoteBaseData getRowAt(int position) {
        // Positions index the adapter's combined rows from getAllData. A negative or too large
        // position, or a missing adapter, gives null, and the callers treat null as nothing to do.
        if (mRecyclerAdapter == null || position < 0 || position >= mRecyclerAdapter.getAllData().size()) {
            return null;
        }
        return mRecyclerAdapter.getAllData().get(position);
    }

    // ----- folders and the folder path

    public boolean isAnimationStart() {
        return mIsAnimationStart;
    }

    public boolean isFolderPathStackEmpty() {
        return mFolderPathStack.isEmpty();
    }

    public String popFolderPathStack() {
        // poll returns null on an empty stack instead of throwing.
        return mFolderPathStack.poll();
    }

    /**
     * Opens a folder from the drawer or the list: the folder left is pushed on the path, so back
     * returns to it. A null folder shows all notes.
     */
    public void onNavigationDrawerTagItemSelect(EntityFolder folder) {
        String uuid = folder == null ? ALL_NOTE : folder.uuid;
        // The current folder is pushed only when moving to a different folder of level above 0
        // while a current id exists. Example: at folder A, opening subfolder B of level 1 pushes
        // A. Opening a level-0 folder or all notes clears the path, and reopening the same
        // subfolder leaves it unchanged.
        if (!TextUtils.equals(uuid, mCurrentFolderId) && folder != null && folder.folderLevel > 0
                && !TextUtils.isEmpty(mCurrentFolderId)) {
            mFolderPathStack.push(mCurrentFolderId);
        } else if (folder == null || folder.folderLevel <= 0) {
            mFolderPathStack.clear();
        }
        mCurrentFolderId = uuid;
        // A folder is listed as content type 100 (its own notes), as the to-do list does.
        mCurrentContentType = folder == null ? 1 : 100;
        // The first-item marker replaces the focus key, which belonged to the folder just left.
        mCurrentFocusItemId = NoteKey.forString(NEED_FIRST_ITEM_INDEX);
        queryListData();
    }

    /**
     * The position becomes the content type as it is; the current folder id stays as it was.
     */
    public void onNavigationDrawerItemSelected(int position) {
        mFolderPathStack.clear();
        mCurrentContentType = position;
        queryListData();
    }

    public void moveFolderTag(EntityFolder folder) {
        if (folder == null || noteListPresenter == null) {
            return;
        }
        // Only the selected notes are passed to the move, and batch mode ends at once.
        noteListPresenter.updateNoteFolderByUuid(new ArrayList<>(mSelectNoteIds), folder.uuid);
        delayFinishBatch(0);
    }

    public void onDeleteFolderFinish() {
        // Only the folder selection is dropped; selected notes stay selected across the reload.
        mSelectFolderIds.clear();
        queryListData();
    }

    public void onRightContainerDel() {
        mCurrentFocusItemId = NoteKey.forString(NEED_FIRST_ITEM_INDEX);
        queryListData();
    }

    public void setSlideLayout(FolderLayout slideLayout) {
        mSlideLayout = slideLayout;
    }

    public void setSlideLayoutForPhone(FolderLayoutForPhone slideLayoutForPhone) {
        mSlideLayoutForPhone = slideLayoutForPhone;
        // The phone drawer's taps go through a listener that holds this fragment only weakly.
        if (mSlideLayoutForPhone != null) {
            mSlideLayoutForPhone.setLayoutClickLister(new FolderItemClickListener(this));
        }
    }

    /**
     * The drawer's folder taps, handed to the list (as the older list's listener does); a weak
     * reference, so the drawer does not keep the fragment alive.
     */
    private static class FolderItemClickListener implements IFolderItemClickListener {
        private final WeakReference<NotePadNewFragment> mFragment;

        FolderItemClickListener(NotePadNewFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onNavigationDrawerItemSelected(int number) {
            // Each call reads the reference again, so a tap after the fragment is gone does
            // nothing.
            NotePadNewFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.onNavigationDrawerItemSelected(number);
            }
        }

        @Override
        public void onNavigationDrawerItemToDoSelected(EntityFolder folder) {
        }

        @Override
        public void onNewTagClick(String tagName) {
        }

        @Override
        public void dropInFolder(Object folder) {
        }

        @Override
        public void resetFolderPathStack() {
            NotePadNewFragment fragment = mFragment.get();
            if (fragment != null) {
                // The path is cleared directly on the fragment, without a reload.
                fragment.mFolderPathStack.clear();
            }
        }

        @Override
        public void onTagHeaderEditClick() {
        }

        @Override
        public void onNavigationDrawerTagItemSelect(EntityFolder folder) {
            NotePadNewFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.onNavigationDrawerTagItemSelect(folder);
            }
        }

        @Override
        public void closePopupWindow() {
            NotePadNewFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.closeTagPopupWindow();
            }
        }
    }

    public String getCurFolderUuid() {
        return mCurrentFolderId;
    }

    public void updateUi() {
        queryListData();
    }

    @Override
    public void initWebView() {
        // The web view is created once, on the first call that has a context, and later calls keep
        // it.
        if (mOfflineCollectWebView == null && mContext != null) {
            mOfflineCollectWebView = new android.webkit.WebView(mContext);
        }
    }

    @Override
    public List<String> getDisableFolders(List<EntityFolder> folderList) {
        List<String> disabled = new ArrayList<>();
        // A null input gives an empty list, never null.
        if (folderList == null) {
            return disabled;
        }
        // A folder cannot be moved into itself.
        for (EntityFolder folder : folderList) {
            if (folder != null && mSelectFolderIds.contains(folder.uuid)) {
                disabled.add(folder.uuid);
            }
        }
        return disabled;
    }

    // ----- search

    /**
     * The search field of the search screen: a changed key (spaces trimmed) is kept as the search
     * text and the list is queried again; an empty key shows the whole list.
     */
    private final android.widget.SearchView.OnQueryTextListener mQueryTextListener =
            new android.widget.SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the view's default handling; the search already
            // runs on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String searchText) {
            // Because of the trim, typing or deleting only spaces leaves the key unchanged and
            // starts no new query.
            String key = searchText == null ? "" : searchText.trim();
            if (!TextUtils.equals(sSearchText, key)) {
                sSearchText = key;
                if (mParam != null) {
                    mParam.setSearchText(key);
                }
                queryListData();
            }
            // True marks the text change as handled by this listener.
            return true;
        }
    };

    public void enterSearchPage() {
        mIsSearchPage = true;
        // Entering clears the flag that getRecyclerListViewNeedUpdateSearchViewY reports, and
        // exitSearchPage sets it again.
        sIsRecyclerListViewNeedUpdateSearchViewY = false;
    }

    public void exitSearchPage() {
        mIsSearchPage = false;
        sIsRecyclerListViewNeedUpdateSearchViewY = true;
        // The key is cleared in both the static field and Param before the reload, so the query
        // runs as a plain load.
        sSearchText = "";
        if (mParam != null) {
            mParam.setSearchText("");
        }
        queryListData();
    }

    @Override
    public void enterSearchShowState() {
        setVisibility(mSearchView, View.VISIBLE);
        gotoExtendAppbarSearchMode();
    }

    @Override
    public void hideActionBarSearch() {
        exitExtendAppbarSearchMode();
    }

    /**
     * Brings the toolbar's search and menu back once the lock mask over the list is gone.
     */
    public void showListSearchMenu() {
        if (mToolbarMenu != null) {
            // Every item is made visible, not only the search item.
            for (int i = 0; i < mToolbarMenu.size(); i++) {
                mToolbarMenu.getItem(i).setVisible(true);
            }
        }
        refreshEndIcon();
    }

    /**
     * Back in focus after a card transition: the card that was hidden for the shared animation is
     * shown again with the current data.
     */
    public void cardManipulate() {
        // Without a running card transition the adapter is not redrawn.
        if (!mIsAnimationStart) {
            return;
        }
        mIsAnimationStart = false;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    /**
     * A remote device asks for the content shown. The list itself holds no single note to hand
     * over, so the share status is cleared and the device gets nothing.
     */
    public void oneTouchPrepareData(int remoteDevType) {
        NotePadLog.info(TAG, "oneTouchPrepareData remoteDevType " + remoteDevType);
        TalroRelManager.getInstance().clearAppStatus();
    }

    /**
     * Shows or hides the list's bottom menu bar (hidden while the detail page covers the list).
     */
    public void showSubBottomMenuView(boolean isShow) {
        setVisibility(mFabContainner, isShow ? View.VISIBLE : View.GONE);
    }

    // ----- app bar and menus

    public void setToolbarMenu(Menu menu) {
        mToolbarMenu = menu;
    }

    public void refreshActionToolBar() {
        refreshEndIcon();
    }

    public void updateAppbarState(boolean isEnabled) {
        if (mAppbarLayout != null) {
            mAppbarLayout.setEnabled(isEnabled);
        }
    }

    public void updateExpandViewVisiable(boolean isVisible) {
        // The title view changes only when the expanded app bar controller exists.
        if (mHnExpandedAppbarController != null) {
            setVisibility(mCustomTitleView, isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateScrollStatus(boolean isSharing) {
        // Nested scrolling stays off while sharing runs and comes back when isSharing is false.
        mIsSharing = isSharing;
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setNestedScrollingEnabled(!isSharing);
        }
    }

    public void handleChangeStyleOnConfigurationChanged() {
        // The flags are read again before the full redraw.
        updateShowMode();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    @Override
    public int getExtendAppbarHeight() {
        return mExtendAppbarHeight;
    }

    @Override
    public void setExtendAppbarHeight(int height) {
        mExtendAppbarHeight = height;
    }

    @Override
    public void initToolbar() {
        // The toolbar is looked up only once, by resource name in that package, and later calls
        // reuse it.
        if (mHnToolbar == null && mContainerView != null) {
            int toolbarId = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = mContainerView.findViewById(toolbarId);
        }
    }

    @Override
    public void setupActionBar() {
        initToolbar();
    }

    @Override
    public void showSpinner() {
        handleSelectTagColor(false, false);
    }

    @Override
    public void closeTagPopupWindow() {
        // The popup is dismissed only while it shows, but the reference is dropped either way.
        if (mTagPopWindow != null) {
            if (mTagPopWindow.isShowing()) {
                mIsPopupWindowShow = false;
                mTagPopWindow.dismiss();
            }
            mTagPopWindow = null;
        }
    }

    /**
     * Recently deleted, while it holds notes, gets the toolbar's more icon, whose menu clears it (as the to-do
     * list's recently deleted does).
     */
    @Override
    public void refreshEndIconDelay() {
        if (mHnToolbar == null || mContext == null) {
            return;
        }
        // The toolbar's old icon layout is detached before the new end icon is set.
        removeToolbarIconLayoutParent(mHnToolbar);
        // Example: recently deleted with 5 notes gives true. With no notes, or with any other
        // content type, false is passed.
        boolean isClearable = CommonUtils2.isRecentlyDeletedType(mCurrentContentType) && !mNotesListData.isEmpty();
        ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, isClearable,
                mContext.getDrawable(R.drawable.ic_list_menu_more), view -> {
                    PopupMenu popup = new PopupMenu(mContext, view);
                    // The menu has one item, with id 3. The click listener does not read the id,
                    // so any tap in this menu opens the clear-all dialog.
                    popup.getMenu().add(0, 3, 0, R.string.empty_all_history);
                    popup.setOnMenuItemClickListener(item -> {
                        showClearAllDeletedRecentDialog();
                        // False leaves the click unconsumed by this listener; the dialog is
                        // already shown by then.
                        return false;
                    });
                    popup.show();
                });
    }

    @Override
    public void resetLayoutForNotchScreen() {
        setViewPadding(mContainerView, 0, 0);
    }

    @Override
    public void updateViewMarginBottom() {
        if (mNotesRecyclerListView != null) {
            ViewGroup.LayoutParams params = mNotesRecyclerListView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = mRecyclerViewMarginBottom;
                mNotesRecyclerListView.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getLayoutVerticalResourceId() {
        return R.layout.layout_fragment_notepad;
    }

    /**
     * Portrait and landscape use the same layout.
     */
    @Override
    public int getLayoutLandScapeResourceId() {
        return R.layout.layout_fragment_notepad;
    }

    @Override
    public int getNestScrollContentView() {
        return R.layout.note_nest_scroll_content;
    }

    @Override
    public void initExclusiveTreatment() {
        fitCurvedScreen();
    }

    @Override
    public void handleOverScroll(int expandStatus) {
        // Expand status 0 turns the flag off; any other status turns it on.
        sIsRecyclerListViewNeedUpdateSearchViewY = expandStatus != 0;
    }

    @Override
    public void refreshViewAfterDrag() {
        updateViewMarginBottom();
    }

    @Override
    public void selectShowNoteFragment() {
        refreshEndIcon();
    }

    @Override
    public void onClickStatusBar() {
        if (mNotesRecyclerListView != null) {
            rollBackToTop(mNotesRecyclerListView);
        }
    }

    // ----- adding notes

    /**
     * The fab and the "add" shortcuts open an empty note in the editor, in the folder shown.
     */
    @Override
    public void addNote(boolean isExpand, boolean isLongClicking, Bundle bundle) {
        // The expand and long-click arguments are not used; only the bundle reaches the editor
        // intent.
        Activity activity = getActivity();
        if (activity != null) {
            addNewNote(bundle, activity);
        }
    }

    public void onAddNoteBubbleItemClicked(int option, int currentDirectory, Bundle bundle) {
        // Both bubbles share one option handler; currentDirectory is not used.
        handlePhotoOption(bundle, getActivity(), option);
    }

    public void onAddImportBubbleItemClicked(int option, int currentDirectory, Bundle bundle) {
        handlePhotoOption(bundle, getActivity(), option);
    }

    /**
     * Option 1 adds a note from a template and option 0 adds a plain note. Other ids do nothing.
     */
    public void handlePhotoOption(Bundle bundle, Activity activity, int option) {
        if (activity == null) {
            return;
        }
        switch (option) {
            case 1:
                // The event is reported before the template screen starts.
                NotePadReporter.reportOnceEventCount(mContext, 726);
                addNoteTemplate(activity);
                break;
            case 0:
                addNewNote(bundle, activity);
                break;
            default:
                break;
        }
    }

    private String getAddFolderId() {
        // All notes maps to an empty folder id for the new note; any other id is passed as it is.
        return ALL_NOTE.equals(mCurrentFolderId) ? "" : mCurrentFolderId;
    }

    private void addNewNote(Bundle bundle, Activity activity) {
        NotePadReporter.reportAddNoteSubscription(activity);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        // The fragment's folder is the default. A non-empty foldId in the bundle replaces it.
        intent.putExtra("foldId", getAddFolderId());
        if (bundle != null) {
            // Bundle.getBoolean gives false for a missing key, so both extras are always set, as
            // false when the bundle lacks them.
            intent.putExtra("isNewByFab", bundle.getBoolean("isNewByFab"));
            intent.putExtra("iswebnote", bundle.getBoolean("iswebnote"));
            String foldId = bundle.getString("foldId");
            if (!TextUtils.isEmpty(foldId)) {
                intent.putExtra("foldId", foldId);
            }
            String webNoteComType = bundle.getString("web_note_com_type");
            // The web-note type is copied only when present and non-empty.
            if (!TextUtils.isEmpty(webNoteComType)) {
                intent.putExtra("web_note_com_type", webNoteComType);
            }
        }
        CommonUtils.startActivitySafely(activity, intent);
        // Audio is stopped after the editor starts, and only when the host is a NotePadActivity.
        if (activity instanceof NotePadActivity) {
            ((NotePadActivity) activity).stopAudioRecordAndPlay();
        }
    }

    private void addNoteTemplate(Activity activity) {
        Intent intent = new Intent(activity, NoteTemplateActivity.class);
        // The template screen gets the same folder id rule as a plain new note.
        intent.putExtra("foldId", getAddFolderId());
        CommonUtils.startActivitySafely(activity, intent);
        NotePadReporter.reportEventWithIntValue(mContext, 727, "TYPE", 0);
    }

    // ----- batch menus

    /**
     * The base class reads the selection from mParam; this list keeps it in mSelectNoteIds and
     * mSelectFolderIds, so they are handed to mParam first.
     */
    @Override
    public void handleDelete(View view) {
        // The selection is copied into new CopyOnWriteArrayLists, so Param gets its own lists, not
        // the fragment's.
        mParam.setmSelectedNotesIds(new CopyOnWriteArrayList<>(mSelectNoteIds));
        mParam.setSelectedFoldersIds(new CopyOnWriteArrayList<>(mSelectFolderIds));
        super.handleDelete(view);
    }

    @Override
    public void showDeleteNotesDialog(View anchor) {
        // With no context, or with nothing selected, no dialog is built.
        if (mContext == null || (mSelectNoteIds.isEmpty() && mSelectFolderIds.isEmpty())) {
            return;
        }
        // The message counts notes and folders together: 2 notes and 1 folder give 3.
        mDeleteDialog = new AlertDialog.Builder(mContext)
                .setMessage(getTitleString(getResources(), mSelectNoteIds.size() + mSelectFolderIds.size(),
                        mIsAllNotesSelected, mCurrentContentType))
                .setPositiveButton(R.string.batch_delete, (DialogInterface dialog, int which) -> {
                    // Only note ids are marked, with an empty second list and a last argument of
                    // 1; handleRestore makes the same call with 0.
                    noteListPresenter.markDeleteNotes(new ArrayList<>(mSelectNoteIds), new ArrayList<>(), 1);
                    delayFinishBatch(0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDeleteDialog.show();
    }

    @Override
    public void handleLockMenu(int index) {
        NotePadLog.info(TAG, "handleLockMenu " + index);
        // Index 1 locks; any other index unlocks.
        if (index == 1) {
            lockSelectedNotes();
            return;
        }
        // The item reads "unlock" in the locked-note folder (content type 15): past the lock screen's
        // credential the selected notes' lock is taken off, as the editor's unlock item does.
        lockOperationPastCredential(false);
    }

    /**
     * As NoteListFragment locks: a valid password locks right away; else the lock screen verifies
     * the user (fusion auth), or, on a device without one, a dialog offers its setup (request 11).
     */
    private void lockSelectedNotes() {
        // Three cases, in order: the password was already verified, the device has a secure lock
        // screen, or neither.
        if (PasswordAuthManager.getInstance().isPasswordValid()) {
            doBatchLockOperation(true);
        } else if (DeviceSecureManager.isDeviceSecure2(getContext())) {
            lockOperationPastCredential(true);
        } else {
            // The dialog's button opens the lock screen settings for a result, so the pending lock
            // runs later in onActivityResult.
            FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(1, getActivity(), null, null);
            DeviceSecureManager.getInstance().showPinDialog(getActivity(), info.getDescription(), info.getTitle(),
                    (dialog, which) -> CommonUtils2.startActivityForResultSafely(this,
                            LockedUtils.createLockScreenSettingsIntent(), 11)).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lock screen was set up: the pending lock runs and the password counts as verified.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            doBatchLockOperation(true);
            PasswordAuthManager.getInstance().setPasswordValid(true);
        }
    }

    /** The lock screen's credential first (fusion auth); past it the selected notes are locked or unlocked. */
    private void lockOperationPastCredential(boolean isLock) {
        FusionAuthHelper.startFusionAuth(getActivity(), new FusionAuthHelper.AuthCallback() {
            @Override
            public void onAuthCompleted(int result) {
                // Only a successful result runs the operation; any other result leaves the
                // selection and batch mode as they are.
                if (result == FusionAuthHelper.RESULT_SUCCESS) {
                    doBatchLockOperation(isLock);
                }
            }

            @Override
            public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
            }
        }, 2, -1, "");
    }

    private void doBatchLockOperation(boolean isLock) {
        // The callback only logs each status, and the batch ends after the loop whatever the
        // statuses are.
        LockedDataPresenterImpl presenter = new LockedDataPresenterImpl((result, status) ->
                NotePadLog.info(TAG, "lockedResult " + status));
        // The loop runs over a copy, so later changes to the selection cannot disturb it.
        for (String uuid : new ArrayList<>(mSelectNoteIds)) {
            if (isLock) {
                presenter.lockData(uuid, null);
            } else {
                presenter.unLockData(uuid);
            }
        }
        delayFinishBatch(0);
    }

    @Override
    public void handleMoreMenu(View anchor) {
        hideMoreMenu();
    }

    @Override
    public void handleShareDataOption() {
        NoteSharePresenter presenter = new NoteSharePresenter(this);
        // The share map is built from a copy of the selected ids and the notes now loaded.
        presenter.startListShare(getActivity(), mContainner,
                presenter.buildSelectedNoteMap(new CopyOnWriteArrayList<>(mSelectNoteIds), mNotesListData));
    }

    @Override
    public void onShareSuccess() {
        NotePadLog.info(TAG, "share success");
    }

    @Override
    public void onShareFail() {
        NotePadLog.error(TAG, "share fail");
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void handleRestore() {
        // The restore call needs a presenter and at least one selected note; batch mode ends
        // either way.
        if (noteListPresenter != null && !mSelectNoteIds.isEmpty()) {
            noteListPresenter.markDeleteNotes(new ArrayList<>(mSelectNoteIds), new ArrayList<>(), 0);
        }
        delayFinishBatch(0);
    }

    /**
     * The clear-all dialog's confirmation: every note of recently deleted goes for good, old-format ones by their
     * row id, as NoteListFragment deletes there.
     */
    @Override
    public void clearRecentDelete() {
        if (noteListPresenter == null || mContext == null) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        List<Long> oldIds = new ArrayList<>();
        for (EntityNoteBean note : mNotesListData) {
            if (note.getIsOld()) {
                oldIds.add((long) note.id);
            } else {
                uuids.add(note.uuid);
            }
        }
        // Each presenter call is made only for a non-empty group, so a list without old-format
        // notes makes no row-id delete call.
        if (!oldIds.isEmpty()) {
            noteListPresenter.deleteNotes(mContext, oldIds);
        }
        if (!uuids.isEmpty()) {
            noteListPresenter.deleteNotes(mContext, uuids.toArray(new String[0]));
        }
    }

    /**
     * The bottom menu's folder icon moves the selected notes and folders: the dialog's pick goes to
     * tagItemClick (the folder-move mode reparents a single swiped folder instead).
     */
    @Override
    public void selectTagClick() {
        handleSelectTagColor(false, true);
    }

    @Override
    public void tagItemClick(ArrayList<String> noteIds, ArrayList<String> folderIds, String folderId,
            Activity activity) {
        // Notes and folders are moved independently; a null or empty list skips only its own call.
        if (noteListPresenter != null && noteIds != null && !noteIds.isEmpty()) {
            noteListPresenter.updateNoteFolderByUuid(noteIds, folderId);
        }
        if (noteListPresenter != null && folderIds != null && !folderIds.isEmpty()) {
            noteListPresenter.updateFolderParentByUuid(this, folderIds, folderId);
        }
        delayFinishBatch(0);
    }

    @Override
    public void startWisdomCover() {
        NotePadLog.info(TAG, "startWisdomCover");
    }

    @Override
    public void dialogDismiss(Activity activity) {
        closeAndResetSwipeList();
    }

    @Override
    public void swipeDeleteClick() {
        // A swipe delete opens the batch delete dialog, so it acts on the current selection.
        showDeleteNotesDialog(null);
    }

    @Override
    public void swipeTagClick(int index) {
        handleSelectTagColor(false, true);
    }

    @Override
    public void swipeFolderClick(EntityFolder entityFolder) {
        handleSelectTagColor(true, true);
    }

    @Override
    public void swipeLayoutOpened() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setIsSwipeLayoutOpen(true);
        }
    }

    @Override
    public void swipeLayoutClose() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setIsSwipeLayoutOpen(false);
        }
    }

    // ----- NoteListHost / BaseListView

    @Override
    public NotePadNewFragment getFragment() {
        return this;
    }

    @Override
    public boolean isNote() {
        return true;
    }

    @Override
    public boolean isOld() {
        return false;
    }

    @Override
    public boolean isRevealed() {
        return mIsRevealed;
    }

    @Override
    public void setRevealed(boolean isRevealed) {
        mIsRevealed = isRevealed;
    }

    @Override
    public boolean isCurrentShow() {
        return mIsCurrentShow;
    }

    @Override
    public void setCurrentShow(boolean isCurrentShow) {
        mIsCurrentShow = isCurrentShow;
    }

    @Override
    public ListParam getParam() {
        return mParam;
    }

    @Override
    public int getCurrentContentType() {
        return mCurrentContentType;
    }

    @Override
    public List getNotesList() {
        return mNotesListData;
    }

    @Override
    public EntityNoteBean getFirstNote() {
        return mNotesListData.isEmpty() ? null : mNotesListData.get(0);
    }

    @Override
    public NoteKey.StringNoteKey getFirstId() {
        // With no notes the key is built from an empty string.
        EntityNoteBean first = getFirstNote();
        return NoteKey.forString(first == null ? "" : first.uuid);
    }

    @Override
    public NoteKey.StringNoteKey getCurrentFocusItemId() {
        // A null focus key is first replaced by an empty one; then a new key is built from its
        // last id, so callers never get the stored object itself.
        if (mCurrentFocusItemId == null) {
            mCurrentFocusItemId = NoteKey.forString("");
        }
        return NoteKey.forString(mCurrentFocusItemId.getLastId());
    }

    @Override
    public void setCurrentFocusItemId(NoteKey key) {
        // Keys of other kinds are ignored, and the current focus stays.
        if (key instanceof NoteKey.StringNoteKey) {
            mCurrentFocusItemId = (NoteKey.StringNoteKey) key;
        }
    }

    @Override
    public void updateListFocusItem(NoteKey key) {
        setCurrentFocusItemId(key);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    @Override
    public boolean isLastIdInSameCategory(NoteKey key) {
        // True only when the key's uuid belongs to a note now loaded; folders are not searched.
        if (key == null || key.getUuid() == null) {
            return false;
        }
        for (EntityNoteBean note : mNotesListData) {
            if (TextUtils.equals(note.uuid, key.getUuid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLockedData(String uuid) {
        // Returns that note's lock status, or 0 when the uuid is not among the loaded notes.
        for (EntityNoteBean note : mNotesListData) {
            if (TextUtils.equals(note.uuid, uuid)) {
                return note.lockStatus;
            }
        }
        return 0;
    }

    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        queryListData();
    }

    @Override
    public void editFolder(Intent intent) {
        // The intent starts only while the fragment is attached to an activity.
        if (intent != null && getActivity() != null) {
            startActivity(intent);
        }
    }

    @Override
    public void editTag(Intent intent) {
        editFolder(intent);
    }

    @Override
    public void resetFolder(EntityFolder entityFolder) {
        onNavigationDrawerTagItemSelect(entityFolder);
    }

    @Override
    public void setThreeColumsCurrentItem(EntityFolder entityFolder, int position) {
        // Opens the folder through the drawer path, so the folder path stack is updated as for a
        // tap; position is not used.
        onNavigationDrawerTagItemSelect(entityFolder);
    }

    @Override
    public boolean isBatchDelete() {
        return isBatchDelete;
    }

    @Override
    public void setBatchDelete(boolean isBatchDelete) {
        this.isBatchDelete = isBatchDelete;
    }

    @Override
    public void closeAndResetSwipeList() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setIsSwipeLayoutOpen(false);
            mRecyclerAdapter.notifyDatasetChanged();
        }
    }

    @Override
    public void dealWithFragmentBackEvent() {
        // Back first leaves batch or edit mode; only when neither is active does it close a
        // running search.
        if (getLongClickMode() || isEditMode()) {
            delayFinishBatch(0);
        } else if (!TextUtils.isEmpty(sSearchText)) {
            exitSearchPage();
        }
    }

    @Override
    public void resetStatus() {
        delayFinishBatch(0);
    }

    @Override
    public void refreshFragment() {
        queryListData();
    }

    @Override
    public void migrateCompleted() {
        queryListData();
    }

    @Override
    public void fitCurvedScreen() {
        setViewPadding(mContainerView, 0, 0);
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return getLongClickMode() || mIsSharing;
    }

    @Override
    public boolean onNotePadKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed only in batch or edit mode; otherwise false leaves the key to the
        // caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && (getLongClickMode() || isEditMode())) {
            delayFinishBatch(0);
            return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState() {
        queryListData();
    }

    public void onRestart() {
        // The mode is read again and the list reloaded when the activity comes back.
        updateShowMode();
        queryListData();
    }

    @Override
    public NotesRecyclerAdapter getAdapter() {
        return mRecyclerAdapter;
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    /**
     * A note started from a widget opens in the editor with every flag the widget set (source,
     * graffiti, folder) besides the plain new-note extras.
     */
    @Override
    public void addNoteByWidget(Bundle data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        intent.putExtra("foldId", getAddFolderId());
        if (data != null) {
            // The widget's bundle is added last, so its keys, foldId included, override the extras
            // set above.
            intent.putExtras(data);
        }
        CommonUtils.startActivitySafely(activity, intent);
    }

    /**
     * Leaves the long-click selection, if one is active.
     */
    @Override
    public void dealWithFragmentCancelLongClick() {
        if (getLongClickMode()) {
            delayFinishBatch(0);
        }
    }

    /**
     * On a large screen outside split mode the top padding is dropped; otherwise it is kept.
     */
    @Override
    public void setContainerViewPadding(int leftPadding, int rightPadding) {
        if (mContainerView == null || mContext == null) {
            return;
        }
        // Example: a large screen in split mode keeps the current top padding, and outside split
        // mode the top becomes 0. The bottom padding is always kept.
        int top = CommonUtils2.isLargeScreen(mContext) && !CommonUtils2.isSplitMode(mContext)
                ? 0 : mContainerView.getPaddingTop();
        mContainerView.setPaddingRelative(leftPadding, top, rightPadding, mContainerView.getPaddingBottom());
    }

    /**
     * Shows the list for another tag type (the kind of items the tag filter selects).
     */
    @Override
    public void resetTag(int tag) {
        mTagType = tag;
        queryListData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change may switch the layout mode; only the flags are updated here, and
        // no reload runs.
        updateShowMode();
    }
}
