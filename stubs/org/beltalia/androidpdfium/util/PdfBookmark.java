/* Stand-in for the PDF engine SDK's bookmark (outside code, not served): an outline entry with its title, page, level, child entries and the engine's handle. */
package org.beltalia.androidpdfium.util;

import java.util.ArrayList;
import java.util.List;

public class PdfBookmark {
    private long nativePtr;

    private String title;

    private int pdfPageNum;

    private int level;

    private List<PdfBookmark> children = new ArrayList<>();

    public long getNativePtr() {
        return nativePtr;
    }

    public void setNativePtr(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPdfPageNum() {
        return pdfPageNum;
    }

    public void setPdfPageNum(int pdfPageNum) {
        this.pdfPageNum = pdfPageNum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<PdfBookmark> getChildren() {
        return children;
    }

    public void setChildren(List<PdfBookmark> children) {
        this.children = children;
    }
}
