/*
 * Shows a flattened folder tree in a RecyclerView for choosing a folder, with each row indented by
 * its folder level. setData loads the full list and marks every node expanded; filtered lists then
 * come in through setVisibleNodes or setVisibleNodesNotNotify. Counts, view types and binding read
 * only the visible list. Each node's viewType picks a swipe or plain holder, and taps on a row or
 * its expand arrow reach ItemClickListener by adapter position. Inset setters feed the row
 * paddings. The disable list, move mode, count hiding and create-button flag only affect rows on
 * their next bind.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.DensityUtil;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.holder.FoldItemHolder;
import com.hihonor.notes.folder.holder.SwipeFoldItemHolder;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class FolderMoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "folder";
    /**
     * 15 dp, converted in the constructor into both MAX_PADDING and the per-level indent, so the
     * two are equal in pixels.
     */
    private static final int FOLD_LEVEL_PADDING_STEP = 15;
    private static final float DISABLE_ALPHA = 0.38f;
    private static final float ENABLE_ALPHA = 1.0f;
    private String mCurrentTitle;
    /**
     * All positions in this adapter index mVisibleNodes. mAllNodes only keeps the list given to
     * setData.
     */
    private List<EntityFolder> mAllNodes;
    private List<EntityFolder> mVisibleNodes;
    private List<String> mDisableFolders;
    private Context mContext;
    private String mCurrentFolderId;
    private ItemClickListener mItemClickListener;
    /**
     * Inset values. Only setCutoutEndPadding combines them into mDrawerPaddingStart and
     * mDrawerPaddingEnd, which stay 0 until it is called.
     */
    private int mCutoutEndPadding = 0;
    private int mNotchDistance = 0;
    private int mCurvedScreenRightPadding = 0;
    private int mDrawerPaddingStart;
    private int mDrawerPaddingEnd;
    private int mFolderLevelPaddingStep = 0;
    private int MAX_PADDING;
    private boolean mIsMoveFolder = false;
    private boolean mIsHideCount = false;
    private boolean isShowCreateFolderButton = false;

    public FolderMoveAdapter(Context context, String title, String folderId, ItemClickListener itemClickListener) {
        // With a null context the constructor returns early, leaving every padding at 0 and the
        // listener null; the click lambdas need a non-null listener.
        if (context == null) {
            NotePadLog.error(TAG, "constructor invalid param");
            return;
        }
        mCurrentTitle = title;
        mCurrentFolderId = folderId;
        mContext = context;
        MAX_PADDING = DensityUtil.dip2px(context, FOLD_LEVEL_PADDING_STEP);
        mItemClickListener = itemClickListener;
        mFolderLevelPaddingStep = DensityUtil.dip2px(mContext, FOLD_LEVEL_PADDING_STEP);
    }

    public List<EntityFolder> getAllNodes() {
        return mAllNodes;
    }

    public EntityFolder getItem(int position) {
        // Returns null for a null list or an out-of-range position. This includes -1 from
        // getAdapterPosition for a row no longer in the adapter.
        if (mVisibleNodes == null || position < 0 || position >= mVisibleNodes.size()) {
            NotePadLog.error(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return mVisibleNodes.get(position);
    }

    @Override
    public int getItemCount() {
        if (mVisibleNodes == null) {
            NotePadLog.error(TAG, "mVisibleNodes is null.");
            return 0;
        }
        return mVisibleNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 0, which onCreateViewHolder maps to a plain
        // FoldItemHolder.
        if (mVisibleNodes == null || position < 0 || position >= mVisibleNodes.size()) {
            return 0;
        }
        return mVisibleNodes.get(position).viewType;
    }

    public List<EntityFolder> getVisibleNodes() {
        return mVisibleNodes;
    }

    public boolean isShouldGoneSmallDivider(int pos) {
        if (CollectionUtils.isEmpty(mVisibleNodes)) {
            return true;
        }
        // An empty or null list hides the divider. Otherwise only the last row hides it, and only
        // when no create-folder button follows. Example: with 4 rows and no button, position 3
        // returns true; with the button shown, every position returns false.
        return pos == mVisibleNodes.size() - 1 && !isShowCreateFolderButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ViewType.SWIPE_TYPE:
                return new SwipeFoldItemHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_item_swipe, parent, false));
            case ViewType.FOLDER:
            default:
                // Any type other than SWIPE_TYPE gets the plain layout, including FOLDER and
                // unknown values.
                return new FoldItemHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_item, parent, false), true);
        }
    }

    /**
     * The two holder types are bound differently. Swipe rows get an extra MAX_PADDING on both
     * sides. Both read getAdapterPosition() when clicked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String folderSheet = "";
        // A swipe holder whose mSmallDivider is null skips this branch and is tested against
        // FoldItemHolder below.
        if (holder instanceof SwipeFoldItemHolder && ((SwipeFoldItemHolder) holder).mSmallDivider != null) {
            SwipeFoldItemHolder swipeFoldItemHolder = (SwipeFoldItemHolder) holder;
            // The arrow is reset on every bind because holders are reused. It is made important
            // again below only for nodes that have children.
            swipeFoldItemHolder.mFolderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (mVisibleNodes != null) {
                //文件夹指向无障碍需求，加上文件夹后缀 文件夹朗读为 名称+文件夹
                if (mContext != null) {
                    // Without a context the suffix stays empty, so the row is read by its name
                    // alone.
                    folderSheet = mContext.getResources().getString(R.string.notepad_folder_folders);
                }
                String content = mVisibleNodes.get(position).getDisplayName() + folderSheet;

                //内容描述增加是否展开信息 收起展开
                swipeFoldItemHolder.itemView.setContentDescription(content);

                if (mVisibleNodes.get(position).hasChild) {
                    if (mContext != null) {
                        // The arrow text appends collapse_less when the node's children are shown
                        // and collapse_more when they are hidden.
                        swipeFoldItemHolder.mFolderArrow.setContentDescription(content + (mVisibleNodes.get(position).showChild ? mContext.getString(R.string.collapse_less) : mContext.getString(R.string.collapse_more)));
                    }
                    swipeFoldItemHolder.mFolderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    swipeFoldItemHolder.mFolderArrow.setOnClickListener(v -> {
                        // The arrow is announced to accessibility first. The listener then gets
                        // the holder's position at click time, which stays right after rows above
                        // it are inserted or removed.
                        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        mItemClickListener.onShowChildClk(holder.getAdapterPosition());
                    });
                }

                // The indent grows one step per level. Example: if dip2px gives 30 px, then level
                // 2 adds 60 px; with notch 0, mDrawerPaddingStart is 30, so the start padding is
                // 30 + 60 + 30 = 120 px.
                int levelPadding = mVisibleNodes.get(position).folderLevel * mFolderLevelPaddingStep;
                swipeFoldItemHolder.bindFoldHolder(mVisibleNodes.get(position), mCurrentTitle, mDrawerPaddingStart + levelPadding + MAX_PADDING, mDrawerPaddingEnd + MAX_PADDING, mCurrentFolderId);
            }

            if (mVisibleNodes != null && isShouldGoneSmallDivider(position)) {
                swipeFoldItemHolder.mSmallDivider.setVisibility(View.GONE);
            } else {
                swipeFoldItemHolder.mSmallDivider.setVisibility(View.VISIBLE);
            }

            // The full-width divider is always hidden. Only the small divider varies by position.
            swipeFoldItemHolder.mDivider.setVisibility(View.GONE);
            View mRadioButton = swipeFoldItemHolder.mRadioButton;
            if (mRadioButton == null) {
                // With no radio button the row gets no click listeners and keeps its previous
                // alpha and enabled state.
                return;
            }
            if (mIsMoveFolder) {
                // Move mode only hides the radio button; this method never makes it visible again.
                mRadioButton.setVisibility(View.GONE);
            }

            swipeFoldItemHolder.itemView.setOnClickListener(v -> mItemClickListener.onFolderItemClk(holder.getAdapterPosition()));

            swipeFoldItemHolder.mRadioButton.setOnClickListener(v -> mItemClickListener.onFolderItemClk(holder.getAdapterPosition()));
            if (mVisibleNodes != null && mVisibleNodes.get(position) != null
                    && mDisableFolders != null && mDisableFolders.contains(mVisibleNodes.get(position).uuid)) {
                holder.itemView.setAlpha(DISABLE_ALPHA);
                holder.itemView.setEnabled(false);
                swipeFoldItemHolder.mRadioButton.setClickable(false);
            } else {
                holder.itemView.setAlpha(ENABLE_ALPHA);
                holder.itemView.setEnabled(true);
                swipeFoldItemHolder.mRadioButton.setClickable(true);

            }
        } else if (holder instanceof FoldItemHolder && mVisibleNodes != null) {
            FoldItemHolder foldItemHolder = (FoldItemHolder) holder;

            foldItemHolder.itemView.setOnClickListener(v -> mItemClickListener.onFolderItemClk(holder.getAdapterPosition()));

            if (mVisibleNodes != null) {
                int levelPadding = mVisibleNodes.get(position).folderLevel * mFolderLevelPaddingStep;
                // Plain rows get the level indent but no extra MAX_PADDING. They are also the only
                // rows that receive mIsHideCount.
                foldItemHolder.bindFoldHolder(mIsHideCount, mVisibleNodes.get(position), mCurrentTitle, mDrawerPaddingStart + levelPadding
                        , mDrawerPaddingEnd, mCurrentFolderId);
            }
            if (mVisibleNodes != null && isShouldGoneSmallDivider(position)) {
                foldItemHolder.setSmallDividerVisible(View.GONE);
            } else {
                foldItemHolder.setSmallDividerVisible(View.VISIBLE);
            }
            foldItemHolder.setDividerVisible(View.GONE);
            foldItemHolder.setBottomDividerVisible(View.GONE);

            //文件夹指向无障碍需求，加上文件夹后缀 文件夹朗读为 名称+文件夹
            foldItemHolder.mFolderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (mContext != null) {
                folderSheet = mContext.getResources().getString(R.string.notepad_folder_folders);
            }
            String content =
                    mVisibleNodes.get(position).getDisplayName() + folderSheet;

            //内容描述增加是否展开信息 收起展开
            foldItemHolder.itemView.setContentDescription(content);
            if (mVisibleNodes.get(position).hasChild) {
                if (mContext != null) {
                    foldItemHolder.mFolderArrow.setContentDescription(content + (mVisibleNodes.get(position).showChild ? mContext.getString(R.string.collapse_less) : mContext.getString(R.string.collapse_more)));
                }
                foldItemHolder.mFolderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                foldItemHolder.mFolderArrow.setOnClickListener(v -> {
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    mItemClickListener.onShowChildClk(holder.getAdapterPosition());
                });
            }
        } else {
            // Reached when neither branch applies, for example a plain holder while the visible
            // list is null. The row is left unbound.
            NotePadLog.error(TAG, "not visible holder");
        }
    }

    public void setIsMoveFolder(boolean moveFolder) {
        mIsMoveFolder = moveFolder;
    }

    public void setIsHideCount(boolean bln) {
        mIsHideCount = bln;
    }

    public void setCurrentTitle(String currentTitle) {
        mCurrentTitle = currentTitle;
    }

    public void setCurrentFolderId(String currentFolderId) {
        this.mCurrentFolderId = currentFolderId;
    }

    /**
     * Sets the cutout padding on the end side and recomputes the drawer paddings.
     *
     * @param paddingEnd Spacing on the side corresponding to the drawer layout
     */
    public void setCutoutEndPadding(int paddingEnd) {
        mCutoutEndPadding = paddingEnd;
        // Both drawer paddings are rebuilt from the stored notch and curved values, so
        // setNotchHeight and setCurvedScreenRightPadding take effect only if called before this.
        // Example: notch 40, MAX_PADDING 30, curved 10 and cutout 20 give start 70 and end 60.
        mDrawerPaddingStart = mNotchDistance + MAX_PADDING;
        mDrawerPaddingEnd = MAX_PADDING + mCurvedScreenRightPadding + mCutoutEndPadding;
    }

    /**
     * Set notch height
     *
     * @param notchHeight Notch height
     */
    public void setNotchHeight(int notchHeight) {
        mNotchDistance = notchHeight;
    }

    /**
     * Set right curved screen padding.
     *
     * @param curvedScreenRightPadding padding of right side.
     */
    public void setCurvedScreenRightPadding(int curvedScreenRightPadding) {
        mCurvedScreenRightPadding = curvedScreenRightPadding;
    }

    public void setVisibleNodes(List<EntityFolder> visibleNodes) {
        mVisibleNodes = visibleNodes;
        notifyDataSetChanged();
    }

    public void setVisibleNodesNotNotify(List<EntityFolder> visibleNodes) {
        // Swaps the list without notifying. The caller must issue matching notify calls itself, or
        // the rows on screen and the list drift apart.
        mVisibleNodes = visibleNodes;

    }

    public void setData(List<EntityFolder> data) {
        mAllNodes = data;
        // The visible list is a new list over the same EntityFolder objects. Removing rows from it
        // leaves mAllNodes intact, but setting showChild here marks every node expanded in both
        // lists. A null data list throws when copied.
        mVisibleNodes = new ArrayList<>(mAllNodes);
        for (int i = 0; i < mVisibleNodes.size(); i++) {
            mVisibleNodes.get(i).showChild = true;
        }
        notifyDataSetChanged();
    }

    public void setDisableFolders(List<String> disableFolders) {
        // No notify is issued; the new list applies on the next bind.
        mDisableFolders = disableFolders;
    }

    public void setShowCreateFolderButton(boolean isShowCreateFolderButton) {
        this.isShowCreateFolderButton = isShowCreateFolderButton;
    }

    public interface ItemClickListener {
        /**
         * Positions come from getAdapterPosition and can be -1 for a removed row, in which case
         * getItem returns null.
         */
        void onShowChildClk(int position);

        void onFolderItemClk(int position);
    }

    public class ViewType {
        public static final int SWIPE_TYPE = 1003;
        public static final int FOLDER = 1004;
    }

}
