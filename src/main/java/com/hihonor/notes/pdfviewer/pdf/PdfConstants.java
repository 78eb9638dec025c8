/*
 * Holds the shared log tag and the priorities passed to PdfLock; rendering ranks highest and
 * background text indexing lowest.
 */
package com.hihonor.notes.pdfviewer.pdf;

public final class PdfConstants {
    public static final String TAG = "PdfParseTask";

    // 锁的优先级，值越大越优先
    public static final int PRY_RENDER = 50;

    public static final int PRY_SEARCH = 40;

    public static final int PRY_IMPORT = 30;

    public static final int PRY_SAVE = 20;
    /**
     * PRY_INDEX_TEXT we update pdf text in background
     */
    public static final int PRY_INDEX_TEXT = 10;
}
