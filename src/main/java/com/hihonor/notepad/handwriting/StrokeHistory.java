package com.hihonor.notepad.handwriting;

import java.util.ArrayList;

/**
 * StrokeHistory.
 */
public class StrokeHistory {
    private ArrayList strokes = new ArrayList();
    public int anchorId = 0;
    public int currentId = 0;

    /**
     * Drops every entry after the anchor; clears all when no anchor is set.
     */
    public void truncate() {
        if (anchorId == 0) {
            strokes.clear();
            return;
        }
        // If the anchor is not in the list, nothing is removed.
        int index = strokes.indexOf(anchorId);
        if (index != -1) {
            // Removes from the end backwards so the remaining indexes stay valid.
            for (int i = strokes.size() - 1; i > index; i--) {
                strokes.remove(i);
            }
        }
    }
}
