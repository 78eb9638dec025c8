/*
 * RecyclerView adapter that shows one thumbnail per search hit, with a bookmark toggle, a page
 * number and a highlight for the selected hit. Each bind takes the thumbnail from a per-uuid
 * bitmap cache or asks SearchResultLoadHelper to render the page, and it tags the image view with
 * the load callback so onViewRecycled can cancel it. setSearchListAndRefresh replaces the hit
 * list, empties the cache and jumps to the first hit, while jumpToPage and the selection methods
 * move the highlight and drive the note engine. setNoteEngine must be called before binding,
 * because onBindViewHolder returns early while the engine is null.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.main.PreviewPageItem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging2.NotePadLog;

/**
 * SearchResultAdapter
 *
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    private static final String TAG = "SearchResultAdapter";
    private final Context context;
    private final String documentId;
    private final List<PdfPageState> entityPages;
    // 使用 PageBitmapCache 管理缩略图
    private PageBitmapCache thumbnailCache;
    private SearchResultLoadHelper thumbnailLoader;
    /**
     * When true, binding never starts a render, so pages missing from the cache stay blank.
     */
    boolean previewLoadSkipped = false;
    /**
     * Cleared and refilled in place by setSearchListAndRefresh, so the field is never reassigned.
     */
    private CopyOnWriteArrayList<PreviewPageItem> searchResults = new CopyOnWriteArrayList<>();
    private IHnNoteEngine noteEngine;
    private PageMarkListener pageMarkListener;
    private SearchManagerImpl searchManager;

    /**
     * Compared with each item's search position, not its adapter position, to pick the highlighted
     * item.
     */
    private int selectedPage = 0;

    /**
     * SearchResultAdapter
     *
     * @param context Android context for accessing resources and system services
     * @param documentId document identifier
     * @param entityPages page states holding the entity pages
     */
    public SearchResultAdapter(Context context, String documentId, List<PdfPageState> entityPages) {
        this.context = context;
        this.documentId = documentId;
        this.entityPages = entityPages;
        thumbnailCache = new PageBitmapCache();
        thumbnailLoader = new SearchResultLoadHelper();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.search_result_item, parent, false);
        return new SearchResultViewHolder(itemView);
    }

    /**
     * Clearing the tag first keeps onViewRecycled from trying to remove a callback that has
     * already run. A null bitmap leaves the image that onBindViewHolder cleared, and putIfAbsent
     * keeps the first bitmap cached for a uuid.
     */
    private void setThumbnailBitmap(SearchResultViewHolder holder, PreviewPageItem pageItem, Bitmap mergedBitmap) {
        // Clear the callback tag once loading has finished
        holder.thumbnailView.setTag(null);
        if (mergedBitmap == null) {
            NotePadLog.error(TAG, "onBindViewHolder merge bitmap is null");
            return;
        }
        NotePadLog.info(TAG, "onBindViewHolder merge " + mergedBitmap);
        thumbnailCache.putIfAbsent(pageItem.getPageUuid(), mergedBitmap);
        holder.thumbnailView.setImageBitmap(mergedBitmap);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        NotePadLog.info(TAG, "SearchResultAdapter : onBindViewHolder: " + position);
        // With no engine the holder is not rebound at all and keeps whatever it showed before.
        if (noteEngine == null) {
            NotePadLog.info(TAG, "SearchResultAdapter : mNoteEngine can not be null");
            return;
        }
        PreviewPageItem pageItem = searchResults.get(position);

        // Clear the previous thumbnail
        holder.thumbnailView.setImageBitmap(null);
        // 创建回调，加载完成后设置缩略图
        SearchResultLoadHelper.LoadCallback callback = (bitmap) -> setThumbnailBitmap(holder, pageItem, bitmap);
        // Recorded so onViewRecycled can name the page whose load to cancel even after the data
        // has changed.
        holder.boundPageUuid = pageItem.getPageUuid();
        holder.thumbnailView.setTag(callback);
        // 从缓存加载或通知线程加载
        Bitmap cachedBitmap = thumbnailCache.get(pageItem.getPageUuid());
        if (cachedBitmap != null) {
            holder.thumbnailView.setImageBitmap(cachedBitmap);
        } else {
            if (!previewLoadSkipped) {
                // Linear search over the entity pages for the first one whose uuid equals the
                // hit's page uuid.
                PdfPageState pageState = entityPages.stream()
                    .filter(p -> TextUtils.equals(p.getEntityPage().uuid, pageItem.getPageUuid()))
                    .findFirst()
                    .orElse(null);
                // The page is no longer among the entity pages, so no thumbnail is loaded, but the
                // bookmark, page number and click handlers are still set.
                if (pageState == null) {
                    // scrolled
                    NotePadLog.error(TAG, "preview onBindViewHolder scrolled entityPage null return");
                } else {
                    // The render result comes back through the callback, which caches the bitmap
                    // and sets it on the holder.
                    thumbnailLoader.loadPage(pageItem.getPdfSdk(), context, pageState.getEntityPage(),
                        noteEngine.getNoteEditor(), true,  callback, searchManager);
                }
            }
        }

        if (pageItem.isMark()) {
            holder.bookmarkView.setImageDrawable(
                context.getDrawable(R.drawable.ic_preview_mark));
        } else {
            holder.bookmarkView.setImageDrawable(
                context.getDrawable(R.drawable.ic_preview_unmark));
        }
        // Page numbers are zero-based internally; a hit with page number 0 shows "1" in both
        // number views and the content description.
        int pageNumTemp = 1 + pageItem.getPageNum();
        String pageText = "" + pageNumTemp;
        holder.pageNumView.setText(pageText);
        holder.thumbnailView.setContentDescription(pageText);
        // The item container is hidden from accessibility, so the thumbnail with its page-number
        // description is what gets announced.
        holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        holder.pageNumSmallView.setText(pageText);

        // The selected hit shows the small background and the small page number and hides the
        // large ones; every other hit shows the reverse.
        if (pageItem.getSearchPos() == selectedPage) {
            holder.previewBgSmallView.setVisibility(View.VISIBLE);
            holder.previewBgView.setVisibility(View.GONE);
            holder.pageNumView.setVisibility(View.GONE);
            holder.pageNumSmallView.setVisibility(View.VISIBLE);
        } else {
            holder.previewBgSmallView.setVisibility(View.GONE);
            holder.previewBgView.setVisibility(View.VISIBLE);
            holder.pageNumView.setVisibility(View.VISIBLE);
            holder.pageNumSmallView.setVisibility(View.GONE);
        }

        // bookmark点击事件处理
        holder.bookmarkView.setOnClickListener(view ->
            onBookmarkClicked(pageItem, holder, view));

        // thumbnail点击事件处理
        holder.thumbnailView.setOnClickListener(view ->
            onThumbnailClicked(pageItem, view));
    }

    /**
     * Toggles the mark on the item itself, reports it as 1 for marked or 0 for unmarked, then
     * swaps the icon directly on this holder without a rebind.
     */
    private void onBookmarkClicked(PreviewPageItem pageItem, SearchResultViewHolder holder, View view) {
        pageItem.setMark(!pageItem.isMark());
        if (pageMarkListener != null) {
            pageMarkListener.onMarkChanged(pageItem.getPageUuid(), pageItem.isMark() ? 1 : 0);
        }
        if (pageItem.isMark()) {
            holder.bookmarkView.setImageDrawable(
                context.getDrawable(R.drawable.ic_preview_mark));
        } else {
            holder.bookmarkView.setImageDrawable(
                context.getDrawable(R.drawable.ic_preview_unmark));
        }
    }

    /**
     * Jumping also moves the highlight, since jumpToPage updates the selected position first.
     */
    private void onThumbnailClicked(PreviewPageItem pageItem, View view) {
        if (pageItem == null) {
            return;
        }
        jumpToPage(pageItem.getPageUuid(), pageItem.getSearchPos(), pageItem.getPageNum());
    }

    /**
     * 清除所有缩略图缓存
     */
    public void clearThumbnailCache() {
        if (thumbnailCache != null) {
            thumbnailCache.clear();
        }
    }

    /**
     * getPositionForPage
     *
     * @param pageNumber pageNumber
     * @return int
     */
    public int getPositionForPage(int pageNumber) {
        // Returns the search position of the first hit on the given zero-based page, or -1 when no
        // hit is on that page or the list is empty.
        if (CollectionUtils.isNotEmpty(searchResults)) {
            for (PreviewPageItem result : searchResults) {
                if (result != null && result.getPageNum() == pageNumber) {
                    return result.getSearchPos();
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        if (searchResults == null) {
            NotePadLog.error(TAG, "SearchResultAdapter mResultData is null");
            return 0;
        }
        return searchResults.size();
    }

    /**
     * SearchResultViewHolder
     *
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        com.hihonor.android.widget.ImageView thumbnailView;
        com.hihonor.android.widget.ImageView bookmarkView;
        HwTextView pageNumView;
        HwTextView pageNumSmallView;
        View previewBgView;
        View previewBgSmallView;
        /**
         * Page uuid from the latest bind, read when the holder is recycled.
         */
        String boundPageUuid;

        /**
         * SearchResultViewHolder
         *
         * @param itemView
         */
        public SearchResultViewHolder(View itemView) {
            super(itemView);
            // 预览页
            thumbnailView = itemView.findViewById(R.id.thumbnail_page);
            // 预览页的标签
            bookmarkView = itemView.findViewById(R.id.thumbnail_bookmark);
            // 预览页的页码
            pageNumView = itemView.findViewById(R.id.thumbnail_pagenum);
            // 预览页选中时在预览页上的页码
            pageNumSmallView = itemView.findViewById(R.id.thumbnail_pagenum_s);
            // 预览页背景
            previewBgView = itemView.findViewById(R.id.preview_bg);
            // 预览页选中时的背景框
            previewBgSmallView = itemView.findViewById(R.id.preview_bg_s);
        }
    }

    /**
     * jumpToPage
     *
     * @param uuid uuid
     * @param listPos listPos
     * @param pageNumber pageNumber
     */
    public void jumpToPage(String uuid, int listPos, int pageNumber) {
        // Order matters: the highlight moves first, then the editor's selected page is set, then
        // the engine jumps to the page uuid.
        if (noteEngine == null) {
            NotePadLog.warn(TAG, "handleJumpClick: mNoteEngine is null");
            return;
        }
        updateSelectedPage(listPos);
        NotePadLog.info(TAG, "handleJumpClick jump to: " + uuid + "  pageNum:" + pageNumber);
        if (noteEngine != null && noteEngine.getNoteEditor() != null) {
            noteEngine.getNoteEditor().setSelectPage(pageNumber);
        }
        noteEngine.jump(uuid);
    }

    /**
     * 取消所有缩略图加载
     */
    public void cancelThumbnailLoads() {
        // Stops the current loader's thread; a helper set later through setSearchResultLoadHelper
        // is the one stopped.
        if (thumbnailLoader != null) {
            thumbnailLoader.stopThread();
        }
    }

    /**
     * 设置选中页面
     *
     * @param position the position of the selected page
     */
    public void selectPage(int position) {
        // A repeat of the current position does nothing; any change rebinds every item so the old
        // and new highlights both redraw.
        if (selectedPage == position) {
            return;
        }
        this.selectedPage = position;
        notifyDataSetChanged();
    }

    /**
     * 更新选中页面
     *
     * @param position the position of the selected page
     */
    public void updateSelectedPage(int position) {
        // Same rule as selectPage: an unchanged position is ignored, any other value rebinds the
        // whole list.
        if (selectedPage == position) {
            return;
        }
        this.selectedPage = position;
        notifyDataSetChanged();
    }

    /**
     * Affects only binds that happen after the call; renders already started continue.
     */
    public void setPreviewLoadSkipped(boolean previewLoadSkipped) {
        this.previewLoadSkipped = previewLoadSkipped;
    }

    /**
     * 设置笔记引擎
     *
     * @param noteEngine 笔记引擎
     */
    public void setNoteEngine(IHnNoteEngine noteEngine) {
        this.noteEngine = noteEngine;
    }

    /**
     * 设置PageMarkState状态监听器
     *
     * @param listener 监听器
     */
    public void setOnPageMarkStateChangedListener(PageMarkListener listener) {
        this.pageMarkListener = listener;
    }

    /**
     * 更新数据源
     *
     * @param resultData resultData
     */
    public void setSearchListAndRefresh(CopyOnWriteArrayList<PreviewPageItem> resultData) {
        // resultData must not be null, because CopyOnWriteArrayList.addAll throws
        // NullPointerException for a null collection.
        if (searchResults != null) {
            searchResults.clear();
            searchResults.addAll(resultData);
        }
        // Bitmaps are cached by page uuid, so emptying the cache makes every hit in the new list
        // render again rather than reuse an entry from the previous list.
        clearThumbnailCache();
        notifyDataSetChanged();
        if (CollectionUtils.isNotEmpty(searchResults)) {
            // Passes 0 as the list position, which highlights the hit whose search position is 0.
            jumpToPage(searchResults.get(0).getPageUuid(), 0, searchResults.get(0).getPageNum());
        }
    }

    /**
     * PageMarkListener Interface class
     */
    public interface PageMarkListener {
        /**
         * 页面书签状态变化
         *
         * @param uuid uuid
         * @param mark mark
         */
        void onMarkChanged(String uuid, int mark);
    }

    /**
     * setSearchManager
     *
     * @param searchManager searchManager
     */
    public void setSearchManager(SearchManagerImpl searchManager) {
        // Passed to every page render that onBindViewHolder starts.
        this.searchManager = searchManager;
    }

    /**
     * setSearchResultLoadHelper
     *
     * @param loadHelper loadHelper
     */
    public void setSearchResultLoadHelper(SearchResultLoadHelper loadHelper) {
        // Replaces the loader; onViewRecycled then removes callbacks only from this new helper.
        this.thumbnailLoader = loadHelper;
    }

    @Override
    public void onViewRecycled(SearchResultViewHolder holder) {
        super.onViewRecycled(holder);
        // The layout position may be stale or -1 after a data change, so it is not used. The uuid
        // used is the one recorded when the holder was bound.
        String pageUuid = holder.boundPageUuid;
        // The tag is the pending callback set at bind time, or null once setThumbnailBitmap has
        // run.
        Object tag = holder.thumbnailView.getTag();
        if (tag instanceof SearchResultLoadHelper.LoadCallback) {
            thumbnailLoader.removeCallback(pageUuid, (SearchResultLoadHelper.LoadCallback) tag);
        }
    }
}
