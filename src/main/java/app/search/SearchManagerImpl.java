/*
 * Holds per-page search hits from two sources, an in-framework map and an out-of-framework map,
 * each keyed by page id, and answers per-page queries for text element ids, picture ids,
 * handwriting rectangles and PDF rectangles. Every query first checks the two enable flags, then
 * calls mergeSearchResult, which returns whichever source has the page or, when both do, a
 * combined result cached in a third map. The setters replace the source maps without touching that
 * cache, so after swapping data callers should call clearMergedSearchData or clearAllSearchData,
 * or a page merged earlier keeps returning its old combined result.
 */
package app.search;

import android.graphics.RectF;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchManagerImpl implements ISearchManager {
    private static final String TAG = "HSearchManager";
    /**
     * Insertion order is kept so logPageHits reports pages in the order the source supplied them;
     * the setters can replace this map with any Map, including null.
     */
    private Map<String, PageSearchResult> inSearchData = new LinkedHashMap<>();
    private Map<String, PageSearchResult> outSearchData = new LinkedHashMap<>();
    /**
     * Cache of combined results for pages present in both sources, filled lazily by
     * mergeSearchResult and emptied only by the clear methods.
     */
    private Map<String, PageSearchResult> mergeSearchData = new LinkedHashMap<>();

    private boolean supportEnabled;
    private boolean searchEnabled;

    /**
     * Returns null only when both flags are false; otherwise returns the single source's result as
     * is, or a combined result when both sources hold the page.
     */
    private PageSearchResult mergeSearchResult(String pageId) {
        if (!getSearchEnabled() && !getSupportEnabled()) {
            return null;
        }
        PageSearchResult result1 = null;
        if (inSearchData != null) {
            result1 = inSearchData.get(pageId);
        }

        PageSearchResult result2 = null;
        if (outSearchData != null) {
            result2 = outSearchData.get(pageId);
        }

        // Three cases: only the out-of-framework map has the page, only the in-framework map has
        // it, or both do and a combined result is needed.
        if (result1 == null) {
            return result2;
        } else if (result2 == null) {
            return result1;
        } else {
            SearchLogger.logDebug(TAG, "search result need merge");
            // Reuses a combined result built on an earlier call, so later changes to either source
            // map do not reach it until the cache is cleared.
            PageSearchResult result3 = mergeSearchData.get(pageId);
            if (result3 == null) {
                result3 = new PageSearchResult(result1);
                // Set-typed members drop duplicate ids, while the rectangle lists append, so a
                // rectangle in both sources appears twice: in-framework [a] plus out-of-framework
                // [a, b] gives [a, a, b].
                result3.getElementIds().addAll(result2.getElementIds());
                result3.getKeyWordsSet().addAll(result2.getKeyWordsSet());
                result3.getPictureIds().addAll(result2.getPictureIds());
                result3.getHandWritingRects().addAll(result2.getHandWritingRects());
                result3.getPdfRects().addAll(result2.getPdfRects());
                mergeSearchData.put(pageId, result3);
            }
            return mergeSearchData.get(pageId);
        }
    }

    private boolean getSearchEnabled() {
        return searchEnabled;
    }

    public SearchManagerImpl() {
    }

    /**
     * 是否支持框架内部直接搜索
     * @return boolean
     */
    public static boolean isSearchSupported() {
        // True only when the engine interface reports both setSearchManager and showSearchResult
        // as valid functions; the && skips the second check once the first fails.
        boolean isSupportSearch;

        isSupportSearch = Utils.checkFuntionValid("IHnNoteEngine", "setSearchManager")
            && Utils.checkFuntionValid("IHnNoteEngine", "showSearchResult");

        SearchLogger.logDebug(TAG, "isSupportSearch:" + isSupportSearch);
        return isSupportSearch;
    }

    /**
     * Writes one log line per non-null page entry with the sizes of its keyword set, picture ids
     * and both rectangle lists, printing 0 for empty or null collections.
     */
    private void logPageHits(Map<String, PageSearchResult> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        for (Map.Entry<String, PageSearchResult> entry : map.entrySet()) {
            PageSearchResult pageSearchResult = entry.getValue();
            if (pageSearchResult != null) {
                String key = entry.getKey();
                Set<String> keyWordsSet = pageSearchResult.getKeyWordsSet();
                Set<String> pictureIds = pageSearchResult.getPictureIds();
                List<RectF> handWritingRects = pageSearchResult.getHandWritingRects();
                List<RectF> pdfRects = pageSearchResult.getPdfRects();
                StringBuilder builder = new StringBuilder();
                builder.append("page hit data:");
                builder.append("pageId:" + key);
                builder.append(" textElements:" + (
                    CollectionUtils.isNotEmpty(keyWordsSet) ? keyWordsSet.size() : "0"));
                builder.append(" picElementIds:" + (
                    CollectionUtils.isNotEmpty(pictureIds) ? pictureIds.size() : "0"));
                builder.append(" handRects:" + (
                    CollectionUtils.isNotEmpty(handWritingRects) ? handWritingRects.size() : "0"));
                builder.append(" pdfRects:" + (
                    CollectionUtils.isNotEmpty(pdfRects) ? pdfRects.size() : "0"));
                SearchLogger.logInfo(TAG, builder.toString());
            }
        }
    }

    /**
     * 清空页面搜索结果
     *
     */
    public void clearAllSearchData() {
        // Empties both sources and the merge cache, so the next query on any page returns an empty
        // result (or null for rectangles).
        clearInSearchData();
        clearOutSearchData();
        clearMergedSearchData();
    }

    /**
     * 清空框架内结果
     *
     */
    public void clearInSearchData() {
        SearchLogger.logDebug(TAG, "clearInSearchData");
        if (inSearchData != null) {
            inSearchData.clear();
        }
    }

    /**
     * 清空多个来源搜索结果的合并数据
     *
     */
    public void clearMergedSearchData() {
        SearchLogger.logDebug(TAG, "clearMergeSearchData");
        if (mergeSearchData != null) {
            mergeSearchData.clear();
        }
    }

    /**
     * 清空框架外数据
     *
     */
    public void clearOutSearchData() {
        SearchLogger.logDebug(TAG, "clearOutSearchData");
        if (outSearchData != null) {
            outSearchData.clear();
        }
    }

    /**
     * 得到框架外数据
     *
     * @return out search data
     */
    public Map<String, PageSearchResult> getOutSearchData() {
        return outSearchData;
    }

    /**
     * Returns null when both flags are false or no source has the page; otherwise returns the list
     * held by the merged result rather than a new list.
     */
    @Override
    public List<RectF> getHandWritingRectListForSearch(String pageId) {
        List<RectF> handWritingRects = null;
        if (!getSearchEnabled() && !getSupportEnabled()) {
            return null;
        }
        PageSearchResult result = mergeSearchResult(pageId);
        if (result != null) {
            handWritingRects = result.getHandWritingRects();
        }
        if (CollectionUtils.isNotEmpty(handWritingRects)) {
            SearchLogger.logDebug(TAG, "hand writing result size:" + handWritingRects.size());
        } else {
            SearchLogger.logInfo(TAG, "hand writing result is empty");
        }
        return handWritingRects;
    }

    @Override
    public List<RectF> getPdfRectListForSearch(String pageId) {
        List<RectF> pdfRects = null;
        if (!getSearchEnabled() && !getSupportEnabled()) {
            return null;
        }
        PageSearchResult result = mergeSearchResult(pageId);
        if (result != null) {
            pdfRects = result.getPdfRects();
        }
        if (CollectionUtils.isNotEmpty(pdfRects)) {
            SearchLogger.logDebug(TAG, "pdf result size:" + pdfRects.size());
        } else {
            SearchLogger.logInfo(TAG, "pdf result is empty");
        }
        return pdfRects;
    }

    @Override
    public List<String> getPicIdsForSearch(String pageId) {
        if (!getSearchEnabled() && !getSupportEnabled()) {
            return null;
        }
        PageSearchResult result = mergeSearchResult(pageId);
        // Unlike the rectangle getters, picture and text queries always return a fresh ArrayList,
        // empty when nothing matched, as long as a flag is enabled.
        List<String> hRetList = new ArrayList<>();
        if (result != null) {
            Set<String> pictureIds = result.getPictureIds();
            if (CollectionUtils.isNotEmpty(pictureIds)) {
                hRetList = new ArrayList<>(pictureIds);
            }
        }
        if (hRetList.isEmpty()) {
            SearchLogger.logInfo(TAG, "pic result is empty");
        } else {
            SearchLogger.logDebug(TAG, "pic result size:" + hRetList.size());
        }
        return hRetList;
    }

    @Override
    public List<String> getTextsForSearch(String pageId) {
        if (!getSearchEnabled() && !getSupportEnabled()) {
            return null;
        }
        PageSearchResult result = mergeSearchResult(pageId);
        List<String> textsList = new ArrayList<>();
        if (result != null) {
            // Text hits come from the element id set, not the keyword set that logPageHits counts.
            Set<String> elementIds = result.getElementIds();
            if (CollectionUtils.isNotEmpty(elementIds)) {
                textsList = new ArrayList<>(elementIds);
            }
        }
        if (textsList.isEmpty()) {
            SearchLogger.logInfo(TAG, "text result is empty");
        } else {
            SearchLogger.logDebug(TAG, "text result size:" + textsList.size() + " participle：" + textsList);
        }
        return textsList;
    }

    public boolean getSupportEnabled() {
        return supportEnabled;
    }

    /**
     * Replaces the in-framework source by reference and logs its page hits; the merge cache is
     * left untouched.
     */
    public void setInSearchData(Map<String, PageSearchResult> data) {
        SearchLogger.logDebug(TAG, "setInSearchDataSource");
        this.inSearchData = data;
        logPageHits(data);
    }

    /**
     * Either this flag or supportEnabled being true is enough for queries to return data.
     */
    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    /**
     * Replaces the out-of-framework source by reference and logs its page hits; the merge cache is
     * left untouched.
     */
    public void setOutSearchData(Map<String, PageSearchResult> data) {
        SearchLogger.logDebug(TAG, "setOutSearchDataSource");
        this.outSearchData = data;
        logPageHits(data);
    }

    public void setSupportEnabled(boolean supportEnabled) {
        this.supportEnabled = supportEnabled;
    }
}
