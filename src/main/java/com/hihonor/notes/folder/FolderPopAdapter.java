/*
 * Adapts a flat list of folder rows for a RecyclerView in the folder pop-up, picking a holder per
 * row's viewType and binding header entries, title and account rows, and indented folder rows.
 * setData keeps the full folder list in mAllNodes and derives mVisibleNodes through
 * FolderDataController; every position-based method then reads mVisibleNodes, while header grid
 * items read mHeadData at the same position. Clicks, long clicks and expand-arrow taps go to the
 * ItemClickListener, and the static mFlag records whether the last selection came from the header
 * list (0) or a folder row (1). Padding from the cutout, notch and curved-screen setters feeds the
 * start and end padding of bound rows, and getGroupId and getDividerPaddingStart drive the base
 * adapter's card grouping and divider inset.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.DensityUtil;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.holder.FoldItemHolder;
import com.hihonor.notes.folder.holder.HeadHolder;
import com.hihonor.notes.folder.holder.HeaderHorizontalListHolder;
import com.hihonor.notes.folder.ui.SlideFolderHeadersAdapter;
import com.hihonor.notes.note.edit.ui.BaseCardAdapter;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class FolderPopAdapter extends BaseCardAdapter<RecyclerView.ViewHolder>
        implements IStyleCallback {
    private static final String TAG = "FolderPopAdapter";

    protected Context mContext;

    private ItemClickListener mItemClickListener;

    private String mCurrentTitle;

    /**
     * Uuid of the folder treated as current; passed to folder holders so they can mark the
     * matching row.
     */
    private String mCurrentFolderId;

    /**
     * Start padding for every row, recomputed only in setCutoutEndPadding as notch distance plus
     * MAX_PADDING.
     */
    private int mDrawerPaddingStart;

    /**
     * End padding for every row, recomputed only in setCutoutEndPadding as curved-screen padding
     * plus cutout padding plus MAX_PADDING.
     */
    private int mDrawerPaddingEnd;

    private EntityFolder mTodoCurrentFolder;

    private List<EntityFolder> mTodoEntityFolders;

    private int mCutoutEndPadding = 0;

    private int mNotchDistance = 0;

    private int mCurvedScreenRightPadding = 0;

    /**
     * Extra start indent added per folder level; a level 2 folder is shifted by twice this value.
     */
    private int mFolderLevelPaddingStep = 0;

    private View.OnDragListener mDragListener;

    private int mBottomIndex = 0;

    /**
     * Full folder list as last passed to setData, including rows hidden under collapsed parents.
     */
    private List<EntityFolder> mAllNodes;

    /**
     * Rows actually shown; item count, view types and binding are all indexed into this list.
     */
    private List<EntityFolder> mVisibleNodes;

    private boolean mIsHideCount = true;

    private boolean mIsOfflineCollection = false;

    private FolderHnDefaultItemAnimator mItemAnimator;

    /**
     * Uuids of top-level folders in the order getGroupId first meets them; a folder's group id is
     * its index here plus one.
     */
    private ArrayList<String> mGroupAccount = new ArrayList<String>();

    /**
     * Entries for the header rows; grid header items are bound from the entry whose index equals
     * the adapter position.
     */
    private List<FolderPopWindow.HeadData> mHeadData;

    private int MAX_PADDING;

    private boolean mIsFromCollection = false;

    /**
     * Shared by all instances: set to 0 when a header list item is chosen and to 1 when a folder
     * row is clicked.
     */
    public static int mFlag;

    public FolderPopAdapter(Context ctx, String title, String currentFolderId,
            ItemClickListener itemClickListener) {
        this(ctx, title, currentFolderId, itemClickListener, false);
    }

    public FolderPopAdapter(Context ctx, String title, String currentFolderId,
        ItemClickListener itemClickListener, boolean isFromCollection) {
        // With a null context every field keeps its default, so later calls that read mContext or
        // the listener must not rely on it.
        if (ctx == null) {
            NotePadLog.error(TAG, "constructor invalid param");
            return;
        }
        mCurrentTitle = title;
        mCurrentFolderId = currentFolderId;
        mContext = ctx;
        // Base horizontal padding used by setCutoutEndPadding for both the start and end edges.
        MAX_PADDING = CommonUtils2.getDimensionPixelSize(mContext, 33620168);
        mItemClickListener = itemClickListener;
        mFolderLevelPaddingStep =
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
        mIsFromCollection = isFromCollection;
    }

    @Override
    public boolean defaultFont() {
        return false;
    }

    @Override
    public boolean defaultLayout() {
        return false;
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return false;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        int level;
        // Header-list rows use the drawer start padding plus 40dp instead of the level-based
        // inset.
        if (mContext != null && mVisibleNodes != null
                && mVisibleNodes.get(position).viewType == ViewType.HEAD_TYPE) {
            return mDrawerPaddingStart + mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_40dp);
        }
        if (mVisibleNodes != null) {
            level = mVisibleNodes.get(position).folderLevel;
        } else {
            level = 0;
        }
        // Folder rows are inset 64dp plus one level step per depth, e.g. level 2 gives 64dp plus
        // two steps; with no visible list the level is taken as 0.
        return DensityUtil.dip2px(mContext, 64)
                + level * mFolderLevelPaddingStep;
    }

    @Override
    protected int getGroupId(int position) {
        // Returns -1 for title, account and header rows so they join no card group.
        if (mVisibleNodes == null) {
            NotePadLog.error(TAG, "mVisibleNodes is null.");
            return position;
        } else if (mVisibleNodes.get(position).viewType == ViewType.TITLE_TYPE
                || mVisibleNodes.get(position).viewType == ViewType.ACCOUNT_NAME
                || mVisibleNodes.get(position).viewType == ViewType.HEAD_TYPE) {
            return -1;
        } else {
            // Walk up to the top-level folder that owns this node
            EntityFolder parent = mVisibleNodes.get(position);
            // Climbs parent links until it reaches a level 0 node or a node with no parent.
            while (parent != null) {
                EntityFolder temp = parent.parent;
                if (temp == null || parent.folderLevel == 0) {
                    break;
                } else {
                    parent = parent.parent;
                }
            }
            // Top-level uuids get ids in first-seen order: the first distinct one gets 1, the next
            // 2, and a repeated uuid gets its stored index plus one. A chain that ends at a node
            // above level 0 gets 1001.
            if (parent != null && parent.folderLevel == 0) {
                int index = mGroupAccount.indexOf(parent.uuid);
                // indexOf returns -1 when absent, so this holds exactly when the uuid is already
                // known.
                if (index + 1 >= 1) {
                    return index + 1;
                }
                mGroupAccount.add(parent.uuid);
                return mGroupAccount.size();
            } else {
                return 1001;
            }
        }
    }

    /**
     * Counts every title and account row among all visible rows, not only those at the start.
     */
    public int getHeadCount() {
        int startPosition = 0;
        int count = 0;
        for (int i = startPosition; i < getItemCount(); i++) {
            if (getItemViewType(i) == ViewType.TITLE_TYPE
                    || getItemViewType(i) == ViewType.ACCOUNT_NAME) {
                count++;
            }
        }
        return count;
    }

    public List<FolderPopWindow.HeadData> getHeaderData() {
        return mHeadData;
    }

    public interface ItemClickListener {
        void onFolderItemClk(int position);

        void onNewFolderItemClk(int position);

        void onTodoFolderItemClk(int position);

        void onShowChildClk(int position);

        void onHeadItemClk(FolderPopWindow.HeadData item);

        void onManagerClk(View view);

        /**
         * longclick.
         */
        default void onNoteFolderItemLongClk(View v) {
        }
    }

    public List<EntityFolder> getAllNodes() {
        return mAllNodes;
    }

    public List<EntityFolder> getVisibleNodes() {
        return mVisibleNodes;
    }

    /**
     * Returns null rather than throwing for a missing list or an out-of-range position.
     */
    public EntityFolder getItem(int position) {
        if (mVisibleNodes == null || position < 0 || position >= mVisibleNodes.size()) {
            NotePadLog.error(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return mVisibleNodes.get(position);
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title, account and note rows share one head layout; the header list and the grid header
        // item each have their own holder, and every other view type falls through to a folder
        // row.
        if (viewType == ViewType.TITLE_TYPE
                || viewType == ViewType.ACCOUNT_NAME
                || viewType == ViewType.NOTE_TYPE) {
            return new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_item_head,
                    parent, false), mIsOfflineCollection, this);
        } else if (viewType == ViewType.HEAD_TYPE) {
            return new HeaderHorizontalListHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.folder_list_header_layout, parent,
                            false), null, mIsFromCollection);
        } else if (viewType == ViewType.CARD_TITLE_TYPE) {
            return new SlideFolderHeadersAdapter.HeaderGridItemHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.folder_list_header_item_for_slide, parent, false));
        }
            return new FoldItemHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_note_item,
                    parent, false), true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            // The manage button reports the clicked view rather than a position.
            headHolder.mManageView.setOnClickListener((v) -> mItemClickListener.onManagerClk(v));
            if (mVisibleNodes != null) {
                headHolder.initData(mVisibleNodes.get(position), mDrawerPaddingStart,
                        mDrawerPaddingEnd);
            }
        } else if (holder instanceof HeaderHorizontalListHolder) {
            ((HeaderHorizontalListHolder) holder).bindHeaderListHolder(mHeadData, mCurrentTitle,
                    mDragListener, (list, selectPosition) -> {
                    // The header list passes the tapped index as selectPosition, which selects the
                    // entry from mHeadData.
                    FolderPopAdapter.mFlag = 0;
                    if (mHeadData == null || position < 0 || position >= mHeadData.size()) {
                        NotePadLog.error(TAG,
                                "onBindViewHolder invalid position or data: " + position);
                        return;
                    }
                    mItemClickListener.onHeadItemClk(mHeadData.get(selectPosition));
                });
        } else if (holder instanceof SlideFolderHeadersAdapter.HeaderGridItemHolder) {
            bindHeaderData((SlideFolderHeadersAdapter.HeaderGridItemHolder) holder, position);
            // In collection mode a grid header tap reports the header entry at this position;
            // otherwise it is reported as a folder click at the same position.
            holder.itemView.setOnClickListener(view -> {
                NotePadLog.error(TAG, "HeaderGridItemHolder click, is collection: " + mIsFromCollection);
                if (mIsFromCollection) {
                    if (mHeadData == null || position < 0 || position >= mHeadData.size()) {
                        NotePadLog.error(TAG, "invalid position or data: " + position);
                        return;
                    }
                    mItemClickListener.onHeadItemClk(mHeadData.get(position));
                } else {
                    mItemClickListener.onFolderItemClk(position);
                }
            });
        } else {
            ((FoldItemHolder) holder).mFolderArrow.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (mVisibleNodes != null && mVisibleNodes.get(position).hasChild) {
                if (null != mContext) {
                    // Description is the folder name, the folders label, then collapse or expand
                    // text depending on whether children are shown.
                    String folderDescribed =
                            mVisibleNodes.get(position).getDisplayName() + mContext.getResources()
                                    .getString(R.string.notepad_folder_folders);
                    ((FoldItemHolder) holder).mFolderArrow.setContentDescription(folderDescribed
                            + (mVisibleNodes.get(position).showChild
                            ? mContext.getString(R.string.collapse_less)
                            : mContext.getString(R.string.collapse_more)));
                }
                ((FoldItemHolder) holder).mFolderArrow.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                ((FoldItemHolder) holder).mFolderArrow.setOnClickListener(view -> mItemClickListener
                        .onShowChildClk(holder.getAdapterPosition()));
            }
            ((FoldItemHolder) holder).itemView.setOnClickListener(v -> {
                FolderPopAdapter.mFlag = 1;
                mItemClickListener.onFolderItemClk(position);
            });
            ((FoldItemHolder) holder).itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mItemClickListener.onNoteFolderItemLongClk(v);
                        return true;
                    }
                });
            if (mVisibleNodes != null) {
                EntityFolder entityFolder = mVisibleNodes.get(position);
                ((FoldItemHolder) holder).itemView.setTag(entityFolder);
                // Indent grows with folder level and is added to the drawer start padding, e.g.
                // level 1 adds one step.
                int thisPadding = mVisibleNodes.get(position).folderLevel * mFolderLevelPaddingStep;
                ((FoldItemHolder) holder)
                  .bindFoldHolder(mIsHideCount, mVisibleNodes.get(position), mCurrentTitle,
                        mDrawerPaddingStart + thisPadding, mDrawerPaddingEnd, mCurrentFolderId);
            }
            ((FoldItemHolder) holder).itemView.setOnDragListener(mDragListener);
            updateCollectionDivider((FoldItemHolder) holder, position);
        }
        // The base card adapter runs after the row-specific binding.
        super.onBindViewHolder(holder, position);
    }

    private void bindHeaderData(SlideFolderHeadersAdapter.HeaderGridItemHolder holder, int position) {
        if (holder.mTitleView == null || holder.mIconView == null || mContext == null) {
            return;
        }
        if (mHeadData == null || position < 0 || position >= mHeadData.size()) {
            return;
        }
        String title = mHeadData.get(position).noteTitle;
        holder.mTitleView.setText(title);
        // In collection mode no item is marked selected and the count is shown; otherwise the
        // entry matching a non-empty current title is selected and the count is hidden.
        boolean selected;
        if (mIsFromCollection) {
            holder.mCountView.setVisibility(View.VISIBLE);
            holder.mRootView.setBackground(mContext.getResources().getDrawable(R.drawable.folder_list_item_press_bg));
        } else {
            selected = !TextUtils.isEmpty(mCurrentTitle) && TextUtils.equals(mCurrentTitle, title);
            holder.itemView.setSelected(selected);
            holder.mCountView.setVisibility(View.GONE);
            holder.mRootView.setBackground(mContext.getResources().getDrawable(R.drawable.folder_list_item_bg));
        }
        int resId = mHeadData.get(position).noteUnSelectDrawable;
        // A missing drawable leaves the icon background unchanged.
        Drawable drawable = mContext.getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.mIconView.setBackground(drawable);
        }
        holder.mCountView.setText(String.valueOf(mHeadData.get(position).noteSize));
        // The last header entry hides its small divider so the header block ends without one.
        if (position == mHeadData.size() - 1) {
            holder.mSmallDivider.setVisibility(View.GONE);
        } else {
            holder.mSmallDivider.setVisibility(View.VISIBLE);
        }
    }

    private void updateCollectionDivider(FoldItemHolder holder, int position) {
        if (!mIsFromCollection) {
            return;
        }
        holder.setSmallDividerMargin(false);
        // Shows the sub-header divider on the row whose position equals the number of header
        // entries, e.g. position 3 when mHeadData holds three entries.
        if (mHeadData != null && mHeadData.size() > 0 && position == mHeadData.size()) {
            holder.setSubHeaderDivider(View.VISIBLE);
        } else {
            holder.setSubHeaderDivider(View.GONE);
        }

        // The last visible row drops its small divider.
        if (mVisibleNodes != null && position == mVisibleNodes.size() - 1) {
            holder.setSmallDividerVisible(View.GONE);
        } else {
            holder.setSmallDividerVisible(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (mVisibleNodes == null) {
            NotePadLog.error(TAG, "mVisibleNodes is null.");
            return 0;
        }
        return mVisibleNodes.size();
    }

    /**
     * 重写逻辑替换基类.
     */
    @Override
    public int getItemViewType(int position) {
        if (mVisibleNodes != null && position >= 0 && position < mVisibleNodes.size()) {
            return mVisibleNodes.get(position).viewType;
        }
        // Positions outside the visible list report type 0, which onCreateViewHolder treats as a
        // folder row.
        return 0;
    }

    public void setVisibleNodes(List<EntityFolder> nodes) {
        mVisibleNodes = nodes;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying, so the caller must issue the matching notify calls
     * itself.
     */
    public void setVisibleNodesSet(List<EntityFolder> nodes) {
        mVisibleNodes = nodes;
    }

    public void setData(List<EntityFolder> entityFolders, List<FolderPopWindow.HeadData> headData) {
        mHeadData = headData;
        mAllNodes = entityFolders;
        // Visible rows are derived from the full list, so collapsed children stay in mAllNodes but
        // not here.
        mVisibleNodes = FolderDataController.getVisibleNote(entityFolders);
        notifyDataSetChanged();
    }

    /**
     * 设置全，并对新建的文件夹 uuid 播放插入动画.
     *
     * @param entityFolders List
     * @param headData DATA
     * @param uuid uuid
     */
    public void setData(List<EntityFolder> entityFolders, List<FolderPopWindow.HeadData> headData,
            String uuid) {
        // An empty uuid falls back to a plain full refresh.
        if (TextUtils.isEmpty(uuid)) {
            setData(entityFolders, headData);
            return;
        }
        mHeadData = headData;
        mAllNodes = entityFolders;
        mVisibleNodes = FolderDataController.getVisibleNote(entityFolders);
        // Finds the new folder in the full list; if it is not also in the visible list, index is
        // -1 and no change is notified at all.
        EntityFolder createFolder = entityFolders.stream().filter(
                (value) -> value != null && TextUtils.equals(value.uuid, uuid))
            .findFirst().orElse(null);

        int index = mVisibleNodes.indexOf(createFolder);
        if (index >= 0) {
            NotePadLog.info(TAG, "create folder notifyItemInserted index === " + index);
            // Flags the animator so the insertion at index plays as a folder creation, then
            // rebinds every row so positions captured by click handlers match the new layout.
            mItemAnimator.setIsCreatingFolder(true);
            notifyItemInserted(index);
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Also applies the notch and curved-screen values stored earlier, so setNotchHeight and
     * setCurvedScreenRightPadding take effect only once this is called after them.
     */
    public void setCutoutEndPadding(int cutoutEndPadding) {
        mCutoutEndPadding = cutoutEndPadding;
        mDrawerPaddingStart = mNotchDistance + MAX_PADDING;
        mDrawerPaddingEnd = mCurvedScreenRightPadding + mCutoutEndPadding + MAX_PADDING;
    }

    public void setNotchHeight(int notchDistance) {
        mNotchDistance = notchDistance;
    }

    public void setCurrentTitle(String title) {
        mCurrentTitle = title;
    }

    public void setCurrentFolderId(String uuid) {
        mCurrentFolderId = uuid;
    }

    public void setIsHideCount(boolean isHideCount) {
        mIsHideCount = isHideCount;
    }

    public void setCurvedScreenRightPadding(int padding) {
        mCurvedScreenRightPadding = padding;
    }

    public void setIsOfflineCollection(boolean isOfflineCollection) {
        mIsOfflineCollection = isOfflineCollection;
    }

    public void setItemAnimator(FolderHnDefaultItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Values stored in each row's viewType field and returned by getItemViewType to choose a
     * holder.
     */
    public class ViewType {
        public static final int HEAD_TYPE = 1001;

        public static final int TITLE_TYPE = 1002;

        public static final int ACCOUNT_NAME = 1005;

        public static final int CARD_TITLE_TYPE = 1006;

        public static final int SLIDE_HEAD_TYPE = 1008;

        public static final int NOTE_TYPE = 1007;

        public static final int FOLDER = 1004;

        public static final int NEW_FOLDER = 1010;

        public static final int LAST_INVISIBLE_FOLDER = 1011;

        public static final int EXCHANGE_FOLDER = 1009;
    }
}
