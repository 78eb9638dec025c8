/*
 * Runs the phone folder sidebar: it inflates a toolbar and a folder RecyclerView into itself,
 * loads folder and header data through FolderDataController on a background task, and hands the
 * result to a FolderEditAdapter. mDragable switches between browse mode (0) and edit mode (1), and
 * each switch is passed to the adapter, the toolbar views and the drag callback. Database change
 * callbacks compare the new note or folder list with the last snapshot and reload only when it
 * differs. initData does nothing until onResume sets mIsResumed, and while a load is running it
 * schedules one delayed retry instead. Expanding, collapsing and section switches count rows off
 * the main thread, then notify ranged inserts or removals so the item animator can animate them.
 */
package com.hihonor.notes.folder.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.Button;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.DensityUtil;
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
import com.hihonor.notes.folder.FolderPopWindow.HeadData;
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
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.SettingsActivity;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import notes.host.NoteListHost;
import logging2.NotePadLog;

/**
 * Implements the sort-item callback so the adapter can call onSortTagItemSwitch once
 * setFolderItemClickLister has registered this layout with it.
 */
public class FolderLayoutForPhone extends RelativeLayout implements IThreeColumsSortItemClickListener {
    /**
     * View id that onApplyWindowInsets looks up in the host activity to find the expand button and
     * adjust its margin and height.
     */
    public static final int EXPAND_ACTION_BUTTON_FOR_PHONE = 655369;

    /**
     * Number of rows inserted or removed under the classified section header when
     * onSortTagItemSwitch opens or closes that section.
     */
    private static final int HEADER_HORIZONTAL_LIST_COUNT = 1;

    /**
     * Subtracted from the adapter's visible node count to get the number of folder rows below the
     * folders section header.
     */
    private static final int HEADER_NODES_COUNT = 2;

    private static final String TAG = "FolderLayout";

    /**
     * View id of the sidebar container in the host activity that onApplyWindowInsets pads with the
     * cutout, status bar and navigation bar insets.
     */
    private static final int LEFT_SLIDE_ID = 655365;

    private static final long SHOW_ANIMATION_DURATION = 300;

    /**
     * Pixels scrolled for each ACTION_DRAG_LOCATION event that lands inside an edge band of the
     * list.
     */
    private static final int SMOOTH_SCROLL_SPEED = 40;

    /**
     * Height in pixels of the band at the top and at the bottom of the list where a dragged item
     * starts auto-scrolling.
     */
    private static final int VISIBLE_THRESHOLD = 200;

    private static int PERCENT_60_ALPHA = 153;

    /**
     * First folder list seen by folderDataChanged. Only whether it is null is checked; the
     * comparison itself uses mLastFolderList.
     */
    private List<EntityFolder> folderChangeData;

    private Context mContext;

    /**
     * Content type of the current selection. Every load passes it to getAllNoteData. initEditTag,
     * dealSelectHeader and updateMigrateCompleted set it.
     */
    private int mCurrentType;

    /**
     * 0 means browse mode and 1 means edit mode. onHandleCreateFolder toggles it, and the value
     * goes to the adapter, to the drag callback on long press, and to the intents for the folder
     * create and edit screens.
     */
    public int mDragable = 0;

    /**
     * Toolbar view. onApplyWindowInsets resets its height to the action bar size.
     */
    private View mEditLayoutView;

    private HwRecyclerView mEditTagListView;

    private View mEditViewManager;

    private RelativeLayout mFirstEditLayout;

    /**
     * Loads the folder tree and header data for the list. It is put into three-column mode when it
     * is created in initFolderView.
     */
    private FolderDataController mFolderDataController;

    /**
     * Popup menu of the folder row that is currently open, or null. popMenuDismiss and the menu
     * click handler dismiss it and set it back to null.
     */
    private PopupMenu mFolderPopMenu = null;

    private FolderHnCardDefaultItemAnimator mItemAnimator;

    /**
     * Merge and drag callback for the list. It is created at the end of initEditTag, which is why
     * the long-press handler checks it for null before use.
     */
    private ItemMergeCallback mItemTouchCallback;

    /**
     * Folder list from the previous database change, kept by reference. It stays null until the
     * first call to onFolderDbChanged, which then always reloads.
     */
    private List<EntityFolder> mLastFolderList;

    /**
     * Note list from the previous database change. It follows the same rules as mLastFolderList
     * but is used by onNotesDbChanged.
     */
    private List<EntityListNote> mLastNoteList;

    /**
     * Listener for the newer list fragment. refreshNoteList returns without acting while this is
     * null, and releaseSource clears it.
     */
    private IFolderItemClickListener mListener;

    private HwScrollbarView mListHnScrollbarView = null;

    /**
     * Main-looper handler that initData uses to post its delayed retry while a background load is
     * in progress.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsNotes = true;

    /**
     * True while a load task runs its background step. initData reads it on the main thread to
     * decide whether to postpone the new request.
     */
    private boolean mIsRequestingData = false;

    /**
     * Gates every initData call. Loads are skipped between onPause and the next onResume,
     * including the one attempted during construction.
     */
    private boolean mIsResumed = false;

    /**
     * Header and folder click callbacks. They are assigned inside initEditTag and registered on
     * the adapter with setHeaderClickListener.
     */
    private FolderPopAdapter.ItemClickListener mOnItemClkListener;

    /**
     * Opens the per-row popup menu. It is assigned inside initEditTag and registered on the
     * adapter with setOnItemButtonClkListener.
     */
    private View.OnClickListener mOnItemButtonClkListener;

    /**
     * Handles a tap on a folder row: the row's tag is the folder that becomes the selection.
     */
    private View.OnClickListener mOnItemEditClkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refreshNoteList(view);
        }
    };

    /**
     * Drag listener that the adapter attaches to folder rows. Returning true from
     * ACTION_DRAG_STARTED keeps this view receiving the rest of the drag events. ENTERED marks the
     * row selected and EXITED clears the mark. A drop first hands the row's tag to the listeners,
     * then clears the mark, then reloads the list. ENDED and ENTERED leave the switch and return
     * true at the end.
     */
    private View.OnDragListener mOnDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    NotePadReporter.reportDragNoteSuccess(getContext(), 0);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Each location event checks whether the pointer is near a list edge and
                    // scrolls by a fixed step if it is.
                    handleDragComputeScroll(view, event);
                    return true;
                case DragEvent.ACTION_DROP:
                    NotePadReporter.reportDragNoteSuccess(mContext, 1);
                    NotePadReporter.reportDropNote(mContext, 1);
                    // The drop target is read from the row's tag before the highlight is cleared
                    // and the data is reloaded from the database.
                    dropInFolder(view);
                    mTagsEditAdapter.cancelSelectedItem(view);
                    initData();
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    view.setSelected(true);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mTagsEditAdapter.cancelSelectedItem(view);
                    return true;
                default:
                    // Any other drag action returns false to the framework.
                    return false;
            }
            return true;
        }
    };

    /**
     * Long-press handler for list items. It is built in initEditTag, added as an item touch
     * listener, and cleared by releaseSource.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private IFolderItemClickListener mOldListener;

    private OldNotePadNewFragment mOldNotePadNewFragment;

    private HwNoteFragmentLayout mNoteFragmentLayout;

    /**
     * Delayed retry for initData. initData removes any pending copy before posting again, so at
     * most one retry waits at a time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    private RelativeLayout mSettingImage;

    private NotePadNewFragment mNotePadNewFragment;

    private HwImageView mToolbarCancel;

    private HwTextView mToolbarSave;

    private HwTextView mToolbarTitle;

    private RelativeLayout mToolbarSaveRl;

    private IThreeColumsFolderItemClickListener mThreeColumsListener;

    private FolderEditAdapter mTagsEditAdapter;

    private View mRootView;

    /**
     * Sends taps on a row's expand arrow to expandEditOrCollapse with the row's adapter position.
     */
    private FolderArrowItemClickListener mFolderArrowItemClickListener = new FolderArrowItemClickListener() {
        @Override
        public void onItemClick(int position) {
            expandEditOrCollapse(position);
        }
    };

    /**
     * Accumulator that countChildCount increments during recursion. expandEditOrCollapse resets
     * and reads it under a lock on this layout.
     */
    private int mVisibleChildCount;

    /**
     * Number of folder rows under the folders section header. onSortTagItemSwitch uses it as the
     * range size for inserts and removals.
     */
    private int mVisibleFolderCount;

    /**
     * First note list seen by noteDataChanged or isFolderDataChange. Only whether it is null is
     * checked; the comparison itself uses mLastNoteList.
     */
    private List<EntityListNote> noteListChangeData;

    /**
     * 构造方法
     *
     * @param context context
     */
    public FolderLayoutForPhone(Context context) {
        super(context);
        // Each constructor ends here, so the views are inflated and the adapter is built during
        // construction. The initial initData call returns at once because mIsResumed is still
        // false until onResume.
        initView(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs   attrs
     */
    public FolderLayoutForPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 构造方法
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public FolderLayoutForPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shows the settings entry in browse mode, and the save, cancel and title views in edit mode.
     * Nothing changes while the fragment layout is animating the folder panel, because
     * onHandleCreateFolder passes these same views to that animation.
     */
    private void changeDragable() {
        if (mNoteFragmentLayout != null && mNoteFragmentLayout.getIsOnAnimatorFolder()) {
            return;
        }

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
     * Two folders count as equal only if isTop, uuid, displayName, parentUuid and color all match.
     * A null on either side counts as a difference and forces a reload. A change in any other
     * field does not trigger a reload.
     */
    private boolean compareFolder(EntityFolder source, EntityFolder dest) {
        boolean isNull = source == null || dest == null;
        if (isNull) {
            return false;
        }

        return source.isTop == dest.isTop && TextUtils.equals(source.uuid, dest.uuid)
                && TextUtils.equals(source.displayName, dest.displayName)
                && TextUtils.equals(source.parentUuid, dest.parentUuid)
                && TextUtils.equals(source.color, dest.color);
    }

    /**
     * Two notes count as equal only if id, favorite, deleteFlag, lockStatus, uuid and folderUuid
     * all match. A null on either side counts as a difference.
     */
    private boolean compareNote(EntityListNote source, EntityListNote dest) {
        boolean isNull = source == null || dest == null;
        if (isNull) {
            return false;
        }

        return source.id == dest.id
                && source.favorite == dest.favorite
                && source.deleteFlag == dest.deleteFlag
                && source.lockStatus == dest.lockStatus
                && TextUtils.equals(source.uuid, dest.uuid)
                && TextUtils.equals(source.folderUuid, dest.folderUuid);
    }

    // 递归统计展开后可见的子节点数量
    private void countChildCount(List<EntityFolder> nodes, String parentId, String nodeId) {
        // The first call passes parentId equal to nodeId, so the node being toggled is not counted
        // itself. Each recursive call for an expanded descendant counts that descendant once,
        // here.
        if (!TextUtils.equals(parentId, nodeId)) {
            mVisibleChildCount++;
        }

        // Collects the direct children of parentId. A child whose parentUuid is null never
        // matches.
        final String mParentId = parentId;
        List<EntityFolder> list = new ArrayList<>();
        if (nodes != null) {
            nodes.forEach((value) -> {
                String valueParentId = value.parentUuid;
                if (valueParentId != null && valueParentId.equals(mParentId)) {
                    list.add(value);
                }
            });
        }

        // A node with no children adds nothing beyond its own count.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Example: A has children B and E. B is expanded and has children C and D; E is collapsed.
        // call(A,A) adds 0, call(B,A) adds 1 for B and 2 for C and D, and E adds 1, giving 4 rows
        // below A.
        for (EntityFolder node : list) {
            if (node.showChild && node.hasChild) {
                countChildCount(nodes, node.uuid, nodeId);
            } else{
                // These four preset folders are counted only when their "shown" preference is
                // true, so a hidden preset folder adds no row to the count.
                if(TextUtils.equals(node.uuid, "57673149$72fd$48b3$a511$047c9d320a1b")){
                    boolean isOfflineCollectFolderShown = PreferenceUtil2.isOfflineCollectFolderShown(
                            HnNotePadApplication.getAppContext());
                    if(isOfflineCollectFolderShown) {
                        mVisibleChildCount++;
                    }
                }else if(TextUtils.equals(node.uuid, "a927b026$cc01$45d9$adb9$ad1bd8ee138a")){
                    boolean isVideoRecordFolderShown = PreferenceUtil2.isVideoRecordFolderShown(
                            HnNotePadApplication.getAppContext());
                    if(isVideoRecordFolderShown) {
                        mVisibleChildCount++;
                    }
                } else if(TextUtils.equals(node.uuid, "57543249$72fd$48b3$a511$047a67320a1b")){
                    boolean isAnnotationFolderShown = PreferenceUtil2.isAnnotationFolderShown(
                            HnNotePadApplication.getAppContext());
                    if(isAnnotationFolderShown) {
                        mVisibleChildCount++;
                    }
                }else if(TextUtils.equals(node.uuid, "794640dd$c097$4645$883f$dfa244a38dbe")){
                    boolean isCardScanFolderShown = PreferenceUtil2.isCardScanFolderShown(
                            HnNotePadApplication.getAppContext());
                    if(isCardScanFolderShown) {
                        mVisibleChildCount++;
                    }
                }else {
                    mVisibleChildCount++;
                }
            }
        }
    }

    /**
     * 处理头部数据点击，传入当前类型
     *
     * @param selectedType selectedType
     * @param setNote      setNote
     */
    private void dealSelectHeader(int selectedType, boolean setNote) {
        // The type is stored before the null checks, so mCurrentType is updated even when the
        // adapter has no header data yet.
        this.mCurrentType = selectedType;
        if (mTagsEditAdapter == null || mTagsEditAdapter.getHeaderData() == null) {
            return;
        }

        // Runs only when the new selection is not a hideable type. It then removes the first
        // hideable header whose note count is 0, so an empty header stays visible while it is the
        // one selected.
        if (!isNeedHideFolder(selectedType)) {
            HeadData clickData = null;
            for (FolderPopWindow.HeadData data : mTagsEditAdapter.getHeaderData()) {
                // For example, selecting a folder while a header of type 13 shows noteSize 0
                // removes that header.
                boolean isRecover = isNeedHideFolder(data.folderType) && data.noteSize == 0;
                if (isRecover) {
                    clickData = data;
                    break;
                }
            }

            if (clickData != null) {
                mTagsEditAdapter.removeHeaderData(clickData, setNote);
            }
        }
    }

    /**
     * Maps a header type to its title string. Any type not listed falls back to the all-notes
     * title.
     */
    private String dealTitleNameByType(int clickType) {
        switch (clickType) {
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                return mContext.getString(R.string.hn_notepad_older_note);
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                return mContext.getString(R.string.ToolBar_NoteDetail_Favorites_880);
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                return mContext.getString(R.string.appbar_notepad_recently_deleted);
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
                return mContext.getString(R.string.subtab_recording);
            case FolderConst.GroupType.ITEM_TYPE_CARD_CENTER:
                return mContext.getString(R.string.subtab_card_scan);
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                return mContext.getString(R.string.text_title_default_handwriting);
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                return mContext.getString(R.string.text_title_text_handwriting);
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                return mContext.getString(R.string.folder_name_locked_note);
            default:
                return mContext.getString(R.string.list_drawer_all_note);
        }
    }

    /**
     * The row's tag is passed to both the old and the new listener; either one may be null and is
     * then skipped.
     */
    private void dropInFolder(View view) {
        Object tag = view.getTag();
        if (mOldListener != null) {
            mOldListener.dropInFolder(tag);
        }

        if (mListener != null) {
            mListener.dropInFolder(tag);
        }
    }

    /**
     * getCurrentFragment
     * @return NoteListHost
     */
    private NoteListHost getCurrentFragment() {
        // Returns null for any host other than NotePadActivity. The instanceof checks in
        // onHeadItemClk then fail, and control reaches the last branch.
        if (mContext instanceof NotePadActivity) {
            return ((NotePadActivity) mContext).getNotePadFragment();
        }
        return null;
    }

    /**
     * Opens FolderCreateActivity to create a new top-level folder. mContext is cast to
     * NotePadActivity without a check. overridePendingTransition(0, 0) turns off the transition
     * animation.
     */
    private void handleCreateFolder() {
        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent folderIntent = new Intent(mContext, FolderCreateActivity.class);
        folderIntent.putExtra("folder_type", true);
        folderIntent.putExtra("edit_type", "newTag");
        folderIntent.putExtra("FOLDER_PARENTID", "presetFolder");
        folderIntent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        NotePadActivity notepadActivity = (NotePadActivity) mContext;
        notepadActivity.startActivityForResult(folderIntent, 7);
        notepadActivity.overridePendingTransition(0, 0);
    }

    /**
     * handleDragComputeScroll
     *
     * @param view view
     * @param event event
     */
    private void handleDragComputeScroll(View view, DragEvent event) {
        // event.getY() is measured from the row, so adding the row's screen y gives the pointer's
        // screen y.
        int[] listViewLocationOnScrreen = new int[2];
        int[] itemViewLocationOnScreen = new int[2];
        mEditTagListView.getLocationOnScreen(listViewLocationOnScrreen);
        view.getLocationOnScreen(itemViewLocationOnScreen);
        int listViewBottom = listViewLocationOnScrreen[1] + mEditTagListView.getHeight();
        int itemViewY = itemViewLocationOnScreen[1];
        float curDraggedY = event.getY();
        // Example: the list starts at screen y 100 and is 1000 high, so its bottom is 1100. A row
        // at 150 with event y 20 gives 170, which is at most 300, so the list scrolls up by 40. A
        // row at 950 with event y 30 gives 980, which is at least 900, so it scrolls down.
        if (curDraggedY + itemViewY <= listViewLocationOnScrreen[1] + VISIBLE_THRESHOLD) {
            mEditTagListView.smoothScrollBy(0, -SMOOTH_SCROLL_SPEED);
        } else if (curDraggedY + itemViewY >= listViewBottom - VISIBLE_THRESHOLD) {
            mEditTagListView.smoothScrollBy(0, SMOOTH_SCROLL_SPEED);
        }
    }

    /**
     * Builds the adapter, wires its callbacks, attaches it and its animator to the list, asks for
     * the first load, and finally attaches the drag-and-merge touch helper.
     */
    private void initEditTag(String selectedId, String showTitle, int showType) {
        mTagsEditAdapter =
                new FolderEditAdapter(mContext, selectedId, mOnItemEditClkListener, mOnItemButtonClkListener,
                        mOnItemClkListener);
        mTagsEditAdapter.setListView(mEditTagListView);

        mTagsEditAdapter.setFolderEdit(true);

        // The row's menu button opens the popup built by initFolderPopMenu for that row's folder.
        mOnItemButtonClkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFolderPopMenu(v);
            }
        };

        mOnItemClkListener = new FolderPopAdapter.ItemClickListener() {
            @Override
            public void onFolderItemClk(int position) {
            }

            @Override
            public void onTodoFolderItemClk(int position) {
            }

            // A header tap updates the header list and selection, then each branch notifies the
            // three-column listener with no folder and the header's type.
            @Override
            public void onHeadItemClk(HeadData hdata) {
                dealSelectHeader(hdata.folderType, true);

                NoteListHost currentFragment = getCurrentFragment();
                if (mListener != null
                        && currentFragment instanceof NotePadNewFragment) {
                    mThreeColumsListener.onNavigationDrawerTagItemSelect(true, null, hdata.folderType);
                } else if (mOldListener != null
                        && currentFragment instanceof OldNotePadNewFragment) {
                    mThreeColumsListener.onNavigationDrawerTagItemSelect(true, null, hdata.folderType);
                } else {
                    mThreeColumsListener.onNavigationDrawerTagItemSelect(true, null, hdata.folderType);
                }
            }

            @Override
            public void onNoteFolderItemLongClk(View v) {
                // A long press opens the small folder popup only when the host is NotePadActivity.
                if (mContext instanceof NotePadActivity) {
                    FolderMinPopupHelper.initFolderPopMenu(v,
                            (Activity) mContext, true, mTagsEditAdapter,
                            mEditTagListView);
                }
            }

            @Override
            public void onNewFolderItemClk(int newFolderType) {
                handleCreateFolder();
            }

            @Override
            public void onShowChildClk(int position) {
            }

            @Override
            public void onManagerClk(View view) {
            }
        };
        mTagsEditAdapter.setHeaderClickListener(mOnItemClkListener);

        mTagsEditAdapter.setOnItemButtonClkListener(mOnItemButtonClkListener);
        mTagsEditAdapter.setCurvedScreenRightPadding(FoldersEditActivity.DEFAULT_CURVE_PADDING);
        mTagsEditAdapter.setListener(mFolderArrowItemClickListener);

        // 设置选择数据
        mTagsEditAdapter.setSelectedFolderTitle(showTitle, showType);
        // Set before initData so the first load queries the restored content type.
        mCurrentType = showType;
        if (mEditTagListView != null) {
            // The drag listener is passed to the adapter before the adapter is attached, and the
            // item animator is set to the card expand style used by the expand and collapse
            // notifications.
            mTagsEditAdapter.setDragListener(mOnDragListener);
            mEditTagListView.setAdapter(mTagsEditAdapter);
            mItemAnimator = new FolderHnCardDefaultItemAnimator(mEditTagListView, mContext);
            mItemAnimator.setCardAnimExpandType();

            mEditTagListView.setItemAnimator(mItemAnimator);
        }

        // Asks for the first load. It only fetches data once mIsResumed is true.
        initData();

        mOnRecyclerItemClickListener = new OnRecyclerItemClickListener(mEditTagListView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, int clickPosition) {
            }

            // On long press, the drag callback receives a copy of all adapter nodes to work on,
            // the list, the pressed row's folder, and the current mode.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (mTagsEditAdapter == null || mItemTouchCallback == null || mEditTagListView == null) {
                    return;
                }
                List<EntityFolder> dataList = new ArrayList<>();
                dataList.addAll(mTagsEditAdapter.getAllDatas());
                mItemTouchCallback.setTempNodes(dataList);
                mItemTouchCallback.setRecyclerView(mEditTagListView);
                int position = vh.getLayoutPosition();
                mItemTouchCallback.setSrcData(mTagsEditAdapter.getItem(position));
                mItemTouchCallback.setDragable(mDragable);
                NotePadReporter.reportOnceEventCount(mContext, 643);
            }
        };

        // Opens the settings screen through startActivitySafely. Only an Activity context can do
        // this.
        mSettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    intent.putExtra("is_from_notepad", true);
                    CommonUtils2.startActivitySafely(activity, intent);
                }
            }
        });

        // Save first toggles out of edit mode, then asks the adapter to save the pending folder
        // edits.
        mToolbarSaveRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandleCreateFolder();
                mTagsEditAdapter.runSaveEditTag();
            }
        });

        // The update dot is visible only when the preference reports a newer market version.
        View updateDot = mSettingImage.findViewById(R.id.update_dot);
        if (updateDot != null && mContext != null) {
            updateDot.setVisibility(
                    PreferenceUtil2.hasMarketNewVersion(mContext) ? View.VISIBLE : View.GONE);
        }

        // The item click listener is added to the list with the pressed state turned off.
        if (mOnRecyclerItemClickListener != null) {
            mEditTagListView.addOnItemTouchListener(this.mOnRecyclerItemClickListener);
            mOnRecyclerItemClickListener.setNeedPress(false);
        }

        // The drag-and-merge callback works on the same adapter. The helper is attached to the
        // list and also given back to the callback.
        mItemTouchCallback = new ItemMergeCallback(mTagsEditAdapter, mContext, mIsNotes);
        HnItemTouchHelper itemTouchHelper = new HnItemTouchHelper(mItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mEditTagListView);
        mItemTouchCallback.setItemTouchHelper(itemTouchHelper);
    }

    /**
     * Builds the popup for one folder row. The view's tag must be an EntityFolder. Default folders
     * get no delete, color or rename items, and only folders below level 4 get "add child". Order
     * values 1 to 3 list rename, color and delete in that order, while add-child uses Menu.NONE
     * (0) and appears first.
     */
    private void initFolderPopMenu(View view) {
        mFolderPopMenu = new PopupMenu(mContext, view);
        mFolderPopMenu.setGravity(Gravity.TOP | Gravity.END);
        Menu mFolderMenu = mFolderPopMenu.getMenu();
        mFolderMenu.removeGroup(0);
        final EntityFolder data = (EntityFolder) view.getTag();
        if (!FolderDataController.isDefaultFolder(data.uuid)) {
            mFolderMenu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER, 3, R.string.ToolBar_NoteDetail_Delete);
            mFolderMenu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR, 2, R.string.folder_change_color);
            mFolderMenu.add(0, FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME, 1, R.string.audio_perform_tool_bar_rename);
        }
        if (data.folderLevel < 4) {
            mFolderMenu.add(Menu.NONE, FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER, Menu.NONE, R.string.folder_manager_add_child);
        }

        // The click handler is bound to this row's folder, so every action applies to the folder
        // whose menu was opened.
        setMenuItemClickListener(data);
        mFolderPopMenu.show();
    }

    /**
     * Inflates the sidebar layout into this view, looks up the toolbar and list views, and
     * configures the list. It then restores the last selection from preferences and builds the
     * adapter through initEditTag.
     */
    private void initFolderView() {
        mEditViewManager = LayoutInflater.from(getContext())
                .inflate(R.layout.third_edittags_for_phone, this);
        mFirstEditLayout = (RelativeLayout) mEditViewManager.findViewById(R.id.first_edit_Layout);
        mEditLayoutView = mEditViewManager.findViewById(R.id.toolbar);
        mRootView = mEditViewManager.findViewById(R.id.edit_tag_root_view);
        mEditTagListView = (HwRecyclerView) mEditViewManager.findViewById(R.id.edittags_drag_list);
        mListHnScrollbarView = (HwScrollbarView) mEditViewManager
                .findViewById(R.id.tag_edit_scroll_bar);

        View createFolderView = mEditViewManager.findViewById(R.id.create_edit_folder_text);
        AccessibilityUtils.setAccessibilityClassName(createFolderView, Button.class.getName());
        mSettingImage = (RelativeLayout) mEditViewManager.findViewById(R.id.setting_image);
        mToolbarSaveRl = (RelativeLayout) mEditViewManager.findViewById(R.id.toolbar_save_rl);
        mToolbarCancel = (HwImageView) mEditLayoutView.findViewById(R.id.backup_cancel);
        mToolbarTitle = (HwTextView) mEditLayoutView.findViewById(R.id.tv_title);

        // mDragable is still 0 here, so the browse-mode toolbar is shown first.
        changeDragable();

        mListHnScrollbarView.setVisibility(View.VISIBLE);
        mFirstEditLayout.setVisibility(VISIBLE);

        mEditTagListView.setVisibility(View.VISIBLE);
        // Item prefetch is turned off on the list's layout manager.
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(mContext);
        layoutManager.setItemPrefetchEnabled(false);
        mEditTagListView.setLayoutManager(layoutManager);

        mEditTagListView.setNestedScrollingEnabled(true);

        mFolderDataController = new FolderDataController();
        mFolderDataController.setThreeColumsStatus(true);
        HwScrollbarHelper.bindRecyclerView(mEditTagListView, mListHnScrollbarView, false);
        // The sticky footer decoration is refreshed after every layout change of the list. A tap
        // on the footer opens the create-folder screen.
        if (mEditTagListView != null) {
            final StickyFooterDecoration finalFooterDecor = new StickyFooterDecoration(mEditTagListView);
            mEditTagListView.addItemDecoration(finalFooterDecor);
            mEditTagListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    finalFooterDecor.refreshFooterView(mEditTagListView);
                }
            });
            final StickyFooterTouchListener stickyFooterTouchListener =
                    new StickyFooterTouchListener(mContext, finalFooterDecor);
            stickyFooterTouchListener.setOnFooterViewClickListener(new
                                                                           StickyFooterTouchListener.OnFooterViewClickListener() {
                                                                               @Override
                                                                               public void onFooterViewClick() {
                                                                                   handleCreateFolder();
                                                                               }
                                                                           });
            mEditTagListView.addOnItemTouchListener(stickyFooterTouchListener);
        }

        // Cancel goes through exitEditMode, which may ask whether to save the pending edits first.
        mToolbarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        // The saved folder uuid may be null, and the content type defaults to 1. For type 100, the
        // title comes from the saved "title" value and is passed through translateNoteTitle. If
        // that value is missing, the translated all-notes string is used. Any other type gets its
        // title from dealTitleNameByType.
        SharedPreferences sharedPreferences =
                CommonUtils2.getStorageContext(this.getContext()).getSharedPreferences(
                        "notepad_sp", Context.MODE_PRIVATE);
        String selectedFolderId = sharedPreferences.getString("foldUUId", null);
        int valueType = sharedPreferences.getInt("currentContentType", 1);
        String title;
        if (valueType == 100) {
            title = sharedPreferences.getString("title", mContext.getString(R.string.list_drawer_all_note));
            title = NotesUtils.translateNoteTitle(title, mContext);
        } else {
            title = dealTitleNameByType(valueType);
        }
        initEditTag(selectedFolderId, title, valueType);
    }

    private void initView(Context context) {
        mContext = context;
        initFolderView();
    }

    /**
     * Header types that dealSelectHeader may remove while they hold no notes.
     */
    private boolean isNeedHideFolder(int type) {
        return type == 13
                || type == 15
                || type == 16
                || type == 17
                || type == 10;
    }

    /**
     * Opens FolderCreateActivity to edit an existing folder. The operation string chooses rename
     * or recolor, and the folder's current color, uuid, parent and name are passed along with the
     * current mode.
     */
    private void jumpToEditFolder(EntityFolder data, String operation) {
        Intent folderIntent = new Intent(mContext, FolderCreateActivity.class);
        folderIntent.putExtra("folder_type", mIsNotes);
        folderIntent.putExtra("edit_status", mDragable);
        folderIntent.putExtra("edit_type", operation);
        folderIntent.putExtra("KEY_TAG_COLOR", data.color);
        folderIntent.putExtra("KEY_FOLDER_UUID", data.uuid);
        folderIntent.putExtra("FOLDER_PARENTID", data.parentUuid);
        folderIntent.putExtra("KEY_FOLDER_NAME", data.getDisplayName());
        NotePadActivity notepadActivity = (NotePadActivity) mContext;
        notepadActivity.startActivityForResult(folderIntent, 7);
        notepadActivity.overridePendingTransition(0, 0);
    }

    /**
     * The first call always reloads and stores the list. After that, a size change reloads, and
     * otherwise the lists are compared item by item and the first mismatch reloads and replaces
     * the snapshot. Example: 5 folders before and after, with the third renamed, reloads at index
     * 2. If every item matches, neither a reload nor a snapshot update happens.
     */
    private void onFolderDbChanged(List<?> folderChangeData) {
        if (mLastFolderList == null) {
            initData();
            mLastFolderList = (List<EntityFolder>) folderChangeData;
            return;
        }

        int lastFoldersSize = mLastFolderList.size();
        int foldersSize = folderChangeData.size();
        if (lastFoldersSize != foldersSize) {
            initData();
            mLastFolderList = (List<EntityFolder>) folderChangeData;
            return;
        }

        for (int i = 0; i < foldersSize; i++) {
            boolean isOuterOfIndex = i >= mLastFolderList.size() || i >= folderChangeData.size();
            if (isOuterOfIndex) {
                initData();
                mLastFolderList = (List<EntityFolder>) folderChangeData;
                break;
            }

            EntityFolder last = mLastFolderList.get(i);
            EntityFolder current = (EntityFolder) folderChangeData.get(i);
            if (!compareFolder(last, current)) {
                initData();
                mLastFolderList = (List<EntityFolder>) folderChangeData;
                return;
            }
        }
    }

    /**
     * Applies the same snapshot rules to notes: a first call, a size change, or the first item
     * that fails compareNote causes one reload and replaces the stored list.
     */
    private void onNotesDbChanged(List<?> noteListChangeData) {
        if (mLastNoteList == null) {
            initData();
            mLastNoteList = (List<EntityListNote>) noteListChangeData;
            return;
        }

        int lastListNoteSize = mLastNoteList.size();
        int listNoteSize = noteListChangeData.size();
        if (lastListNoteSize != listNoteSize) {
            initData();
            mLastNoteList = (List<EntityListNote>) noteListChangeData;
            return;
        }

        for (int i = 0; i < listNoteSize; i++) {
            boolean isOuterOfIndex = i >= mLastNoteList.size() || i >= noteListChangeData.size();
            if (isOuterOfIndex) {
                initData();
                mLastNoteList = (List<EntityListNote>) noteListChangeData;
                break;
            }

            EntityListNote last = mLastNoteList.get(i);
            EntityListNote current = (EntityListNote) noteListChangeData.get(i);
            if (!compareNote(last, current)) {
                initData();
                mLastNoteList = (List<EntityListNote>) noteListChangeData;
                return;
            }
        }
    }

    /**
     * A row tap needs an EntityFolder tag and a non-null mListener. It updates the headers, saves
     * the folder uuid as the selection, resets the listener's folder path stack, and notifies the
     * three-column listener with the folder and type -1.
     */
    private void refreshNoteList(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof EntityFolder)) {
            NotePadLog.error(TAG, "view Tag is not EntityFolder");
            return;
        }
        EntityFolder data = (EntityFolder) tag;
        if (mListener == null) {
            return;
        }

        dealSelectHeader(data.folderType, true);
        CommonUtils2.saveSelectedFolderUuid(mContext, data.uuid, true);
        mListener.resetFolderPathStack();
        mThreeColumsListener.onNavigationDrawerTagItemSelect(true, data, -1);
    }

    /**
     * Rotates the arrow by 90 degrees (expanding) or -90 degrees (collapsing) over 150 ms. It then
     * resets the rotation and swaps in the static expanded or collapsed icon. mutate() lets the
     * color be changed without affecting other users of the same drawable resource.
     */
    private void setArrowImgWithAnimate(EditFolderItem holder, boolean showChild) {
        Context context = mContext == null ? holder.itemView.getContext() : mContext;
        ((View) holder.mFolderArrow).animate()
                .rotation(showChild ? 90 : -90)
                .setDuration(150)
                .withEndAction(() -> {
                    ((View) holder.mFolderArrow).setRotation(0);
                    HnIconVectorDrawable drawable = null;
                    if (showChild) {
                        drawable = (HnIconVectorDrawable) context.getDrawable(R.drawable.ic_folder_expand);
                    } else {
                        drawable = (HnIconVectorDrawable) context.getDrawable(R.drawable.ic_arrow_right_folder);
                    }

                    if (drawable != null) {
                        drawable.mutate();
                        drawable.setLayerColor(
                                context.getColor(R.color.notepad_high_bright_color),
                                1);
                        ((ImageView) holder.mFolderArrow).setImageDrawable(drawable);
                    }
                }).start();
    }

    /**
     * Every menu action ends the same way: the list is reloaded and the popup is dismissed and
     * cleared. This also happens for actions that open another screen.
     */
    private void setMenuItemClickListener(final EntityFolder data) {
        mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int menuItemId = menuItem.getItemId();
                switch (menuItemId) {
                    case FolderConst.FolderMenuItem.MENU_ITEM_ADD_CHILD_FOLDER:
                        // Opens the create screen for a subfolder whose parent is this row's
                        // folder.
                        NotePadReporter.reportManageNewFolder(mContext, 4);
                        Intent folderIntent = new Intent(mContext, FolderCreateActivity.class);
                        folderIntent.putExtra("KEY_NEW_FOLDER_TYPE", 4);
                        folderIntent.putExtra("edit_status", mDragable);
                        folderIntent.putExtra("folder_type", mIsNotes);
                        folderIntent.putExtra("subfolder", true);
                        folderIntent.putExtra("edit_type", "newTag");
                        folderIntent.putExtra("FOLDER_PARENTID", data.uuid);
                        NotePadActivity notepadActivity = (NotePadActivity) mContext;
                        notepadActivity.startActivityForResult(folderIntent, 7);
                        notepadActivity.overridePendingTransition(0, 0);
                        break;
                    case FolderConst.FolderMenuItem.MENU_ITEM_DELETE_FOLDER:
                        // Deletes through a one-item uuid list, with a confirmation dialog from
                        // FolderDeleteUtil that animates the list.
                        List<String> deleteFolder = new ArrayList<>();
                        deleteFolder.add(data.uuid);
                        NotePadReporter.reportDeleteFolder(mContext, 2);
                        FolderDeleteUtil.deleteDialogWithAnimator((NotePadActivity) mContext, deleteFolder,
                                null, 0, true, mEditTagListView);
                        break;
                    case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_NAME:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(data, "editTagName");
                        break;
                    case FolderConst.FolderMenuItem.MENU_ITEM_EDIT_FOLDER_COLOR:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(data, "editTagColor");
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

    /**
     * 更新sidebar更新提示点
     *
     * @param isShow isShow
     */
    public void changeUpdateDot(boolean isShow) {
        // Shows or hides the update dot on the settings entry. It logs and returns if the views
        // have not been set up.
        NotePadLog.info(TAG, "change update dot: " + isShow);
        if (mSettingImage == null) {
            NotePadLog.error(TAG, "changeUpdateDot mSettingImage is null");
            return;
        }
        View updateDot = mSettingImage.findViewById(R.id.update_dot);
        if (updateDot != null) {
            updateDot.setVisibility(isShow ? View.VISIBLE : GONE);
        }
    }

    /**
     * 关闭编辑模式
     */
    public void closeEditMode() {
        // Leaves edit mode only on the adapter. Unlike setDragable, it does not change toolbar
        // visibility or dismiss the popup.
        if (mDragable  == 1) {
            mDragable = 0;
            mTagsEditAdapter.setDragable(mDragable);
        }
    }

    /**
     * exitEditMode
     */
    public void exitEditMode() {
        // If the adapter reports folder edits, a save-or-discard dialog decides. Otherwise the
        // mode is toggled and the adapter closes editing without saving.
        if (mTagsEditAdapter.getFolderEdit()) {
            Dialog saveFolderDialog = saveDialog();
            saveFolderDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, saveFolderDialog);
        } else {
            onHandleCreateFolder();
            mTagsEditAdapter.closeSaveEditTag(mFolderDataController);
        }

    }

    /**
     * pos is an index into the adapter's visible nodes. The node's showChild flag is flipped in
     * memory at once and saved to the database on a worker thread. Its visible descendants are
     * counted on another worker thread. On the main thread the visible set is rebuilt and rows
     * from pos+1 are notified. Example: collapsing the node at 3 with 4 visible descendants
     * removes range (4, 4).
     */
    public void expandEditOrCollapse(final int pos) {
        final List<EntityFolder> allNodes = mTagsEditAdapter.getAllDatas();
        final List<EntityFolder> currentNodes = mTagsEditAdapter.getVisibleNodes();
        if (currentNodes == null) {
            return;
        }
        if (pos < 0 || pos >= currentNodes.size()) {
            return;
        }

        final EntityFolder node = currentNodes.get(pos);
        if (node == null || !node.hasChild) {
            return;
        }

        // The flag is flipped before either task is submitted, so both the database write and
        // getVisibleNote see the new state.
        node.showChild = !node.showChild;

        ThreadManager.getInstance().submit(() -> {
            AppDatabase.getDatabase().folderDao()
                    .updateShowChild(node.uuid, node.showChild);
        });

        // 通知adapter更新list
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            private int mChildCount;

            @Override
            protected Void doInBackground(Void... voids) {
                // The counter is a field and is reset here in the background under a lock. The
                // result is copied into this task, so onPostExecute notifies the value computed here.
                synchronized (FolderLayoutForPhone.this) {
                    mVisibleChildCount = 0;
                    if (mEditTagListView != null) {
                        countChildCount(allNodes, node.uuid, node.uuid);
                    }
                    mChildCount = mVisibleChildCount;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The visible node set is replaced even while the list is scrolling or computing
                // layout. In that case neither the arrow animation nor the range notification
                // runs.
                List<EntityFolder> nodes = FolderDataController.getVisibleNote(allNodes);
                mTagsEditAdapter.setVisibleNodesSet(nodes);
                if (mEditTagListView != null
                        && mEditTagListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mEditTagListView.isComputingLayout()) {
                    RecyclerView.ViewHolder holder = mEditTagListView.findViewHolderForAdapterPosition(pos);
                    if (holder instanceof EditFolderItem) {
                        EditFolderItem editFolderItem = (EditFolderItem) holder;
                        setArrowImgWithAnimate(editFolderItem, node.showChild);
                    }
                    if (node.showChild) {
                        mTagsEditAdapter.notifyItemRangeInserted(pos + 1, mChildCount);
                    } else {
                        mTagsEditAdapter.notifyItemRangeRemoved(pos + 1, mChildCount);
                    }
                }
            }
        });
    }

    /**
     * A null list, or the first call while nothing is stored, only stores the list and returns.
     * Passing null resets this, so the next non-null call is stored again and not compared. Later
     * calls go through onFolderDbChanged.
     */
    public void folderDataChanged(List<?> folderList) {
        if (folderList == null || folderChangeData == null) {
            folderChangeData = (List<EntityFolder>) folderList;
            return;
        }

        onFolderDbChanged(folderList);
    }

    /**
     * Reloads the whole folder list and the header rows on a worker thread, then gives both to the
     * adapter on the main thread together with the current mode.
     */
    public void initData() {
        if (!mIsResumed) {
            return;
        }
        // While a load is running, the request is moved to a single retry one second later,
        // replacing any retry already waiting.
        if (mIsRequestingData) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
            return;
        }

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            // The header list is filled in the background step, and onPostExecute passes a copy of
            // it to the adapter.
            List<HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                mIsRequestingData = true;
                ArrayList<EntityFolder> lists = new ArrayList<>();
                // Note folders are loaded first, then account data is appended to the same list.
                mFolderDataController.getAllNoteData(lists, mHeadData, mContext, false, true, mCurrentType);
                mFolderDataController.getAllAccountData(lists, 1);
                mIsRequestingData = false;
                return lists;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> data) {
                List<HeadData> headData = new ArrayList<>(mHeadData);
                mTagsEditAdapter.setData(data, headData, mDragable);
            }
        });
    }

    /**
     * Follows the same storing rules as noteDataChanged. It returns false when it only stored the
     * list and true whenever the comparison ran, whether or not a reload followed.
     */
    public boolean isFolderDataChange(List<?> noteList) {
        if (noteList == null || noteListChangeData == null) {
            noteListChangeData = (List<EntityListNote>) noteList;
            return false;
        }

        onNotesDbChanged(noteList);
        return true;
    }

    /**
     * A null list, or the first call while nothing is stored, only stores the list. Later calls go
     * through onNotesDbChanged.
     */
    public void noteDataChanged(List<?> noteList) {
        if (noteList == null || noteListChangeData == null) {
            noteListChangeData = (List<EntityListNote>) noteList;
            return;
        }

        onNotesDbChanged(noteList);
    }

    /**
     * 根据窗口边衬调整侧边栏布局和按钮位置
     *
     * @param insets insets
     * @return returns WindowInsets
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Only a NotePadActivity host is adjusted. Left padding comes from the display cutout and
        // bottom padding from the navigation bar. Top padding is the larger of the status bar and
        // system window tops, or the status bar height when the activity is not in a split window.
        if (mContext != null && mContext instanceof NotePadActivity) {
            Activity activity = (Activity) mContext;
            Insets cutoutInsets = insets.getInsets(WindowInsets.Type.displayCutout());
            Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
            Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
            Insets systemInsets = insets.getSystemWindowInsets();
            int leftPadding = cutoutInsets.left;
            int bottomPadding = navigationBarInsets.bottom;
            int topPadding = statusBarInsets.top > systemInsets.top ? statusBarInsets.top : systemInsets.top;
            if (!CommonUtils2.isInSplitWindow((Activity) mContext)) {
                topPadding = CommonUtils2.getStatusBarHeight((Activity) mContext);
            }
            ViewGroup mainLayout = (ViewGroup) activity.findViewById(LEFT_SLIDE_ID);
            if (mainLayout != null) {
                mainLayout.setPadding(leftPadding, topPadding, 0, bottomPadding);
            }
            HwImageView expandButton = (HwImageView) activity.findViewById(EXPAND_ACTION_BUTTON_FOR_PHONE);
            if (expandButton != null && expandButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) expandButton.getLayoutParams();
                int size = layoutParams.height;
                // The expand button's start margin is 12 dp plus the cutout's left inset, and its
                // top margin matches the top padding.
                layoutParams.setMarginStart(
                        DensityUtil.dip2px(activity, 12) + cutoutInsets.left);
                layoutParams.topMargin = topPadding;
                int estimatedSize;
                // The button height comes from the live action bar, then from the configured
                // action bar size, then falls back to 48 dp. The layout params are applied again
                // only when the height actually changes.
                if (activity.getActionBar() != null && activity.getActionBar().getHeight() > 0) {
                    estimatedSize = activity.getActionBar().getHeight();
                } else if (CommonUtils2.getActionBarSize(mContext) > 0) {
                    estimatedSize = CommonUtils2.getActionBarSize(mContext);
                } else {
                    estimatedSize = CommonUtils2.dpToPx(mContext, 48.0);
                }
                if (estimatedSize != size) {
                    layoutParams.height = estimatedSize;
                    expandButton.setLayoutParams(layoutParams);
                }
            }
            if (mEditLayoutView != null && mEditLayoutView.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = mEditLayoutView.getLayoutParams();
                // The toolbar is given the configured action bar height.
                layoutParams.height = CommonUtils2.getActionBarSize(mContext);
                mEditLayoutView.setLayoutParams(layoutParams);
            }
            return super.onApplyWindowInsets(insets);
        }

        return super.onApplyWindowInsets(insets);
    }

    /**
     * 切换文件夹编辑模式
     */
    @Override
    public void onHandleCreateFolder() {
        // Flips between modes 0 and 1. The fragment layout is told first and starts the toolbar
        // animation, during which changeDragable leaves visibility alone. setDragable then updates
        // the adapter and dismisses any open popup.
        if (mDragable == 0) {
            mDragable = 1;
        } else {
            mDragable = 0;
        }
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.editeFileExpand(mDragable, true);
            View expandButton = mNoteFragmentLayout.getPhoneExpandBtn();
            mNoteFragmentLayout.startFolderSideToolbarAnimation(mDragable == 1, expandButton,
                    mToolbarTitle, mSettingImage, mToolbarCancel, mToolbarSaveRl);
        }
        setDragable(mDragable);
    }

    public void onPause() {
        // Later initData calls return without loading until onResume.
        mIsResumed = false;
    }

    public void onResume() {
        // The flag is set before initData so that this call actually loads.
        mIsResumed = true;
        initData();
    }

    /**
     * onSortTagItemSwitch
     *
     * @param title    title
     * @param isOpen   isOpen
     * @param position position
     */
    @Override
    public void onSortTagItemSwitch(String title, boolean isOpen, int position) {
        // 通知adapter更新list
        mTagsEditAdapter.notifyItemChanged(position);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            List<HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                mIsRequestingData = true;
                ArrayList<EntityFolder> lists = new ArrayList<>();
                mFolderDataController.getAllNoteData(lists, mHeadData, mContext, false, true, mCurrentType);
                mFolderDataController.getAllAccountData(lists, 1);
                mIsRequestingData = false;
                return lists;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> data) {
                List<HeadData> headData = new ArrayList<>(mHeadData);
                // When a section is being closed, the folder row count is captured from the
                // current visible nodes before the new data replaces them. The two header nodes
                // are excluded: 12 visible nodes gives 10 folder rows to remove. On open, the
                // count is taken the same way from the new visible nodes after they are set.
                if (!isOpen) {
                    List<EntityFolder> currentNodes = mTagsEditAdapter.getVisibleNodes();
                    mVisibleFolderCount = currentNodes.size() - HEADER_NODES_COUNT;
                }
                mTagsEditAdapter.setDataOnSortTagItemSwitch(data, headData, mDragable);
                if (isOpen) {
                    mVisibleFolderCount = mTagsEditAdapter.getVisibleNodes().size() - HEADER_NODES_COUNT;
                }
                // Range notifications run only while the list is idle and not in layout. Otherwise
                // the new data is in the adapter but no insert or remove is reported.
                if (mEditTagListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mEditTagListView.isComputingLayout()) {
                    // The section is identified by comparing its title with the classified string
                    // and the folders string. Any other title gets no range notification. Example:
                    // opening classified at position 0 inserts 1 row at position 1.
                    if (TextUtils.equals(title, mContext.getString(R.string.text_classified))) {
                        if (isOpen) {
                            mTagsEditAdapter.notifyItemRangeInserted(position + 1,
                                    HEADER_HORIZONTAL_LIST_COUNT);
                        } else {
                            mTagsEditAdapter.notifyItemRangeRemoved(position + 1,
                                    HEADER_HORIZONTAL_LIST_COUNT);
                        }
                    } else if (TextUtils.equals(title, mContext.getString(
                            R.string.notepad_folder_folders))) {
                        if (isOpen) {
                            mTagsEditAdapter.notifyItemRangeInserted(position + 1,
                                    mVisibleFolderCount);
                        } else {
                            mTagsEditAdapter.notifyItemRangeRemoved(position + 1,
                                    mVisibleFolderCount);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses any open folder popup and sets the field to null so it is not dismissed again.
     */
    public void popMenuDismiss() {
        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
            mFolderPopMenu = null;
        }

    }

    /**
     * Drops the listeners this layout holds. Afterward refreshNoteList returns early because
     * mListener is null.
     */
    public void releaseSource() {
        mListener = null;
        mOldListener = null;
        mThreeColumsListener = null;
        mOnRecyclerItemClickListener = null;
    }

    /**
     * Both buttons first toggle the mode through onHandleCreateFolder. The positive button then
     * saves the edits and the negative button discards them through the adapter.
     */
    public Dialog saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.exit_editing_content));
        builder.setPositiveButton(mContext.getString(R.string.dialog_notedetail_savechange),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onHandleCreateFolder();
                        mTagsEditAdapter.runSaveEditTag();
                    }
                }).setNegativeButton(mContext.getString(R.string.btn_dialog_quickrecord_back),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onHandleCreateFolder();
                        mTagsEditAdapter.closeSaveEditTag(mFolderDataController);
                    }
                });
        return builder.create();
    }

    /**
     * 将返回的文件夹数据交给adapter保存
     *
     * @param data Intent
     */
    public void savelocationFile(Intent data) {
        // Forwards the result Intent from the folder screens to the adapter, which stores the
        // folder data it carries.
        mTagsEditAdapter.saveFolderData(data);
    }

    /**
     * Updates the adapter and the toolbar to the new mode and dismisses any open popup.
     */
    public void setDragable(int draable) {
        mDragable = draable;
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setDragable(draable);
        }
        changeDragable();
        popMenuDismiss();
    }

    /**
     * This layout is registered with the adapter as the sort-item listener. The adapter exists
     * after construction, so the check guards only against a failed setup.
     */
    public void setFolderItemClickLister(IThreeColumsFolderItemClickListener listener) {
        mThreeColumsListener = listener;
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setTypeCLickListener(this);
        }
    }

    public void setLayoutClickLister(IFolderItemClickListener listener) {
        mListener = listener;
    }

    public void setLayoutOldClickLister(IFolderItemClickListener listener) {
        mOldListener = listener;
    }

    public void setNoteFragmentLayout(HwNoteFragmentLayout layout) {
        mNoteFragmentLayout = layout;
    }

    /**
     * Syncs the note count shown on the type 10 header. Equal non-zero counts change nothing. A
     * count going to or from 0, or a missing header with a non-zero new count, reloads the list.
     * Otherwise the count is updated in place without a redraw. Example: 3 to 5 sets 5; 0 to 4
     * reloads; 3 to 0 reloads.
     */
    public void updateAfterOldFormatChanged(int newSize) {
        HeadData oldHeadData = null;
        int lastYnewSize = 0;
        for (HeadData headData : mTagsEditAdapter.getHeaderData()) {
            if (headData.folderType == 10) {
                lastYnewSize = headData.noteSize;
                oldHeadData = headData;
                break;
            }
        }

        NotePadLog.info(TAG, "update old, last:" + lastYnewSize + " , now:" + newSize);
        if (lastYnewSize == newSize) {
            // With both counts at 0, the method returns only if no type 10 header exists. If the
            // header exists, it reloads.
            if (lastYnewSize != 0 || oldHeadData == null) {
                return;
            }
        }

        if (lastYnewSize <= 0 || newSize <= 0) {
            initData();
        } else {
            oldHeadData.noteSize = newSize;
        }
    }

    /**
     * 旧数据迁移完成后，重新设置当前标题，移除旧数据标题
     *
     * @param clickType clickType
     */
    public void updateMigrateCompleted(int clickType) {
        // Removes the type 10 header, sets the title for the given type, clears the selected
        // folder id, and redraws the whole list.
        if (mTagsEditAdapter == null || mTagsEditAdapter.getHeaderData() == null) {
            return;
        }
        this.mCurrentType = clickType;

        HeadData clickData = null;
        for (HeadData data : mTagsEditAdapter.getHeaderData()) {
            if (data.folderType == 10) {
                clickData = data;
                break;
            }
        }
        NotePadLog.info(TAG, "folder type is: " + mCurrentType);
        if (clickData != null) {
            mTagsEditAdapter.removeHeaderData(clickData, false);
        }
        mTagsEditAdapter.setSelectedFolderTitle(dealTitleNameByType(mCurrentType), mCurrentType);
        mTagsEditAdapter.setSelectFolderId("");
        mTagsEditAdapter.notifyDatasetChanged();
    }

    /**
     * updateSelectedItem
     *
     * @param data data
     * @param type type
     */
    public void updateSelectedItem(EntityFolder data, int type) {
        // With a folder, the selection becomes that folder's title, type and uuid. Without one, a
        // header type is selected by title. Either way the hideable headers are checked again and
        // the whole list is redrawn.
        if (mTagsEditAdapter == null) {
            return;
        }

        if (data != null) {
            mTagsEditAdapter.setSelectedFolderTitle(data.getDisplayName(), data.folderType);
            mTagsEditAdapter.setSelectFolderId(data.uuid);
            dealSelectHeader(data.folderType, false);
        } else {
            mTagsEditAdapter.setSelectedHeadList();
            mTagsEditAdapter.setSelectedFolderTitle(dealTitleNameByType(type), type);
            dealSelectHeader(type, false);
        }

        mTagsEditAdapter.notifyDatasetChanged();
    }

    /**
     * 展开或折叠时的监听事件
     */
    public interface FolderArrowItemClickListener {
        /**
         * Implemented by mFolderArrowItemClickListener and passed to the adapter to report taps on
         * the expand arrow.
         */
        void onItemClick(int position);
    }

    public interface FolderEditAnimatorCallback {
        void onAnimationEnd();

        void onAnimationStart();
    }
}
