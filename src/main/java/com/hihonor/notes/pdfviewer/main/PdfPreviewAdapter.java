package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import pdf.thumbnail.PageLoadHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter for previewing PDF pages as thumbnails in a RecyclerView.
 * Handles bitmap loading, mark toggling, deletion, and selection modes.
 */
public class PdfPreviewAdapter extends RecyclerView.Adapter<PdfPreviewAdapter.PreviewViewHolder> {
    /**
     * All log entries from this adapter use this tag.
     */
    private static final String TAG = "PdfPreviewAdapter";
    private final Context mContext;
    private final PageActionListener mListener;
    /**
     * This map holds only the holders currently bound. onBindViewHolder adds each one under its
     * page uuid, and onViewRecycled removes it.
     */
    private final Map<String, PreviewViewHolder> mViewHolderMap = new HashMap<>();
    PageLoadHelper mLoadHelper;
    IHnNoteEngine mNoteEngine;
    /**
     * This is compared with each item's page number, not with the adapter position. The two match
     * only while page numbers follow list order.
     */
    private int mCurrentPage = 0;
    private boolean mIsLocked;
    private PageBitmapCache mBitmapCache;
    /**
     * onBindViewHolder uses this list to find a page's PdfPageState by uuid. A uuid missing from
     * the list leaves that thumbnail without a bitmap.
     */
    private List<PdfPageState> mEntityPageList;
    private boolean mIsScaling = false;
    private String mNoteUuid;
    /**
     * onItemSwitch reorders this list with Collections.swap. Each swap copies the array, so a
     * concurrent reader sees a complete list.
     */
    private CopyOnWriteArrayList<PreviewPageItem> mPreviewList = new CopyOnWriteArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsJumpFromPreview = false;
    private OnPageOpListener mOnPageOpListener;
    private PreviewType mPreviewType = PreviewType.ALL;
    private boolean mIsDeleteMode = false;
    /**
     * Holds page numbers, not uuids. After a move changes page numbers, a selection can point at a
     * different page.
     */
    private final List<Integer> mSelectedPages = new LinkedList<>();
    /**
     * When true, binding shows only bitmaps already in the cache and starts no new load.
     */
    boolean mDisableLoad = false;

    /**
     * Constructs the adapter with context and listener.
     *
     * @param context  The context in which the adapter operates
     * @param entityPagelist the list of PdfPageState of pdf file
     * @param listener The listener for page actions
     * @param noteEditor The note engine for note operations
     */
    public PdfPreviewAdapter(Context context, List<PdfPageState> entityPagelist, PageActionListener listener,
        IHnNoteEngine noteEditor) {
        mContext = context;
        mListener = listener;
        mNoteEngine = noteEditor;
        mBitmapCache = new PageBitmapCache();
        mEntityPageList = entityPagelist;
    }

    /**
     * Clearing the tag tells onViewRecycled that no load is pending, so it does not try to cancel
     * a load that has already finished.
     */
    private void onMergedBitmap(PreviewViewHolder holder, PreviewPageItem item, Bitmap merge) {
        holder.pageImage.setTag(null);
        if (merge == null) {
            NotePadLog.error(TAG, "onBindViewHolder merge bitmap is null");
            return;
        }
        NotePadLog.info(TAG, "onBindViewHolder merge " + merge);
        // putIfAbsent keeps the bitmap that reached the cache first. A later result for the same
        // uuid is still shown but is not cached.
        mBitmapCache.putIfAbsent(item.getPageUuid(), merge);
        holder.pageImage.setImageBitmap(merge);
    }

    private void onMarkClick(PreviewPageItem item, PreviewViewHolder holder, View v) {
        // The item is changed before the listener is told, so the listener reads the new state.
        item.setMark(!item.isMark());
        if (item.isMark()) {
            NotePadReporter.reportOnceEventCount(mContext, 735);
        } else {
            NotePadReporter.reportOnceEventCount(mContext, 736);
        }
        if (mListener != null) {
            // The listener receives the mark as 1 for marked and 0 for unmarked.
            mListener.onMarkChanged(item.getPageUuid(), item.isMark() ? 1 : 0);
        }
        // In MARK mode the listener is left to refresh the list, since an unmarked page no longer
        // belongs in it. Only the other modes update the icon here.
        if (mPreviewType == PreviewType.MARK) {
            if (mListener != null) {
                mListener.onMarkModeClick();
            }
        } else {
            if (item.isMark()) {
                holder.bookmarkIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_preview_mark));
            } else {
                holder.bookmarkIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_preview_unmark));
            }
        }
    }

    private void onThumbClick(PreviewPageItem item, PreviewViewHolder holder, View v) {
        if (item == null) {
            return;
        }
        int pos = item.getPageNum();
        // In delete mode a tap toggles the selection instead of jumping. A page number is never
        // stored twice.
        if (mIsDeleteMode) {
            if (mSelectedPages != null && mSelectedPages.contains(pos)) {
                // Integer.valueOf makes this remove the element by value. remove(int) would remove
                // by index.
                mSelectedPages.remove(Integer.valueOf(pos));
                holder.checkBox.setChecked(false);
            } else {
                mSelectedPages.add(pos);
                holder.checkBox.setChecked(true);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(pos);
            }
            // The thumbnail looks selected only while its checkbox is both checked and visible.
            holder.pageImage.setSelected(holder.checkBox.isChecked()
                && holder.checkBox.getVisibility() == View.VISIBLE);
        } else {
            handleJumpClick(item.getPageUuid(), pos);
        }
    }

    private void onOpButtonClick(PreviewPageItem item, View v) {
        // There is no null check here. The listener must be set before a page's more button can be
        // clicked.
        mOnPageOpListener.onOpClick(v, item.getPageUuid());
        NotePadReporter.reportOnceEventCount(mContext, 737);
    }

    private void bindSelection(PreviewViewHolder holder, PreviewPageItem item) {
        if (mIsDeleteMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox state is taken again from mSelectedPages on every bind, so a recycled
            // holder does not keep a stale check.
            if (mSelectedPages != null && mSelectedPages.contains(item.getPageNum())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            // Outside delete mode the checkbox is also unchecked, so the selected look worked out
            // from it in onBindViewHolder turns off.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Sets the current page index.
     */
    public void setCurrentPage(int position) {
        // Calls made while scaling are dropped, not queued. The current page stays as it was until
        // a later call.
        if (mCurrentPage == position || mIsScaling) {
            NotePadLog.warn(TAG, "setCurrentPage: position not change or it is scaling");
            return;
        }
        // An out-of-range position, or a null page list, is ignored silently.
        if (mEntityPageList != null && position >= 0 && position < mEntityPageList.size()) {
            mCurrentPage = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the current page index.
     *
     * @param position the page index
     */
    public void updateCurrentPage(int position) {
        // Unlike setCurrentPage, this ignores scaling and does no range check.
        if (mCurrentPage == position) {
            return;
        }
        mCurrentPage = position;
        notifyDataSetChanged();
    }

    /**
     * Enables or disables multi-select delete mode.
     *
     * @param isDeleteMode true if deletion mode is enabled
     */
    public void setDeleteMode(boolean isDeleteMode) {
        mIsDeleteMode = isDeleteMode;
        // Any change of mode clears the selection. Nothing is redrawn here, so the caller must
        // refresh the views.
        mSelectedPages.clear();
    }

    /**
     * Enter selection mode and refresh UI if it's not already active.
     */
    public void enterSelectionMode() {
        // Entering again while already in delete mode does nothing and does not call the listener
        // again.
        if (!mIsDeleteMode) {
            mIsDeleteMode = true;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onSelectionModeEntered();
            }
        }
    }

    /**
     * Sets the note UUID.
     */
    public void setNoteUuid(String noteUuid) {
        this.mNoteUuid = noteUuid;
    }

    /**
     * Sets locked state.
     */
    public void setLocked(boolean isLocked) {
        mIsLocked = isLocked;
    }

    /**
     * Sets scaling state.
     *
     * @param isScaling true if currently scaling
     */
    public void setScaling(boolean isScaling) {
        mIsScaling = isScaling;
    }

    /**
     * disable load bitmap if true.
     *
     * @param disableLoad disable load
     */
    public void setLoadDisabled(boolean disableLoad) {
        this.mDisableLoad = disableLoad;
    }

    /**
     * Releases all cached bitmaps.
     */
    public void releaseBitmaps() {
        if (mBitmapCache != null) {
            mBitmapCache.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setPreviewList was given null.
        if (mPreviewList == null) {
            return 0;
        } else {
            return mPreviewList.size();
        }
    }

    /**
     * Evicts a bitmap from the cache by UUID.
     */
    public void evictBitmap(String uuid) {
        if (mBitmapCache != null) {
            mBitmapCache.remove(uuid);
        }
    }

    /**
     * Returns the map of ViewHolders by page UUID.
     */
    public Map<String, PreviewViewHolder> getViewHolderMap() {
        return mViewHolderMap;
    }

    /**
     * Gets the index of the currently active page.
     */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Returns whether the adapter is locked for interaction.
     */
    public boolean isLocked() {
        return mIsLocked;
    }

    /**
     * Returns the current list of preview pages.
     */
    public CopyOnWriteArrayList<PreviewPageItem> getPreviewList() {
        return mPreviewList;
    }

    /**
     * Gets the list of currently selected page positions.
     */
    public List<Integer> getSelectedPositions() {
        // Returns the live list, not a copy. A change the caller makes also changes the adapter's
        // selection.
        return mSelectedPages;
    }

    /**
     * Handles click to jump and update current page.
     */
    public void handleJumpClick(String pageUuid, int pos) {
        // If either one is null the jump is skipped completely, and the current page stays as it
        // was.
        if (mNoteEngine == null || mOnItemClickListener == null) {
            NotePadLog.warn(TAG, "handleJumpClick: mNoteEngine or mOnItemClickListener is null");
            return;
        }
        // The highlight is updated before the listener and the engine are told about the jump.
        updateCurrentPage(pos);
        NotePadLog.info(TAG, "handleJumpClick : notify engine jump to: " + pageUuid);
        mIsJumpFromPreview = true;
        mOnItemClickListener.onItemClick(pos);
        mNoteEngine.jump(pageUuid);
        mIsJumpFromPreview = false;
    }

    /**
     * Whether a page change now comes from a tap in this preview (set during handleJumpClick).
     */
    public boolean isJumpFromPreview() {
        return mIsJumpFromPreview;
    }

    /**
     * Checks if the adapter is currently scaling.
     */
    public boolean isScaling() {
        return mIsScaling;
    }

    /**
     * Returns whether the adapter is in deletion mode.
     */
    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

    /**
     * itemDragMove.
     *
     * @param fromPosition fromPosition
     * @param toPosition   toPosition
     */
    public void onItemDragMove(int fromPosition, int toPosition) {
        // Only the views are moved here. The data is reordered later by onItemSwitch.
        if (fromPosition == toPosition) {
            NotePadLog.warn(TAG, "itemDragMove: fromPosition is same as toPosition");
            return;
        }
        notifyItemMoved(fromPosition, toPosition);
        NotePadLog.info(TAG, "itemDragMove-fromPosition:" + fromPosition + "; toPosition:" + toPosition);
    }

    /**
     * Move the page at fromPosition to toPosition, and swap the pages in between.
     *
     * @param fromPosition the original position of the page
     * @param toPosition   the new position of the page
     */
    public void onItemSwitch(int fromPosition, int toPosition) {
        NotePadLog.info(TAG, "itemSwitchData-fromPosition:" + fromPosition + "; toPosition:" + toPosition);
        // The name lastIndex holds the size, so a valid position is 0 to size - 1.
        int lastIndex = mPreviewList.size();
        if (mOnPageOpListener == null || fromPosition < 0 || fromPosition >= lastIndex
            || toPosition < 0 || toPosition >= lastIndex) {
            NotePadLog.error(TAG, "itemSwitchData: position is wrong "
                + "or mOnPageOpListener is null, mOnPageOpListener = " + mOnPageOpListener);
            return;
        }
        // Redraws the old current page before the current page moves to toPosition, so its
        // highlight goes away.
        notifyItemChanged(mCurrentPage);
        mCurrentPage = toPosition;
        if (fromPosition < toPosition) {
            // Moving step by step shifts every page between the two positions by one. Page numbers
            // are set again to match list indices. For example, moving 1 to 3 turns A,B,C,D into
            // A,C,D,B.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mPreviewList, i, i + 1);
                mPreviewList.get(i).setPageNum(i);
                mPreviewList.get(i + 1).setPageNum(i + 1);
            }
            // This covers every position from fromPosition to toPosition, inclusive. Moving 1 to 3
            // gives a count of 3.
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mPreviewList, i, i - 1);
                mPreviewList.get(i).setPageNum(i);
                mPreviewList.get(i - 1).setPageNum(i - 1);
            }
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1);
        }
        // The listener is told only after the list and the page numbers are already reordered.
        mOnPageOpListener.onPageMoved(fromPosition, toPosition);
    }

    /**
     * Sets the page loading helper.
     */
    public void setLoadHelper(PageLoadHelper helper) {
        this.mLoadHelper = helper;
    }

    /**
     * Sets the noteEngine.
     */
    public void setNoteEngine(IHnNoteEngine noteEngine) {
        mNoteEngine = noteEngine;
    }

    /**
     * Sets the page item click listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Sets the page options action listener.
     */
    public void setOnPageOpListener(OnPageOpListener listener) {
        mOnPageOpListener = listener;
    }

    /**
     * Sets the preview data list.
     */
    public void setPreviewList(CopyOnWriteArrayList<PreviewPageItem> previewList) {
        this.mPreviewList = previewList;
    }

    /**
     * Sets the current preview mode (ALL, MARK, HANDWRITING).
     * Default is {@link PreviewType#ALL}.
     */
    public void setPreviewType(PreviewType previewType) {
        this.mPreviewType = previewType;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        // The holder is added to the map before any early return, so onViewRecycled can always
        // remove it.
        PreviewPageItem item = mPreviewList.get(position);
        mViewHolderMap.put(item.getPageUuid(), holder);
        // Clears the old page's bitmap from a reused holder, so it does not show while the new
        // bitmap loads.
        holder.pageImage.setImageBitmap(null);
        PageLoadHelper.PreviewLoadCallback callback = mergeBitmap -> onMergedBitmap(holder, item, mergeBitmap);
        // The callback is stored on the image so that onViewRecycled can cancel this exact load.
        holder.pageImage.setTag(callback);
        Bitmap bitmap = mBitmapCache.get(item.getPageUuid());
        if (bitmap != null) {
            holder.pageImage.setImageBitmap(bitmap);
        } else {
            if (!mDisableLoad) {
                // 需要PdfPageState，返回mEntityPageList里对应的PdfPageState
                PdfPageState entityPage = mEntityPageList.stream()
                    .filter(pdfPageState -> TextUtils.equals(pdfPageState.getEntityPage().uuid, item.getPageUuid()))
                    .findFirst()
                    .orElse(null);
                // When no page state matches, no load is started, but the mark, page number,
                // selection and click listeners are still set below.
                if (entityPage == null) {
                    NotePadLog.error(TAG, "preview onBindViewHolder scrolled entityPage null return");
                    holder.pageImage.setTag(null);
                } else {
                    // The load finishes asynchronously through the callback, which caches the
                    // bitmap and then shows it.
                    mLoadHelper.loadPreview(item.getPdfSdk(), entityPage.getEntityPage(),
                        mNoteEngine.getNoteEditor(), true, callback, mContext);
                }
            }
        }
        // preview mark
        if (item.isMark()) {
            holder.bookmarkIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_preview_mark));
        } else {
            holder.bookmarkIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_preview_unmark));
        }
        // preview pagenum
        String contentDescription = "" + (item.getPageNum() + 1);
        bindSelection(holder, item);
        holder.pageNumText.setText(contentDescription);
        holder.pageImage.setContentDescription(contentDescription);
        // Only the thumbnail is announced, not the whole item.
        holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        holder.pageImage.setSelected(holder.checkBox.isChecked()
            && holder.checkBox.getVisibility() == View.VISIBLE);
        // Report the thumbnail to accessibility services as a text view.
        AccessibilityUtils.setAccessibilityClassName(holder.pageImage, HwTextView.class.getName());
        holder.pageNumTextSelected.setText(contentDescription);
        // preview bg
        if (item.getPageNum() == mCurrentPage) {
            holder.previewBgSelected.setVisibility(View.VISIBLE);
            holder.previewBg.setVisibility(View.GONE);
            holder.pageNumText.setVisibility(View.GONE);
            holder.pageNumTextSelected.setVisibility(View.VISIBLE);
            holder.toolBarMore.setVisibility(mIsDeleteMode ? View.GONE : View.VISIBLE);
        } else {
            holder.previewBgSelected.setVisibility(View.GONE);
            holder.previewBg.setVisibility(View.VISIBLE);
            holder.pageNumText.setVisibility(View.VISIBLE);
            holder.pageNumTextSelected.setVisibility(View.GONE);
            holder.toolBarMore.setVisibility(View.GONE);
        }
        // change mark icons
        holder.bookmarkIcon.setOnClickListener(v -> onMarkClick(item, holder, v));
        // jump to certain page
        holder.pageImage.setOnClickListener(v -> onThumbClick(item, holder, v));
        // page options
        holder.toolBarMore.setOnClickListener(v -> onOpButtonClick(item, v));
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.pdf_preview_item, parent, false);
        return new PreviewViewHolder(view);
    }

    /**
     * Releases the page loading helper.
     */
    public void releaseLoadHelper() {
        if (mLoadHelper != null) {
            mLoadHelper.release();
        }
    }

    @Override
    public void onViewRecycled(PreviewViewHolder holder) {
        super.onViewRecycled(holder);
        // The layout position is used to look up the uuid. If the list changed since binding, this
        // can find a different page's uuid.
        int position = holder.getLayoutPosition();
        if (mPreviewList != null && position >= 0 && position < mPreviewList.size()) {
            String pageUuid = mPreviewList.get(position).getPageUuid();
            mViewHolderMap.remove(pageUuid);
            Object tag = holder.pageImage.getTag();
            // A tag set to null means the load has finished, so nothing is cancelled.
            if (tag instanceof PageLoadHelper.PreviewLoadCallback) {
                mLoadHelper.cancelLoad(pageUuid, (PageLoadHelper.PreviewLoadCallback) tag);
            }
        }
    }

    /**
     * Which pages the preview list shows.
     */
    public enum PreviewType {
        ALL,
        MARK,
        HANDWRITING
    }

    /**
     * Listener for clicks on preview pages.
     */
    public interface OnItemClickListener {
        /**
         * onItemClick.
         *
         * @param position position
         */
        void onItemClick(int position);
    }

    /**
     * Listener for page operations.
     */
    public interface OnPageOpListener {
        /**
         * Called when the more button of a page is clicked.
         *
         * @param v clicked view
         * @param pageUuid page uuid
         */
        void onOpClick(View v, String pageUuid);

        /**
         * page move.
         *
         * @param fromPosition fromPosition
         * @param toPosition   toPosition
         */
        void onPageMoved(int fromPosition, int toPosition);
    }

    /**
     * Listener for mark and selection actions.
     */
    public interface PageActionListener {
        /**
         * mark
         */
        void onMarkChanged(String uuid, int mark);

        /**
         * mark mode click
         */
        void onMarkModeClick();

        /**
         * selection mode entered
         */
        void onSelectionModeEntered();
    }

    /**
     * ViewHolder of a preview page thumbnail.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        HwTextView pageNumText;
        HwTextView pageNumTextSelected;
        com.hihonor.android.widget.ImageView pageImage;
        com.hihonor.android.widget.ImageView bookmarkIcon;
        HwCheckBox checkBox;
        View previewBg;
        View previewBgSelected;
        View toolBarMore;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.thumbnail_page);
            bookmarkIcon = itemView.findViewById(R.id.thumbnail_bookmark);
            pageNumText = itemView.findViewById(R.id.thumbnail_pagenum);
            pageNumTextSelected = itemView.findViewById(R.id.thumbnail_pagenum_s);
            previewBg = itemView.findViewById(R.id.preview_bg);
            previewBgSelected = itemView.findViewById(R.id.preview_bg_s);
            toolBarMore = itemView.findViewById(R.id.tool_bar_single_page_more);
            checkBox = itemView.findViewById(com.airbnb.lottie.R.id.checkbox);
            checkBox.setNoAnimation(true);
        }

        /**
         * page img.
         */
        public com.hihonor.android.widget.ImageView getPageImage() {
            return pageImage;
        }
    }
}
