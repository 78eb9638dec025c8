/*
 * Shows the note app's folder tree as a side panel: a RecyclerView of folders and header rows, a
 * side toolbar, and a toggle between a normal mode and an edit mode. The constructor inflates the
 * layout, restores the last selected folder from shared preferences and builds the
 * FolderEditAdapter. Data is then loaded on a worker thread by initData, which only runs between
 * onResume and onPause and is retried later while a load is running. Clicks, drags, local
 * broadcasts and database-change callbacks all update the shared selection (mFolderUuid,
 * mFolderType) and the adapter, then pass the choice to the three-column listener. The host must
 * call releaseSource to unregister the broadcast receiver.
 */
package com.hihonor.notes.folder.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hihonor.android.widget.Button;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.AudioDurationUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderDeleteUtil;
import com.hihonor.notes.folder.FolderEditAdapter;
import com.hihonor.notes.folder.FolderHnCardDefaultItemAnimator;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.FoldersEditActivity;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.IThreeColumsSortItemClickListener;
import com.hihonor.notes.folder.ItemMergeCallback;
import com.hihonor.notes.folder.StickyFooterDecoration;
import com.hihonor.notes.folder.StickyFooterTouchListener;
import com.hihonor.notes.folder.holder.EditFolderItem;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.note.view.PadNoteBubble;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.SettingsActivity;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import broadcast.LocalBroadcastHelper;
import notes.host.NoteListHost;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Folder layout view
 *
 */
public class FolderLayout extends RelativeLayout implements IThreeColumsSortItemClickListener {
    private static final String TAG = "FolderLayout";

    /**
     * Number of rows inserted or removed right below the "classified" section header when
     * onSortTagItemSwitch shows or hides that section.
     */
    private static final int HEADER_HORIZONTAL_LIST_COUNT = 1;
    /**
     * Subtracted from the adapter's visible node count in onSortTagItemSwitch to get the number of
     * rows in the folders section. For example, 9 visible nodes give 7 folder rows.
     */
    private static final int HEADER_NODES_COUNT = 2;
    /**
     * Distance in pixels from the list's top or bottom screen edge within which a drag location
     * event makes handleDragComputeScroll scroll the list.
     */
    private static final int VISIBLE_THRESHOLD = 200;
    /**
     * Pixels scrolled per drag location event while the drag is inside the VISIBLE_THRESHOLD band;
     * negative for up, positive for down.
     */
    private static final int SMOOTH_SCROLL_SPEED = 40;
    /**
     * Size of the arrays filled by getLocationOnScreen, which writes x at index 0 and y at index
     * 1.
     */
    private static final int LOCATION_SIZE = 2;
    private static final long SHOW_ANIMATION_DURATION = 300L;
    /**
     * 153 is 60 percent of the 255 maximum alpha value.
     */
    private static int PERCENT_60_ALPHA = 153;
    /**
     * Target rotation of the folder arrow while it animates open or closed; setArrowImgWithAnimate
     * resets the rotation to 0 at the end and swaps the drawable instead.
     */
    public static final float SHOW_CHILD_ANIMATION_ROTATION = 90f;
    public static final float HIDE_CHILD_ANIMATION_ROTATION = -90f;
    public static final long ARROW_ANIMATION_DURATION = 150L;
    /**
     * Mode flag: 0 is the normal mode (settings button shown, bubble enabled); any other value is
     * edit mode (save, cancel and title shown, bubble dimmed). onHandleCreateFolder flips it
     * between 0 and 1, and it is sent to FolderCreateActivity as the "edit_status" extra.
     */
    public int mDragable = 0;
    private Context mContext;
    /**
     * LayoutInflater.inflate with a non-null root attaches the inflated views to that root and
     * returns the root, so this field holds this FolderLayout itself.
     */
    private View mEditViewManager;
    private PadNoteBubble mPadNoteBubble;
    private HwScrollbarView mListHnScrollbarView = null;
    private HwNoteFragmentLayout mNoteFragmentLayout;
    /**
     * Touch listener added to the folder list; only its long-press callback does work, preparing
     * the merge-drag callback.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    private FolderEditAdapter mTagsEditAdapter;
    private FolderDataController mFolderDataController;
    private FolderHnCardDefaultItemAnimator mItemAnimator;
    /**
     * Never reassigned in this class; passed to ItemMergeCallback and sent as the "folder_type"
     * extra when editing or adding folders.
     */
    private boolean mIsNotes = true;
    private ItemMergeCallback mItemTouchCallback;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mSettingImage;
    private HwImageView mToolbarCancel;
    private RelativeLayout mToolbarSaveRl;
    private AppBarLayout mEditLayoutRoot;
    private RelativeLayout mFirstEditLayout;
    private FolderSideToolbarView mFolderSideToolbarView;
    private HwTextView mToolbarTitle;
    private HwRecyclerView mEditTagListView;
    private PopupMenu mFolderPopMenu = null;
    private IFolderItemClickListener mListener;
    private IFolderItemClickListener mOldListener;
    private IThreeColumsFolderItemClickListener mThreeColumsListener;
    /**
     * Uuid of the selected folder. It is null or empty when a header row, which is chosen by type
     * alone, is selected.
     */
    private String mFolderUuid;
    /**
     * Counter filled by the recursive countChildCount. It is reset and read only inside the
     * synchronized block of expandEditOrCollapse's background task.
     */
    private int mVisibleChildCount;
    /**
     * Number of rows in the folders section that onSortTagItemSwitch inserts or removes when that
     * section is shown or hidden.
     */
    private int mVisibleFolderCount;
    /**
     * Gate for initData: loads are skipped while false, which is the state from construction until
     * onResume and again after onPause.
     */
    private boolean mIsResumed = false;
    /**
     * Main-thread handler that runs the delayed initData retry and the deferred bottom-margin
     * update in resetBottomForDock.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set for the duration of a background load; while it is true, initData reschedules itself
     * instead of starting a second load.
     */
    private boolean mIsRequestingData = false;
    private volatile boolean mIsExpand = true;
    private int mLastListSize = 0;
    /**
     * This flag and mIsMoveAnimRunning are set from outside through updateAnimationStatus and
     * updateMoveAnimationStatus; while either is true, taps on the settings button are ignored.
     */
    private boolean mIsAnimationRunning = false;
    private boolean mIsMoveAnimRunning = false;
    /**
     * Reacts only to "header_folded_action" broadcasts whose "folded_adapter_id" extra equals this
     * adapter's toString(). initData hands the same string to the side toolbar through
     * setEditAdapterId, so a broadcast meant for another adapter instance is ignored.
     */
    private BroadcastReceiver mFoldedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action maps to an empty string, which fails the action check
            // below, so no null test is needed.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if (!"header_folded_action".equals(action)) {
                return;
            }
            boolean isCurrent = mTagsEditAdapter != null
                    && TextUtils.equals(IntentUtils.getStringExtra(intent,
                    "folded_adapter_id"), mTagsEditAdapter.toString());
            NotePadLog.info(TAG, "receive folded change, is current: " + isCurrent);
            if (isCurrent && mFolderSideToolbarView != null) {
                mFolderSideToolbarView.showVisibleFolder(mFolderType);
            }
        }
    };
    /**
     * Written on the main thread and read inside the background tasks of initData and
     * onSortTagItemSwitch; volatile makes the latest selection visible to those worker threads.
     */
    private volatile int mFolderType;
    /**
     * Posted with a delay by initData when a load is already running, so the reload happens after
     * that load instead of alongside it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };
    /**
     * Snapshots of the last list that caused a reload. onNotesDbChanged and onFolderDbChanged
     * compare each new database list against them and replace them only when a reload is
     * triggered.
     */
    private List<EntityListNote> mLastNoteList;
    /**
     * This field and folderChangeData only record whether a first non-null list has arrived. Until
     * then, noteDataChanged, isFolderDataChange and folderDataChanged just store the list; later
     * calls go on to the comparison.
     */
    private List<EntityListNote> noteListChangeData;
    private List<EntityFolder> mLastFolderList;
    private List<EntityFolder> folderChangeData;
    private FolderPopAdapter.ItemClickListener mOnItemClkListener;
    private View.OnClickListener mOnItemButtonClkListener;
    /**
     * Handed to the adapter through setListener; a click on a folder's arrow toggles its children
     * at that visible position.
     */
    private FolderArrowItemClickListener mFolderArrowItemClickListener = new FolderArrowItemClickListener() {
        @Override
        public void onItemClick(int position) {
            expandEditOrCollapse(position);
        }
    };
    /**
     * Passed to the adapter's constructor as its item listener; a tap on a folder row selects that
     * folder through refreshNoteList.
     */
    private View.OnClickListener mOnItemEditClkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refreshNoteList(view);
        }
    };
    /**
     * Folder rows use this listener as note drop targets: a row is highlighted while a drag hovers
     * over it, and a drop hands the dragged data to the listeners and reloads the panel.
     */
    private View.OnDragListener mOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                // Marks the hovered row as selected; ACTION_DRAG_EXITED and ACTION_DROP undo this
                // through the adapter's cancelSelectedItem.
                case DragEvent.ACTION_DRAG_ENTERED:
                    view.setSelected(true);
                    return true;

                // Returning true for ACTION_DRAG_STARTED is how a view tells Android it wants the
                // rest of this drag's events; without it, no enter, location or drop events
                // arrive.
                case DragEvent.ACTION_DRAG_STARTED:
                    NotePadReporter.reportDragNoteSuccess(getContext(), 0);
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    mTagsEditAdapter.cancelSelectedItem(view);
                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    return true;

                // The drop is reported, the row's tag is passed to both listeners, the highlight
                // is cleared, and then the folder data is reloaded so note counts can change.
                case DragEvent.ACTION_DROP:
                    NotePadReporter.reportDragNoteSuccess(mContext, 1);
                    NotePadReporter.reportThreePartColumnDrag(mContext, 1);
                    dropInFolder(view);
                    mTagsEditAdapter.cancelSelectedItem(view);
                    initData();
                    return true;

                // Each movement inside a row lets handleDragComputeScroll scroll the list when the
                // pointer is near its top or bottom edge.
                case DragEvent.ACTION_DRAG_LOCATION:
                    handleDragComputeScroll(view, event);
                    return true;

                default:
                    break;
            }
            return false;
        }
    };

    /**
     * FolderLayout Constructor
     *
     * @param context context
     */
    public FolderLayout(Context context) {
        // Each of the three constructors does the same setup through initView: it registers the
        // fold broadcast receiver, inflates the layout and builds the adapter.
        super(context);
        initView(context);
    }

    /**
     * folderLayou Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * FolderLayou Constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public FolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both side toolbar callbacks follow the same steps: prune an empty hideable header, update
     * the selected uuid and type, refresh the adapter's selection and the toolbar, then notify the
     * three-column listener. A folder tap keeps the folder's uuid and sends the entity with type
     * -1; a header tap clears the uuid and sends a null entity with the header type.
     */
    private void addSideToolBarListener() {
        if (mFolderSideToolbarView == null) {
            return;
        }
        mFolderSideToolbarView.setSideToolbarClickListener(new FolderSideToolbarView.OnSideToolbarClickListener() {
            @Override
            public void onFolderFlagClick(EntityFolder data) {
                // dealSelectHeader runs before mFolderType changes, so the header removal is
                // judged by the newly chosen type while the log still shows the old one.
                dealSelectHeader(data.folderType);
                mFolderUuid = data.uuid;
                mFolderType = data.folderType;

                // The adapter title comes from FolderDataController.getDefaultFolderName, given
                // the uuid and stored display name, rather than from displayName directly.
                String folderDisName = FolderDataController.getDefaultFolderName(mContext, data.uuid,
                        data.displayName);
                mTagsEditAdapter.setSelectedFolderTitle(folderDisName, data.folderType);
                mTagsEditAdapter.setSelectFolderId(mFolderUuid);
                mTagsEditAdapter.notifyDatasetChanged();
                if (mFolderSideToolbarView != null) {
                    mFolderSideToolbarView.showVisibleFolder(mFolderType);
                }
                if (mThreeColumsListener != null) {
                    mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, data, -1);
                }
            }

            @Override
            public void onNoteItemClick(String titleStr, int headFolderType) {
                // A header is chosen by type only, so the selected uuid is set to null and the
                // adapter gets a null folder id.
                dealSelectHeader(headFolderType);
                mFolderUuid = null;
                mFolderType = headFolderType;
                mTagsEditAdapter.setSelectedFolderTitle(titleStr, headFolderType);
                mTagsEditAdapter.setSelectFolderId(mFolderUuid);
                mTagsEditAdapter.notifyDatasetChanged();
                if (mFolderSideToolbarView != null) {
                    mFolderSideToolbarView.showVisibleFolder(mFolderType);
                }
                if (mThreeColumsListener != null) {
                    mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, null, headFolderType);
                }
            }
        });
    }

    /**
     * Applies the mode to the toolbar views, but does nothing while the note fragment layout
     * reports its folder animation as running. In that case the views keep whatever visibility
     * they have.
     */
    private void changeDragable() {
        if (mNoteFragmentLayout != null && mNoteFragmentLayout.getIsOnAnimatorFolder()) {
            return;
        }
        // Mode 0 shows the settings button and hides save, cancel and title; any other mode shows
        // the reverse set.
        if (mDragable == 0) {
            mSettingImage.setVisibility(VISIBLE);
            mToolbarSaveRl.setVisibility(GONE);
            mToolbarCancel.setVisibility(GONE);
            mToolbarTitle.setVisibility(GONE);
        } else {
            mSettingImage.setVisibility(GONE);
            mToolbarSaveRl.setVisibility(VISIBLE);
            mToolbarCancel.setVisibility(VISIBLE);
            mToolbarTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Two folders count as equal only when both are non-null and their top flag, uuid, name,
     * parent and color match. Fields outside this set, such as showChild, are ignored, so
     * expanding or collapsing a folder does not make onFolderDbChanged reload.
     */
    private boolean compareFolder(EntityFolder folderA, EntityFolder folderB) {
        return folderA != null && folderB != null && folderA.isTop == folderB.isTop
                && TextUtils.equals(folderA.uuid, folderB.uuid)
                && TextUtils.equals(folderA.displayName, folderB.displayName)
                && TextUtils.equals(folderA.parentUuid, folderB.parentUuid)
                && TextUtils.equals(folderA.color, folderB.color);
    }

    /**
     * Two notes count as equal only when both are non-null and their id, favorite, delete and lock
     * state, uuid and folder uuid match; any null entry counts as a change.
     */
    private boolean compareNote(EntityListNote oldEntityListNote, EntityListNote newEntityListNote) {
        return oldEntityListNote != null && newEntityListNote != null
                && oldEntityListNote.id == newEntityListNote.id
                && oldEntityListNote.favorite == newEntityListNote.favorite
                && oldEntityListNote.deleteFlag == newEntityListNote.deleteFlag
                && oldEntityListNote.lockStatus == newEntityListNote.lockStatus
                && TextUtils.equals(oldEntityListNote.uuid, newEntityListNote.uuid)
                && TextUtils.equals(oldEntityListNote.folderUuid, newEntityListNote.folderUuid);
    }

    /**
     * Counts the rows that appear or disappear under a folder when it is expanded or collapsed, by
     * querying the database for children level by level. It must run off the main thread, which is
     * why expandEditOrCollapse calls it in doInBackground. For example, a root with child A
     * (expanded, holding two ordinary collapsed children) and ordinary collapsed child B gives 1
     * for A, 2 for A's children and 1 for B, so 4.
     */
    private void countChildCount(String parentUuid, String uuid) {
        // The first call passes the root as both arguments, so the root is not counted; each
        // recursive call for an expanded child adds one for that child.
        if (!TextUtils.equals(parentUuid, uuid)) {
            mVisibleChildCount++;
        }
        // Each call makes its own database query, so the number of queries grows with the number
        // of expanded descendants.
        List<EntityFolder> childTagList = AppDatabase.getDatabase()
                .folderDao().getFoldersByParentTypeName(parentUuid, 1, "default_account_uuid");
        if (!CollectionUtils.isEmpty(childTagList)) {
            for (EntityFolder child : childTagList) {
                // An expanded child is counted and then its children are counted recursively; a
                // collapsed child counts as one row on its own.
                if (child.showChild) {
                    countChildCount(child.uuid, uuid);
                } else {
                    // Four preset child uuids are counted only when the matching PreferenceUtil2
                    // flag reports that folder as shown. This check applies only to collapsed
                    // children; any other collapsed child always counts as one row.
                    if (TextUtils.equals(
                            child.uuid, "57673149$72fd$48b3$a511$047c9d320a1b")) {
                        if (PreferenceUtil2.isOfflineCollectFolderShown(HnNotePadApplication.getAppContext())) {
                            mVisibleChildCount++;
                        }
                    } else if (TextUtils.equals(
                            child.uuid, "a927b026$cc01$45d9$adb9$ad1bd8ee138a")) {
                        if (PreferenceUtil2.isVideoRecordFolderShown(HnNotePadApplication.getAppContext())) {
                            mVisibleChildCount++;
                        }
                    } else if (TextUtils.equals(
                            child.uuid, "57543249$72fd$48b3$a511$047a67320a1b")) {
                        if (PreferenceUtil2.isAnnotationFolderShown(HnNotePadApplication.getAppContext())) {
                            mVisibleChildCount++;
                        }
                    } else if (TextUtils.equals(
                            child.uuid, "794640dd$c097$4645$883f$dfa244a38dbe")) {
                        if (PreferenceUtil2.isCardScanFolderShown(HnNotePadApplication.getAppContext())) {
                            mVisibleChildCount++;
                        }
                    } else {
                        mVisibleChildCount++;
                    }
                }
            }
        }
    }

    /**
     * Finds folders present in the previous snapshot but missing from the new list. For example,
     * old uuids {a, b, c} and new {a, c} leave {b}; if b is the selected folder, the selection is
     * reset. With no previous snapshot nothing is checked.
     */
    private void dealDeleteFolder(List<EntityFolder> newFolderList) {
        if (mLastFolderList == null || mLastFolderList.isEmpty()) {
            return;
        }
        // A set of uuids makes each removal a constant-time lookup and ignores duplicate uuids in
        // the old list.
        Set<String> mOldUuidSet = new HashSet<>();
        for (EntityFolder folder : mLastFolderList) {
            mOldUuidSet.add(folder.uuid);
        }
        NotePadLog.info(TAG, "old folder size is: " + mOldUuidSet.size());
        for (EntityFolder newFolder : newFolderList) {
            mOldUuidSet.remove(newFolder.uuid);
        }
        if (!mOldUuidSet.isEmpty()) {
            NotePadLog.info(TAG, "deleted folder is: " + mOldUuidSet
                    + " , current is: " + mFolderUuid);
            // When the selected folder has disappeared, the selection falls back to type 12 with
            // an empty uuid.
            if (!TextUtils.isEmpty(mFolderUuid) && mOldUuidSet.contains(mFolderUuid)) {
                mFolderType = 12;
                mFolderUuid = "";
            }
        }
    }

    /**
     * Removes the first hideable header without notes, unless the given type is itself hideable
     *
     * @param folderType current folder Type
     */
    private void dealSelectHeader(int folderType) {
        // Removes at most one header per call: the first header in list order whose type is
        // hideable (10, 13, 15, 16 or 17) and whose note count is 0. If the chosen type is itself
        // hideable, nothing is removed, so a selected empty header stays in the list.
        if (mTagsEditAdapter == null || mTagsEditAdapter.getHeaderData() == null) {
            return;
        }
        if (isNeedHideFolder(folderType)) {
            return;
        }
        FolderPopWindow.HeadData needRemoveData = null;
        for (FolderPopWindow.HeadData headData : mTagsEditAdapter.getHeaderData()) {
            if (isNeedHideFolder(headData.folderType) && headData.noteSize == 0) {
                needRemoveData = headData;
                break;
            }
        }
        NotePadLog.info(TAG, "folder type is: " + mFolderType);
        if (needRemoveData != null) {
            mTagsEditAdapter.removeHeaderData(needRemoveData, false);
        }
    }

    /**
     * Maps a header type to its localized title. Any type not listed, such as the folder type 100
     * handled in initFolderView, falls through to the "all notes" title.
     */
    private String dealTitleNameByType(int folderPopType) {
        switch (folderPopType) {
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                return mContext.getString(R.string.text_title_text_handwriting);
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                return mContext.getString(R.string.text_title_default_handwriting);
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                return mContext.getString(R.string.hn_notepad_older_note);
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                return mContext.getString(R.string.appbar_notepad_recently_deleted);
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                return mContext.getString(R.string.ToolBar_NoteDetail_Favorites_880);
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                return mContext.getString(R.string.folder_name_locked_note);
            case FolderConst.GroupType.ITEM_TYPE_CARD_CENTER:
                return mContext.getString(R.string.subtab_card_scan);
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
                return mContext.getString(R.string.subtab_recording);
            default:
                break;
        }
        return mContext.getString(R.string.list_drawer_all_note);
    }

    /**
     * Uses the same pruning rule as dealSelectHeader, but on the freshly loaded header list before
     * it reaches the adapter, and it changes that list in place. For example, with type 1 selected
     * and headers [type 15 with 0 notes, type 10 with 3 notes], the type 15 header is dropped;
     * with type 15 selected, nothing is dropped.
     */
    private void deleteHideHeader(int folderType, List<FolderPopWindow.HeadData> headData) {
        if (headData == null) {
            return;
        }
        if (isNeedHideFolder(folderType)) {
            return;
        }
        FolderPopWindow.HeadData needRemoveData = null;
        for (FolderPopWindow.HeadData data : headData) {
            if (isNeedHideFolder(data.folderType) && data.noteSize == 0) {
                needRemoveData = data;
                break;
            }
        }
        NotePadLog.info(TAG, "remove folder type is: " + folderType);
        if (needRemoveData != null) {
            headData.remove(needRemoveData);
        }
    }

    /**
     * The dragged row's tag is passed unchanged to each listener that is set; both can be called
     * for one drop.
     */
    private void dropInFolder(View dragView) {
        Object data = dragView.getTag();
        if (mOldListener != null) {
            mOldListener.dropInFolder(data);
        }
        if (mListener != null) {
            mListener.dropInFolder(data);
        }
    }

    /**
     * Returns null unless this view was created with a NotePadActivity context.
     */
    private NoteListHost getCurrentFragment() {
        if (mContext instanceof NotePadActivity) {
            return ((NotePadActivity) mContext).getNotePadFragment();
        }
        return null;
    }

    /**
     * Returns the folder whose uuid matches the selection, so the side toolbar can mark it. Null
     * entries are skipped, and the result is null when the list is empty, no uuid is selected or
     * none matches.
     */
    private EntityFolder getSideToolbarFolderFlagData(List<EntityFolder> entityFolders) {
        if (CollectionUtils.isEmpty(entityFolders) || TextUtils.isEmpty(mFolderUuid)) {
            return null;
        }
        for (EntityFolder folder : entityFolders) {
            if (folder == null) {
                continue;
            }
            if (TextUtils.equals(mFolderUuid, folder.uuid)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Walks the headers in list order and returns the type of the first one whose type is 10, 15,
     * 16, 17 or 12. For example, headers with types [1, 16, 10] give 16; if none match, the result
     * is -1.
     */
    private int getSideToolbarOtherFolderType(List<FolderPopWindow.HeadData> headData) {
        for (FolderPopWindow.HeadData data : headData) {
            if (data == null) {
                continue;
            }
            if (data.folderType == 10) {
                return 10;
            } else if (data.folderType == 15) {
                return 15;
            } else if (data.folderType == 16) {
                return 16;
            } else if (data.folderType == 17) {
                return 17;
            } else if (data.folderType == 12) {
                return 12;
            }
        }
        return -1;
    }

    /**
     * Opens FolderCreateActivity for a new top-level folder under the preset parent, with request
     * code 7, the same code used for editing and adding subfolders.
     */
    private void handleCreateFolder() {
        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        // The cast throws unless the view was created with a NotePadActivity context.
        // overridePendingTransition(0, 0) turns off the activity transition animation.
        NotePadActivity activity = (NotePadActivity) mContext;
        activity.startActivityForResult(intent, 7);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Scrolls the folder list while a drag is near one of its edges, unless the list is already at
     * that end. The check for the ends only works with a LinearLayoutManager; with any other
     * manager both flags stay false and scrolling is always allowed.
     */
    private void handleDragComputeScroll(View itemView, DragEvent event) {
        if (mEditTagListView == null) {
            NotePadLog.error(TAG, "mEditTagListView is null");
            return;
        }

        boolean isTop = false;
        boolean isBottom = false;
        // First and last positions are tested for being completely visible, so the list still
        // scrolls while the first or last row is only partly shown.
        RecyclerView.LayoutManager layoutManager = mEditTagListView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int positionFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (positionFirst == 0) {
                isTop = true;
            }

            int positionLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (positionLast == linearLayoutManager.getItemCount() - 1) {
                isBottom = true;
            }
        }

        // Both views are measured on screen because the drag event's y is relative to the row
        // receiving it, not to the list.
        int[] ll = new int[LOCATION_SIZE];
        int[] lv = new int[LOCATION_SIZE];
        mEditTagListView.getLocationOnScreen(ll);
        itemView.getLocationOnScreen(lv);
        int listViewMinY = ll[1];
        // Row-relative y plus the row's screen top gives the pointer's screen y.
        float dragY = event.getY() + lv[1];
        // Despite the name, this is the list's bottom edge on screen: its top plus its height.
        int listviewHeight = mEditTagListView.getHeight() + listViewMinY;

        // Worked example: a list at screen y 300 with height 1000 has its bottom at 1300. A drag
        // at 450 (at or above 500) scrolls up by 40 unless the first row is fully visible; a drag
        // at 1150 (at or below 1100) scrolls down by 40 unless the last row is fully visible.
        if (dragY <= listViewMinY + VISIBLE_THRESHOLD && !isTop) {
            mEditTagListView.smoothScrollBy(0, -SMOOTH_SCROLL_SPEED);
        } else if (dragY >= listviewHeight - VISIBLE_THRESHOLD && !isBottom) {
            mEditTagListView.smoothScrollBy(0, SMOOTH_SCROLL_SPEED);
        }
    }

    /**
     * Builds the folder adapter and everything that reacts to it: header and button listeners, the
     * expand animator, the long-press handler and the drag-to-merge helper. It requests a first
     * load through initData on the way.
     */
    private void initEditTag(String defaultFolder, String title, int folderType) {
        mTagsEditAdapter = new FolderEditAdapter(mContext, defaultFolder,
                mOnItemEditClkListener, mOnItemButtonClkListener, mOnItemClkListener);
        // The adapter's constructor gets the listener fields as they are at that moment; the
        // header and menu-button listeners created below are given to it afterwards through
        // setHeaderClickListener and setOnItemButtonClkListener.
        mTagsEditAdapter.setListView(mEditTagListView);
        mTagsEditAdapter.setFolderEdit(true);
        mOnItemButtonClkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFolderPopMenu(view);
            }
        };
        // Header-row callbacks. Only header selection, long press on the note folder and the
        // new-folder row do work; the other callbacks have empty bodies.
        mOnItemClkListener = new FolderPopAdapter.ItemClickListener() {
            @Override
            public void onHeadItemClk(FolderPopWindow.HeadData headData) {
                // A header selection clears the selected uuid, sends the header type to the
                // three-column listener and updates the side toolbar label. Each branch of the
                // fragment check below makes the same call.
                dealSelectHeader(headData.folderType);
                mFolderUuid = null;
                mFolderType = headData.folderType;
                NoteListHost listHostFragment = getCurrentFragment();
                if (mThreeColumsListener != null) {
                    if (mListener != null && listHostFragment instanceof NotePadNewFragment) {
                        mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, null,
                                headData.folderType);
                    } else if (mOldListener != null && listHostFragment instanceof OldNotePadNewFragment) {
                        mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, null,
                                headData.folderType);
                    } else {
                        mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, null,
                                headData.folderType);
                    }
                    // When the chosen header has no notes, the soft keyboard of the focused view
                    // is hidden.
                    if (headData.noteSize == 0) {
                        KeyBoardUtils.hideSoftKeyboard(CommonUtils2.getCurrentFocusView(FolderLayout.this));
                    }
                }
                if (mFolderSideToolbarView != null) {
                    mFolderSideToolbarView.showSelectNoteTv(mFolderType, null);
                }
            }

            @Override
            public void onNoteFolderItemLongClk(View anchor) {
                // The small folder menu is only shown when the context is a NotePadActivity, since
                // the helper needs an Activity.
                if (mContext instanceof NotePadActivity) {
                    FolderMinPopupHelper.initFolderPopMenu(anchor, (Activity) mContext, true, mTagsEditAdapter,
                            mEditTagListView);
                }
            }

            @Override
            public void onTodoFolderItemClk(int headPosition) {
            }

            @Override
            public void onNewFolderItemClk(int headPosition) {
                handleCreateFolder();
            }

            @Override
            public void onFolderItemClk(int folderPosition) {
            }

            @Override
            public void onShowChildClk(int folderPosition) {
            }

            @Override
            public void onManagerClk(View anchor) {
            }
        };

        // These setters, together with setSelectedFolderTitle, must run before the first setData
        // so that rows are bound with listeners and the restored selection.
        mTagsEditAdapter.setHeaderClickListener(mOnItemClkListener);
        mTagsEditAdapter.setOnItemButtonClkListener(mOnItemButtonClkListener);
        mTagsEditAdapter.setCurvedScreenRightPadding(FoldersEditActivity.DEFAULT_CURVE_PADDING);
        mTagsEditAdapter.setListener(mFolderArrowItemClickListener);
        mTagsEditAdapter.setSelectedFolderTitle(title, folderType);
        // The drag listener, the adapter and the card expand animator are attached only when the
        // list view was found in the layout.
        if (mEditTagListView != null) {
            mTagsEditAdapter.setDragListener(mOnDragListener);
            mEditTagListView.setAdapter(mTagsEditAdapter);
            mItemAnimator = new FolderHnCardDefaultItemAnimator(mEditTagListView, mContext);
            mItemAnimator.setCardAnimExpandType();
            mEditTagListView.setItemAnimator(mItemAnimator);
        }
        // While the view is not yet resumed this call returns at once, so the first real load
        // usually comes from onResume.
        initData();
        // Only long press is handled. It prepares ItemMergeCallback with a copy of all folders,
        // the list view, the pressed folder and the current mode before the touch helper starts
        // the drag.
        mOnRecyclerItemClickListener = new OnRecyclerItemClickListener(mEditTagListView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, int listItemClickType) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (mTagsEditAdapter == null || mItemTouchCallback == null || mEditTagListView == null) {
                    return;
                }
                // The adapter's data is copied into a new list, so the callback's working list can
                // change without touching the adapter's list directly.
                List<EntityFolder> tagList = new ArrayList<>();
                tagList.addAll(mTagsEditAdapter.getAllDatas());
                mItemTouchCallback.setTempNodes(tagList);
                mItemTouchCallback.setRecyclerView(mEditTagListView);
                // Layout position is the row's current place on screen, which is used to look up
                // the pressed folder in the adapter.
                int position = vh.getLayoutPosition();
                mItemTouchCallback.setSrcData(mTagsEditAdapter.getItem(position));
                mItemTouchCallback.setDragable(mDragable);
                NotePadReporter.reportOnceEventCount(mContext, 643);
            }
        };
        mEditTagListView.addOnItemTouchListener(mOnRecyclerItemClickListener);
        mOnRecyclerItemClickListener.setNeedPress(false);
        // The callback is created after the long-press listener that checks it for null; the touch
        // helper is attached to the list, and the callback is then given a reference back to that
        // helper.
        mItemTouchCallback = new ItemMergeCallback(mTagsEditAdapter, mContext, mIsNotes);
        HnItemTouchHelper hnItemTouchHelper = new HnItemTouchHelper(mItemTouchCallback);
        hnItemTouchHelper.attachToRecyclerView(mEditTagListView);
        mItemTouchCallback.setItemTouchHelper(hnItemTouchHelper);
    }

    /**
     * Builds the popup menu for the folder stored in the anchor view's tag; the cast throws if
     * that tag is not an EntityFolder. The order values 0 to 3 put add-child first, then rename,
     * color and delete.
     */
    private void initFolderPopMenu(View view) {
        mFolderPopMenu = new PopupMenu(mContext, view);
        mFolderPopMenu.setGravity(Gravity.END | Gravity.TOP);
        Menu menu = mFolderPopMenu.getMenu();
        // Clears any group 0 items before the folder-specific items are added.
        menu.removeGroup(0);
        EntityFolder tagData = (EntityFolder) view.getTag();
        // Rename, recolor and delete are offered only for folders that FolderDataController does
        // not treat as default folders.
        if (!FolderDataController.isDefaultFolder(tagData.uuid)) {
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER, 3, R.string.ToolBar_NoteDetail_Delete);
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR, 2, R.string.folder_change_color);
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME, 1, R.string.audio_perform_tool_bar_rename);
        }
        // Adding a subfolder is offered only below level 4: a folder at level 3 gets the item, one
        // at level 4 does not.
        if (tagData.folderLevel < 4) {
            menu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER, 0, R.string.folder_manager_add_child);
        }
        setMenuItemClickListener(tagData);
        mFolderPopMenu.show();
    }

    /**
     * Inflates the panel, looks up its views, sets up the list with its layout manager, scrollbar
     * and sticky footer, wires the toolbar buttons, restores the saved selection, builds the
     * adapter and finally applies the current mode.
     */
    private void initFolderView() {
        SharedPreferences shared;
        mEditViewManager = LayoutInflater.from(getContext()).inflate(R.layout.third_edittags,
                this);
        mPadNoteBubble = (PadNoteBubble) mEditViewManager.findViewById(R.id.pad_note_bubble);
        mFirstEditLayout = (RelativeLayout) mEditViewManager.findViewById(R.id.first_edit_Layout);
        mCollapsingToolbarLayout =
                (CollapsingToolbarLayout) mEditViewManager.findViewById(R.id.collapsing_toolbar);

        mEditLayoutRoot = (AppBarLayout) mEditViewManager.findViewById(R.id.edit_layout_root);
        // The side toolbar listener is set right after the lookup; addSideToolBarListener returns
        // without doing anything if the view is missing from the layout.
        mFolderSideToolbarView = mEditViewManager.findViewById(R.id.folder_side_tool_bar);
        addSideToolBarListener();
        mSettingImage = (RelativeLayout) mEditViewManager.findViewById(R.id.setting_image);

        View createFolderTvView = mEditViewManager.findViewById(R.id.create_new_folder_tv);
        AccessibilityUtils.setAccessibilityClassName(createFolderTvView, Button.class.getName());

        mEditTagListView =
                (HwRecyclerView) mEditViewManager.findViewById(R.id.edittags_drag_list);
        mListHnScrollbarView =
                (HwScrollbarView) mEditViewManager.findViewById(R.id.tag_edit_scroll_bar);
        mListHnScrollbarView.setVisibility(VISIBLE);
        mFirstEditLayout.setVisibility(VISIBLE);
        mEditTagListView.setVisibility(VISIBLE);
        mToolbarSaveRl = (RelativeLayout) mEditViewManager.findViewById(R.id.toolbar_save_rl);
        mToolbarCancel = (HwImageView) mEditViewManager.findViewById(R.id.backup_cancel);
        mToolbarTitle = (HwTextView) mEditViewManager.findViewById(R.id.tv_title);
        RecyclerView.LayoutManager layoutManager = new WrapLinearLayoutManager(mContext);
        // Do not pre-calculate the control cache
        layoutManager.setItemPrefetchEnabled(false);
        mEditTagListView.setLayoutManager(layoutManager);
        mFolderDataController = new FolderDataController();
        mFolderDataController.setThreeColumsStatus(true);
        // Binds the custom scrollbar view to the list so it follows the list's scrolling.
        HwScrollbarHelper.bindRecyclerView(mEditTagListView, mListHnScrollbarView, false);

        if (mEditTagListView != null) {
            // The footer is drawn as a decoration, so taps on it are caught by
            // StickyFooterTouchListener, and a tap starts folder creation. The layout-change
            // listener keeps the footer in place when the list is laid out again.
            StickyFooterDecoration stickyFooterDecoration = new StickyFooterDecoration(mEditTagListView);
            mEditTagListView.addItemDecoration(stickyFooterDecoration);
            mEditTagListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Refresh the location of the foot view to prevent the foot view location from changing
                    // when the layout changes
                    stickyFooterDecoration.refreshFooterView(mEditTagListView);
                }
            });
            StickyFooterTouchListener touchListener = new StickyFooterTouchListener(mContext, stickyFooterDecoration);
            touchListener.setOnFooterViewClickListener(new StickyFooterTouchListener.OnFooterViewClickListener() {
                @Override
                public void onFooterViewClick() {
                    handleCreateFolder();
                }
            });
            mEditTagListView.addOnItemTouchListener(touchListener);
        }

        initViewClickListener();
        // Restore the last selected folder
        shared = CommonUtils2.getStorageContext(getContext()).getSharedPreferences(
                "notepad_sp", Context.MODE_PRIVATE);
        // With no saved values, the selection starts with a null uuid and type 1.
        mFolderUuid = shared.getString("foldUUId", null);
        mFolderType = shared.getInt("currentContentType", 1);
        // For type 100 the saved title, defaulting to the "all notes" string, goes through
        // NotesUtils.translateNoteTitle; every other type gets its title from dealTitleNameByType.
        String folderTitle = mFolderType == 100
                ? NotesUtils.translateNoteTitle(shared.getString("title",
                mContext.getString(R.string.list_drawer_all_note)), mContext)
                : dealTitleNameByType(mFolderType);
        // The adapter is built with the restored uuid, title and type, and changeDragable then
        // applies mode 0 to the toolbar views.
        initEditTag(mFolderUuid, folderTitle, mFolderType);
        changeDragable();
    }

    /**
     * mContext must be set first, because registerReceiver and all view setup read it.
     */
    private void initView(Context context) {
        mContext = context;
        // The receiver is registered for the life of the view and is removed only by
        // releaseSource.
        registerReceiver();
        initFolderView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewClickListener() {
        // The settings button opens SettingsActivity only when no folder or move animation is
        // running and the context is an Activity.
        mSettingImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsAnimationRunning || mIsMoveAnimRunning) {
                    return;
                }
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    intent.putExtra("is_from_notepad", true);
                    CommonUtils2.startActivitySafely(activity, intent);
                }
            }
        });

        // The update dot on the settings button is shown when PreferenceUtil2 reports a newer
        // version in the market; changeUpdateDot toggles the same view later.
        View updateImage = mSettingImage.findViewById(R.id.update_dot);
        if (updateImage != null && mContext != null) {
            boolean ret = PreferenceUtil2.hasMarketNewVersion(mContext);
            updateImage.setVisibility(ret ? VISIBLE : GONE);
        }
        // Save leaves edit mode first through onHandleCreateFolder, then asks the adapter to save
        // its edits.
        mToolbarSaveRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHandleCreateFolder();
                mTagsEditAdapter.runSaveEditTag();
            }
        });
        // Cancel goes through exitEditMode, which may ask the user before discarding.
        mToolbarCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditMode();
            }
        });
    }

    private boolean isNeedHideFolder(int type) {
        // The five header types that may be hidden when they have no notes; dealSelectHeader and
        // deleteHideHeader share this rule.
        return type == 13 || type == 15
                || type == 16
                || type == 17
                || type == 10;
    }

    private void jumpToEditFolder(EntityFolder dataItems, String intentElement) {
        // Opens FolderCreateActivity to edit an existing folder; intentElement is "editTagColor"
        // or "editTagName", and the folder's color, uuid, parent and name are sent along.
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", mIsNotes);
        intent.putExtra("edit_status", mDragable);
        intent.putExtra("edit_type", intentElement);
        intent.putExtra("KEY_TAG_COLOR", dataItems.color);
        intent.putExtra("KEY_FOLDER_UUID", dataItems.uuid);
        intent.putExtra("FOLDER_PARENTID", dataItems.parentUuid);
        intent.putExtra("KEY_FOLDER_NAME", dataItems.getDisplayName());
        // Like handleCreateFolder, this needs a NotePadActivity context and uses request code 7.
        NotePadActivity activity = (NotePadActivity) mContext;
        activity.startActivityForResult(intent, 7);
        activity.overridePendingTransition(0, 0);
    }

    private void onFolderDbChanged(List<?> list) {
        // The first list always triggers a reload and becomes the snapshot.
        if (mLastFolderList == null) {
            initData();
            mLastFolderList = (List<EntityFolder>) list;
            return;
        }
        // With a different size, a folder was added or removed: dealDeleteFolder first resets the
        // selection if the selected folder is gone, then the data reloads.
        int oldSize = mLastFolderList.size();
        int newSize = list.size();
        if (oldSize != newSize) {
            dealDeleteFolder((List<EntityFolder>) list);
            initData();
            mLastFolderList = (List<EntityFolder>) list;
            return;
        }
        // With the same size, folders are compared by index and the first difference triggers one
        // reload. For example, [a, b] against [a, b renamed] reloads at index 1, while an
        // identical list keeps the old snapshot and does not reload.
        for (int i = 0; i < newSize; i++) {
            if (i >= mLastFolderList.size() || i >= list.size()) {
                initData();
                mLastFolderList = (List<EntityFolder>) list;
                break;
            }
            EntityFolder dataA = mLastFolderList.get(i);
            EntityFolder dataB = (EntityFolder) list.get(i);
            if (!compareFolder(dataA, dataB)) {
                initData();
                mLastFolderList = (List<EntityFolder>) list;
                return;
            }
        }
    }

    private void onNotesDbChanged(List<?> list) {
        // Works like onFolderDbChanged for notes: the first list, a size change or the first note
        // that differs by index triggers a reload and replaces the snapshot. No selection check is
        // needed here.
        if (mLastNoteList == null) {
            initData();
            mLastNoteList = (List<EntityListNote>) list;
            return;
        }
        int oldSize = mLastNoteList.size();
        int newSize = list.size();
        if (oldSize != newSize) {
            initData();
            mLastNoteList = (List<EntityListNote>) list;
            return;
        }
        for (int i = 0; i < newSize; i++) {
            if (i >= mLastNoteList.size() || i >= list.size()) {
                initData();
                mLastNoteList = (List<EntityListNote>) list;
                break;
            }
            EntityListNote dataA = mLastNoteList.get(i);
            EntityListNote dataB = (EntityListNote) list.get(i);
            if (!compareNote(dataA, dataB)) {
                initData();
                mLastNoteList = (List<EntityListNote>) list;
                return;
            }
        }
    }

    private void refreshNoteList(View view) {
        // Handles a tap on a folder row; the row's tag must be an EntityFolder, otherwise the tap
        // is logged and ignored.
        Object entityFolderObj = view.getTag();
        if (!(entityFolderObj instanceof EntityFolder)) {
            NotePadLog.error(TAG, "view Tag is not EntityFolder");
            return;
        }
        EntityFolder data = (EntityFolder) entityFolderObj;
        // The selection and side toolbar are updated even when mListener is null; only saving the
        // uuid and notifying the listeners depend on it.
        dealSelectHeader(data.folderType);
        mFolderUuid = data.uuid;
        mFolderType = data.folderType;
        if (mFolderSideToolbarView != null) {
            mFolderSideToolbarView.showSelectedFolderFlagTv(data, false);
        }
        if (mListener == null) {
            return;
        }
        // The chosen uuid is saved before the folder path stack is reset, so the saved value
        // already reflects the new folder.
        CommonUtils2.saveSelectedFolderUuid(mContext, data.uuid, true);
        mListener.resetFolderPathStack();
        if (mThreeColumsListener != null) {
            mThreeColumsListener.onNavigationDrawerTagItemSelect(Boolean.TRUE, data, -1);
        }
        if (mFolderSideToolbarView != null) {
            mFolderSideToolbarView.showSelectNoteTv(mFolderType, mFolderUuid);
        }
    }

    private void registerReceiver() {
        // Listens only for the fold action, through the app's local broadcast helper rather than a
        // system-wide receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("header_folded_action");
        LocalBroadcastHelper.getInstance(mContext).registerReceiver(mFoldedReceiver, intentFilter);
    }

    private void resetBottomForDock() {
        // Posted to the main handler so it runs after the current pass, when root insets and
        // layout params are more likely to be in place; it returns early if either is missing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRootWindowInsets() == null || !(getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    return;
                }
                boolean isGestureMode = CommonUtils2.isGestureNavigation(mContext);
                // The bottom margin equals the navigation bar inset when gesture navigation, the
                // dock or a pinned taskbar is active, and 0 otherwise. For example, gesture mode
                // with a 48 px inset gives a 48 px margin.
                Insets insets = getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (isGestureMode || CommonUtils2.isDockEnabled(mContext)
                        || CommonUtils2.isTaskbarPinned()) {
                    // Sets the distance from the bottom to be the value of the bottom navigation bar
                    params.bottomMargin = insets.bottom;
                } else {
                    //Reset distance to 0
                    params.bottomMargin = 0;
                }
                NotePadLog.info(TAG, "resetBottomForDock bottomMargin: " + params.bottomMargin);
                setLayoutParams(params);
            }
        });
    }

    private void setArrowImgWithAnimate(EditFolderItem holder, boolean showChildCard) {
        // Falls back to the holder's own context when mContext is null, so the end action can
        // always load drawables.
        Context animatePrepareContext = mContext;
        if (animatePrepareContext == null) {
            animatePrepareContext = holder.itemView.getContext();
        }
        final Context animateContext = animatePrepareContext;
        // The arrow turns by +90 or -90 degrees over 150 ms. Its end action resets the rotation to
        // 0 and swaps in the drawable for the final state, so the arrow does not stay rotated.
        ViewPropertyAnimator animator = holder.mFolderArrow.animate();
        animator.rotation(showChildCard ? SHOW_CHILD_ANIMATION_ROTATION : HIDE_CHILD_ANIMATION_ROTATION)
                .setDuration(ARROW_ANIMATION_DURATION)
                .withEndAction(() -> {
                    // The cast assumes both arrow resources load as HnIconVectorDrawable.
                    holder.mFolderArrow.setRotation(0);
                    HnIconVectorDrawable drawable;
                    if (showChildCard) {
                        drawable = (HnIconVectorDrawable) animateContext.getDrawable(R.drawable.ic_folder_expand);
                    } else {
                        drawable = (HnIconVectorDrawable) animateContext.getDrawable(R.drawable.ic_arrow_right_folder);
                    }
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the color set next does not
                        // affect other drawables loaded from the same resource.
                        drawable.mutate();
                        drawable.setLayerColor(animateContext.getColor(R.color.notepad_high_bright_color), 1);
                        holder.mFolderArrow.setImageDrawable(drawable);
                    }
                })
                .start();
    }

    private void setBubbleEnabled(int dragable) {
        // Mode 0 enables the bubble at full opacity; any other mode disables it and draws it at
        // 0.38 alpha.
        if (mPadNoteBubble != null) {
            mPadNoteBubble.setEnabled(dragable == 0);
            mPadNoteBubble.setAlpha(dragable == 0 ? 1f : 0.38f);
        }
    }

    private void setMenuItemClickListener(EntityFolder dataItem) {
        // Each action handles the folder the menu was built for. After any item, the data is
        // reloaded and the menu is dismissed and cleared, and false is returned.
        mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER:
                        // Deletion goes through FolderDeleteUtil with a list holding only this
                        // folder's uuid and the folder list for its animation; this needs a
                        // NotePadActivity context.
                        List<String> foldersIds = new ArrayList<>();
                        foldersIds.add(dataItem.uuid);
                        NotePadReporter.reportDeleteFolder(mContext, 2);
                        FolderDeleteUtil.deleteDialogWithAnimator((NotePadActivity) mContext,
                                foldersIds, null, 0, true, mEditTagListView);
                        break;

                    case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(dataItem, "editTagColor");
                        break;

                    case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(dataItem, "editTagName");
                        break;

                    case FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER:
                        NotePadReporter.reportManageNewFolder(mContext, 4);
                        // Creates a subfolder whose parent is the chosen folder, again with
                        // request code 7 and no transition animation.
                        Intent intent = new Intent(mContext, FolderCreateActivity.class);
                        intent.putExtra("KEY_NEW_FOLDER_TYPE", 4);
                        intent.putExtra("edit_status", mDragable);
                        intent.putExtra("folder_type", mIsNotes);
                        intent.putExtra("subfolder", true);
                        intent.putExtra("edit_type", "newTag");
                        intent.putExtra("FOLDER_PARENTID", dataItem.uuid);
                        NotePadActivity activity = (NotePadActivity) mContext;
                        activity.startActivityForResult(intent, 7);
                        activity.overridePendingTransition(0, 0);
                        break;

                    default:
                        break;
                }
                initData();
                if (mFolderPopMenu != null) {
                    mFolderPopMenu.dismiss();
                    mFolderPopMenu = null;
                }
                return false;
            }
        });
    }

    private void unregisterReceiver() {
        // Pairs with registerReceiver and uses the same helper instance lookup by context.
        LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(mFoldedReceiver);
    }

    /**
     * update interface report src dot
     *
     * @param ret ret
     */
    public void changeUpdateDot(boolean ret) {
        // Shows or hides the same update dot that initViewClickListener sets up; does nothing
        // before the settings view exists.
        if (mSettingImage == null) {
            NotePadLog.error(TAG, "changeUpdateDot mSettingImage is null");
            return;
        }
        View updateImage = mSettingImage.findViewById(R.id.update_dot);
        if (updateImage != null && mContext != null) {
            updateImage.setVisibility(ret ? VISIBLE : GONE);
        }
    }

    /**
     * exitEditMode
     */
    public void exitEditMode() {
        // If the adapter reports folder editing, a save-or-discard dialog is shown; otherwise edit
        // mode ends at once and the adapter discards its edits.
        if (mTagsEditAdapter.getFolderEdit()) {
            Dialog dialog = saveDialog();
            dialog.show();
            // Dialog button colors are updated after show().
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, dialog);
        } else {
            onHandleCreateFolder();
            mTagsEditAdapter.closeSaveEditTag(mFolderDataController);
        }
    }

    /**
     * expendEditOrCollapse
     *
     * @param position position
     */
    public void expandEditOrCollapse(final int position) {
        // Toggles a folder's children at a visible position. The node's showChild flag is flipped
        // in memory and saved to the database, the rows that change are counted on a worker
        // thread, and then the adapter is told to insert or remove that many rows after the node.
        final List<EntityFolder> mAllNodes = mTagsEditAdapter.getAllDatas();
        List<EntityFolder> nodes = mTagsEditAdapter.getVisibleNodes();
        // Positions outside the visible list, and nodes without children, are ignored.
        if (nodes == null || position < 0 || position >= nodes.size()) {
            return;
        }
        final EntityFolder node = nodes.get(position);
        if (node == null || !node.hasChild) {
            return;
        }
        // The flag is flipped before counting; countChildCount never counts the root itself, and
        // the flag is read again when the visible list is rebuilt.
        node.showChild = !node.showChild;
        // The database write is submitted as its own task, apart from the counting task below.
        ThreadManager.getInstance().submit(() -> AppDatabase.getDatabase().folderDao().updateShowChild(node.uuid,
                node.showChild));
        // Worked example: expanding the node at position 3 when 4 descendant rows become visible
        // calls notifyItemRangeInserted(4, 4); collapsing it again calls notifyItemRangeRemoved(4,
        // 4).
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            private int mChildCount;

            @Override
            protected Void doInBackground(Void... args) {
                // The counter is reset here and then filled by countChildCount on the worker
                // thread under a lock. Its result is copied for onPostExecute, which uses it as
                // the size of the row range to insert or remove.
                synchronized (FolderLayout.this) {
                    mVisibleChildCount = 0;
                    if (mEditTagListView != null) {
                        countChildCount(node.uuid, node.uuid);
                    }
                    mChildCount = mVisibleChildCount;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The visible list is rebuilt from the full node list, which now holds the new
                // showChild value.
                List<EntityFolder> visibleNodes = FolderDataController.getVisibleNote(mAllNodes);
                mTagsEditAdapter.setVisibleNodesSet(visibleNodes);
                // RecyclerView throws if adapter changes are reported while it is computing a
                // layout, so row notifications and the arrow animation are sent only while the
                // list is idle.
                if (mEditTagListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mEditTagListView.isComputingLayout()) {
                    // The arrow is animated only when the row's holder is currently bound at that
                    // position.
                    RecyclerView.ViewHolder viewHolder = mEditTagListView.findViewHolderForAdapterPosition(position);
                    if (viewHolder instanceof EditFolderItem) {
                        setArrowImgWithAnimate((EditFolderItem) viewHolder, node.showChild);
                    }
                    if (node.showChild) {
                        mTagsEditAdapter.notifyItemRangeInserted(position + 1, mChildCount);
                    } else {
                        mTagsEditAdapter.notifyItemRangeRemoved(position + 1, mChildCount);
                    }
                }
            }
        });
    }

    /**
     * folderDataChanged
     *
     * @param folderList folderList
     */
    public void folderDataChanged(List<?> folderList) {
        // The first non-null list only arms the tracking; later lists go to onFolderDbChanged.
        // Passing null clears the stored list, so the next list only arms it again.
        if (folderList == null || folderChangeData == null) {
            folderChangeData = (List<EntityFolder>) folderList;
            return;
        }
        onFolderDbChanged(folderList);
    }

    /**
     * initData
     */
    public void initData() {
        // Loads are skipped until onResume; a call during a running load cancels any pending retry
        // and schedules a single new one 1000 ms later.
        if (!mIsResumed) {
            return;
        } else if (mIsRequestingData) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
            return;
        }
        // Runs the queries on a worker thread and applies the results on the main thread: side
        // folders and header data for the current type are built in the background, then empty
        // hideable headers are pruned and the side toolbar and adapter are updated.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            // Header rows are collected into this list on the worker thread and read by
            // onPostExecute after the background step has finished.
            List<FolderPopWindow.HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... args) {
                mIsRequestingData = true;
                List<EntityFolder> sideFolder = new ArrayList<>();
                // Both calls append to the same sideFolder list; the header list is filled by the
                // first call only.
                mFolderDataController.getAllNoteData(sideFolder, mHeadData, mContext,
                        false, true, mFolderType);
                mFolderDataController.getAllAccountData(sideFolder, 1);
                mIsRequestingData = false;
                return sideFolder;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> folderList) {
                // Pruning uses the selected type at the time the results arrive, so an empty
                // hideable header stays when it is the one selected.
                deleteHideHeader(mFolderType, mHeadData);
                List<FolderPopWindow.HeadData> headData = new ArrayList<>(mHeadData);
                if (mFolderSideToolbarView != null) {
                    // The adapter's toString() becomes the id that mFoldedReceiver compares
                    // against the broadcast extra.
                    mFolderSideToolbarView.setEditAdapterId(mTagsEditAdapter.toString());
                    mFolderSideToolbarView.setHeadData(headData);
                    mFolderSideToolbarView.showSelectNoteTv(mFolderType, mFolderUuid);
                    EntityFolder entityFolder = getSideToolbarFolderFlagData(folderList);
                    mFolderSideToolbarView.showSelectedFolderFlagTv(entityFolder, false);
                }
                // The adapter receives a copy of the headers together with the folders and the
                // current mode.
                mTagsEditAdapter.setData(folderList, headData, mDragable);
                mLastListSize = 0;
            }
        });
    }

    /**
     * isFolderDataChange
     *
     * @param folderList folderList
     * @return boolean
     */
    public boolean isFolderDataChange(List<?> folderList) {
        // Shares the note-tracking state with noteDataChanged. It returns false when it only
        // stored the list and true when it went on to compare, whether or not a reload followed.
        if (folderList == null || noteListChangeData == null) {
            noteListChangeData = (List<EntityListNote>) folderList;
            return false;
        }
        onNotesDbChanged(folderList);
        return true;
    }

    /**
     * isLockedNote
     *
     * @return boolean
     */
    public boolean isLockedNote() {
        // Type 15 is also one of the hideable header types in isNeedHideFolder.
        return mFolderType == 15;
    }

    /**
     * isOldNote
     *
     * @return boolean
     */
    public boolean isOldNote() {
        // Type 10 is the header type that updateAfterOldFormatChanged and updateMigrateCompleted
        // look up.
        return mFolderType == 10;
    }

    /**
     * noteDataChanged
     *
     * @param folderList folderList
     */
    public void noteDataChanged(List<?> folderList) {
        // The first non-null note list only arms the tracking; later lists go to onNotesDbChanged.
        // Passing null clears the stored list.
        if (folderList == null || noteListChangeData == null) {
            noteListChangeData = (List<EntityListNote>) folderList;
            return;
        }
        onNotesDbChanged(folderList);
    }

    @Override
    protected void onAttachedToWindow() {
        // Applies the navigation bar margin at once on attach, using the same rule as
        // resetBottomForDock, but only when insets already exist and the params are RelativeLayout
        // params.
        super.onAttachedToWindow();
        if (getRootWindowInsets() != null && getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            boolean isGestureMode = CommonUtils2.isGestureNavigation(mContext);
            Insets insets = getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            if (isGestureMode || CommonUtils2.isDockEnabled(mContext)
                    || CommonUtils2.isTaskbarPinned()) {
                // Sets the distance from the bottom to be the value of the bottom navigation bar
                params.bottomMargin = insets.bottom;
            } else {
                //Reset distance to 0
                params.bottomMargin = 0;
            }
            NotePadLog.info(TAG, "onAttachedToWindow bottomMargin: " + params.bottomMargin);
            setLayoutParams(params);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A configuration change can change the navigation mode or insets, so the margin is
        // computed again on the next main-thread pass.
        super.onConfigurationChanged(newConfig);
        NotePadLog.info(TAG, "onConfigurationChanged");
        resetBottomForDock();
    }

    @Override
    public void onHandleCreateFolder() {
        // Flips the mode: 0 becomes 1 and any other value becomes 0.
        if (mDragable == 0) {
            mDragable = 1;
        } else {
            mDragable = 0;
        }
        // The note fragment layout gets the new mode and runs the side toolbar animation over the
        // title, settings, cancel and save views. While that animation runs, changeDragable leaves
        // those views untouched.
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.editeFileExpand(mDragable, true);
            View expendView = mNoteFragmentLayout.getExpendView();
            mNoteFragmentLayout.startFolderSideToolbarAnimation(mDragable == 0x1, expendView, mToolbarTitle,
                    mSettingImage, mToolbarCancel, mToolbarSaveRl);
        }
        // setDragable then passes the mode to the bubble and the adapter and dismisses any open
        // folder menu.
        setDragable(mDragable);
    }

    /**
     * onPause
     */
    public void onPause() {
        // Only stops new loads; a retry that is already posted still runs, but initData then
        // returns at once.
        mIsResumed = false;
    }

    /**
     * onRestart
     */
    public void onRestart() {
        NotePadLog.info(TAG, "onRestart  ");
    }

    /**
     * onResume
     */
    public void onResume() {
        NotePadLog.info(TAG, "onResume  ");
        // The flag must be set before initData, which otherwise returns without loading; the
        // margin is also reapplied after returning to the screen.
        mIsResumed = true;
        initData();
        resetBottomForDock();
    }

    @Override
    public void onSortTagItemSwitch(String title, boolean isShow, int position) {
        // Refreshes the toggled header row, reloads the data in the background like initData, and
        // then inserts or removes the rows of the section that was switched.
        mTagsEditAdapter.notifyItemChanged(position);
        // Unlike initData, this load does not check mIsRequestingData first, so it always starts.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            List<FolderPopWindow.HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... args) {
                mIsRequestingData = true;
                List<EntityFolder> sideFolder = new ArrayList<>();
                mFolderDataController.getAllNoteData(sideFolder, mHeadData, mContext,
                        false, true, mFolderType);
                mFolderDataController.getAllAccountData(sideFolder, 1);
                mIsRequestingData = false;
                return sideFolder;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> folderList) {
                deleteHideHeader(mFolderType, mHeadData);
                List<FolderPopWindow.HeadData> headData = new ArrayList<>(mHeadData);
                // When a section is hidden, the folder count is taken before the new data is set,
                // while the section's rows are still part of the visible nodes.
                if (!isShow) {
                    List<EntityFolder> visibleNodes = mTagsEditAdapter.getVisibleNodes();
                    mVisibleFolderCount = visibleNodes.size() - HEADER_NODES_COUNT;
                }
                mTagsEditAdapter.setDataOnSortTagItemSwitch(folderList, headData, mDragable);
                // When a section is shown, the count is taken after the new data is set. For
                // example, 9 visible nodes give 7 folder rows to insert after the header.
                if (isShow) {
                    mVisibleFolderCount = mTagsEditAdapter.getVisibleNodes().size() - HEADER_NODES_COUNT;
                }
                // Row notifications are skipped while the list is scrolling or computing a layout,
                // because RecyclerView does not allow adapter changes then.
                if (mEditTagListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mEditTagListView.isComputingLayout()) {
                    // Sections are matched by their localized titles: the classified section
                    // always spans one row, while the folders section spans mVisibleFolderCount
                    // rows.
                    if (TextUtils.equals(title, mContext.getString(R.string.text_classified))) {
                        if (isShow) {
                            mTagsEditAdapter.notifyItemRangeInserted(position + 1, HEADER_HORIZONTAL_LIST_COUNT);
                        } else {
                            mTagsEditAdapter.notifyItemRangeRemoved(position + 1, HEADER_HORIZONTAL_LIST_COUNT);
                        }
                    } else if (TextUtils.equals(title, mContext.getString(R.string.notepad_folder_folders))) {
                        // When the folders section is shown again, the count is taken from the new
                        // visible nodes, the same way as when it is hidden.
                        if (isShow) {
                            mTagsEditAdapter.notifyItemRangeInserted(position + 1, mVisibleFolderCount);
                        } else {
                            mTagsEditAdapter.notifyItemRangeRemoved(position + 1, mVisibleFolderCount);
                        }
                    }
                }
            }
        });
    }

    /**
     * popMenuDismiss
     */
    public void popMenuDismiss() {
        // Safe to call with no menu open; the field is cleared so a later call does nothing.
        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
            mFolderPopMenu = null;
        }
    }

    /**
     * releaseSource
     */
    public void releaseSource() {
        // Drops the listener references and unregisters the fold receiver; the adapter, list and
        // handler stay in place.
        mListener = null;
        mOldListener = null;
        mThreeColumsListener = null;
        mOnRecyclerItemClickListener = null;
        if (mPadNoteBubble != null) {
            mPadNoteBubble.removeBubbleShadow();
        }
        unregisterReceiver();
    }

    /**
     * saveDialog
     *
     * @return Dialog
     */
    public Dialog saveDialog() {
        // Both buttons leave edit mode first through onHandleCreateFolder. Positive then saves the
        // adapter's edits, and negative discards them through closeSaveEditTag.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.exit_editing_content));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case AlertDialog.BUTTON_POSITIVE:
                        onHandleCreateFolder();
                        mTagsEditAdapter.runSaveEditTag();
                        break;

                    case AlertDialog.BUTTON_NEGATIVE:
                        onHandleCreateFolder();
                        mTagsEditAdapter.closeSaveEditTag(mFolderDataController);
                        break;

                    default:
                        break;
                }
            }
        };
        builder.setPositiveButton(mContext.getString(R.string.dialog_notedetail_savechange), listener).setNegativeButton(
                mContext.getString(R.string.btn_dialog_quickrecord_back), listener);
        return builder.create();
    }

    /**
     * savelocationFile
     *
     * @param data data
     */
    public void savelocationFile(Intent data) {
        // Passes the result intent straight to the adapter, which must already exist.
        mTagsEditAdapter.saveFolderData(data);
    }

    /**
     * setDragable
     *
     * @param dragable dragable
     */
    public void setDragable(int dragable) {
        // Order matters: the mode is stored, then the bubble and the adapter are updated, then the
        // toolbar views, and finally any open folder popup is closed.
        mDragable = dragable;
        setBubbleEnabled(mDragable);
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setDragable(mDragable);
        }
        changeDragable();
        popMenuDismiss();
    }

    /**
     * setExpended
     *
     * @param expand expand
     */
    public void setExpanded(boolean expand) {
        // Whatever the argument, the list scrolls to the top and the app bar expands with
        // animation; the argument is only stored.
        mIsExpand = expand;
        mEditTagListView.smoothScrollToPosition(0);
        mEditLayoutRoot.setExpanded(true, true);
    }

    /**
     * setFolderItemClickLister
     *
     * @param listener listener
     */
    public void setFolderItemClickLister(IThreeColumsFolderItemClickListener listener) {
        // Also registers this view as the adapter's sort-item listener, so section toggles reach
        // onSortTagItemSwitch.
        mThreeColumsListener = listener;
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setTypeCLickListener(this);
        }
    }

    /**
     * setLayoutClickLister
     *
     * @param listener listener
     */
    public void setLayoutClickLister(IFolderItemClickListener listener) {
        mListener = listener;
    }

    /**
     * setLayoutOldClickLister
     *
     * @param listener listener
     */
    public void setLayoutOldClickLister(IFolderItemClickListener listener) {
        mOldListener = listener;
    }

    /**
     * setNoteFragmentLayout
     *
     * @param noteFragmentLayout noteFragmentLayout
     */
    public void setNoteFragmentLayout(HwNoteFragmentLayout noteFragmentLayout) {
        // May stay null; changeDragable and onHandleCreateFolder check for that.
        mNoteFragmentLayout = noteFragmentLayout;
    }

    /**
     * showCreateBtn
     *
     * @param ret ret
     */
    public void showCreateBtn(boolean ret) {
        if (mPadNoteBubble != null) {
            mPadNoteBubble.quickCloseFolderSide(ret);
        }
    }

    /**
     * showEditLayoutView
     *
     * @param ret ret
     */
    public void showEditLayoutView(boolean ret) {
        // INVISIBLE keeps the settings button's space in the layout, unlike GONE.
        int currentVisibility = ret ? VISIBLE : INVISIBLE;
        CommonUtils2.setViewVisibility(mSettingImage, currentVisibility);
    }

    /**
     * showFolderLayout
     *
     * @param ret ret
     */
    public void showFolderLayout(boolean ret) {
        // Shows or hides both the settings button and the folder list together.
        showEditLayoutView(ret);
        showFolderListContent(ret);
    }

    /**
     * showTagListContent
     *
     * @param isExpend isExpend
     */
    public void showFolderListContent(boolean isExpend) {
        // INVISIBLE keeps the list's space in the layout while it is hidden.
        mIsExpand = isExpend;
        int currentVisibility = isExpend ? VISIBLE : INVISIBLE;
        CommonUtils2.setViewVisibility(mEditTagListView, currentVisibility);
    }

    /**
     * showSidToolbarLayout
     *
     * @param ret ret
     */
    public void showSidToolbarLayout(boolean ret) {
        if (mFolderSideToolbarView != null) {
            mFolderSideToolbarView.showSideToolbarViewAllContent(ret);
        }
    }

    /**
     * update old note when old format data changed
     *
     * @param oldNoteCount new old note count
     */
    public void updateAfterOldFormatChanged(int oldNoteCount) {
        // Updates the type 10 header's note count. If both the old and new counts are positive,
        // only the header object changes; if the header has to appear or disappear, the data is
        // reloaded. The adapter must already exist.
        int previousCount = 0;
        FolderPopWindow.HeadData oldHead = null;
        for (FolderPopWindow.HeadData headData : mTagsEditAdapter.getHeaderData()) {
            if (headData.folderType == 10) {
                previousCount = headData.noteSize;
                oldHead = headData;
                break;
            }
        }
        NotePadLog.info(TAG, "update old, last:" + previousCount + " , now:" + oldNoteCount);
        // Nothing happens when the count is unchanged, unless the count is 0 and a type 10 header
        // exists; that case reloads so the empty header can be pruned. Examples: 5 to 3 sets 3; 3
        // to 0, 0 to 4, or 0 with a header to 0 reloads; no header and a count of 0 returns.
        if (previousCount == oldNoteCount && (previousCount != 0 || oldHead == null)) {
            return;
        }
        if (previousCount > 0 && oldNoteCount > 0) {
            oldHead.noteSize = oldNoteCount;
        } else {
            initData();
        }
    }

    public void updateAnimationStatus(boolean isRunning) {
        // While true, along with the move-animation flag, taps on the settings button are ignored.
        mIsAnimationRunning = isRunning;
    }

    /**
     * update migrate completed
     *
     * @param folderType folderType
     */
    public void updateMigrateCompleted(int folderType) {
        // Moves the selection to the given type with an empty uuid and removes the type 10 header
        // from the adapter and the side toolbar.
        if (mTagsEditAdapter == null || mTagsEditAdapter.getHeaderData() == null) {
            return;
        }
        mFolderType = folderType;
        mFolderUuid = "";
        FolderPopWindow.HeadData needRemoveData = null;
        // Only the first type 10 header is removed.
        for (FolderPopWindow.HeadData headData : mTagsEditAdapter.getHeaderData()) {
            if (headData.folderType == 10) {
                needRemoveData = headData;
                break;
            }
        }
        NotePadLog.info(TAG, "folder type is: " + mFolderType);
        if (needRemoveData != null) {
            mTagsEditAdapter.removeHeaderData(needRemoveData, false);
        }
        if (mFolderSideToolbarView != null) {
            mFolderSideToolbarView.removeMigrateCompleted();
            mFolderSideToolbarView.showSelectNoteTv(mFolderType, mFolderUuid);
        }
        // The title is taken from dealTitleNameByType for the new type, and the adapter is rebound
        // with the empty folder id.
        mTagsEditAdapter.setSelectedFolderTitle(dealTitleNameByType(mFolderType), mFolderType);
        mTagsEditAdapter.setSelectFolderId(mFolderUuid);
        mTagsEditAdapter.notifyDatasetChanged();
    }

    public void updateMoveAnimationStatus(boolean isRunning) {
        // Read together with mIsAnimationRunning by the settings button's click handler.
        mIsMoveAnimRunning = isRunning;
    }

    /**
     * update old folder type
     */
    public void updateOldFolderType() {
        // Selects the type 10 header with no folder uuid and updates the side toolbar and the
        // adapter to match.
        mFolderType = 10;
        mFolderUuid = null;
        if (mFolderSideToolbarView != null) {
            mFolderSideToolbarView.showSelectNoteTv(mFolderType, mFolderUuid);
        }
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setSelectedFolderTitle(
                    mContext.getString(R.string.hn_notepad_older_note), mFolderType);
            mTagsEditAdapter.setSelectFolderId(mFolderUuid);
            mTagsEditAdapter.notifyDatasetChanged();
        }
    }

    /**
     * updateSelectedItem
     *
     * @param entityFolder entityFolder
     * @param folderType   folderType
     */
    public void updateSelectedItem(EntityFolder entityFolder, int folderType) {
        // A non-null folder selects it by uuid, using its name and type as the title. A null
        // folder selects a header through setSelectedHeadList, with the title from
        // dealTitleNameByType.
        if (mTagsEditAdapter != null) {
            if (entityFolder != null) {
                mTagsEditAdapter.setSelectedFolderTitle(entityFolder.getDisplayName(),
                        entityFolder.folderType);
                mTagsEditAdapter.setSelectFolderId(entityFolder.uuid);
            } else {
                mTagsEditAdapter.setSelectedHeadList();
                mTagsEditAdapter.setSelectedFolderTitle(dealTitleNameByType(folderType), folderType);
            }
            mTagsEditAdapter.notifyDatasetChanged();
        }
        if (mFolderSideToolbarView == null) {
            return;
        }
        // The side toolbar is updated the same way; with a null folder only the header label for
        // the given type is shown.
        if (entityFolder != null) {
            mFolderSideToolbarView.showSelectedFolderFlagTv(entityFolder, true);
            mFolderSideToolbarView.showSelectNoteTv(entityFolder.folderType, entityFolder.uuid);
        } else {
            mFolderSideToolbarView.showSelectNoteTv(folderType, null);
        }
    }

    /**
     * The listener class of FolderEditAnimatorCallback
     *
     */
    public interface FolderEditAnimatorCallback {

        /**
         * onAnimationEnd
         */
        void onAnimationEnd();

        /**
         * onAnimationStart
         */
        void onAnimationStart();
    }

    /**
     * The listener class of FolderArrowItemClickListener
     *
     */
    public interface FolderArrowItemClickListener {
        /**
         * onItemClick
         *
         * @param position position
         */
        void onItemClick(int position);
    }
}
