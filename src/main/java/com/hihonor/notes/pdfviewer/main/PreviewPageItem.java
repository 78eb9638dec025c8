/*
 * Holds the data for one page of the PDF preview list: index, page uuid, bookmark flag, drawing
 * flag, search position, PDF engine handle and a merged bitmap. The preview adapter reads the
 * uuid, number, mark and engine handle when binding, and rewrites page numbers after drag moves.
 */
package com.hihonor.notes.pdfviewer.main;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.beltalia.androidpdfium.PdfcoreSDK;

/**
 * Data of one page in the PDF preview list.
 */
public class PreviewPageItem implements Serializable {
    private int mSearchPos;
    /**
     * Zero-based; the adapter shows it plus one and, after each swap, resets it to the item's list
     * index.
     */
    private int mPageNum;
    private String mPageUuid;
    private Bitmap mMerge;
    private boolean mMark = false;
    private boolean mHasGraffiti; // 是否有涂鸦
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
     * 释放合并的bitmap资源
     */
    public void recycleMerge() {
        // Returns early when there is no bitmap or it is already recycled.
        if (mMerge == null || mMerge.isRecycled()) {
            return;
        }
        mMerge.recycle();
        // Clearing the reference makes a second call return at the null check.
        mMerge = null;
    }

    public void setHasGraffiti(boolean mHasGraffiti) {
        this.mHasGraffiti = mHasGraffiti;
    }

    public void setMark(boolean mark) {
        mMark = mark;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public void setPageUuid(String pageUuid) {
        mPageUuid = pageUuid;
    }

    public void setSearchPos(int searchPos) {
        mSearchPos = searchPos;
    }

    public void setPdfSdk(PdfcoreSDK pdfSdk) {
        this.pdfSdk = pdfSdk;
    }
}
