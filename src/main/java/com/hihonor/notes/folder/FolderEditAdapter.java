/*
 * Backs a RecyclerView that shows head entries, an optional expand/collapse row, a tree of note
 * folders and one trailing blank row, and lets the user select, rename, expand and drag folders.
 * Callers push data through setData or setDataOnSortTagItemSwitch. These pick the folder rows: all
 * of mAllData in edit mode, where mDragable is 1, and otherwise
 * FolderDataController.getVisibleNote. setHeadersData plus addFolderToAllData or
 * setAllHeadAndFolderData then rebuild mAllHeadAndFolderData, the single list that item counts,
 * view types and binding read. Selection state (folder id, title, type and last selected view) is
 * shared between bind-time click handlers and the public select methods. Rename and create results
 * arrive through saveFolderData and wait in two uuid maps until runSaveEditTag writes them or
 * closeSaveEditTag discards them and reloads.
 */
package com.hihonor.notes.folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderPopWindow.HeadData;
import com.hihonor.notes.folder.holder.EditFolderItem;
import com.hihonor.notes.folder.holder.FolderSubheadHolder;
import com.hihonor.notes.folder.holder.HeadHolder;
import com.hihonor.notes.folder.holder.HeaderHorizontalListHolder;
import com.hihonor.notes.folder.holder.LastInvisibleFolderHolder;
import com.hihonor.notes.folder.holder.NewFolderHolder;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.folder.ui.FolderLayoutHeaderHolder;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class FolderEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IStyleCallback {
    private static final String TAG = "FolderEditAdapter";

    /**
     * Uuid that marks the synthetic new-folder row which isHasSameTagData appends; its view type
     * 1010 is inflated as a NewFolderHolder.
     */
    private static final String NEW_FOLDER_UUID = "new_folder_uuid_1010";

    /**
     * Uuid of the blank row that both row-list rebuild methods append as the last item.
     */
    private static final String LAST_INVISIBLE_FOLDER_UUID =
            "last_invisible_folder_uuid_1011";

    /**
     * Rotation in degrees around the X axis applied to the expand arrow on each click, so the icon
     * flips before its drawable is swapped.
     */
    private static final float IMAGE_ANIMATION_ROTATION = 180.0f;

    /**
     * Duration in milliseconds of that arrow flip; the new fold state is only stored when the flip
     * ends.
     */
    private static final long IMAGE_ANIMATION_DURATION = 300;

    private Context mContext;

    /**
     * Full folder list last accepted from a caller; in edit mode it is also the list shown, in
     * other modes the source that getVisibleNote filters.
     */
    List<EntityFolder> mAllData = new ArrayList<>();

    /**
     * Folder rows placed after the head rows; this is the same list object as mAllData when
     * mDragable is 1, so removing from one removes from both.
     */
    private List<EntityFolder> mVisibleNodes;

    private View.OnClickListener mOnItemClkListener;

    private View.OnClickListener mOnItemButtonClkListener;

    private View.OnClickListener mOnAllNoteClkListener;

    private View.OnDragListener mDragListener;

    /**
     * Row last highlighted by onItemSelected during a drag; cancelSelectedItem and clearView
     * unhighlight it, and clearView forgets it unless it is the currently selected folder.
     */
    private RecyclerView.ViewHolder droppedHolder;

    public boolean mIsMoveing;

    private FolderPopAdapter.ItemClickListener mHeaderClickListener;

    /**
     * Set true by setDragable and read or written by row holders through mAnimatorCallback.
     */
    private boolean mIsAnimatorRunning;

    private FolderLayout.FolderArrowItemClickListener mFolderArrowItemClickListener;

    private FolderLayout.FolderEditAnimatorCallback mFolderEditAnimatorCallback;

    private FolderLayoutForPhone.FolderArrowItemClickListener mFolderForPhoneArrowItemClickListener;

    private boolean mIsFolderEdit = false;

    private boolean mIsAddNewFolder = false;

    private boolean mIsShowEditTag = false;

    /**
     * View that setSelectedStates last marked; it is deselected when a folder with a different id
     * is chosen.
     */
    private View mLastSelectedView = null;

    /**
     * Head data size seen by the previous setSelectedStates call; it starts at 0, so the first
     * call with non-empty head data takes the size-changed branch.
     */
    private int mLastHeadDataSize = 0;

    private String mSelectedFolderTitle;

    /**
     * Uuid of the selected folder row; set to an empty string whenever a head entry is selected
     * instead.
     */
    private String mSelectedFolderId = "";

    private String mLastSelectedFolderId = "";

    /**
     * Head entry type of the current selection; cancelSelectedItem compares it against Integer
     * view tags.
     */
    private int mSelectedFolderType;

    /**
     * Grid header holder stored by bindHeaderGridHolder so the header size and first visible
     * position can be queried later.
     */
    private FolderLayoutHeaderHolder mFolderHeaderHolder;

    private int mCurvedScreenRightPadding = 0;

    /**
     * Mode flag: -1 until a caller sets it, 0 for normal browsing and 1 for edit mode, in which
     * all folders show, rows cannot be selected and rename results are buffered.
     */
    private int mDragable = -1;

    private ArrayList<String> mGroupList = new ArrayList<>();

    private Map<String, Boolean> mTypeMap;

    private IThreeColumsFolderItemClickListener mThreeColumsListener;

    private IThreeColumsSortItemClickListener mThreeColumsSortListener;

    /**
     * Horizontal indent per folder level in pixels; 15dp in the short constructor and 16dp in the
     * full one.
     */
    private int mFolderLevelPaddingStep = 0;

    /**
     * Line count of each folder name keyed by layout position, recorded on detach and exposed to
     * row holders through mAnimatorCallback.
     */
    private Map<Integer, Integer> mTextViewLinesMap = new HashMap<>();

    private boolean mSupportThreeColumns;

    /**
     * Adapter position of the row whose more button was tapped last; saveFolderData reads it and
     * resets it to -1 once it has handled a result.
     */
    private int mEditePosition = 0;

    /**
     * Folders renamed or recolored during edit mode, keyed by uuid, waiting for SaveEditTag to
     * write them.
     */
    private Map<String, EntityFolder> mNewVisibleNodes = new HashMap<>();

    /**
     * Folders created during edit mode, keyed by uuid and holding only the uuid; closeSaveEditTag
     * deletes them when edits are abandoned.
     */
    private Map<String, EntityFolder> mAddVisibleNodes = new HashMap<>();

    private HeaderHorizontalListHolder mHeadVh;

    private HwRecyclerView mListView;

    /**
     * Padding resolved in the constructor; onBindViewHolder passes MAX_PADDING as both paddings of
     * each head row.
     */
    private int MAX_PADDING;

    private int END_PADDING;

    /**
     * Handed to each EditFolderItem so row animations can read and set the shared running flag,
     * reuse measured line counts, and forward start and end events to mFolderEditAnimatorCallback
     * when one is set.
     */
    private AnimatorCallback mAnimatorCallback = new AnimatorCallback() {
        @Override
        public void setAnimatorStatus(boolean param) {
            mIsAnimatorRunning = param;
        }

        @Override
        public boolean getAnimatorStatus() {
            return mIsAnimatorRunning;
        }

        @Override
        public Map<Integer, Integer> getTextViewLinesMap() {
            return mTextViewLinesMap;
        }

        @Override
        public void onAnimationEnd() {
            if (mFolderEditAnimatorCallback != null) {
                mFolderEditAnimatorCallback.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationStart() {
            if (mFolderEditAnimatorCallback != null) {
                mFolderEditAnimatorCallback.onAnimationStart();
            }
        }
    };

    private List<HeadData> mHeadData = new ArrayList<>();

    /**
     * Rows in display order: shown head entries, hidden head entries while unfolded, folder rows,
     * then mLastInvisibleFolder. Positions in this list are the adapter positions. Being
     * copy-on-write, each structural change copies the backing array.
     */
    private List<EntityFolder> mAllHeadAndFolderData = new CopyOnWriteArrayList<>();

    /**
     * Up to four head entries plus, when there are more than four, the expand row of view type
     * 101.
     */
    private List<EntityFolder> mShowHeadList = new CopyOnWriteArrayList<>();

    /**
     * Head entries beyond the fourth, inserted at index 4 only while the header is unfolded.
     */
    private List<EntityFolder> mHideHeadList = new CopyOnWriteArrayList<>();

    private EntityFolder mLastInvisibleFolder;

    {
        // Built once per adapter and reused as the trailing row by both rebuild methods; its empty
        // name and view type 1011 give a LastInvisibleFolderHolder.
        mLastInvisibleFolder = new EntityFolder();
        mLastInvisibleFolder.uuid = LAST_INVISIBLE_FOLDER_UUID;
        mLastInvisibleFolder.displayName = "";
        mLastInvisibleFolder.viewType = 1011;
    }

    /**
     * Lighter constructor: the item-button and header listeners stay null until their setters run,
     * and three-column support stays false.
     */
    public FolderEditAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnItemClkListener = onClickListener;
        // Both paddings come from fixed numeric resource ids resolved through CommonUtils2.
        MAX_PADDING = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
        END_PADDING = CommonUtils2.getDimensionPixelSize(mContext, 33620167);
        mFolderLevelPaddingStep = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
    }

    /**
     * Full constructor; the context must be an Activity because the three-column check casts it.
     */
    public FolderEditAdapter(Context context, String folderId,
                             View.OnClickListener onClickListener,
                             View.OnClickListener onItemButtonClkListener,
                             FolderPopAdapter.ItemClickListener headerClickListener) {
        mContext = context;
        mSelectedFolderId = folderId;
        mOnItemClkListener = onClickListener;
        mOnItemButtonClkListener = onItemButtonClkListener;
        mHeaderClickListener = headerClickListener;
        MAX_PADDING = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
        END_PADDING = CommonUtils2.getDimensionPixelSize(mContext, 33620167);
        mFolderLevelPaddingStep = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        // Three-column support is fixed here and passed to each folder row, while the arrow click
        // checks the layout again at tap time.
        mSupportThreeColumns = CommonUtils2.isThreeColumnLayout((Activity) mContext);
    }

    public void setListView(HwRecyclerView listView) {
        mListView = listView;
    }

    public List<EntityFolder> getAllDatas() {
        return mAllData;
    }

    /**
     * Replaces the folder list without touching the head lists, so setAllHeadAndFolderData carries
     * over the head rows that sit before the first view-type-1002 row.
     */
    public void setData(List<EntityFolder> allData) {
        mAllData = allData;
        if (mDragable == 1) {
            mVisibleNodes = mAllData;
        } else {
            mVisibleNodes = FolderDataController.getVisibleNote(mAllData);
        }
        // Rebuilds the rows around the existing head rows and refreshes unconditionally.
        setAllHeadAndFolderData(mVisibleNodes);
        notifyDatasetChanged();
    }

    public void setData(List<EntityFolder> allData, List<HeadData> headData, int dragable) {
        mDragable = dragable;
        setData(allData, headData);
    }

    /**
     * Main refresh path; it skips all work when both the head data and the folder list match what
     * is already shown, so repeated reloads do not rebind the list.
     */
    public void setData(List<EntityFolder> allData, List<HeadData> headData) {
        NotePadLog.info(TAG, "setData: headData size : "
                + (headData == null ? "null" : headData.size()));
        if (isHasSameHeadData(headData) && isHasSameTagData(allData)) {
            return;
        }
        // The head data is kept even when the create-folder shortcut below returns early, so the
        // next comparison sees it.
        mHeadData = headData;
        int oldSize = mAllData == null ? 0 : mAllData.size();
        int newSize = allData == null ? 0 : allData.size();
        // One more folder than before may be a freshly created folder; isCreateFolder then
        // animates its insertion instead of a full refresh, and the head lists are not rebuilt.
        // Example: 8 folders held, 9 arrive, and the newest has equal create and modify times and
        // is not in mAllData, so it is inserted in place.
        if (oldSize == newSize - 1 && isCreateFolder(allData)) {
            return;
        }
        mAllData = allData;
        if (mDragable == 1) {
            mVisibleNodes = mAllData;
        } else {
            mVisibleNodes = FolderDataController.getVisibleNote(mAllData);
        }
        // In edit mode, pending renames from mNewVisibleNodes are copied onto incoming folders
        // with the same uuid, so a reload from the database does not hide names and colors that
        // are not saved yet.
        if (mDragable == 1 && mNewVisibleNodes.size() > 0) {
            for (EntityFolder rNode : mVisibleNodes) {
                EntityFolder node = mNewVisibleNodes.get(rNode.uuid);
                if (node != null) {
                    rNode.displayName = node.displayName;
                    rNode.color = node.color;
                }
            }
        }
        // Passing false lets dealSelectHeader run, which may unfold the header so that a selected
        // hidden head entry is visible.
        setHeadersData(mHeadData, false);
        notifyDatasetChanged();
    }

    /**
     * Picks the rows with the same rule as setData, but runs unconditionally and without
     * notifying, so the caller must trigger the refresh itself.
     */
    public void setDataOnSortTagItemSwitch(List<EntityFolder> allData,
                                           List<HeadData> headData,
                                           int editType) {
        NotePadLog.info(TAG, "setDataOnSortTagItemSwitch: "
                + "headData size : " + (headData == null ? "null" : headData.size()));
        mHeadData = headData;
        mDragable = editType;
        mAllData = allData;
        if (mDragable == 1) {
            mVisibleNodes = mAllData;
        } else {
            mVisibleNodes = FolderDataController.getVisibleNote(mAllData);
        }
        // Head lists and rows are rebuilt here, but no notify is issued.
        setHeadersData(mHeadData, false);
    }

    public void setTypeData(Map<String, Boolean> map) {
        mTypeMap = map;
    }

    /**
     * Sets the folder rows directly, bypassing the mDragable filter, and refreshes;
     * setVisibleNodesSet does the same without notifying.
     */
    public void setVisibleNodes(List<EntityFolder> visible) {
        mVisibleNodes = visible;
        setAllHeadAndFolderData(visible);
        notifyDatasetChanged();
    }

    public void setVisibleNodesSet(List<EntityFolder> visible) {
        mVisibleNodes = visible;
        setAllHeadAndFolderData(visible);
    }

    /**
     * Returns the whole row list, including head rows and the trailing blank row, not only
     * mVisibleNodes.
     */
    public List<EntityFolder> getVisibleNodes() {
        return mAllHeadAndFolderData;
    }

    public void setFolderEdit(boolean flag) {
        mIsFolderEdit = flag;
    }

    public void setmIsShowEditTag(boolean flag) {
        mIsShowEditTag = flag;
    }

    public void setMoveing(boolean isMoveing) {
        mIsMoveing = isMoveing;
    }

    public void setCurvedScreenRightPadding(int padding) {
        mCurvedScreenRightPadding = padding;
    }

    public void setOnItemClkListener(View.OnClickListener listener) {
        mOnItemClkListener = listener;
    }

    public void setOnItemButtonClkListener(View.OnClickListener listener) {
        mOnItemButtonClkListener = listener;
    }

    public void setHeaderClickListener(FolderPopAdapter.ItemClickListener listener) {
        this.mHeaderClickListener = listener;
    }

    /**
     * RecyclerView throws if notified while it computes layout, so in that case, and while it
     * animates, the refresh is posted to run after the current pass; without a list view the
     * notify is immediate.
     */
    public void notifyDatasetChanged() {
        NotePadLog.info(TAG, "notes adapter notifydatasetchange ");
        if (mListView != null && (mListView.isComputingLayout() || mListView.isAnimating())) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    public void setDragListener(View.OnDragListener listener) {
        mDragListener = listener;
    }

    public void setListener(FolderLayout.FolderArrowItemClickListener listener) {
        mFolderArrowItemClickListener = listener;
    }

    public void setListener(FolderLayoutForPhone.FolderArrowItemClickListener listener) {
        mFolderForPhoneArrowItemClickListener = listener;
    }

    public void setFolderEditAnimatorCallback(FolderLayout.FolderEditAnimatorCallback callback) {
        mFolderEditAnimatorCallback = callback;
    }

    public void setTypeCLickListener(IThreeColumsSortItemClickListener listener) {
        mThreeColumsSortListener = listener;
    }

    public AnimatorCallback getAnimatorCallback() {
        return mAnimatorCallback;
    }

    /**
     * 树结构根据新建标签状态更新新数据
     *
     * @param newData allData
     * @return 是否执行了新建标签动画
     */
    private boolean isCreateFolder(List<EntityFolder> newData) {
        // The folder with the greatest createTime is taken as the candidate new folder. The caller
        // only gets here when the new list is one item longer than the old, so the list is never
        // empty.
        List<EntityFolder> list = newData.stream()
                .sorted(Comparator.comparingLong(folder -> folder.createTime))
                .collect(Collectors.toList());
        EntityFolder latestFolder = list.get(list.size() - 1);
        // A folder whose modifyTime differs from its createTime has been edited since creation,
        // and one already in mAllData is not new; either case falls back to a full refresh.
        if (latestFolder.createTime != latestFolder.modifyTime
                || mAllData.contains(latestFolder)) {
            return false;
        }
        mAllData = newData;
        if (mDragable == 1) {
            mVisibleNodes = mAllData;
        } else {
            mVisibleNodes = FolderDataController.getVisibleNote(mAllData);
        }
        setAllHeadAndFolderData(mVisibleNodes);
        // The index is looked up after the rebuild, so it counts head rows; a folder filtered out
        // by getVisibleNote gives -1, and the caller then does the full refresh.
        int insertPos = mAllHeadAndFolderData.indexOf(latestFolder);
        if (insertPos < 0) {
            return false;
        }
        NotePadLog.info(TAG, "create folder notifyItemInserted index === " + insertPos);
        notifyItemInserted(insertPos);
        // Rebinds every row after the insertion so holders that depend on position or level
        // repaint.
        notifyItemRangeChanged(0, getItemCount());
        return true;
    }

    /**
     * 树结构刷新时判断header数据是否更新
     *
     * @param newData 新的header数据
     * @return 数据是否一致
     */
    private boolean isHasSameHeadData(List<HeadData> newData) {
        // Two null lists count as equal; otherwise the sizes must match and every new entry must
        // be contained in the old list, which relies on HeadData equality.
        if (newData == null && mHeadData == null) {
            return true;
        }
        if (newData == null || mHeadData == null) {
            return false;
        }
        if (newData.size() != mHeadData.size()) {
            return false;
        }
        for (HeadData head : newData) {
            if (!mHeadData.contains(head)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 树结构根据新建标签状态更新新数据
     *
     * @param newData allData
     * @return 是否和原来的mAllData一致
     */
    @SuppressWarnings("LocalVariableName")
    private boolean isHasSameTagData(List<EntityFolder> newData) {
        // With no context the data is treated as unchanged, so setData does nothing.
        if (mContext == null) {
            return true;
        }
        if (newData == null && mAllData == null) {
            return true;
        }
        if (newData == null || mAllData == null) {
            return false;
        }
        // While a new folder is being added, a new-folder row is appended to the caller's list
        // before the sizes are compared. It is the list's last item when that item already has the
        // new-folder uuid, and a freshly built row otherwise.
        if (mIsAddNewFolder) {
            EntityFolder newFolder = newData.get(newData.size() - 1);
            if (!TextUtils.equals(NEW_FOLDER_UUID, newFolder.uuid)) {
                newFolder = new EntityFolder();
                newFolder.uuid = NEW_FOLDER_UUID;
                newFolder.displayName = mContext.getString(R.string.create_new_folders);
                newFolder.viewType = 1010;
            }
            newData.add(newFolder);
        }
        if (newData.size() != mAllData.size()) {
            return false;
        }

        // Compares row by row in order, so a reordered list counts as changed; new rows with a
        // null uuid are skipped.
        for (int i = 0; i < newData.size(); i++) {
            EntityFolder newFolder = newData.get(i);
            if (newFolder.uuid == null) {
                continue;
            }
            if (i >= mAllData.size()) {
                return false;
            }
            EntityFolder oldFolder = mAllData.get(i);
            if (oldFolder == null || oldFolder.uuid == null) {
                return false;
            }
            if (!isSameFolder(oldFolder, newFolder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断fold的所有属性是否相同
     *
     * @param oldFolder 原有folder
     * @param newFolder 新folder
     * @return 是否一致
     */
    private boolean isSameFolder(EntityFolder oldFolder, EntityFolder newFolder) {
        // Compares the fields a row displays or that drive its layout; any difference forces a
        // refresh.
        return TextUtils.equals(oldFolder.uuid, newFolder.uuid)
                && TextUtils.equals(oldFolder.displayName, newFolder.displayName)
                && TextUtils.equals(oldFolder.parentUuid, newFolder.parentUuid)
                && TextUtils.equals(oldFolder.accountUuid, newFolder.accountUuid)
                && TextUtils.equals(oldFolder.color, newFolder.color)
                && oldFolder.deleteFlag == newFolder.deleteFlag
                && oldFolder.isTop == newFolder.isTop && oldFolder.count == newFolder.count
                && oldFolder.userOrder == newFolder.userOrder
                && oldFolder.folderLevel == newFolder.folderLevel
                && oldFolder.hasChild == newFolder.hasChild
                && oldFolder.showChild == newFolder.showChild
                && oldFolder.viewType == newFolder.viewType;
    }

    /**
     * Position-checked read of mAllHeadAndFolderData; returns null outside 0 to size - 1.
     */
    public EntityFolder getItem(int pos) {
        if (mAllHeadAndFolderData == null || pos < 0 || pos >= mAllHeadAndFolderData.size()) {
            return null;
        }
        return mAllHeadAndFolderData.get(pos);
    }

    public String getSelectedFolderId() {
        return mSelectedFolderId;
    }

    /**
     * Each row carries its own view type; out-of-range positions and null rows fall back to 0,
     * which onCreateViewHolder builds as an ordinary folder row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mAllHeadAndFolderData == null || position < 0
                || position >= mAllHeadAndFolderData.size()) {
            return 0;
        }
        EntityFolder node = mAllHeadAndFolderData.get(position);
        if (node != null) {
            return node.viewType;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type not listed here, including the two folder item types, becomes an
        // EditFolderItem sharing mAnimatorCallback.
        if (viewType == 1007 || viewType == 1005) {
            return new HeadHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_item_head, parent, false), true, this);
        } else if (viewType == 101) {
            return new SlideFolderHeadersAdapter.ExpandItemHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_expand_item, parent, false));
        } else if (viewType == 1002) {
            return new FolderSubheadHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.hwsubheader_title_action, parent, false));
        } else if (viewType == 1001) {
            return new HeaderHorizontalListHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_list_header_layout, parent, false));
        } else if (viewType == 1006) {
            return new SlideFolderHeadersAdapter.HeaderGridItemHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_list_header_item_for_slide, parent, false));
        } else if (viewType == 1008) {
            return new FolderLayoutHeaderHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.third_edittags_header, parent, false));
        } else if (viewType == 1010) {
            return new NewFolderHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.new_folder_layout, parent, false));
        } else if (viewType == 1011) {
            return new LastInvisibleFolderHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.last_invisible_folder_layout, parent, false));
        } else {
            return new EditFolderItem(LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_note_edit_item, parent, false), mAnimatorCallback);
        }
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        // Guards against a stale position after the row list has shrunk.
        if (mAllHeadAndFolderData == null
                || position < 0 || position >= mAllHeadAndFolderData.size()) {
            return;
        }
        if (holder instanceof FolderSubheadHolder) {
            FolderSubheadHolder subheaderHolder = (FolderSubheadHolder) holder;
            bindFolderSubheadHolder(subheaderHolder);
            subheaderHolder.showActionRight(mDragable);
        } else if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            EntityFolder node = mAllHeadAndFolderData.get(position);
            // Head rows get MAX_PADDING on both sides.
            int mPadding = MAX_PADDING;
            headHolder.initData(node, mPadding, mPadding);
            showHeadView(headHolder, position);
            headHolder.itemView.setOnDragListener(mDragListener);
        } else if (holder instanceof NewFolderHolder) {
            // The click handler captures the bind-time position, which is what onNewFolderItemClk
            // receives.
            holder.itemView.setOnClickListener((view) -> {
                if (mHeaderClickListener != null) {
                    mHeaderClickListener.onNewFolderItemClk(position);
                }
            });
        } else if (holder instanceof SlideFolderHeadersAdapter.ExpandItemHolder) {
            SlideFolderHeadersAdapter.ExpandItemHolder expandHolder =
                    (SlideFolderHeadersAdapter.ExpandItemHolder) holder;
            bindExpandItemHolder(expandHolder);
        } else if (holder instanceof SlideFolderHeadersAdapter.HeaderGridItemHolder) {
            SlideFolderHeadersAdapter.HeaderGridItemHolder headerHolder =
                    (SlideFolderHeadersAdapter.HeaderGridItemHolder) holder;
            bindHeaderData(headerHolder, position);
        } else if (holder instanceof EditFolderItem) {
            EditFolderItem folderHolder = (EditFolderItem) holder;
            EntityFolder node = mAllHeadAndFolderData.get(position);
            if (node == null) {
                return;
            }
            // Indent grows with folder depth: paddingLeft = folderLevel × step + 12dp. For
            // example, with a 48px step and a 36px base, level 2 gives 2 × 48 + 36 = 132px.
            int level = node.folderLevel;
            int paddingLeft = level * mFolderLevelPaddingStep;
            if (mContext != null) {
                paddingLeft += mContext.getResources()
                        .getDimensionPixelSize(R.dimen.dimen_12dp);
            }
            if (mContext != null) {
                folderHolder.itemView.setContentDescription(
                        node.getDisplayName()
                                + mContext.getResources()
                                .getString(R.string.notepad_folder_folders));
            }
            folderHolder.bindFoldHolder(node, paddingLeft, mCurvedScreenRightPadding,
                    mDragable, folderHolder.getLayoutPosition(), mSupportThreeColumns);
            // Outside edit mode, a row is marked selected only when both its uuid and its display
            // name match the current selection. Rows whose uuid differs, and every row in edit
            // mode, are explicitly deselected because holders are reused.
            if (mSelectedFolderId != null && mSelectedFolderId.equals(node.uuid)
                    && mDragable != 1) {
                if (!TextUtils.isEmpty(mSelectedFolderTitle)
                        && mSelectedFolderTitle.equals(node.getDisplayName())) {
                    setSelectedStates(folderHolder.itemView, false, node.uuid);
                }
            } else {
                folderHolder.itemView.setSelected(false);
            }
            folderHolder.setDividerVisible(View.GONE);
            folderHolder.itemView.setTag(node);
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotePadLog.info(TAG, "click folder");
                    // Taps do nothing while mIsShowEditTag is set or in edit mode.
                    if (mIsShowEditTag
                            || mDragable == 1 || node == null) {
                        return;
                    }
                    // In split mode the selection is recorded here with type 100. The title is
                    // cleared first and set again below, so the full refresh that follows sees the
                    // new title.
                    if (isSplitMode()) {
                        mSelectedFolderId = node.uuid;
                        mSelectedFolderTitle = "";
                        mSelectedFolderType = 100;
                    }
                    setSelectedStates(folderHolder.itemView, true, node.uuid);
                    mSelectedFolderTitle = node.getDisplayName();
                    notifyDatasetChanged();
                    mLastSelectedView = folderHolder.itemView;
                    // The listener receives the tag color view, tagged with the folder, rather
                    // than the row itself.
                    View tagLevelColorView = v.findViewById(R.id.tag_color_view);
                    tagLevelColorView.setTag(node);
                    if (mOnItemClkListener != null) {
                        mOnItemClkListener.onClick(tagLevelColorView);
                    }
                }
            });
            // 默认的未分类标签在编辑状态下置灰且不可点击
            if (mDragable == 1
                    && node.uuid.equals("eda801b5$0e24$4835$9288$cad0a537274a")
                    && node.displayName.equals("default_Uncategary")) {
                ((EditFolderItem) holder).mItemContainer.setAlpha(mContext.getResources()
                        .getFloat(R.dimen.magic_disabled_alpha));
                ((EditFolderItem) holder).itemView.setClickable(false);
            } else {
                ((EditFolderItem) holder).mItemContainer.setAlpha(1f);
                ((EditFolderItem) holder).itemView.setClickable(true);
            }

            // Every folder except the fixed default folder gets a long-click handler.
            if (!node.uuid.equals("eda801b5$0e24$4835$9288$cad0a537274a")
                    || !node.displayName.equals("default_Uncategary")) {
                ((EditFolderItem) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press only reaches the header listener in browse mode (mDragable
                        // 0) and for rows not of view type 1009; in every case the event is
                        // consumed.
                        if (mHeaderClickListener != null && mDragable == 0
                                && node.viewType != 1009) {
                            mHeaderClickListener.onNoteFolderItemLongClk(view);
                        } else {
                            return true;
                        }
                        // A row other than the selected folder takes focus after the long press.
                        if (mSelectedFolderId == null
                                || !mSelectedFolderId.equals(node.uuid)) {
                            ((EditFolderItem) holder).itemView.setFocusable(true);
                            ((EditFolderItem) holder).itemView.setFocusableInTouchMode(true);
                            ((EditFolderItem) holder).itemView.requestFocus();
                        }
                        return true;
                    }
                });
            }
            View itemMoreButton = ((EditFolderItem) holder).itemView
                    .findViewById(R.id.tag_more_img);
            View tagLevelColorView = ((EditFolderItem) holder).itemView
                    .findViewById(R.id.tag_color_view);
            if (mOnItemButtonClkListener != null && itemMoreButton != null) {
                itemMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsShowEditTag) {
                            return;
                        }
                        itemMoreButton.setTag(node);
                        // The current adapter position is remembered so that saveFolderData can
                        // find which row the edit result belongs to.
                        mEditePosition = holder.getAdapterPosition();
                        mOnItemButtonClkListener.onClick(itemMoreButton);
                    }
                });
            }
            // With TalkBack on, the folder view announces a combined drag-and-menu description and
            // role, and its click action is removed so the screen reader does not offer a plain
            // click.
            if (AccessibilityUtils.isTalkBackEnabled(mContext)) {
                Resources res = mContext.getResources();
                if (res != null) {
                    String folderViewContent = res.getString(R.string.drag_sort_and_menu);
                    String folderViewContentRole = res.getString(R.string.drag_sort_and_menu_role);
                    ViewCompat.setAccessibilityDelegate(
                            ((EditFolderItem) holder).mFolderView, new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host,
                                                                              AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setContentDescription(folderViewContent);
                                    info.setRoleDescription(folderViewContentRole);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                    info.setClickable(false);
                                }
                            });
                }
            }

            // The arrow is tagged with its bind-time position and is hidden from accessibility
            // unless the folder has children.
            View folderArrow = ((EditFolderItem) holder).mFolderArrow;
            folderArrow.setTag(position);
            folderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (node.hasChild) {
                if (mContext != null) {
                    folderArrow.setContentDescription(
                            node.getDisplayName()
                                    + mContext.getResources()
                                    .getString(R.string.notepad_folder_folders)
                                    + (node.showChild ? mContext.getString(R.string.collapse_less)
                                    : mContext.getString(R.string.collapse_more)));
                }
                folderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                ((EditFolderItem) holder).mArrowLayout.setOnClickListener((view) -> {
                    // Rapid repeat taps are dropped.
                    if (FastClickGuard.isFastClickStrict()) {
                        return;
                    }
                    // The layout is checked at tap time to choose the three-column listener or the
                    // phone listener; getAdapterPosition gives the row's current position even if
                    // rows moved since binding.
                    if (CommonUtils2.isThreeColumnLayout((Activity) mContext)) {
                        if (mFolderArrowItemClickListener != null) {
                            mFolderArrowItemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    } else {
                        if (mFolderForPhoneArrowItemClickListener != null) {
                            mFolderForPhoneArrowItemClickListener
                                    .onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            } else {
                ((EditFolderItem) holder).mArrowLayout.setClickable(false);
            }
            // Drag events on folder rows go to the shared drag listener, as for head rows.
            folderHolder.itemView.setOnDragListener(mDragListener);
        } else if (holder instanceof HeaderHorizontalListHolder) {
            HeaderHorizontalListHolder headerHolder = (HeaderHorizontalListHolder) holder;
            headerHolder.mRecyclerView.setAlpha(1f);
            headerHolder.mRecyclerView.setEnabled(true);
            bindHeaderListViewHolder(headerHolder);
        } else if (holder instanceof FolderLayoutHeaderHolder) {
            FolderLayoutHeaderHolder folderLayoutHeaderHolder = (FolderLayoutHeaderHolder) holder;
            // The grid header is rebound unless both the previous and the current mode are edit
            // mode.
            int lastDragable = folderLayoutHeaderHolder.getDragable();
            if (lastDragable != 1
                    || lastDragable != mDragable) {
                folderLayoutHeaderHolder.setDragable(mDragable);
                bindHeaderGridHolder(folderLayoutHeaderHolder);
            }
        } else {
            NotePadLog.warn(TAG, "editFolderTree invalid viewHolder");
        }
    }

    @Override
    public int getItemCount() {
        if (mAllHeadAndFolderData == null) {
            return 0;
        }
        return mAllHeadAndFolderData.size();
    }

    public void setSelectFolderId(String uuid) {
        mSelectedFolderId = uuid;
    }

    /**
     * Stores a head-entry selection. Outside edit mode it may unfold the header for a hidden entry
     * and rebuilds the row list, but it does not notify.
     */
    public void setSelectedFolderTitle(String title, int type) {
        mSelectedFolderTitle = title;
        mSelectedFolderType = type;
        if (mDragable == 1) {
            NotePadLog.info(TAG, "set select title is editing.");
            return;
        }
        dealSelectHeader();
        addFolderToAllData();
    }

    /**
     * Clears folder selection so a head entry can be selected; the previously marked view is
     * forgotten without being deselected.
     */
    public void setSelectedHeadList() {
        mSelectedFolderId = "";
        mLastSelectedView = null;
    }

    /**
     * Does nothing without head data. If the head data size changed since the last call, the whole
     * list may be refreshed. Otherwise the previously marked view is deselected when it belonged
     * to a different folder id; with no previous view, split mode refreshes everything instead.
     */
    public void setSelectedStates(View v, boolean needHeadNotify, String lastSelectedFolderId) {
        if (mHeadData != null) {
            if (mLastHeadDataSize != mHeadData.size()) {
                if (needHeadNotify) {
                    notifyDatasetChanged();
                }
                mLastHeadDataSize = mHeadData.size();
            } else if (mLastSelectedView != null) {
                if (!TextUtils.equals(mLastSelectedFolderId, lastSelectedFolderId)) {
                    mLastSelectedView.setSelected(false);
                }
            } else if (isSplitMode()) {
                notifyDatasetChanged();
            }
            // Only split mode marks the given view selected directly; in other modes selection
            // appears through rebinding.
            if (isSplitMode() && !v.isSelected()) {
                v.setSelected(true);
            }
            mLastSelectedView = v;
            // Head-entry clicks pass null, which leaves the last folder id unchanged so a later
            // folder click compares against it.
            if (lastSelectedFolderId != null) {
                mLastSelectedFolderId = lastSelectedFolderId;
            }
        }
    }

    /**
     * Switching mode also flags an animation as running and rebuilds the folder rows from mAllData
     * with the same rule setData uses.
     */
    public void setDragable(int dragable) {
        mIsAnimatorRunning = true;
        mDragable = dragable;
        if (mDragable == 1) {
            mVisibleNodes = mAllData;
        } else {
            mVisibleNodes = FolderDataController.getVisibleNote(mAllData);
        }
        setAllHeadAndFolderData(mVisibleNodes);
        notifyDatasetChanged();
    }

    /**
     * Position of the first fully visible item in the stored grid header's list; -1 with no header
     * holder or with a non-linear layout manager.
     */
    public int getHeaderFolderShowFirst() {
        if (mFolderHeaderHolder != null && mFolderHeaderHolder.mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    mFolderHeaderHolder.mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else {
                return -1;
            }
        }
        return -1;
    }

    public int getHeaderFolderSize() {
        if (mFolderHeaderHolder != null && mFolderHeaderHolder.mRecyclerView != null
                && mFolderHeaderHolder.mRecyclerView.getAdapter() != null) {
            return mFolderHeaderHolder.mRecyclerView.getAdapter().getItemCount();
        }
        return 0;
    }

    /**
     * True while any rename or new folder from edit mode is still pending.
     */
    public boolean getFolderEdit() {
        if (mNewVisibleNodes.size() > 0 || mAddVisibleNodes.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public List<HeadData> getHeaderData() {
        return mHeadData;
    }

    /**
     * Swaps rows itemCount and fromPosition and moves them on screen. This happens only when
     * toPosition equals posLimit, both indexes are inside the row list, itemCount is positive, and
     * fromPosition exceeds 2 in split mode or 0 otherwise. Example: split mode, 10 rows, itemCount
     * 5, fromPosition 6 and toPosition equal to posLimit swap rows 5 and 6.
     */
    public void onItemMove(int itemCount, int fromPosition,
                           int toPosition, int posLimit) {
        int limit = isSplitMode() ? 2 : 0;
        if (mAllHeadAndFolderData != null
                && fromPosition > limit
                && fromPosition <= (mAllHeadAndFolderData.size() - 1)
                && itemCount > 0
                && itemCount <= (mAllHeadAndFolderData.size() - 1)
                && toPosition == posLimit) {
            Collections.swap(mAllHeadAndFolderData, itemCount, fromPosition);
            notifyItemMoved(itemCount, fromPosition);
        }
    }

    /**
     * Highlights the row picked up for dragging and remembers it; a new pick or an inactive call
     * first unhighlights the previous one.
     */
    public void onItemSelected(RecyclerView.ViewHolder viewHolder, int selectedPos, boolean isActive) {
        if (!isActive) {
            if (droppedHolder != null) {
                cancelSelectedItem(droppedHolder.itemView);
            }
            return;
        }
        if (viewHolder != droppedHolder && droppedHolder != null) {
            cancelSelectedItem(droppedHolder.itemView);
        }
        EntityFolder currentNode = mAllHeadAndFolderData.get(selectedPos);
        // Only rows of the two ViewType constants are highlighted, and never the row with the
        // fixed default uuid.
        if (viewHolder != null
                && isActive == true
                && currentNode != null
                && (currentNode.viewType == ViewType.FOLDER_ITEM
                || currentNode.viewType == ViewType.FOLDER_ITEM_DEFAULT)
                && !TextUtils.equals(currentNode.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
            viewHolder.itemView.setSelected(true);
        }
        droppedHolder = viewHolder;
    }

    /**
     * Clears the shared edit flag on NotePadNewFragment, then unhighlights the view unless it
     * still shows the current selection. A folder tag keeps its highlight when it is the selected
     * folder outside edit mode; an Integer tag keeps it when it equals the selected head type.
     */
    public void cancelSelectedItem(View itemView) {
        NotePadNewFragment.mIsEditStatus = false;
        if (itemView.getTag() instanceof EntityFolder) {
            String uuid = ((EntityFolder) itemView.getTag()).uuid;
            if (mSelectedFolderId == null
                    || !mSelectedFolderId.equals(uuid) || mDragable == 1) {
                itemView.setSelected(false);
            }
        } else if (itemView.getTag() instanceof Integer) {
            int headDataType = (int) itemView.getTag();
            if (headDataType != mSelectedFolderType) {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Ends a drag. The remembered row is unhighlighted and forgotten, except when it is the
     * selected folder outside edit mode; then it stays highlighted and remembered.
     */
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        if (droppedHolder != null) {
            Object tagData = droppedHolder.itemView.getTag();
            if (tagData instanceof EntityFolder) {
                String uuid = ((EntityFolder) tagData).uuid;
                if (mSelectedFolderId == null
                        || !mSelectedFolderId.equals(uuid) || mDragable == 1) {
                    droppedHolder.itemView.setSelected(false);
                    droppedHolder = null;
                }
            } else {
                droppedHolder.itemView.setSelected(false);
                droppedHolder = null;
            }
        }
    }

    /**
     * Applies a rename or create result to the row whose more button was tapped. An out-of-range
     * position leaves mEditePosition untouched, and a result without a folder id resets it.
     */
    public void saveFolderData(Intent data) {
        if (mEditePosition < 0 || mEditePosition >= mAllHeadAndFolderData.size()) {
            return;
        }
        EntityFolder dataNode = mAllHeadAndFolderData.get(mEditePosition);
        if (dataNode == null) {
            return;
        }
        String folderId = IntentUtils.getStringExtra(data, "KEY_RESULT_FOLDERID");
        if (TextUtils.isEmpty(folderId)) {
            mEditePosition = -1;
            return;
        }
        // The same id means the row was renamed or recolored: the row object is changed in place,
        // queued in mNewVisibleNodes and redrawn. Any other id is a new folder, queued in
        // mAddVisibleNodes so that closeSaveEditTag can delete it.
        if (folderId.equals(dataNode.uuid)) {
            EntityFolder node = mAllHeadAndFolderData.get(mEditePosition);
            node.displayName = IntentUtils.getStringExtra(data, "tag_edit_name");
            node.color = IntentUtils.getStringExtra(data, "KEY_TAG_COLOR");
            mNewVisibleNodes.put(dataNode.uuid, node);
            notifyDatasetChanged();
        } else {
            EntityFolder node = new EntityFolder();
            node.uuid = folderId;
            mAddVisibleNodes.put(folderId, node);
        }
        mEditePosition = -1;
    }

    /**
     * Only FolderManageActivity reports its own split state; any other context counts as split
     * mode.
     */
    private boolean isSplitMode() {
        if (mContext instanceof FolderManageActivity) {
            return ((FolderManageActivity) mContext).getSplitMode();
        }
        return true;
    }

    /**
     * A new task object is built for each run because an AsyncTask instance can execute only once.
     */
    public void runSaveEditTag() {
        SaveEditTag saveTag = new SaveEditTag();
        saveTag.execute();
    }

    private class SaveEditTag extends AsyncTask<Void, Void, Long> {

        /**
         * Runs off the main thread. Each queued folder's name and color is written with the
         * current time as modify time, and negative results are only logged.
         */
        @Override
        protected Long doInBackground(Void... params) {
            for (Map.Entry<String, EntityFolder> entry : mNewVisibleNodes.entrySet()) {
                String key = entry.getKey();
                EntityFolder node = entry.getValue();
                int result = AppDatabase.getDatabase().folderDao()
                        .updateNameAndColor(key, node.displayName,
                                node.color, System.currentTimeMillis());
                if (result < 0) {
                    NotePadLog.info(TAG, "SaveEditTag: " + result);
                }
            }
            NotePadReporter.reportEditFolderSave(mContext, 1);
            return 0L;
        }

        /**
         * Back on the main thread both queues are cleared; the queued new folders are forgotten
         * here rather than deleted.
         */
        @Override
        protected void onPostExecute(Long result) {
            NotePadLog.info(TAG, "SaveEditTag onPostExecute " + result);
            mNewVisibleNodes.clear();
            mAddVisibleNodes.clear();
        }
    }

    /**
     * Abandons edit-mode changes. Pending renames are dropped at once, folders created during the
     * session are deleted in the background, and then the folder data is reloaded and pushed
     * through setData with the current mode.
     */
    public void closeSaveEditTag(FolderDataController mFolderDataController) {
        mNewVisibleNodes.clear();
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, Long>(new Void[0]) {
                    @Override
                    protected Long doInBackground(Void... params) {
                        for (Map.Entry<String, EntityFolder> entry : mAddVisibleNodes.entrySet()) {
                            String key = entry.getKey();
                            EntityFolder node = entry.getValue();
                            int result = AppDatabase.getDatabase().folderDao().deleteFolders(node);
                            if (result < 0) {
                                NotePadLog.error(TAG, "close Save " + result);
                            }
                        }
                        return 0L;
                    }

                    @Override
                    protected void onPostExecute(Long result) {
                        NotePadLog.info(TAG, "SaveEditTag onPostExecute " + result);
                        mAddVisibleNodes.clear();
                        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void,
                                List<EntityFolder>>(new Void[0]) {
                            // This field shadows the adapter's mHeadData. It is handed to
                            // getAllNoteData and copied before setData, so setData compares
                            // against a separate list.
                            List<HeadData> mHeadData = new ArrayList<>();

                            @Override
                            protected List<EntityFolder> doInBackground(Void... voids) {
                                ArrayList<EntityFolder> list = new ArrayList<>();
                                mFolderDataController.getAllNoteData(list, mHeadData,
                                        mContext, false);
                                mFolderDataController.getAllAccountData(list, 1);
                                return list;
                            }

                            @Override
                            protected void onPostExecute(List<EntityFolder> list) {
                                // Runs after the reload finishes; setData may still skip the
                                // refresh when the reloaded data equals what is shown.
                                ArrayList<HeadData> headDataCopy = new ArrayList<>(mHeadData);
                                setData(list, headDataCopy, mDragable);
                            }
                        });
                    }
                });
    }

    /**
     * The subheader's description action starts folder creation through the sort listener.
     */
    private void bindFolderSubheadHolder(FolderSubheadHolder headerHolder) {
        headerHolder.itemView.setBackgroundColor(
                mContext.getColor(R.color.notepad_fragment_background_color));
        headerHolder.mTitle.setText(mContext.getText(R.string.notepad_folder_folders));
        headerHolder.mDescription.setText(mContext.getText(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382));
        headerHolder.mDescription.setTextColor(
                mContext.getColor(R.color.notepad_high_bright_color));
        headerHolder.mDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThreeColumsSortListener != null) {
                    mThreeColumsSortListener.onHandleCreateFolder();
                }
            }
        });
    }

    /**
     * The adapter's toString serves as its id, the same key HeaderFoldedManager stores fold state
     * under.
     */
    private void bindHeaderGridHolder(FolderLayoutHeaderHolder holder) {
        holder.setEditAdapterId(toString());
        holder.bindHeaderGridHolder(mHeadData, mSelectedFolderTitle, mDragListener,
                (v, position) -> {
            // The position comes from the inner grid and is checked against mHeadData. The head
            // title and type become the selection, folder selection is cleared, and the whole list
            // refreshes.
            if (mHeadData == null
                    || position < 0 || position >= mHeadData.size()) {
                NotePadLog.error(TAG, "bindHeaderListViewHolder invalid position or data: "
                        + position);
                return;
            }
            mSelectedFolderTitle = mHeadData.get(position).noteTitle;
            mSelectedFolderId = "";
            mSelectedFolderType = mHeadData.get(position).folderType;
            setSelectedStates(v, true, null);
            FolderPopAdapter.mFlag = 0;
            mHeaderClickListener.onHeadItemClk(mHeadData.get(position));
            notifyDatasetChanged();
        });
        mFolderHeaderHolder = holder;
    }

    /**
     * Same click handling as bindHeaderGridHolder, applied to the horizontal header list.
     */
    private void bindHeaderListViewHolder(HeaderHorizontalListHolder holder) {
        holder.bindHeaderListHolder(mHeadData, mSelectedFolderTitle, mDragListener,
                (v, position) -> {
                    if (mHeadData == null
                            || position < 0 || position >= mHeadData.size()) {
                        NotePadLog.error(TAG, "bindHeaderListViewHolder "
                                + "invalid position or data: " + position);
                        return;
                    }
                    mSelectedFolderTitle = mHeadData.get(position).noteTitle;
                    mSelectedFolderId = "";
                    mSelectedFolderType = mHeadData.get(position).folderType;
                    setSelectedStates(v, true, null);
                    FolderPopAdapter.mFlag = 0;
                    mHeaderClickListener.onHeadItemClk(mHeadData.get(position));
                    notifyDatasetChanged();
                });
        mHeadVh = holder;
    }

    /**
     * Fold state is keyed by this adapter's toString, so each adapter instance keeps its own
     * state.
     */
    private void bindExpandItemHolder(@NonNull SlideFolderHeadersAdapter.ExpandItemHolder holder) {
        // Falls back to the row's own context when the adapter has none.
        final Context context = mContext == null ? holder.itemView.getContext() : mContext;
        // 初始化箭头状态
        boolean isFolded = HeaderFoldedManager.getInstance().isHeaderFolded(toString());
        if (isFolded) {
            holder.mArrowImg.setImageDrawable(context.getDrawable(R.drawable.ic_folder_expand));
        } else {
            holder.mArrowImg.setImageDrawable(context.getDrawable(R.drawable.ic_folder_shrink));
        }
        // 控制布局夹的点击是否可用
        if (mDragable == 0) {
            // The row is active only in browse mode; in edit mode and before a mode is set it is
            // dimmed to 38% and disabled.
            holder.mRootView.setClickable(true);
            holder.mRootView.setEnabled(true);
            holder.mRootView.setAlpha(1f);
        } else {
            holder.mRootView.setClickable(false);
            holder.mRootView.setEnabled(false);
            holder.mRootView.setAlpha(0.38f);
        }

        final String adapterId = toString();
        holder.mRootView.setOnClickListener(v -> {
            if (FastClickGuard.isFastClickStrict()) {
                return;
            }
            // The state is read before the animation and written only in its end action, after the
            // arrow has flipped 180 degrees; the rotation is then reset so the next flip starts
            // from zero.
            boolean wasFolded = HeaderFoldedManager.getInstance().isHeaderFolded(adapterId);
            NotePadLog.info(TAG, "click arrow image, is folded: " + wasFolded);
            holder.mArrowImg.animate()
                    .rotationXBy(IMAGE_ANIMATION_ROTATION)
                    .setDuration(IMAGE_ANIMATION_DURATION)
                    .withEndAction(() -> {
                        HeaderFoldedManager.getInstance().setIsHeaderFolded(context, adapterId, !wasFolded);
                        holder.mArrowImg.setRotationX(0f);
                        if (!wasFolded) {
                            holder.mArrowImg.setImageDrawable(context
                                    .getDrawable(R.drawable.ic_folder_expand));
                        } else {
                            holder.mArrowImg.setImageDrawable(context
                                    .getDrawable(R.drawable.ic_folder_shrink));
                        }
                    })
                    .start();
            // The rows change immediately, not after the animation. Hidden head entries go at
            // index 4, right after the first four shown entries and before the expand row. Example
            // with two hidden entries: unfolding inserts rows 4 and 5 and moves the expand row
            // from 4 to 6, and folding removes them again.
            if (wasFolded) {
                mAllHeadAndFolderData.addAll(4, mHideHeadList);
                notifyItemRangeInserted(4, mHideHeadList.size());
            } else {
                mAllHeadAndFolderData.removeAll(mHideHeadList);
                notifyItemRangeRemoved(4, mHideHeadList.size());
            }
            // Records that the user changed the fold by hand, after which dealSelectHeader no
            // longer unfolds automatically.
            PreferenceUtil2.setFolderOperated(context, true);
        });
    }

    /**
     * Binds a head-entry grid cell; position indexes mHeadData directly.
     */
    private void bindHeaderData(@NonNull SlideFolderHeadersAdapter.HeaderGridItemHolder holder,
                                int position) {
        if (holder.mTitleView == null || holder.mIconView == null
                || mContext == null || mHeadData == null
                || position < 0 || position >= mHeadData.size()) {
            return;
        }
        String title = mHeadData.get(position).noteTitle;
        holder.mTitleView.setText(title);
        boolean isEditMode = mDragable == 1;
        // Selection is shown only outside edit mode, and only for a non-empty title equal to the
        // selected one.
        boolean isSelected = !isEditMode
                && !TextUtils.isEmpty(mSelectedFolderTitle)
                && TextUtils.equals(mSelectedFolderTitle, title);
        holder.itemView.setSelected(isSelected);
        holder.mCountView.setVisibility(View.VISIBLE);
        holder.mRootView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.folder_list_item_bg));
        // Head icons use the unselected drawable sized to its intrinsic bounds, whether or not the
        // cell is selected.
        int drawableId = mHeadData.get(position).noteUnSelectDrawable;
        Drawable drawable = mContext.getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.mIconView.setBackground(drawable);
        }
        holder.mCountView.setText(String.valueOf(mHeadData.get(position).noteSize));

        holder.mSmallDivider.setVisibility(View.GONE);
        NotePadLog.info(TAG, "bindHeaderData is edit :" + mDragable);

        // Cells are disabled in edit mode, so head entries cannot be chosen while folders are
        // edited.
        if (mDragable == 1) {
            holder.setItemViewEnable(false);
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
        } else {
            holder.setItemViewEnable(true);
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
        }
        // The handler uses the bind-time position, rechecked against mHeadData at click time.
        holder.itemView.setOnClickListener(view -> {
            if (mHeadData == null
                    || position < 0 || position >= mHeadData.size()) {
                NotePadLog.error(TAG, "bindHeaderListViewHolder "
                        + "invalid position or data: " + position);
                return;
            }
            mSelectedFolderTitle = mHeadData.get(position).noteTitle;
            mSelectedFolderId = "";
            mSelectedFolderType = mHeadData.get(position).folderType;
            setSelectedStates(view, true, null);
            FolderPopAdapter.mFlag = 0;
            if (mHeaderClickListener != null) {
                mHeaderClickListener.onHeadItemClk(mHeadData.get(position));
            }
            notifyDatasetChanged();
        });
    }

    /**
     * Depth of the deepest descendant below the folder at row removeIndex, relative to that
     * folder. It scans mAllData after the folder's index while levels stay deeper. Example: a
     * parent at level 1 followed by levels 2, 3, 2, 1 gives max(1, 2, 1) = 2 and stops at the
     * second level 1. A folder without children gives 0.
     */
    private int getMaxLevel(int removeIndex) {
        EntityFolder removeFolder = mAllHeadAndFolderData.get(removeIndex);
        int maxLevel = 0;
        if (removeFolder == null || mAllData == null || mAllData.size() == 0) {
            return maxLevel;
        }
        String uuid = removeFolder.uuid;
        int parentLevel = removeFolder.folderLevel;
        int i;
        for (i = 0; i < mAllData.size(); i++) {
            if (!TextUtils.equals(mAllData.get(i).uuid, uuid)) {
                continue;
            }
            break;
        }
        // 未找到时从首项开始
        if (i >= mAllData.size()) {
            i = 0;
        }
        if (!removeFolder.hasChild) {
            return maxLevel;
        }
        while (true) {
            i++;
            if (i < mAllData.size() && parentLevel < mAllData.get(i).folderLevel) {
                if (i < mAllData.size()) {
                    maxLevel = Math.max(maxLevel, mAllData.get(i).folderLevel - parentLevel);
                } else {
                    continue;
                }
            } else {
                break;
            }
        }
        return maxLevel;
    }

    /**
     * Collapses the folder at removeIndex by removing the contiguous rows below it that have a
     * deeper level, then returns getMaxLevel for it. Example: row 6 at level 0 followed by levels
     * 1, 2, 0 removes two rows and notifies the range starting at 7 with count 2. An index of -1
     * or past the end returns 0 with no change.
     */
    public int onChildRemove(int removeIndex) {
        if (removeIndex == -1 || removeIndex >= mAllHeadAndFolderData.size()) {
            return 0;
        }
        List<EntityFolder> removeData = new ArrayList<>();
        EntityFolder parentFolder = mAllHeadAndFolderData.get(removeIndex);
        int parentLevel = parentFolder != null ? parentFolder.folderLevel : 0;
        if (parentFolder != null && parentFolder.hasChild) {
            for (int i = removeIndex + 1; i < mAllHeadAndFolderData.size()
                    && parentLevel < mAllHeadAndFolderData.get(i).folderLevel; i++) {
                removeData.add(mAllHeadAndFolderData.get(i));
            }
        }
        // removeAll works by element equality across the whole list, not only within the collected
        // range.
        mAllHeadAndFolderData.removeAll(removeData);
        if (removeData.size() > 0) {
            notifyItemRangeRemoved(removeIndex + 1, removeData.size());
        }
        return getMaxLevel(removeIndex);
    }

    /**
     * Opens FolderCreateActivity for a new tag under the preset parent with request code 7 and no
     * transition; the context must be a NotePadActivity because it is cast. A flag of 1 adds the
     * folder_type extra.
     */
    private void handleCreateFolder(int flag) {
        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        if (flag == 1) {
            intent.putExtra("folder_type", true);
        }
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        NotePadActivity context = (NotePadActivity) mContext;
        context.startActivityForResult(intent, 7);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Both IStyleCallback hooks report false.
     */
    @Override
    public boolean defaultLayout() {
        return false;
    }

    @Override
    public boolean defaultFont() {
        return false;
    }

    /**
     * Before a folder row leaves the window, measures how many lines its name needs at the name's
     * width, plus the tag view's width when that view is visible, and stores the count for later
     * animations.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof EditFolderItem) {
            View tagView = ((EditFolderItem) holder).mFolderViewLayout;
            HwTextView tagNameView = ((EditFolderItem) holder).mTagName;
            int tagViewWidth = tagView.getMeasuredWidth();
            int tagNameViewWidth = tagNameView.getMeasuredWidth();
            int viewVisibility = tagView.getVisibility();
            if (viewVisibility == View.VISIBLE) {
                tagNameViewWidth = tagNameViewWidth + tagViewWidth;
            }
            int lineCount = CommonUtils2.createStaticLayout(tagNameView, tagNameViewWidth,
                    tagNameView.getMaxLines()).getLineCount();
            // Keyed by layout position, so entries refer to row slots rather than folders and are
            // overwritten as rows move.
            mTextViewLinesMap.put(holder.getLayoutPosition(), lineCount);
        }
    }

    /**
     * Drops a head entry and the first folder with the same folderType from both folder lists,
     * then rebuilds the head lists without the selection check.
     */
    public void removeHeaderData(HeadData data, boolean needNotify) {
        if (data == null || mAllData == null || mVisibleNodes == null || mHeadData == null) {
            NotePadLog.error(TAG, "remove fail, data is null: " + (data == null));
            return;
        }
        NotePadLog.info(TAG, "remove header data: " + data.folderType
                + " , header size is: " + mHeadData.size());
        mHeadData.remove(data);
        EntityFolder removeFolder = null;
        for (EntityFolder folder : mAllData) {
            if (folder.folderType == data.folderType) {
                removeFolder = folder;
                break;
            }
        }
        if (removeFolder != null) {
            mAllData.remove(removeFolder);
            // In edit mode mVisibleNodes is the same list as mAllData, so this second remove finds
            // nothing.
            mVisibleNodes.remove(removeFolder);
            NotePadLog.info(TAG, "remove visible note");
        }
        // Passing true skips dealSelectHeader.
        setHeadersData(mHeadData, true);
        if (needNotify) {
            // This deferral mirrors notifyDatasetChanged, which checks the list view again when
            // the posted runnable runs.
            if (mListView != null && (mListView.isComputingLayout() || mListView.isAnimating())) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDatasetChanged();
                    }
                });
            } else {
                notifyDatasetChanged();
            }
        }
        NotePadLog.info(TAG, "remove header end, header size: " + mHeadData.size()
                + " , all size: " + mAllData.size());
    }

    /**
     * Splits the head data into the shown and hidden lists and rebuilds the row list. Empty head
     * data or a missing context leaves both lists empty and the row list unchanged. Example with
     * six entries: four entries plus the expand row go to mShowHeadList, and two go to
     * mHideHeadList.
     */
    private void setHeadersData(List<HeadData> headData, boolean refreshQuery) {
        mShowHeadList.clear();
        mHideHeadList.clear();
        if (!CollectionUtils.isNotEmpty(headData) || mContext == null) {
            return;
        }
        if (!refreshQuery) {
            dealSelectHeader();
        }
        int index = 0;
        for (HeadData data : headData) {
            // index stops increasing once it reaches 4, so every later entry lands in the hidden
            // list.
            if (index >= 4) {
                CardUtils.addHeaderFolder(mContext.getResources(),
                        getFolderSideItemTitleID(data.folderType), mHideHeadList);
                continue;
            }
            CardUtils.addHeaderFolder(mContext.getResources(),
                    getFolderSideItemTitleID(data.folderType), mShowHeadList);
            // 前4项之后放置展开/收起项
            if (index == 3 && headData.size() > 4) {
                EntityFolder expandFolder = new EntityFolder();
                expandFolder.folderType = 101;
                expandFolder.uuid = CardUtils.HEADER_UUID_PREFIX + "101";
                expandFolder.viewType = 101;
                mShowHeadList.add(expandFolder);
            }
            index++;
        }
        addFolderToAllData();
    }

    /**
     * When the selected head entry sits at index 4 or later and the header is folded, unfolds it
     * so the selection is visible. Does nothing with no selected title, once the user has changed
     * the fold by hand, or in edit mode.
     */
    private void dealSelectHeader() {
        if (TextUtils.isEmpty(mSelectedFolderTitle) || mHeadData == null) {
            return;
        }
        if (PreferenceUtil2.isFolderOperated(mContext) || mDragable == 1) {
            NotePadLog.info(TAG, "set current title, is operated");
            return;
        }
        int index = 0;
        for (HeadData data : mHeadData) {
            if (TextUtils.equals(mSelectedFolderTitle, data.noteTitle)
                    && data.folderType == mSelectedFolderType) {
                if (index >= 4 && HeaderFoldedManager.getInstance().isHeaderFolded(toString())) {
                    HeaderFoldedManager.getInstance().setIsHeaderFolded(mContext, toString(), false);
                }
                return;
            }
            index++;
        }
    }

    /**
     * Rebuilds the row list from the existing rows that come before the first row of view type
     * 1002, then the given folders, then the trailing blank row. If no row has that type, every
     * existing row is kept in front.
     */
    private void setAllHeadAndFolderData(List<EntityFolder> folders) {
        List<EntityFolder> headList = new ArrayList<>();
        for (EntityFolder folder : mAllHeadAndFolderData) {
            if (folder.viewType == 1002) {
                break;
            }
            headList.add(folder);
        }
        mAllHeadAndFolderData.clear();
        mAllHeadAndFolderData.addAll(headList);
        mAllHeadAndFolderData.addAll(folders);
        mAllHeadAndFolderData.add(mLastInvisibleFolder);
    }

    /**
     * Full rebuild from the head lists; unlike setAllHeadAndFolderData, it keeps no previous rows.
     */
    private void addFolderToAllData() {
        mAllHeadAndFolderData.clear();
        mAllHeadAndFolderData.addAll(mShowHeadList);
        if (!HeaderFoldedManager.getInstance().isHeaderFolded(toString())) {
            // Index 4 is just after the first four shown head rows. When headData has more than
            // four entries, the expand row comes fifth, so hidden rows sit between the fourth head
            // and the expand row. When mShowHeadList holds fewer than four rows, the hidden rows
            // are added after the shown rows.
            mAllHeadAndFolderData.addAll(Math.min(4, mAllHeadAndFolderData.size()), mHideHeadList);
        }
        if (mVisibleNodes != null) {
            mAllHeadAndFolderData.addAll(mVisibleNodes);
        }
        mAllHeadAndFolderData.add(mLastInvisibleFolder);
    }

    /**
     * Chooses the section head's expand icon from that section's stored show flag and wires its
     * manage view.
     */
    private void showHeadView(HeadHolder headHolder, int position) {
        HwImageView arrowView = (HwImageView) headHolder.itemView.findViewById(R.id.arrow_img);
        HwTextView editView = (HwTextView) headHolder.itemView.findViewById(R.id.tag_header_edit);
        arrowView.setVisibility(mIsFolderEdit ? View.GONE : View.VISIBLE);
        EntityFolder folder = mAllHeadAndFolderData.get(position);
        String displayName = folder != null ? folder.getDisplayName() : "";
        boolean isShow;
        // Each section's show flag lives in DfxStore under a fixed key for the two named sections,
        // and under the display name for rows of view type 1005. A missing flag counts as shown.
        if (TextUtils.equals(displayName, mContext.getString(R.string.text_classified))) {
            isShow = DfxStore.getInstance(mContext, "hinote_main_common")
                    .getBoolean("three_colums_note_type", true);
        } else {
            isShow = true;
        }
        if (TextUtils.equals(displayName, mContext.getString(R.string.notepad_folder_folders))) {
            if (editView != null) {
                editView.setVisibility(mIsFolderEdit ? View.VISIBLE : View.GONE);
                editView.setText(mDragable == 1 ? R.string.dialog_notedetail_savechange
                        : R.string.audio_perform_spinner_list_edit_btn);
            }
            isShow = DfxStore.getInstance(mContext, "hinote_main_common")
                    .getBoolean("three_colums_folder_type", true);
        }
        if (folder != null && folder.viewType == 1005) {
            isShow = DfxStore.getInstance(mContext, "hinote_main_common")
                    .getBoolean(folder.displayName, true);
            displayName = folder.displayName;
        }
        if (isShow) {
            arrowView.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
        } else {
            arrowView.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
        }
        View manageView = headHolder.mManageView;
        if (manageView == null) {
            return;
        }
        // The click captures the flag from bind time, so the section is toggled relative to what
        // was drawn.
        final String finalName = displayName;
        final boolean finalIsShow = isShow;
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastClickStrict()) {
                    return;
                }
                unfoldCollapse(finalName, finalIsShow, headHolder.getAdapterPosition());
            }
        });
        // The manage view is dimmed and disabled for rows of type 2 while NotePadNewFragment
        // reports edit status, except in edit mode.
        if (folder != null && folder.type == 2
                && NotePadNewFragment.mIsEditStatus && mDragable != 1) {
            manageView.setAlpha(0.38f);
            manageView.setEnabled(false);
        } else {
            manageView.setAlpha(1f);
            manageView.setEnabled(true);
        }
    }

    /**
     * In folder edit mode the folder section's manage action creates a folder. Otherwise the
     * section's stored show flag is inverted, and the sort listener receives the new value and the
     * row position.
     */
    private void unfoldCollapse(String name, boolean isShow, int position) {
        if (TextUtils.equals(name, mContext.getString(R.string.notepad_folder_folders))
                && mIsFolderEdit && mThreeColumsSortListener != null) {
            mThreeColumsSortListener.onHandleCreateFolder();
            return;
        }
        DfxStore store = DfxStore.getInstance(mContext, "hinote_main_common");
        if (TextUtils.equals(name, mContext.getString(R.string.text_classified))) {
            store.putBoolean("three_colums_note_type", !isShow);
        } else if (TextUtils.equals(name, mContext.getString(R.string.notepad_folder_folders))) {
            store.putBoolean("three_colums_folder_type", !isShow);
        } else {
            store.putBoolean(name, !isShow);
        }
        if (mThreeColumsSortListener != null) {
            mThreeColumsSortListener.onSortTagItemSwitch(name, !isShow, position);
        }
    }

    /**
     * Maps a head entry's group type to its title string resource; unknown types give -1.
     */
    private int getFolderSideItemTitleID(int viewType) {
        int titleResID = -1;
        switch (viewType) {
            case FolderConst.GroupType.ITEM_TYPE_ALL:
                titleResID = R.string.list_drawer_all_note;
                break;
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                titleResID = R.string.text_title_text_handwriting;
                break;
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                titleResID = R.string.text_title_default_handwriting;
                break;
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                titleResID = R.string.hn_notepad_older_note;
                break;
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                titleResID = R.string.appbar_notepad_recently_deleted;
                break;
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                titleResID = R.string.ToolBar_NoteDetail_Favorites_880;
                break;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                titleResID = R.string.folder_name_locked_note;
                break;
            case FolderConst.GroupType.ITEM_TYPE_CARD_CENTER:
                titleResID = R.string.subtab_card_scan;
                break;
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
                titleResID = R.string.subtab_recording;
                break;
            default:
                break;
        }
        return titleResID;
    }

    private void setDeletedSelectedFolder(String title, int type) {
        mSelectedFolderTitle = title;
        mSelectedFolderType = type;
    }

    /**
     * When a deletion includes the selected folder, or no folder is selected, the selection moves
     * to the last head entry with type 12 and the list refreshes. Deleting other folders leaves
     * the selection as it is.
     */
    public void setRecentDeleteSelected(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        if(!TextUtils.isEmpty(mSelectedFolderId) && !ids.contains(mSelectedFolderId)){
            NotePadLog.info(TAG, "deleted not current folder.");
            return;
        }
        if (mHeadData == null || mHeadData.isEmpty()) {
            return;
        }
        NotePadLog.info(TAG, "set select delete.");
        setSelectedHeadList();
        setDeletedSelectedFolder(mHeadData.get(mHeadData.size() - 1).noteTitle, 12);
        notifyDatasetChanged();
    }

    /**
     * Shared by the adapter and its row holders to track animation state.
     */
    public interface AnimatorCallback {
        boolean getAnimatorStatus();

        Map<Integer, Integer> getTextViewLinesMap();

        void onAnimationEnd();

        void onAnimationStart();

        void setAnimatorStatus(boolean status);
    }

    /**
     * View types of ordinary folder rows that onItemSelected may highlight.
     */
    public class ViewType {
        public static final int FOLDER_ITEM = 2002;
        public static final int FOLDER_ITEM_DEFAULT = 2003;
    }

}
