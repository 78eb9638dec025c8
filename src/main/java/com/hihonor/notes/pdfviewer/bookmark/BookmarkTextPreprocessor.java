/*
 * Produces bookmark material for a note's imported PDF on a worker thread and posts the result to
 * the main thread. Embedded PDF bookmarks are copied into BookmarkNode trees, their pages are
 * mapped to note pages, and the tree is delivered as JSON with source 1. Without them, each page's
 * body text is split into short lines, filtered by noise and heading patterns, merged by title,
 * capped in size and delivered as "page,title" lines with source 2. Page mapping reads the list
 * given to setEntityPages, so with an empty list every bookmark and candidate is dropped.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.PdfBookmark;

public class BookmarkTextPreprocessor {
    private static final String TAG = "BookmarkTextPreprocessor";
    /**
     * A line containing any one of these punctuation or bracket characters counts as noise.
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile(".*[。；;><!\\[\\]{}()].*");
    /**
     * Matches bare page references such as "12", "12–15" or "12 3", optionally followed by a dot
     * or comma and four digits.
     */
    private static final Pattern PAGE_NUMBER_PATTERN = Pattern.compile("\\d{1,6}(?:\\s+\\d{1,6})?(?:–\\d{1,6}(?:\\s+\\d{1,6})?)?(?:[.,]\\s*\\d{4})?\\.?\\s*");
    /**
     * Two or more whitespace-separated integers, e.g. "3 4 5", such as table rows or axis labels.
     */
    private static final Pattern NUMBER_SEQUENCE_PATTERN = Pattern.compile("\\d+(?:\\s+\\d+){1,}");
    private static final Pattern DECIMAL_SEQUENCE_PATTERN = Pattern.compile("\\d*\\.\\d+(?:\\s+\\d*\\.\\d+){1,}");
    private static final Pattern DECIMAL_ARROW_PATTERN = Pattern.compile("\\d*\\.\\d+\\s*→\\s*\\d*\\.\\d+");
    /**
     * The lookaheads need both a letter and an operator ('=', '+', '*', '/' or digit-hyphen-digit)
     * anywhere in the line.
     */
    private static final Pattern FORMULA_PATTERN = Pattern.compile("(?=.*[a-zA-Z])(?=.*(?:=|\\+|\\*|/|[0-9]-[0-9])).*");
    /**
     * The negative lookahead runs only at the start, so just a whole line like "Chapter 3" is
     * exempt; "Part one 3" still counts as noise.
     */
    private static final Pattern TRAILING_NUMBER_PATTERN = Pattern.compile("(?!(?:Chapter|CHAPTER|Part|PART|Item)\\s+\\d+$).+\\s+\\d{1,4}$");
    /**
     * Lines built only from digits, whitespace and ASCII punctuation, with no word characters
     * left.
     */
    private static final Pattern PUNCTUATION_ONLY_PATTERN = Pattern.compile("[\\d\\s\\p{Punct}]+");
    /**
     * The broadest test, applied to every candidate: dotted-number headings of any depth such as
     * "2.1.3 Details", the Chinese numeral and chapter-marker forms, and "Chapter/Part/Item N".
     */
    private static final Pattern HEADING_PATTERN = Pattern.compile(
            "^(\\d+(?:\\.\\d+)*\\s+[A-Za-z0-9\\u4e00-\\u9fa5-:,].+|"
                    + "^[1-9](?:\\.[1-9])*\\.\\s[A-Z0-9\\u4e00-\\u9fa5-:,][a-zA-Z0-9\\u4e00-\\u9fa5-:,]*(?:\\s[A-Z0-9\\u4e00-\\u9fa5-:,][a-zA-Z0-9\\u4e00-\\u9fa5-:,]*)*$|"
                    + "[一二三四五六七八九十百千]+、.+|"
                    + "第[一二三四五六七八九十百千0-9]+(?:章|节|条|部分)\\s+.+|"
                    + "^第[ 　]*([0-9][ 　]*)+[ 　]*(?:章|节|部分)$|"
                    + "(?:Chapter|CHAPTER|Part|Item)\\s+\\d+.*)$");
    /**
     * The second narrowing pass allows at most two numeric levels: "2.1 Results" matches but
     * "2.1.3 Details" does not.
     */
    private static final Pattern SECTION_HEADING_PATTERN = Pattern.compile(
            "^(\\d+\\s+[A-Za-z\\u4e00-\\u9fa5-:,].+|"
                    + "^[1-9]\\. [A-Z\\u4e00-\\u9fa5][a-zA-Z\\u4e00-\\u9fa5-:,]*$|"
                    + "\\d+\\.\\d+\\s+[A-Za-z\\u4e00-\\u9fa5].+|"
                    + "^[1-9]\\.[1-9]\\. [A-Z\\u4e00-\\u9fa5][a-zA-Z\\u4e00-\\u9fa5-:,]*$|"
                    + "[一二三四五六七八九十百千]+、.+|"
                    + "第[一二三四五六七八九十百千0-9]+(?:章|节|条|部分)\\s+.+|"
                    + "^第[ 　]*([0-9][ 　]*)+[ 　]*(?:章|节|部分)$|"
                    + "(?:Chapter|CHAPTER|Part|Item)\\s+\\d+.*)$");
    /**
     * The last narrowing pass keeps only single-number and chapter forms: "2 Results" matches,
     * "2.1 Results" does not.
     */
    private static final Pattern TOP_HEADING_PATTERN = Pattern.compile(
            "^(\\d+\\s+[A-Za-z\\u4e00-\\u9fa5-:,].+|"
                    + "^[1-9]\\. [A-Z\\u4e00-\\u9fa5][a-zA-Z\\u4e00-\\u9fa5-:,]*$|"
                    + "[一二三四五六七八九十百千]+、.+|"
                    + "第[一二三四五六七八九十百千0-9]+(?:章|节|条|部分)\\s+.+|"
                    + "^第[ 　]*([0-9][ 　]*)+[ 　]*(?:章|节|部分)$|"
                    + "(?:Chapter|CHAPTER|Part|Item)\\s+\\d+.*)$");
    /**
     * Titles such as "3 Methods" or "3. Methods" whose words start with capitals. The first
     * narrowing pass removes them only when a chapter-style title exists.
     */
    private static final Pattern NUMBERED_TITLE_PATTERN = Pattern.compile("^[1-9]\\d*\\.?\\s[A-Z\\u4e00-\\u9fa5-:,][a-zA-Z\\u4e00-\\u9fa5-:,]*(?:\\s[A-Z\\u4e00-\\u9fa5][a-zA-Z\\u4e00-\\u9fa5-:,]*)*$");
    /**
     * If any candidate matches, limitCandidates treats the document as chapter-structured.
     */
    private static final Pattern CHAPTER_PATTERN = Pattern.compile("^(第[一二三四五六七八九十百千0-9]+(?:章|节|条|部分)\\s+.+|"
            + "^第[ 　]*([0-9][ 　]*)+[ 　]*(?:章|节|部分)$|"
            + "(?:Chapter|CHAPTER|Part|Item)\\s+\\d+.*)$");
    private final Context context;
    private final String noteId;
    /**
     * The note's pages in display order. A page's index plus one is the note page number that
     * mapToPageNumber returns.
     */
    private List<PdfPageState> entityPages = new ArrayList<>();
    /**
     * Each narrowing step in limitCandidates stops as soon as its result fits within this count.
     */
    private static final int TOTAL_CANDIDATE_LIMIT = 400;
    /**
     * Volatile, so a cancel from the caller's thread is seen by the worker's per-page loop.
     */
    private volatile boolean cancelled = false;

    public BookmarkTextPreprocessor(Context context, String noteId) {
        this.context = context;
        this.noteId = noteId;
    }

    /**
     * Only the text-extraction loop checks this flag. A cancelled run still calls back, with an
     * empty string and source 2.
     */
    public void cancel() { cancelled = true; }

    public interface PreprocessCallback {
        void onResult(String text, int source); // 1=PDF bookmarks as JSON, 2=extracted heading candidates, 4=note id is empty
    }

    /**
     * With an empty note id the callback runs at once on the calling thread with null and 4.
     * Otherwise all work runs on the pool and the result is posted to the main thread.
     */
    public void preprocess(PreprocessCallback callback) {
        if (TextUtils.isEmpty(noteId)) {
            Log.e(TAG, "preprocess mNoteId isEmpty");
            callback.onResult(null, 4);
            return;
        }
        // Resetting here means a cancel made before this call has no effect on this run.
        cancelled = false;
        ThreadPoolManager.getInstance().execute(() -> {
            PdfBookmarkManager manager = new PdfBookmarkManager(noteId);
            EntityAttach attach = manager.findPdfAttach();
            // With no PDF attachment an empty candidate result is reported.
            if (attach == null) {
                ThreadManager.getInstance().runOnMainThread(() -> {
                    callback.onResult("", 2);
                });
                return;
            }

            // 1. Bookmarks embedded in the PDF
            List<PdfBookmark> ocrBookmarks = manager.getPdfBookmarks(attach);
            // Embedded bookmarks win even when remapping later removes every node; the caller then
            // gets "[]" and text extraction is never tried.
            if (!CollectionUtils.isEmpty(ocrBookmarks)) {
                List<BookmarkNode> nodes = buildBookmarkNodes(ocrBookmarks);
                applyPageNumbers(attach, nodes);
                String bookmarksJson = new com.google.gson.Gson().toJson(nodes);
                ThreadManager.getInstance().runOnMainThread(() -> {
                    callback.onResult(bookmarksJson, 1);
                });
                return;
            }

            // 2. Full text extraction path
            StringBuilder textBuilder = new StringBuilder();
            String rawData = extractAllText(attach);
            textBuilder.append(rawData);
            ThreadManager.getInstance().runOnMainThread(() -> {
                callback.onResult(textBuilder.toString(), 2);
            });
        });
    }

    /**
     * Copies the tree recursively. An entry whose title is empty or the literal "null" is skipped
     * together with its whole subtree.
     */
    private List<BookmarkNode> buildBookmarkNodes(List<PdfBookmark> pdfBookmarks) {
        List<BookmarkNode> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(pdfBookmarks)) {
            for (PdfBookmark pdfBookmark : pdfBookmarks) {
                String title = pdfBookmark.getTitle();
                if (TextUtils.isEmpty(title) || "null".equals(title)) {
                    continue;
                }
                BookmarkNode node = new BookmarkNode();
                node.setTitle(pdfBookmark.getTitle());
                node.setLevel(pdfBookmark.getLevel());
                node.setPageNum(pdfBookmark.getPdfPageNum());
                if (!pdfBookmark.getChildren().isEmpty()) {
                    node.setChildren(buildBookmarkNodes(pdfBookmark.getChildren()));
                } else {
                    node.setChildren(new ArrayList<>());
                }
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Walks pages in PDF order, reading text by 0-based index and mapping by 1-based page. Pages
     * absent from the note (mapped to 0) contribute nothing. The growing list is passed to
     * extractCandidates so titles repeated across pages merge into one entry.
     */
    private String extractAllText(EntityAttach attach) {
        PdfcoreSDK pdfcoreSDK = openPdf(attach);
        if (pdfcoreSDK == null) {
            return "";
        }
        String currentPdfUuid = attach.uuid;
        int pageCount = pdfcoreSDK.getPageCount();
        List<BookmarkPreprocessDataBean> list = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            if (cancelled) break;
            String aigcText = pdfcoreSDK.getPageBodyText(i);
            if (TextUtils.isEmpty(aigcText)) {
                Log.e(TAG, "processSinglePdf: getPageText: text is null");
                continue;
            }
            // importFilePage is compared as a 1-based page, hence i + 1.
            int notePageNum = mapToPageNumber(currentPdfUuid, i + 1);
            if (notePageNum != 0) {
                List<BookmarkPreprocessDataBean> candidateList = extractCandidates(aigcText, notePageNum, list);
                if (!candidateList.isEmpty()) {
                    list.addAll(candidateList);
                }
            }
        }
        // The document is closed before the cancel check, so an interrupted loop still releases
        // it.
        pdfcoreSDK.closeDocument();
        if (cancelled || CollectionUtils.isEmpty(list)) {
            return "";
        }
        // Candidates stay in first-appearance order through limiting and formatting.
        List<BookmarkPreprocessDataBean> finalList = limitCandidates(list);
        return formatCandidates(finalList);
    }

    /**
     * Maps the PDF page numbers of the bookmark tree to note page numbers.
     */
    private void applyPageNumbers(EntityAttach attach, List<BookmarkNode> nodes) {
        if (attach == null || nodes == null || nodes.isEmpty()) {
            return;
        }
        String currentPdfUuid = attach.uuid;
        remapPageNumbers(currentPdfUuid, nodes);
    }

    /**
     * Mutates the tree in place. A node whose page maps to 0 is removed before its children are
     * visited, so its whole subtree is dropped even if the children map to valid pages.
     */
    private void remapPageNumbers(String currentPdfUuid, List<BookmarkNode> nodes) {
        ListIterator<BookmarkNode> iterator = nodes.listIterator();
        while (iterator.hasNext()) {
            BookmarkNode node = iterator.next();
            int notePageNum = mapToPageNumber(currentPdfUuid, node.getPageNum());
            // Remove node via iterator.remove() to avoid ConcurrentModificationException
            if (notePageNum == 0) {
                iterator.remove();
                continue;
            }
            node.setPageNum(notePageNum);
            List<BookmarkNode> children = node.getChildren();
            if (children != null && !children.isEmpty()) {
                remapPageNumbers(currentPdfUuid, children);
            }
        }
    }

    /**
     * Emits one "pageNum,title" line per candidate, e.g. "3,2.1 Results\n5,3 Methods". The page is
     * digits only, so the first comma separates it even when the title has commas. The final trim
     * drops the trailing newline.
     */
    private String formatCandidates(List<BookmarkPreprocessDataBean> aigcDataBeanList) {
        StringBuilder processedBuilder = new StringBuilder();
        for (BookmarkPreprocessDataBean dto : aigcDataBeanList) {
            processedBuilder.append(dto.getPageNum()).append(",").append(dto.getTitle()).append("\n");
        }
        return processedBuilder.toString().trim();
    }

    /**
     * Narrows in up to three passes and returns the first result of at most 400. Example: 600
     * candidates with a chapter title, 450 after dropping numbered titles, 380 after the section
     * filter, so those 380 are returned. The last pass is returned whatever its size.
     */
    private List<BookmarkPreprocessDataBean> limitCandidates(List<BookmarkPreprocessDataBean> candidates) {
        if (candidates.size() <= TOTAL_CANDIDATE_LIMIT) {
            return candidates;
        }

        boolean hasChapter = false;
        for (BookmarkPreprocessDataBean dto : candidates) {
            if (CHAPTER_PATTERN.matcher(dto.getTitle()).matches()) {
                hasChapter = true;
                break;
            }
        }

        List<BookmarkPreprocessDataBean> filtered = new ArrayList<>();
        for (BookmarkPreprocessDataBean dto : candidates) {
            // With no chapter-style title nothing is removed, so filtered equals the input and the
            // next size check fails again.
            if (!hasChapter || !NUMBERED_TITLE_PATTERN.matcher(dto.getTitle()).matches()) {
                filtered.add(dto);
            }
        }
        if (filtered.size() <= TOTAL_CANDIDATE_LIMIT) {
            return filtered;
        }

        List<BookmarkPreprocessDataBean> sectionFiltered = new ArrayList<>();
        for (BookmarkPreprocessDataBean dto : filtered) {
            if (SECTION_HEADING_PATTERN.matcher(dto.getTitle()).matches()) {
                sectionFiltered.add(dto);
            }
        }
        if (sectionFiltered.size() <= TOTAL_CANDIDATE_LIMIT) {
            return sectionFiltered;
        }

        List<BookmarkPreprocessDataBean> topFiltered = new ArrayList<>();
        for (BookmarkPreprocessDataBean dto : sectionFiltered) {
            if (TOP_HEADING_PATTERN.matcher(dto.getTitle()).matches()) {
                topFiltered.add(dto);
            }
        }
        return topFiltered;
    }

    private List<BookmarkPreprocessDataBean> extractCandidates(String text, int notePageNum,
                                                               List<BookmarkPreprocessDataBean> globalTitles) {
        List<BookmarkPreprocessDataBean> tempList = new ArrayList<>();
        // Lines break at the full-width period and at line breaks. The 65-character limit below
        // uses the untrimmed length to skip body text.
        String[] preprocessedArray = text.split("[。\\r\\n]+");
        for (int i = 0; i < preprocessedArray.length; i++) {
            String line = preprocessedArray[i];
            if (line.length() > 65) {
                continue;
            }
            String processed = filterCandidate(line);
            if (TextUtils.isEmpty(processed)) {
                continue;
            }
            BookmarkPreprocessDataBean dto = new BookmarkPreprocessDataBean(processed, notePageNum);
            // Checks earlier pages (globalTitles) first, then earlier lines of the same page.
            boolean duplicate = mergeDuplicate(globalTitles, tempList, dto);
            if (duplicate) {
                continue;
            }
            tempList.add(dto);
        }
        return tempList;
    }

    /**
     * Returns the trimmed title only if it passes the noise filter and matches HEADING_PATTERN,
     * otherwise null. "Properties 66" fails as noise; "2.1 Results" passes.
     */
    private String filterCandidate(String title) {
        if (title == null) {
            return null;
        }
        title = title.trim();
        if (isNoise(title)) {
            return null;
        }
        if (!HEADING_PATTERN.matcher(title).matches()) {
            return null;
        }
        return title;
    }

    /**
     * If the title was already collected, keeps the smaller page number on the existing entry.
     * @return true if currentDto is a duplicate
     */
    private boolean mergeDuplicate(List<BookmarkPreprocessDataBean> globalTitles,
                                   List<BookmarkPreprocessDataBean> currentTitles,
                                   BookmarkPreprocessDataBean currentDto) {
        // Updates the existing entry's page to the smaller one, because PDF order need not match
        // note order: a title on note pages 5 and then 2 ends at 2.
        for (BookmarkPreprocessDataBean title : globalTitles) {
            String oldTitle = title.getTitle();
            int oldPageNum = title.getPageNum();
            if (oldTitle.equals(currentDto.getTitle())) {
                int minPageNum = Math.min(oldPageNum, currentDto.getPageNum());
                title.setPageNum(minPageNum);
                return true;
            }
        }
        for (BookmarkPreprocessDataBean title : currentTitles) {
            String oldTitle = title.getTitle();
            int oldPageNum = title.getPageNum();
            if (oldTitle.equals(currentDto.getTitle())) {
                int minPageNum = Math.min(oldPageNum, currentDto.getPageNum());
                title.setPageNum(minPageNum);
                return true;
            }
        }

        return false;
    }

    /**
     * Any single matching pattern marks the line as noise.
     */
    private static boolean isNoise(String title) {
        return SPECIAL_CHARS_PATTERN.matcher(title).matches()
                || PAGE_NUMBER_PATTERN.matcher(title).matches()
                || NUMBER_SEQUENCE_PATTERN.matcher(title).matches()
                || DECIMAL_SEQUENCE_PATTERN.matcher(title).matches()
                // 3.4 → 5.1
                || DECIMAL_ARROW_PATTERN.matcher(title).matches()
                // E = mc
                || FORMULA_PATTERN.matcher(title).matches()
                // Properties 66
                || TRAILING_NUMBER_PATTERN.matcher(title).matches()
                // 1.2.3.?!,.
                || PUNCTUATION_ONLY_PATTERN.matcher(title).matches();
    }

    /***
     *
     * @param pdfFileUuid uuid of the imported PDF
     * @param pdfFilePageNum 1-based page number in the PDF
     * @return 1-based position of the page in the note's page list, or 0 if not found
     */
    private int mapToPageNumber(String pdfFileUuid, int pdfFilePageNum) {
        // Linear scan that returns the first page whose import uuid and page both match. Pages
        // without an import uuid are skipped. A match at the third entry returns 3.
        if (entityPages.isEmpty()) {
            Log.e(TAG, "mapingNotePageNum: mEntityPageListOrder isEmpty");
            return 0;
        }
        for (PdfPageState pdfPageState : entityPages) {
            EntityPage entityPage = pdfPageState.getEntityPage();
            String importFileUuid = entityPage.importFileUuid;
            int importFilePage = entityPage.importFilePage;
            if (TextUtils.isEmpty(importFileUuid)) {
                continue;
            }
            if (importFileUuid.equals(pdfFileUuid) && pdfFilePageNum == importFilePage) {
                return entityPages.indexOf(pdfPageState) + 1;
            }
        }
        return 0;
    }

    /**
     * Resolves the file in the note's subdirectory by canonical path and opens it read-only. The
     * caller owns the returned document and must close it, as extractAllText does.
     */
    private PdfcoreSDK openPdf(EntityAttach attach) {
        if (attach == null) {
            Log.e(TAG, "getPdfSdkFromAttach: pdfAttach is null");
            return null;
        }
        PdfcoreSDK pdfcoreSDK = null;
        String filePath = NotesUtils.getNotesSubDir(context, noteId).getPath();
        File mFile = new File(filePath + "/" + attach.fileName);
        try {
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(
                    new File(mFile.getCanonicalPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfcoreSDK = new PdfcoreSDK();
            // On an exception null is returned.
            pdfcoreSDK.openDocument(parcelFileDescriptor);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getPdfSdkFromAttach: pdf file not found.");
        } catch (IOException e) {
            Log.e(TAG, "getPdfSdkFromAttach: IOException.");
        }
        return pdfcoreSDK;
    }

    /**
     * Replaces the list reference rather than copying it. Call this before preprocess, or every
     * page maps to 0.
     */
    public void setEntityPages(List<PdfPageState> entityPageList) {
        this.entityPages = entityPageList;
    }
}
