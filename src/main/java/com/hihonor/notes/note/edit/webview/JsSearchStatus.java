/*
 * Holds the active search highlight index and the highlight count, and reports whether the active
 * highlight is the first or the last.
 */
package com.hihonor.notes.note.edit.webview;

public class JsSearchStatus {
    private int active;

    private int count;

    public int getActiveIndex() {
        return active;
    }

    public int getHighlightCount() {
        return count;
    }

    public boolean isActiveFirst() {
        return active == 0 && count > 0;
    }

    /**
     * With count 3, active 2 is last and active 0 is first; with count 0, both checks are false.
     */
    public boolean isActiveLast() {
        return active == count - 1 && count > 0;
    }
}
