/*
 * Turns raw query beans into one search result per page, keyed by page id in the order pages first
 * got a hit. buildPageSearchResult drops beans whose attachment is not returned by the database,
 * merges non-PDF beans into their page's result through fillResult, and groups PDF beans by
 * attachment id. buildPdfSearchResultItem then asks each imported PDF page's SDK for hit
 * rectangles while holding PdfLock. Cancellation of the current query task is checked between
 * stages and makes the build return null. Other helpers build results from picture ids, pick the
 * first hit page in document order and report per-type hit counts.
 */
package app.search;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.recognization.RecognitionUtil;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.magicsearch.QueryResultBean;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.writenote.PageParamsExpanded;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class SearchResultConvert {
    private static final String TAG = "SearchResultConvert";
    private static final String TYPE_TEXT = "element";
    private static final String TYPE_PIRCTURE = "picture";
    private static final String TYPE_HANDWRITING = "handWriting_ocr";
    private static final String TYPE_PDF = "pdf";

    /**
     * Merges one bean into the page's result. A handwriting bean recomputes that page's
     * handwriting rectangles and replaces the earlier ones. A text bean adds its element id to the
     * live set and replaces the keywords, so the last text bean for a page decides them. A picture
     * bean adds its attach id. Any other type sets only the ids.
     */
    private static PageSearchResult fillResult(Context context, PageSearchResult searchResult,
                                               QueryResultBean bean) {
        searchResult.setNoteId(bean.getNoteId());
        searchResult.setPageId(bean.getPageId());

        switch (bean.getType()) {
            case TYPE_HANDWRITING:
                searchResult.setHandWriting(true);
                searchResult.setAttachId(bean.getAttachId());
                List<RectF> rectList = getHandWritingRectList(context, bean.getNoteId(), bean.getPageId(),
                                                              bean.getKeyWords());
                searchResult.setHandWritingRects(rectList);
                break;
            case TYPE_TEXT:
                final Set<String> elements = searchResult.getElementIds();
                elements.add(bean.getElementId());
                searchResult.setElementIds(elements);
                searchResult.setKeyWords(bean.getKeyWords());
                break;
            case TYPE_PIRCTURE:
                final Set<String> pictures = searchResult.getPictureIds();
                pictures.add(bean.getAttachId());
                searchResult.setPictureIds(pictures);
                break;
            default:
                break;
        }

        return searchResult;
    }

    public static Map<String, PageSearchResult> buildPageSearchResult(Context context,
                                                                      List<PdfPageState> allPageList,
                                                                      List<QueryResultBean> rawResult) {
        SearchLogger.logDebug(TAG, "build page search result start...");
        // The recognize engine is checked once per build, not once per bean.
        boolean isSupportRecognize = HnEngineFactory.checkRecognizeEngineAvailable();
        final Map<String, PageSearchResult> pageSearchResult = new LinkedHashMap<>();
        // Keyed by attachment id. A second PDF bean with the same attachment id replaces the
        // first.
        Map<String, SearchQueryData> pdfSearchResult = new LinkedHashMap<>();

        List<String> allAttachIdList = new ArrayList<>();
        for (QueryResultBean bean : rawResult) {
            if (null == bean) {
                continue;
            }
            String attachId = bean.getAttachId();
            if (!TextUtils.isEmpty(attachId)) {
                allAttachIdList.add(attachId);
            }
        }

        // On cancel this returns null, not an empty map, so callers must handle null.
        if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            SearchLogger.logWarning(TAG, "buildPageSearchResult: canceled step1, return");
            return null;
        }

        // The DAO is queried only when some bean carries an attach id. Its returned list is the
        // one used below to decide which attach ids are still present.
        if (CollectionUtils.isNotEmpty(allAttachIdList)) {
            allAttachIdList = AppDatabase.getDatabase().attachDao().getUuidsByPaths(allAttachIdList);
        }

        for (QueryResultBean bean : rawResult) {
            if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
                SearchLogger.logWarning(TAG, "buildPageSearchResult: canceled step2, return");
                return null;
            }
            if (null == bean) {
                continue;
            }
            // If the DAO returns null, the presence filter below is skipped entirely.
            String attachId = bean.getAttachId();
            // skip results whose attachment is no longer in the database
            if (!TextUtils.isEmpty(attachId) &&
                    null != allAttachIdList &&
                    !allAttachIdList.contains(attachId)) {
                continue;
            }
            SearchLogger.logDebug(TAG, "search type:" + bean.getType());
            // A PDF bean's keywords become the text to search for, and its attach id is stored as
            // the keyword. The entry is matched later against each page's importFileUuid.
            if (TextUtils.equals(bean.getType(), TYPE_PDF)) {
                SearchQueryData pdfResult = new SearchQueryData();
                pdfResult.setTextElements(bean.getKeyWords());
                pdfResult.setNoteId(bean.getNoteId());
                pdfResult.setKeyword(bean.getAttachId());
                pdfSearchResult.put(bean.getAttachId(), pdfResult);
                continue;
            }

            // A bean without a page id cannot be assigned to a page and is dropped.
            if (TextUtils.isEmpty(bean.getPageId())) {
                continue;
            }

            if (TextUtils.equals(bean.getType(), TYPE_HANDWRITING) && !isSupportRecognize) {
                SearchLogger.logWarning(TAG, "not support recognize,hand write result not need");
                continue;
            }

            // Reusing the existing entry lets several beans for the same page add to one result.
            PageSearchResult searchResult = pageSearchResult.get(bean.getPageId());
            if (null == searchResult) {
                searchResult = new PageSearchResult();
            }

            searchResult = fillResult(context, searchResult, bean);

            // do not add hand writing search data without highlight bound.
            if (TextUtils.equals(bean.getType(), TYPE_HANDWRITING)
                    && CollectionUtils.isEmpty(searchResult.getHandWritingRects())) {
                continue;
            }
            pageSearchResult.put(searchResult.getPageId(), searchResult);
        }

        // The PDF pass runs only when some PDF bean passed the attachment filter.
        if (!pdfSearchResult.isEmpty()) {
            SearchResultConvert.buildPdfSearchResultItem(pageSearchResult, pdfSearchResult, allPageList);
        }
        // A cancel during the PDF pass clears the map there. This check then returns null instead
        // of the empty map.
        if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            SearchLogger.logWarning(TAG, "buildPageSearchResult: canceled step2, return");
            return null;
        }
        SearchLogger.logDebug(TAG, "build page search result end, page size: " + pageSearchResult.size());
        return pageSearchResult;
    }

    /**
     * Walks pages in document order and fills PDF hit rectangles for pages imported from a matched
     * attachment. A page with no other hits gets a new result carrying its page and note ids. Any
     * earlier PDF rectangles for that page are replaced. If the task is cancelled, the whole map
     * is cleared and the loop stops.
     */
    private static void buildPdfSearchResultItem(Map<String, PageSearchResult> pageSearchResult,
                                                 Map<String, SearchQueryData> pdfSearchResult,
                                                 List<PdfPageState> allPageList) {
        if (pdfSearchResult == null || pdfSearchResult.isEmpty() || CollectionUtils.isEmpty(allPageList)) {
            SearchLogger.logWarning(TAG, "buildSearchPdfResultItem: pdfSearchResult is null");
            return;
        }
        // The same argument is passed to acquire, wait and release. The release sits in finally,
        // so the lock is returned on cancel, on break and on exceptions.
        PdfLock.acquire(40);
        try {
            for (PdfPageState pageState : allPageList) {
                PdfLock.awaitIfNeed(40);
                if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
                    SearchLogger.logWarning(TAG, "buildSearchPdfResultItem: canceled step1, return");
                    pageSearchResult.clear();
                    break;
                }
                if (null == pageState) {
                    continue;
                }
                EntityPage entityPage = pageState.getEntityPage();
                if (null == entityPage) {
                    continue;
                }
                String attachId = entityPage.importFileUuid;
                // Pages that were not imported from a PDF with hits are skipped.
                if (TextUtils.isEmpty(attachId) || !pdfSearchResult.containsKey(attachId)) {
                    continue;
                }
                SearchQueryData queryData = pdfSearchResult.get(attachId);
                if (null == queryData) {
                    continue;
                }
                PdfcoreSDK pdfSdk = pageState.getPdfSdk();
                if (null == pdfSdk) {
                    continue;
                }
                Set<String> textElements = queryData.getTextElements();
                if (null == textElements || textElements.isEmpty()) {
                    continue;
                }
                // pdf pageIndex start from 0
                List<RectF> rects = pdfSdk.getSearchRects(entityPage.importFilePage - 1, textElements);
                if (CollectionUtils.isNotEmpty(rects)) {
                    PageSearchResult pageSearchResultItem = pageSearchResult.get(entityPage.uuid);
                    if (null == pageSearchResultItem) {
                        pageSearchResultItem = new PageSearchResult();
                        pageSearchResultItem.setPageId(entityPage.uuid);
                        pageSearchResultItem.setNoteId(entityPage.noteUuid);
                    }
                    pageSearchResultItem.setPdfRects(rects);
                    pageSearchResult.put(pageSearchResultItem.getPageId(), pageSearchResultItem);
                }
            }
        } finally {
            PdfLock.release(40);
        }
    }

    /**
     * Groups the attachments loaded for the given uuids by each attachment's data1 value, adding
     * the attachment uuid to that group's picture set. Page and note ids are never set on these
     * results. Null or empty input returns an empty map, not null.
     */
    public static Map<String, PageSearchResult> buildResultByPicIds(List<String> picIds) {
        final Map<String, PageSearchResult> result = new LinkedHashMap<>();
        if (null == picIds || picIds.isEmpty()) {
            SearchLogger.logWarning(TAG, "build Search Result By PicIds error: picIds is null");
            return result;
        }

        List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().getAllAttachByUuid(picIds);
        for (EntityAttach entityAttach : entityAttaches) {
            if (null == entityAttach) {
                continue;
            }

            // Attachments sharing a data1 value share one result.
            PageSearchResult pageSearchResult = result.get(entityAttach.data1);
            if (null == pageSearchResult) {
                pageSearchResult = new PageSearchResult();
            }

            Set<String> attach = pageSearchResult.getPictureIds();
            if (null != attach) {
                attach.add(entityAttach.uuid);
            }
            pageSearchResult.setPictureIds(attach);

            result.put(entityAttach.data1, pageSearchResult);
        }
        SearchLogger.logDebug(TAG, "build Search Result By PicIds pageSearchResult.size = " + result);
        return result;
    }

    /**
     * Returns null when the page has no stored params, the params cannot be parsed, the width or
     * height is zero, or there are no keywords. Otherwise it returns the combined rectangles for
     * all keywords, which may be an empty list.
     */
    private static List<RectF> getHandWritingRectList(Context context, String noteId, String pageId,
                                                      Set<String> keywords) {
        String pageParams = AppDatabase.getDatabase().pageDao().queryPageParams(noteId, pageId);
        if (TextUtils.isEmpty(pageParams)) {
            SearchLogger.logWarning(TAG, "pageParams is null when get rect list");
            return null;
        }

        PageParamsExpanded expanded = FileOperationManager.parsePageParamsExpanded(pageParams);
        if (expanded == null) {
            SearchLogger.logWarning(TAG, "expanded is null  when get rect list");
            return null;
        } else if (expanded.getWidth() == 0 || expanded.getHeight() == 0) {
            SearchLogger.logWarning(TAG, "invalid width and height  when get rect list");
            return null;
        } else if (keywords == null || keywords.isEmpty()) {
            SearchLogger.logWarning(TAG, "keywords is null  when get rect list");
            return null;
        }

        List<RectF> rectList = new ArrayList<>();
        Set<String> searchKeySet = new HashSet<>();
        for (String key : keywords) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Keys are trimmed and lower-cased with a fixed locale and collected in a set. For
            // example, " Cat" and "cat " both become "cat", which is looked up once.
            searchKeySet.add(key.trim().toLowerCase(Locale.ENGLISH));
        }
        for (String key : searchKeySet) {
            List<RectF> rectsInner = RecognitionUtil.findRectListByPageId(context, noteId, pageId, key);
            if (rectsInner != null && !rectsInner.isEmpty()) {
                rectList.addAll(rectsInner);
            }
        }
        SearchLogger.logDebug(TAG,
                              "get hand writing rect list searchKeySet =" + searchKeySet + " rectList:" +
                                      rectList.size());
        return rectList;
    }

    /**
     * Returns the uuid of the first page in allPageList order, not map order, that has a result.
     * It returns null if none has one or the list is empty. pageSearchResult must be non-null, and
     * every page state and its entity page must be non-null, because they are dereferenced without
     * checks.
     */
    public static String getSearchFirstHitPageId(Map<String, PageSearchResult> pageSearchResult,
                                                 List<PdfPageState> allPageList) {
        String firstHitPageId = null;
        if (allPageList == null || allPageList.isEmpty()) {
            SearchLogger.logWarning(TAG, "getSearchFirstHitPageId error: allPageList is null");
            return firstHitPageId;
        }
        Set<String> pageIds = pageSearchResult.keySet();
        for (PdfPageState pageState : allPageList) {
            String pageId = pageState.getEntityPage().uuid;
            if (pageIds.contains(pageId)) {
                firstHitPageId = pageId;
                break;
            }
        }
        SearchLogger.logDebug(TAG, "getSearchFirstHitPageId result = " + firstHitPageId);
        return firstHitPageId;
    }

    /**
     * Sums, across all pages, the element ids, picture ids, handwriting rectangles and PDF
     * rectangles, with the total as their sum. For example, one page with 2 element ids and 3 PDF
     * rectangles reports total 5, PDF 3 and elements 2. A null map reports all zeros.
     */
    public static void reportSearchResult(Map<String, PageSearchResult> pageSearchResult) {
        int elementSize = 0;
        int pictureSize = 0;
        int handWriteSize = 0;
        int pdfSize = 0;
        int totalSize = 0;
        if (pageSearchResult != null) {
            for (Map.Entry<String, PageSearchResult> entry : pageSearchResult.entrySet()) {
                PageSearchResult result = entry.getValue();
                if (result == null) {
                    continue;
                }
                Set<String> elements = result.getElementIds();
                if (CollectionUtils.isNotEmpty(elements)) {
                    elementSize += elements.size();
                }
                Set<String> pictures = result.getPictureIds();
                if (CollectionUtils.isNotEmpty(pictures)) {
                    pictureSize += pictures.size();
                }
                List<RectF> handWritings = result.getHandWritingRects();
                if (CollectionUtils.isNotEmpty(handWritings)) {
                    handWriteSize += handWritings.size();
                }
                List<RectF> pdfs = result.getPdfRects();
                if (CollectionUtils.isNotEmpty(pdfs)) {
                    pdfSize += pdfs.size();
                }
            }
            totalSize = elementSize + pictureSize + handWriteSize + pdfSize;
        }
        NotePadReporter.reportTypeCountsFive(totalSize,
                                             pdfSize,
                                             handWriteSize,
                                             pictureSize,
                                             elementSize);
    }
}
