package com.hihonor.notes.writenote;

/**
 * Page size and direction kept in a page's data2 column as JSON, with three spare data values.
 */
public class PageParamsExpanded {
    private int mDirection;

    private int mWidth;

    private int mHeight;

    private String data1;

    private String data2;

    private String data3;

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }
}
