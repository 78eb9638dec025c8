package com.hihonor.notes.note.edit.webview;

/**
 * Checklist state read back from the page: how many items of the checklist are not done.
 */
public class JsChecklistStatus {
    private int undone;

    public int getUndone() {
        return undone;
    }
}
