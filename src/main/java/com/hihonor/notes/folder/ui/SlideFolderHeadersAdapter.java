/*
 * Adapter for the drawer's folder header list, with an expand row that folds away every header
 * past the fourth. setHeadersData splits the full header list into shown and hidden lists, using
 * the folded state that HeaderFoldedManager stores under mEditAdapterId. setEditAdapterId must
 * therefore be called first for the right state to be read. Each row's view type is its
 * folderType: 101 marks the synthetic expand row and gets an ExpandItemHolder, while any other
 * type gets a HeaderGridItemHolder. Binding fills in the title, icon, selection against
 * mCurrentTitle, the count and the drag listener. A non-zero mDragable dims and disables the rows.
 * Tapping the expand row moves the hidden headers in or out at position four and saves the new
 * folded state.
 */
package com.hihonor.notes.folder.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.HeaderFoldedManager;
import com.hihonor.notes.folder.IStyleCallback;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * drawer lefthand header adapter
 *
 */
public class SlideFolderHeadersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        IStyleCallback {
    /**
     * Headers at index 4 and beyond go to mHideDataList; the same value is the position where they
     * are inserted or removed when folding is toggled.
     */
    public static final int MAX_HEADER_FOLDER_NUM = 4;
    private static final String TAG = "ListHeadersAdapter";
    /**
     * Alpha for rows and icons while mDragable is non-zero, against full opacity otherwise.
     */
    private static final float DISABLE_ALPHA = 0.38f;
    private static final float ENABLE_ALPHA = 1.0f;

    /**
     * Key under which HeaderFoldedManager keeps this list's folded state; it stays empty until
     * setEditAdapterId is called.
     */
    private String mEditAdapterId = "";
    protected Context mContext;
    /**
     * The list exactly as passed to setHeadersData; the shown and hidden lists are built from it,
     * and bindCount sums over it.
     */
    private List<FolderPopWindow.HeadData> mHeaderDataList;
    /**
     * Rows actually displayed, including the synthetic expand row; getItemCount and
     * getItemViewType read only this list.
     */
    private List<FolderPopWindow.HeadData> mShowDataList = new CopyOnWriteArrayList<>();
    /**
     * Headers from index 4 onward, kept whether folded or not, so toggling can add or remove them
     * as one block.
     */
    private List<FolderPopWindow.HeadData> mHideDataList = new CopyOnWriteArrayList<>();
    /**
     * Holds the header row view inflated most recently; each onCreateViewHolder call overwrites
     * it.
     */
    private View mView;
    private ItemClickListener mItemClickListener;
    private String mCurrentTitle;
    private View.OnDragListener mDragListener;
    private boolean mIsFromCollection = false;
    /**
     * Bubble tip anchored to the locked-note row; set back to null when the tip is tapped.
     */
    private HnBubblePop mLockedTips;

    private volatile boolean mIsUserOperate = false;
    /**
     * 0 leaves the rows enabled; any other value disables and dims the header rows and the expand
     * row.
     */
    private int mDragable = 0;

    @Override
    public boolean defaultFont() {
        return false;
    }

    @Override
    public boolean defaultLayout() {
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SlideFolderHeadersAdapter(Context context, boolean isFromCollection) {
        this.mContext = context;
        mIsFromCollection = isFromCollection;
    }

    public static class HeaderGridItemHolder extends BaseHolder {
        public HwImageView mIconView;
        public HwTextView mTitleView;
        public HwTextView mCountView;
        public View mRootView;
        public View mSmallDivider;

        public HeaderGridItemHolder(View itemView) {
            super(itemView);
            // With a null view every field stays null, so later null checks in setItemViewEnable
            // and bindData skip the work.
            if (itemView == null) {
                NotePadLog.error(TAG, "HeaderViewHolder,item view is null");
                return;
            }

            mRootView = itemView.findViewById(R.id.content_root_layout);
            mIconView = itemView.findViewById(R.id.header_item_icon);
            // Under right-to-left layout the icon is mirrored horizontally.
            if (CommonUtils2.isRtlLayout()) {
                mIconView.setScaleX(-1);
            }
            mTitleView = itemView.findViewById(R.id.header_item_text);
            mCountView = itemView.findViewById(R.id.header_item_count);
            mSmallDivider = itemView.findViewById(R.id.small_divider);
        }

        /**
         * Only the icon is faded; the title and count only change their enabled state.
         */
        public void setItemViewEnable(boolean enable) {
            if (mIconView != null) {
                mIconView.setEnabled(enable);
                mIconView.setAlpha(enable ? ENABLE_ALPHA : DISABLE_ALPHA);
            }

            if (mTitleView != null) {
                mTitleView.setEnabled(enable);
            }

            if (mCountView != null) {
                mCountView.setEnabled(enable);
            }
        }
        /**
         * The background resource comes from mListener inherited from BaseHolder; nothing changes
         * when it is null. It is called once, when the holder is created.
         */
        public void setBackground() {
            if (mListener != null) {
                mRootView.setBackgroundResource(mListener.getBackgroundRes());
            }
        }
        /**
         * The listener may replace the count. The result is formatted for the default locale, so
         * 1234 becomes "1,234" in US English.
         */
        public void setItemCount(int count, int folderType) {
            int realCount = count;
            if (mListener != null) {
                realCount = (Integer)(mListener.updateHeaderCount(count, folderType));
            }
            mCountView.setText(NumberFormat.getInstance().format(realCount));
        }
    }

    /**
     * Holder for the synthetic type-101 row whose arrow toggles folding.
     */
    public static class ExpandItemHolder extends BaseHolder {
        public HwImageView mArrowImg;
        public View mRootView;

        public ExpandItemHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                NotePadLog.error(TAG, "HeaderViewHolder,item view is null");
                return;
            }

            mRootView = itemView.findViewById(R.id.arrow_img_layout);
            mArrowImg = itemView.findViewById(R.id.arrow_img);
        }
    }

    @Override
    public int getItemCount() {
        // Counts shown rows, including the expand row, not the full header list.
        return mShowDataList == null ? 0 : mShowDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The folderType doubles as the view type, so 101 selects the expand layout in
        // onCreateViewHolder; an out-of-range position yields 0.
        return mShowDataList != null && position >=0 && position <mShowDataList.size()
                ? mShowDataList.get(position).folderType : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mHeaderDataList == null || position < 0 || position > mHeaderDataList.size() || mContext == null) {
            return;
        }
        if (holder instanceof HeaderGridItemHolder) {
            HeaderGridItemHolder headerGridItemHolder = (HeaderGridItemHolder) holder;
            bindData(headerGridItemHolder, position);
            bindCount(headerGridItemHolder, position);
            bindDragListener(headerGridItemHolder, position);
            if (mItemClickListener != null) {
                // The position is captured when the row is bound and passed to the listener on
                // click.
                holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(v, position));
            }
        }
        if (holder instanceof ExpandItemHolder) {
            // The arrow shows the expand icon while folded and the shrink icon while expanded.
            if (HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId)) {
                ((ExpandItemHolder) holder).mArrowImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
            } else {
                ((ExpandItemHolder) holder).mArrowImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
            }
            // Same mDragable rule as the header rows: the expand row is clickable only while it is
            // 0.
            if (mDragable == 0) {
                ((ExpandItemHolder) holder).mRootView.setEnabled(true);
                holder.itemView.setAlpha(ENABLE_ALPHA);
            } else {
                ((ExpandItemHolder) holder).mRootView.setEnabled(false);
                holder.itemView.setAlpha(DISABLE_ALPHA);
            }
            ((ExpandItemHolder) holder).mRootView.setOnClickListener(v -> {
                // The state is read at click time. Example with 7 headers, folded: the shown rows
                // are h0–h3 plus the expand row (5 rows). Expanding inserts h4–h6 at index 4,
                // giving 8 rows with the expand row last. Collapsing removes those three and
                // returns to 5.
                if (HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId)) {
                    ((ExpandItemHolder) holder).mArrowImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
                    HeaderFoldedManager.getInstance().setIsHeaderFolded(mContext, mEditAdapterId, false);
                    mShowDataList.addAll(MAX_HEADER_FOLDER_NUM, mHideDataList);
                    notifyItemRangeInserted(MAX_HEADER_FOLDER_NUM, mHideDataList.size());
                } else {
                    ((ExpandItemHolder) holder).mArrowImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
                    HeaderFoldedManager.getInstance().setIsHeaderFolded(mContext, mEditAdapterId, true);
                    mShowDataList.removeAll(mHideDataList);
                    notifyItemRangeRemoved(MAX_HEADER_FOLDER_NUM, mHideDataList.size());
                }
                // Records that the user has toggled folding; after this, setCurrentTitle no longer
                // expands the list by itself.
                PreferenceUtil2.setFolderOperated(mContext, true);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 101 is the folderType that setHeadersData gives the synthetic expand row.
        if (viewType == 101) {
            return new ExpandItemHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.folder_expand_item, parent, false));
        }
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.folder_list_header_item_for_slide, parent, false);
        HeaderGridItemHolder holder = new HeaderGridItemHolder(mView);
        // The background is applied once, when the holder is created, not on every bind.
        holder.setBackground();
        return holder;
    }

    /**
     * Stores the title used for highlighting. Until the user has toggled folding, a title that
     * matches a hidden header unfolds the list. For example, a match at index 5 while folded
     * clears the folded flag and puts the hidden headers back at index 4.
     */
    public void setCurrentTitle(String title) {
        this.mCurrentTitle = title;
        if (PreferenceUtil2.isFolderOperated(mContext)) {
            NotePadLog.info(TAG, "set current title, is operated");
            return;
        }
        if (TextUtils.isEmpty(mCurrentTitle) || mHeaderDataList == null) {
            return;
        }
        int index = 0;
        for (FolderPopWindow.HeadData headData : mHeaderDataList) {
            if (TextUtils.equals(mCurrentTitle, headData.noteTitle)) {
                // Only indexes of 4 and above are hidden, so only those force expansion.
                if (index >= MAX_HEADER_FOLDER_NUM && HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId)) {
                    HeaderFoldedManager.getInstance().setIsHeaderFolded(mContext, mEditAdapterId, false);
                    mShowDataList.addAll(MAX_HEADER_FOLDER_NUM, mHideDataList);
                }
                break;
            }
            index++;
        }
    }

    /**
     * Hook for subclasses; this class does nothing with it.
     */
    protected void setItemViewSelectedState(View view, boolean selected) {
        // do nothing
    }

    private void bindDragListener(HeaderGridItemHolder holder, int pos) {
        View dragView = holder.itemView;
        if (mDragListener == null) {
            return;
        }
        // Every row shares the same listener instance and carries its own folderType as the view
        // tag.
        int folderType = mShowDataList.get(pos).folderType;
        dragView.setOnDragListener(mDragListener);
        dragView.setTag(folderType);
    }

    public void setDragListener(View.OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    private void bindData(HeaderGridItemHolder holder, int position) {
        if (holder.mTitleView == null
                || holder.mRootView == null
                || holder.mIconView == null
                || mContext == null) {
            return;
        }
        String noteTitle = mShowDataList.get(position).noteTitle;
        holder.mTitleView.setText(noteTitle);
        // A row is selected only when the current title is non-empty and equals the row's title.
        boolean selected = !TextUtils.isEmpty(mCurrentTitle)
                && TextUtils.equals(mCurrentTitle, noteTitle);
        // While dragging is active, selection is cleared, so no row looks selected.
        if (mDragable == 0) {
            holder.itemView.setSelected(selected);
            holder.itemView.setAlpha(ENABLE_ALPHA);
            holder.itemView.setEnabled(true);
        } else {
            holder.itemView.setSelected(false);
            holder.itemView.setAlpha(DISABLE_ALPHA);
            holder.itemView.setEnabled(false);
        }

        // The icon always uses noteUnSelectDrawable, with bounds set to its intrinsic size.
        int selectDrawable = mShowDataList.get(position).noteUnSelectDrawable;
        Drawable drawable = mContext.getDrawable(selectDrawable);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.mIconView.setBackground(drawable);
        // The locked-note tip is considered only for the row whose title equals the locked-note
        // folder name.
        if (noteTitle.equals(mContext.getResources().getString(R.string.folder_name_locked_note))) {
            NotePadLog.info(TAG, "bindData showLockedTipsIfNeed");
            showLockedTipsIfNeed(holder.mRootView);
        }

    }

    private void bindCount(HeaderGridItemHolder holder, int position) {
        if (holder.mCountView == null) {
            return;
        }
        int count = mShowDataList.get(position).noteSize;
        // For a folderType 1 header, the noteSize of every folderType 10 header is added
        // to its count. For example, 5 + 3 + 2 gives 10. Headers of type 10 that are hidden while
        // folded are included as well.
        if (mShowDataList.get(position).folderType == 1) {
            for (FolderPopWindow.HeadData headerInfo: mHeaderDataList) {
                if (headerInfo.folderType == 10) {
                    count = count + headerInfo.noteSize;
                }
            }
        }
        final int realCount = count;
        // holder.setItemCount may still replace this sum through the holder's listener.
        holder.setItemCount(realCount, mShowDataList.get(position).folderType);
    }

    public void setDragable(int dragable) {
        this.mDragable = dragable;
    }

    /**
     * Rebuilds both derived lists. With 6 headers while folded: shown holds h0–h3 and then the
     * expand row, and hidden holds h4 and h5. While expanded: shown holds h0–h5 and the expand row
     * is appended last. With 4 or fewer headers no expand row is added in either state.
     */
    public void setHeadersData(List<FolderPopWindow.HeadData> headerListData) {

        this.mHeaderDataList = headerListData;
        mShowDataList.clear();
        mHideDataList.clear();
        if (CollectionUtils.isNotEmpty(headerListData)) {
            int totalSize = headerListData.size();
            int index = 0;
            for (FolderPopWindow.HeadData headerData : headerListData) {
                if (index >= MAX_HEADER_FOLDER_NUM) {
                    mHideDataList.add(headerData);
                }
                if (HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId)) {
                    if (index < MAX_HEADER_FOLDER_NUM) {
                        mShowDataList.add(headerData);
                    }
                    // The expand row is added when index 4 is reached, so it sits right after the
                    // four visible headers.
                    if (index == MAX_HEADER_FOLDER_NUM) {
                        FolderPopWindow.HeadData expandHeaderData = new FolderPopWindow.HeadData();
                        expandHeaderData.folderType = 101;
                        mShowDataList.add(expandHeaderData);
                    }
                } else {
                    mShowDataList.add(headerData);
                    // When expanded, the expand row follows the last header, and only when there
                    // are more than four.
                    if (index == totalSize - 1 && totalSize > MAX_HEADER_FOLDER_NUM) {
                        FolderPopWindow.HeadData expandHeaderData = new FolderPopWindow.HeadData();
                        expandHeaderData.folderType = 101;
                        mShowDataList.add(expandHeaderData);
                    }
                }
                index ++;
            }

        }
    }

    public void setEditAdapterId(String editAdapterId) {
        mEditAdapterId = editAdapterId;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Shows the hidden-notes bubble at most once per stored state. It is skipped on narrow
     * screens, when the data show type is 1, or when the first-hidden-guide value is above 0. It
     * is shown only when the first-list-hidden-tip value is exactly 1.
     */
    protected void showLockedTipsIfNeed(View froWindowView) {
        NotePadLog.info(TAG, "showLockedTipsIfNeed start");
        if (froWindowView == null || mContext == null || CommonUtils2.isNarrowScreen(mContext)) {
            NotePadLog.error(TAG, "showLockedTipsIfNeed null or phone return");
            return;
        }
        if (LockedPreferenceUtils.getDataShowType(mContext) == 1) {
            NotePadLog.info(TAG, "showLockedTipsIfNeed showType return");
            return;
        }
        if (LockedPreferenceUtils.getFirstHiddenGuide(mContext) > 0) {
            NotePadLog.info(TAG, "showLockedTipsIfNeed guideStatue return");
            return;
        }
        int hasShow = LockedPreferenceUtils.getFirstListHiddenTip(mContext);
        NotePadLog.info(TAG, "showLockedTipsIfNeed tips have not show,so show tips hasShown： " + hasShow);
        if (hasShow == 1) {
            NotePadLog.info(TAG, "showLockedTipsIfNeed hasShown");
            mLockedTips = new HnBubblePop(mContext, 258);
            mLockedTips.setOnClickListener(v -> {
                if (mLockedTips != null) {
                    mLockedTips.dismiss();
                    mLockedTips = null;
                }
            });
            mLockedTips.setBubbleTouchable(true);
            mLockedTips.setOutsideTouchable(true);
            mLockedTips.setAnchorView(froWindowView);
            String tipsText = String.format(mContext.getResources().getString(R.string.note_locked_hidden_tip),
                    mContext.getResources().getString(R.string.folder_name_locked_note));
            NotePadLog.info(TAG, "showLockedTipsIfNeed setMessage");
            mLockedTips.setMessage(tipsText);
            mLockedTips.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
            // Deferred to the anchor view's queue; the checks run again because the tip may have
            // been tapped and set to null by then.
            froWindowView.post(() -> {
                if (mContext == null || mLockedTips == null) {
                    return;
                }
                NotePadLog.info(TAG, "showLockedTipsIfNeed setListHiddenTipToSp 2");

                // The stored value becomes 2 before the tip is shown, so later binds of the locked
                // row fail the check for 1 and show no second tip.
                LockedPreferenceUtils.setFirstListHiddenTip(mContext, 2);
                mLockedTips.show();
            });
        }
    }

}
