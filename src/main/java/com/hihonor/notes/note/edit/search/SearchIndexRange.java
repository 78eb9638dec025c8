/*
 * Records one keyword match as start and end offsets, plus the RecyclerView item position it sits
 * in.
 */
package com.hihonor.notes.note.edit.search;

public class SearchIndexRange {
    private int indexEnd; // 关键字的 end
    private int indexStart; // 关键字的 start
    /**
     * The constructor does not set this, so it reads 0 until setRecyclerViewItemPosition is
     * called.
     */
    private int recyclerViewItemPosition; // 所在 RecyclerView 中item的 position

    public SearchIndexRange(int indexStart, int indexEnd) {
        this.indexStart = indexStart;
        this.indexEnd = indexEnd;
    }

    public int getIndexEnd() {
        return indexEnd;
    }

    public int getIndexStart() {
        return indexStart;
    }

    public int getRecyclerViewItemPosition() {
        return recyclerViewItemPosition;
    }

    public void setIndexEnd(int indexEnd) {
        this.indexEnd = indexEnd;
    }

    public void setIndexStart(int indexStart) {
        this.indexStart = indexStart;
    }

    public void setRecyclerViewItemPosition(int recyclerViewItemPosition) {
        this.recyclerViewItemPosition = recyclerViewItemPosition;
    }

    /**
     * A range built with (3, 7) and no position set prints as SearchIndexRange{indexStart=3,
     * indexEnd=7, position=0}.
     */
    @Override
    public String toString() {
        return "SearchIndexRange{"
                + "indexStart="
                + indexStart
                + ", indexEnd="
                + indexEnd
                + ", position="
                + recyclerViewItemPosition
                + '}';
    }
}
