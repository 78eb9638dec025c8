/*
 * Supplies highlight rectangles for search matches in a note's handwriting. The search text is
 * reduced to its longest term. A focus change, by numeric id or by text key, clears the rectangles
 * and, while a search is active, loads new ones on a pool thread. A result is stored only if the
 * focus key is still the one it was loaded for. getRects returns copies scaled by the current
 * factor. The needsRefresh and searching flags are raised here for the caller to poll and then
 * reset through clearRefresh and setSearching.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notes.list.NotePadNewFragment;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SearchGraffitiHelper {
    private static final String TAG = "SearchGraffitiHelper";

    /**
     * Written by pool threads and read on the caller's thread, hence volatile. Null means there is
     * nothing to highlight.
     */
    private volatile List<RectF> rects = null;

    /**
     * Holds a boxed Long or a String, depending on which focus method set it. Loaders compare
     * against it to discard results for a focus that has since changed.
     */
    private Object focusedKey = null;

    private boolean searchActive = false;

    private String lastSearchText = null;

    private boolean searching = false;

    private int mode = 0;

    private boolean needsRefresh = false;

    private double scale = 1.0;

    /**
     * lastSearchText is still null here, so this initial call can set searchActive but never
     * needsRefresh.
     */
    public SearchGraffitiHelper() {
        String searchText = NotePadNewFragment.getSearchText();
        List<String> searchTerms = new ArrayList<>();
        if (!TextUtils.isEmpty(searchText)) searchTerms.add(searchText);
        onSearchTextChanged(searchTerms);
    }

    /**
     * Returns a new rect and leaves the stored one untouched. With scale 2.0, for example, (10,
     * 20, 30, 40) becomes (20, 40, 60, 80).
     */
    private RectF scaleRect(RectF rect) {
        RectF result = new RectF();
        result.left = (float) this.scale * rect.left;
        result.top = (float) this.scale * rect.top;
        result.right = (float) this.scale * rect.right;
        result.bottom = (float) this.scale * rect.bottom;
        return result;
    }

    /**
     * Runs on a pool thread and reads lastSearchText at run time, not at the time of the focus
     * change. The id autoboxes to Long, so it matches a key set by onFocusChangedById but never a
     * String key.
     */
    private void loadRectsById(long id, Context context) {
        List<RectF> aiResultList = RecognitionUtil.findRectsByNoteId(id, context, lastSearchText);
        // A null or empty lookup leaves rects as the focus change left it, which is null.
        if (aiResultList != null && !aiResultList.isEmpty()) {
            List<RectF> pixelRects = RecognizationTaskManager.getInstance(context, null).getRects(aiResultList);
            synchronized (this) {
                if (Objects.equals(id, focusedKey)) {
                    rects = pixelRects;
                }
            }
        }
        NotePadLog.info("SearchGraffitiHelper",
                new StringBuilder("onFocusChanged rects is ").append(rects == null ? "null" : "not null").toString());
    }

    /**
     * Same flow as loadRectsById, but it matches only a String focus key.
     */
    private void loadRectsByText(String text, Context context) {
        List<RectF> aiResultList = RecognitionUtil.findRectsByNoteUuid(text, context, lastSearchText);
        if (aiResultList != null && !aiResultList.isEmpty()) {
            List<RectF> pixelRects = RecognizationTaskManager.getInstance(context, null).getRects(aiResultList);
            synchronized (this) {
                if (Objects.equals(text, focusedKey)) {
                    rects = pixelRects;
                }
            }
        }
        NotePadLog.info("SearchGraffitiHelper",
                new StringBuilder("onFocusChanged rects is ").append(rects == null ? "null" : "not null").toString());
    }

    /**
     * needsRefresh is raised only when the mode actually changes; setting the same mode is a no-op
     * apart from the assignment.
     */
    public void setMode(int mode) {
        if (mode != this.mode) {
            NotePadLog.info(TAG,"modeChanged mode = " + mode);
            needsRefresh = true;
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Each call builds a new scaled list, so callers may keep or modify it freely.
     */
    public List<RectF> getRects() {
        if (rects != null) {
            return rects.stream().map(SearchGraffitiHelper.this::scaleRect).collect(Collectors.toList());
        }
        return null;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Clearing under the lock pairs with the loaders' locked key check, so a load still running
     * for the previous focus cannot overwrite the result for this one.
     */
    public void onFocusChangedById(long id, Context context) {
        NotePadLog.info(TAG, "focus change id = " + id);
        synchronized (this) {
            focusedKey = id;
            rects = null;
        }
        // With no active search or no context, the rectangles are only cleared and no load starts.
        if (searchActive && context != null) {
            needsRefresh = true;
            searching = true;
            ThreadPoolManager.getInstance().execute(() -> loadRectsById(id, context));
        }
    }

    public void onFocusChangedByText(String text, Context context) {
        NotePadLog.info(TAG, "focus change id = " + text);
        synchronized (this) {
            focusedKey = text;
            rects = null;
        }
        if (searchActive && context != null) {
            needsRefresh = true;
            searching = true;
            ThreadPoolManager.getInstance().execute(() -> loadRectsByText(text, context));
        }
    }

    /**
     * Picks the longest term; on a tie the earlier one wins. For example, ["ab", "xyz", "cd"]
     * gives "xyz". A null or empty list gives "".
     */
    public final void onSearchTextChanged(List<String> searchText) {
        NotePadLog.info(TAG,"onSearchTextChanged");
        String searchStr = "";
        if (searchText != null && searchText.size() > 0) {
            for (String speakMember : searchText) {
                if (searchStr.length() < speakMember.length()) {
                    searchStr = speakMember;
                }
            }
        }
        if (!TextUtils.isEmpty(searchStr)) {
            searchActive = true;
            NotePadLog.info(TAG,"search text is not empty");
            searching = true;
        } else {
            searchActive = false;
            NotePadLog.info(TAG,"search text is empty");
            searching = false;
        }
        // A refresh is requested only when earlier text existed and differs, so the first call
        // never requests one.
        if (lastSearchText != null && !searchStr.equals(lastSearchText)) {
            needsRefresh = true;
        }
        // Loaders started later use this value as the text to match.
        lastSearchText = searchStr;
    }

    public void clearRefresh() {
        needsRefresh = false;
    }

    public void setSearching(boolean val) {
        searching = val;
    }

    public void setScale(double val) {
        scale = val;
    }
}
