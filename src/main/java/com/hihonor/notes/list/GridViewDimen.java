package com.hihonor.notes.list;

/**
 * Holds the column count and a width value for the grid layout; both default to 0 until set.
 */
public class GridViewDimen {
    private int columnNum;

    private int width;

    /**
     * getColumnNum
     *
     * @return int
     */
    public int getColumnNum() {
        return columnNum;
    }

    /**
     * setColumnNum
     *
     * @param calculateColumnCount calculateColumnCount
     */
    public void setColumnNum(int calculateColumnCount) {
        this.columnNum = calculateColumnCount;
    }

    /**
     * getWidth
     *
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * setWidth
     *
     * @param width width
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
