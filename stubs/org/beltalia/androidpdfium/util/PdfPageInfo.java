/*
 * Stand-in for the PDF engine SDK's page description (outside code, not served): what the engine draws into
 * a PDF page — size, direction, index, the page's layers as bitmaps, a background colour or the id of
 * a built-in background, and the source document page it copies. The whiteboard layer is the page's element layer.
 */
package org.beltalia.androidpdfium.util;

import android.graphics.Bitmap;

public class PdfPageInfo {
    private final int srcWidth;

    private final int srcHeight;

    private final int direction;

    private final int pageIndex;

    private final String uuid;

    private Bitmap bgBitmap;

    private Bitmap elementBitmap;

    private Bitmap handwritingBitmap;

    private Bitmap highlighterBitmap;

    private int[] bgColor;

    private long srcPdfPtr;

    private String srcPage;

    private boolean fromMixture;

    private boolean pdfBg;

    private PdfPageInfo(Builder builder) {
        srcWidth = builder.srcWidth;
        srcHeight = builder.srcHeight;
        direction = builder.direction;
        pageIndex = builder.pageIndex;
        uuid = builder.uuid;
        bgBitmap = builder.bgBitmap;
        elementBitmap = builder.elementBitmap;
        handwritingBitmap = builder.handwritingBitmap;
        highlighterBitmap = builder.highlighterBitmap;
        bgColor = builder.bgColor;
        srcPdfPtr = builder.srcDocPtr;
        srcPage = builder.srcPage;
        fromMixture = builder.fromMixture;
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public int getDirection() {
        return direction;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getUuid() {
        return uuid;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public Bitmap getElementBitmap() {
        return elementBitmap;
    }

    public Bitmap getHandwritingBitmap() {
        return handwritingBitmap;
    }

    public Bitmap getHighlighterBitmap() {
        return highlighterBitmap;
    }

    public int[] getBgColor() {
        return bgColor;
    }

    public long getSrcPdfPtr() {
        return srcPdfPtr;
    }

    public void setSrcPdfPtr(long srcPdfPtr) {
        this.srcPdfPtr = srcPdfPtr;
    }

    public String getSrcPage() {
        return srcPage;
    }

    public boolean isFromMixture() {
        return fromMixture;
    }

    /**
     * pdfBg starts false and the Builder has no setter for it, so only setPdfBg on an object that
     * has already been built can change it in this stub.
     */
    public boolean isPdfBg() {
        return pdfBg;
    }

    public void setPdfBg(boolean pdfBg) {
        this.pdfBg = pdfBg;
    }

    public static class Builder {
        private final int srcWidth;

        private final int srcHeight;

        private final int direction;

        private final int pageIndex;

        private final String uuid;

        private Bitmap bgBitmap;

        private Bitmap elementBitmap;

        private Bitmap handwritingBitmap;

        private Bitmap highlighterBitmap;

        private int[] bgColor;

        private String bgUuid;

        private long srcDocPtr;

        private String srcPage;

        private boolean fromMixture;

        public Builder(int srcWidth, int srcHeight, int direction, int pageIndex, String uuid) {
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.direction = direction;
            this.pageIndex = pageIndex;
            this.uuid = uuid;
        }

        public Builder setBgBitmap(Bitmap bgBitmap) {
            this.bgBitmap = bgBitmap;
            return this;
        }

        public Builder setWhiteboardBitmap(Bitmap whiteboardBitmap) {
            this.elementBitmap = whiteboardBitmap;
            return this;
        }

        public Builder setHandwritingBitmap(Bitmap handwritingBitmap) {
            this.handwritingBitmap = handwritingBitmap;
            return this;
        }

        public Builder setHighlighterBitmap(Bitmap highlighterBitmap) {
            this.highlighterBitmap = highlighterBitmap;
            return this;
        }

        public Builder setBgColor(int[] bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * The bgUuid set here stays in the Builder: build() does not copy it, and PdfPageInfo has
         * no field or getter for it in this stub.
         */
        public Builder setBgUuid(String bgUuid) {
            this.bgUuid = bgUuid;
            return this;
        }

        public Builder setSrcDocPtr(long srcDocPtr) {
            this.srcDocPtr = srcDocPtr;
            return this;
        }

        public Builder setSrcPage(String srcPage) {
            this.srcPage = srcPage;
            return this;
        }

        public Builder setFromMixture(boolean fromMixture) {
            this.fromMixture = fromMixture;
            return this;
        }

        public PdfPageInfo build() {
            return new PdfPageInfo(this);
        }
    }
}
