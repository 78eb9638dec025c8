/*
 * Callbacks reporting selection count, limit hits and per-note select state.
 */
package com.hihonor.notes.noteselect;

public interface NoteSelectListener {
    void onCountChanged(int count);

    void onLimitReached(int limit);

    void onItemSelectChanged(String uuid,int select);

}
