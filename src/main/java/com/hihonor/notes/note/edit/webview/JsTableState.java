/*
 * Holds a table's state: its size array, the selection's start and end positions, the background
 * color of each cell, and flags about merging and what is selected. All getters return stored
 * fields.
 */
package com.hihonor.notes.note.edit.webview;

public class JsTableState {
    /**
     * These row and column caps are public constants; nothing in this class checks size against
     * them.
     */
    public static final int MAX_ROW_NUM = 100;

    public static final int MAX_COL_NUM = 20;

    private int[] size;

    private TableSelection selection;

    private boolean canMerge;

    private boolean mergedCellInSelection;

    private boolean unMergedCellInSelection;

    private boolean rowsSelected;

    private boolean columnsSelected;

    private boolean wholeSelected;

    private String[] cellsBgColor;

    private boolean partSelected;

    private boolean textInSelection;

    public String[] getCellsBgColor() {
        return cellsBgColor;
    }

    public TableSelection getSelection() {
        return selection;
    }

    /**
     * Returns null when no selection object is held, as does getSelectionStart, so callers must
     * handle null.
     */
    public int[] getSelectionEnd() {
        return selection == null ? null : selection.end;
    }

    public int[] getSelectionStart() {
        return selection == null ? null : selection.start;
    }

    public int[] getSize() {
        return size;
    }

    public boolean isCanMerge() {
        return canMerge;
    }

    public boolean isColumnsSelected() {
        return columnsSelected;
    }

    public boolean isMergedCellInSelection() {
        return mergedCellInSelection;
    }

    public boolean isPartSelected() {
        return partSelected;
    }

    public boolean isRowsSelected() {
        return rowsSelected;
    }

    public boolean isTextInSelection() {
        return textInSelection;
    }

    public boolean isUnMergedCellInSelection() {
        return unMergedCellInSelection;
    }

    public boolean isWholeSelected() {
        return wholeSelected;
    }

    /**
     * The selection's start and end arrays are public fields on this private nested type and are
     * read directly by the two getters above.
     */
    private static class TableSelection {
        public int[] start;

        public int[] end;
    }
}
