/*
 * Holds search-highlight state for handwritten notes: the current search text, whether a search is
 * active, the focused item and the matching rectangles. onFocusChanged drops the old rectangles
 * and, during an active search, loads new ones on a pool thread through
 * RecognitionUtil.searchNoteRects and the manager's pixel conversion. getScaledRects returns them
 * multiplied by the current scale. modeChanged and focusPending are raised here and lowered by
 * callers through clearModeChanged and setFocusPending.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notes.list.NotePadNewFragment;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SearchGraffitiHelper {

    /**
     * Volatile because the pool thread writes it while other threads read it in getScaledRects.
     */
    private volatile List<RectF> rects = null;

    /**
     * -1 until onFocusChanged is first called.
     */
    private long focusedItemId = -1;

    private boolean searchActive = false;

    private String searchText = null;

    private boolean focusPending = false;

    private int mode = 0;

    private boolean modeChanged = false;

    private double scale = 1;

    /**
     * Seeds the state from the fragment's current search text; an empty text leaves the search
     * inactive.
     */
    public SearchGraffitiHelper() {
        String searchText = NotePadNewFragment.getSearchText();
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(searchText)) {
            keywords.add(searchText);
        }
        onSearchTextChanged(keywords);
    }

    /**
     * Returns a new rectangle so the stored ones stay unscaled; with scale 2, (1, 2, 3, 4) becomes
     * (2, 4, 6, 8).
     */
    private RectF scaleRect(RectF rect) {
        RectF newRect = new RectF();
        newRect.left = (float) scale * rect.left;
        newRect.top = (float) scale * rect.top;
        newRect.right = (float) scale * rect.right;
        newRect.bottom = (float) scale * rect.bottom;
        return newRect;
    }

    /**
     * The result is stored only if itemId is still focused, checked under the same lock
     * onFocusChanged uses, so a slow load for an earlier item cannot overwrite the current one. If
     * the engine is not ready, getPixelRects gives null and the rectangles stay null.
     */
    private void loadFocusedRects(long itemId, Context context) {
        List<RectF> searchedRects = RecognitionUtil.searchNoteRects(itemId, context, searchText);
        if (searchedRects != null && !searchedRects.isEmpty()) {
            RecognizeTaskManager instance = RecognizeTaskManager.getInstance(context, null);
            List<RectF> pixelRects = instance.getPixelRects(searchedRects);
            synchronized (this) {
                if (itemId == focusedItemId) {
                    rects = pixelRects;
                }
            }
        }
        NotePadLog.info("SearchGraffitiHelper", "onFocusChanged rects is " + (rects == null
                ? "null" : "not null"));
    }

    /**
     * Only raises modeChanged; lowering it is left to clearModeChanged.
     */
    public void setMode(int newMode) {
        if (newMode != mode) {
            NotePadLog.info("SearchGraffitiHelper", "modeChanged mode = " + newMode);
            this.modeChanged = true;
        }
        this.mode = newMode;
    }

    public int getMode() {
        return mode;
    }

    public List<RectF> getScaledRects() {
        if (rects != null) {
            return rects.stream().map(this::scaleRect).collect(Collectors.toList());
        }
        return null;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    public boolean isFocusPending() {
        return focusPending;
    }

    /**
     * The rectangles are cleared under the lock before any reload, so getScaledRects returns null
     * until the new ones arrive. With no active search or a null context they stay null.
     */
    public void onFocusChanged(long itemId, Context context) {
        NotePadLog.info("SearchGraffitiHelper", "focus change id = " + itemId);
        synchronized (this) {
            focusedItemId = itemId;
            rects = null;
        }
        if (!searchActive || context == null) {
            return;
        }
        modeChanged = true;
        focusPending = true;
        Runnable runnable = () -> loadFocusedRects(itemId, context);
        ThreadPoolManager.getInstance().execute(runnable);

    }

    /**
     * Uses the longest of the given texts as the current search text.
     */
    public final void onSearchTextChanged(List<String> newTexts) {
        NotePadLog.info("SearchGraffitiHelper", "onSearchTextChanged");
        // A null or empty list gives "" and an inactive search. On a tie the earlier text wins:
        // ["ab", "xyz", "cde"] picks "xyz".
        String newText = "";
        if (newTexts != null && newTexts.size() > 0) {
            for (String tmpText : newTexts) {
                if (newText.length() < tmpText.length()) {
                    newText = tmpText;
                }
            }
        }
        if (!TextUtils.isEmpty(newText)) {
            searchActive = true;
            NotePadLog.info("SearchGraffitiHelper", "search text is not empty");
            focusPending = true;
        } else {
            searchActive = false;
            NotePadLog.info("SearchGraffitiHelper", "search text is empty");
            focusPending = false;
        }
        // During the constructor searchText is still null, so only later changes to a different
        // text mark the mode as changed.
        if (searchText != null && !newText.equals(searchText)) {
            modeChanged = true;
        }
        searchText = newText;
    }

    public void clearModeChanged() {
        modeChanged = false;
    }

    public void setFocusPending(boolean focusPending) {
        this.focusPending = focusPending;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
