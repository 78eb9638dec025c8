/*
 * Holds mutable state for one page of a PDF preview: page number and id, mark and graffiti flags,
 * a search position, the PdfcoreSDK instance for the page, and a merged bitmap. Callers fill it
 * through the setters and read it back through the getters. recycleMerge releases the merged
 * bitmap.
 */
package com.hihonor.notes.pdfviewer.main;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.beltalia.androidpdfium.PdfcoreSDK;

/**
 * PreviewBean
 */
public class PreviewBean implements Serializable {
    /**
     * Starts unmarked; the other fields start at the Java defaults of zero, false or null.
     */
    private boolean mMark = false;

    private int mPageNum;

    private String mPageUuid;

    private boolean mHasGraffiti;

    private int mSearchPos;

    private Bitmap mMerge;

    private PdfcoreSDK pdfSdk;

    public int getPageNum() {
        return mPageNum;
    }

    public String getPageUuid() {
        return mPageUuid;
    }

    public PdfcoreSDK getPdfSdk() {
        return pdfSdk;
    }

    public int getSearchPos() {
        return mSearchPos;
    }

    public boolean hasGraffiti() {
        return mHasGraffiti;
    }

    public boolean isMark() {
        return mMark;
    }

    /**
     * 回收合成位图
     *
     */
    public void recycleMerge() {
        // The isRecycled check makes repeated calls harmless, and clearing the field afterwards
        // lets later calls return at once.
        if (mMerge != null && !mMerge.isRecycled()) {
            mMerge.recycle();
            mMerge = null;
        }
    }

    public void setHasGraffiti(boolean hasGraffiti) {
        this.mHasGraffiti = hasGraffiti;
    }

    public void setMark(boolean mark) {
        this.mMark = mark;
    }

    public void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    public void setPageUuid(String pageUuid) {
        this.mPageUuid = pageUuid;
    }

    public void setSearchPos(int searchPos) {
        this.mSearchPos = searchPos;
    }

    public void setPdfSdk(PdfcoreSDK pdfSdk) {
        this.pdfSdk = pdfSdk;
    }
}
