/*
 * Hosts the search panel: an inflated search bar, a back button and a grid of matching pages, laid
 * over the note screen. initSearch must run after inflation and after setSearchManager; it
 * captures the window's soft-input mode, builds the grid and adapter, and gives focus to the
 * search bar. Each text change is trimmed, capped below 100 characters and passed to
 * SearchListener, while results come back through setSearchPages, which switches between the count
 * label and the empty view. clearSearch undoes initSearch: it empties the query, turns searching
 * off, clears results and restores the saved soft-input mode. Back clicks and page-mark changes go
 * out through LayoutCallback.
 */
package com.hihonor.notes.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchLogger;
import app.search.SearchManagerImpl;
import app.search.SearchResultAdapter;

import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.main.PreviewPageItem;
import com.hihonor.notes.pdfviewer.view.GridSpacingDecoration;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging2.NotePadLog;

/**
 * HSearchLayout 主要用于noteapp界面上面弹出来的搜索的layout
 *
 */
public class HSearchLayout extends FrameLayout implements SearchResultAdapter.PageMarkListener {
    private static final String TAG = "HSearchLayout";
    /**
     * Sentinel stored in savedSoftInputMode when no window mode has been captured;
     * applySoftInputMode does nothing while it is set.
     */
    private final int noSoftInputMode = -100;
    private Context context;
    private SearchListener searchListener;
    private SearchView searchView;
    private HwRecyclerView recyclerView;
    private SearchManagerImpl searchManager;
    private SearchResultAdapter searchAdapter;
    private LayoutCallback layoutListener;
    /**
     * Window soft-input mode captured by saveSoftInputMode during initSearch, and reset to the
     * sentinel by clearSearch once it has been restored.
     */
    private int savedSoftInputMode = noSoftInputMode;
    private View loadingView;
    private View emptyView;
    private HwTextView searchNumbersView;
    private HwImageButton backButton;
    private LinearLayout searchViewLayout;
    private LinearLayout backLayout;
    /**
     * Kept only to be handed to the adapter created in initSearch.
     */
    private IHnNoteEngine noteEngine;

    public HSearchLayout(Context context) {
        this(context, null);
    }

    public HSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.hand_writing_search_layout, this, true);
    }

    private void onBackClick(View view) {
        if (layoutListener != null) {
            layoutListener.onBackClick();
        }
    }

    /**
     * 设置返回按钮点击和搜索输入监听
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All views are looked up here, after inflation, so the setters and initSearch must not be
        // called before onFinishInflate.
        backButton = findViewById(R.id.search_back);
        backButton.setOnClickListener(this::onBackClick);

        recyclerView = findViewById(R.id.rv_search);
        searchView = findViewById(R.id.hand_search_view);
        ChangeViewColorController.updateCursorAndSelectHandleColor(searchView.getSearchSrcTextView());
        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String searchText) {
                SearchLogger.logDebug(TAG, "onQueryTextSubmit, searchText" + searchText);
                searchView.clearFocus();
                // Returning false leaves the submit to SearchView's default handling; clearing
                // focus hides the cursor.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newSearchText) {
                // Until setSearchManager is called, text changes are ignored and SearchListener
                // gets no query.
                if (searchManager == null) {
                    return false;
                }
                searchManager.setSearchEnabled(true);
                SearchLogger.logInfo(TAG, "onQueryTextChange, searchText = " + newSearchText);
                String text;
                if (newSearchText == null) {
                    text = "";
                } else if (newSearchText.length() >= 100) {
                    final Toast toast = Toast.makeText(context, R.string.Toast_maximum_limit,
                        Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    if (searchView != null) {
                        searchView.setQuery(newSearchText.substring(0, 99), false);
                    }
                    toast.show();
                    text = newSearchText.substring(0, 99);
                } else {
                    text = newSearchText;
                }
                if (searchListener != null) {
                    // Leading and trailing spaces are dropped, so a query of only spaces reaches
                    // the listener as an empty string.
                    searchListener.query(text.trim());
                }
                return false;
            }
        });
        loadingView = findViewById(R.id.ll_search_loading);
        emptyView = findViewById(R.id.ll_search_empty);
        searchNumbersView = findViewById(R.id.search_numbers);
        searchViewLayout = findViewById(R.id.search_view_layout);
        backLayout = findViewById(R.id.back_layout);
    }

    /**
     * onTouchEvent
     *
     * @param event event
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps and drags on the panel from reaching the views beneath
        // it.
        return true;
    }

    /**
     * 设置SearchLayout监听者
     *
     * @param callback callback
     */
    public void setLayoutListener(LayoutCallback callback) {
        this.layoutListener = callback;
    }

    /**
     * 设置加载页面显示
     *
     * @param visible 是否显示
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置搜索无结果页面显示
     *
     * @param visible 是否显示
     */
    public void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置搜索监听者
     *
     * @param listener listener
     */
    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * 设置搜索管理者
     *
     * @param manager manager
     */
    public void setSearchManager(SearchManagerImpl manager) {
        this.searchManager = manager;
    }

    /**
     * 应用当前的SoftInputMode模式
     *
     * @param adjustResize 为true时设置SOFT_INPUT_ADJUST_NOTHING模式，否则恢复保存的模式
     */
    public void applySoftInputMode(boolean adjustResize) {
        // Returns until saveSoftInputMode has captured a mode, and does nothing on large screens
        // or when the context is not an Activity.
        if (this.savedSoftInputMode == noSoftInputMode) {
            return;
        }
        if (CommonUtils2.isLargeScreen()) {
            return;
        }
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();
            if (window != null) {
                // In restore-only mode, ADJUST_NOTHING is never set here; a window already in
                // ADJUST_NOTHING is only put back to the saved mode.
                if (CommonUtils2.isSoftInputRestoreOnly() && !CommonUtils2.isSoftInputOverrideAllowed()) {
                    int mode = window.getAttributes().softInputMode;
                    if (mode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                        window.setSoftInputMode(savedSoftInputMode);
                    }
                } else {
                    // Otherwise true forces SOFT_INPUT_ADJUST_NOTHING and false restores the mode
                    // saved by saveSoftInputMode.
                    if (adjustResize) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        window.setSoftInputMode(savedSoftInputMode);
                    }
                }
            }
        }
    }

    /**
     * 在HSearchLayout隐藏的时候清除里面数据
     */
    public void clearSearch() {
        if (searchView != null) {
            // setQuery("") runs onQueryTextChange, which turns searching back on and sends an
            // empty query; the step below has to come after it.
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
        if (searchManager != null) {
            // OnQueryTextListener中的onQueryTextChange会在调用setQuery执行，会再次
            // 将searchEnabled置为true，这里将searchEnabled置为false保证可以正常退出搜索
            searchManager.setSearchEnabled(false);
        }

        clearResults();
        // Restoring has to happen before the sentinel is written back, or applySoftInputMode would
        // return without restoring anything.
        applySoftInputMode(false);
        savedSoftInputMode = noSoftInputMode;
    }

    /**
     * clearResults
     */
    public void clearResults() {
        // Replacing the list with an empty one would make setSearchPages show the empty view, so
        // the empty view is hidden again after it.
        if (searchAdapter != null) {
            searchAdapter.clearThumbnailCache();
            setSearchPages(new CopyOnWriteArrayList<>());
        }
        setEmptyViewVisible(false);
        setLoadingVisible(false);
    }

    /**
     * 初始化搜索适配器和布局
     *
     * @param noteEngine    noteEngine
     * @param allItems      allItems
     * @param initialKey    initialKey
     * @param spanCount        spanCount
     * @param layoutBottomPadding    layoutBottomPadding
     * @param isHorizontalCentering    isHorizontalCentering
     */
    public void initSearch(IHnNoteEngine noteEngine,
                           List<PdfPageState> allItems,
                           String initialKey, int spanCount,
                           int layoutBottomPadding,
                           boolean isHorizontalCentering) {
        // Runs first so the window mode is captured before anything changes it.
        saveSoftInputMode();
        setPadding(0, 0, 0, layoutBottomPadding);
        // A zero or negative span count becomes 1, so the grid always has at least one column.
        spanCount = Math.max(spanCount, 1);
        // A single column stacks the back button above the search bar at 48dp height; wider grids
        // put them in one row at 56dp.
        this.searchViewLayout.setOrientation(spanCount == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (this.backLayout.getLayoutParams() != null) {
            LinearLayout.LayoutParams backLayoutLp = (LinearLayout.LayoutParams) this.backLayout.getLayoutParams();
            backLayoutLp.height = spanCount == 1 ? getResources().getDimensionPixelSize(R.dimen.dimen_48dp)
                : getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
            this.backLayout.setLayoutParams(backLayoutLp);
        }
        this.searchView.requestFocus();
        KeyBoardUtils.showSoftInput(searchView);
        this.noteEngine = noteEngine;
        // Calls setVisibility directly, so onFinishInflate must have found these views.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (isHorizontalCentering) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        recyclerView.setLayoutParams(layoutParams);
        // The GridLayoutManager has to be set before updateRecyclerView, which returns early when
        // no layout manager is present.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, spanCount));
        updateRecyclerView(spanCount);
        // Each call builds a new adapter over allItems and replaces the previous one; this layout
        // becomes its page-mark listener.
        searchAdapter = new SearchResultAdapter(context, initialKey, allItems);
        searchAdapter.setNoteEngine(noteEngine);
        searchAdapter.setSearchManager(this.searchManager);
        searchAdapter.setOnPageMarkStateChangedListener(this);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setOnScrollListener(new SearchResultScrollListener());
    }

    /**
     * Holds back preview loading while the grid moves and reloads once it settles.
     */
    private class SearchResultScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (searchAdapter == null) {
                NotePadLog.error(TAG, "onScrollStateChanged mPdfPreviewAdapter null.");
                return;
            }

            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // 非空闲状态，取消渲染
                searchAdapter.setPreviewLoadSkipped(true);
            } else {
                // 空闲状态，开始渲染
                searchAdapter.setPreviewLoadSkipped(false);
                // When scrolling stops, all items are rebound so the previews skipped during the
                // scroll load now.
                searchAdapter.notifyDataSetChanged();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * refreshAdapter
     */
    public void refreshAdapter() {
        // Only cancels thumbnail loads in progress; the result list and views stay as they are.
        if (searchAdapter != null) {
            searchAdapter.cancelThumbnailLoads();
        }
    }

    /**
     * Multiplies each item's width plus a 12dp gap by the column count; if dpToPx gives 36 px and
     * itemWidth is 200 px, three columns give 3 × 236 = 708.
     */
    private int calculateItemWidth(int spanCount, int itemWidth) {
        return spanCount * (itemWidth + CommonUtils2.dpToPx(context, 12.0));
    }

    /**
     * updateRecyclerView
     *
     * @param spanCount spanCount
     */
    public void updateRecyclerView(int spanCount) {
        // A span count of 0 is ignored here, and the GridLayoutManager cast below assumes the
        // manager set by initSearch.
        if (recyclerView == null || spanCount == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        SearchLogger.logDebug(TAG, "updateRecyclerView spanCount:" + spanCount);
        ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.item_width);
        int horizontalSpacing = calculateItemWidth(spanCount, itemWidth);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(context,
            horizontalSpacing, itemWidth, spanCount);
        // Every existing decoration is removed first, so repeated calls don't stack spacing from
        // earlier span counts.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void saveSoftInputMode() {
        // Stays the sentinel when the context is not an Activity or has no window attributes,
        // which keeps applySoftInputMode from doing anything later.
        int mode = noSoftInputMode;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.getWindow() != null
                && activity.getWindow().getAttributes() != null) {
                mode = activity.getWindow().getAttributes().softInputMode;
            }
        }
        savedSoftInputMode = mode;
        boolean adjustResize = CommonUtils2.shouldAdjustResize(getContext());
        applySoftInputMode(adjustResize);
    }

    /**
     * update Search Position
     *
     * @param pageNum pageNum
     */
    public void updateSearchPosition(int pageNum) {
        if (searchAdapter == null || recyclerView == null) {
            NotePadLog.error(TAG, "updateSearchPos: mSearchAdapter or mSearchRv is null");
            return;
        }
        // The page is selected even when its position is out of range, for example negative; only
        // the scroll is skipped then.
        final int position = searchAdapter.getPositionForPage(pageNum);
        searchAdapter.selectPage(position);
        if (position < 0 || position >= searchAdapter.getItemCount()) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * Always hides the loading view; the rest happens only after initSearch has created the
     * adapter.
     */
    public void setSearchPages(CopyOnWriteArrayList<PreviewPageItem> result) {
        setLoadingVisible(false);
        if (searchAdapter != null) {
            searchAdapter.setSearchManager(this.searchManager);
            searchAdapter.setSearchListAndRefresh(result);
            // With 3 results, the plural string for quantity 3 is formatted with 3 and shown; an
            // empty list shows the empty view and hides the count.
            if (CollectionUtils.isNotEmpty(result)) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (searchNumbersView != null) {
                    searchNumbersView.setVisibility(View.VISIBLE);
                    String format = context.getResources().getQuantityString(R.plurals.hand_write_search_number,
                        result.size());
                    searchNumbersView.setText(String.format(format, result.size()));
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (searchNumbersView != null) {
                    searchNumbersView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onMarkChanged(String uuid, int type) {
        if (layoutListener != null) {
            layoutListener.onPageMarkStateChanged(uuid, type);
        }
    }

    /**
     * SearchListener
     */
    public interface SearchListener {
        /**
         * Receives the trimmed query text, at most 99 characters long.
         */
        void query(String queryText);
    }

    /**
     * LayoutCallback
     */
    public interface LayoutCallback {
        void onBackClick();

        void onPageMarkStateChanged(String pageUuid, int type);
    }
}
