/*
 * Fixed paper formats, each storing the width and height given at declaration, read through
 * getters and never changed afterwards.
 */
package com.hihonor.notes.writenote;

public enum PaperSize {
    A4(1322, 1870),
    A5(932, 1322),
    PAD(1168, 1870),
    SCREEN(1051, 1870),
    PPT(1322, 1762);

    private int width;
    private int height;

    PaperSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
