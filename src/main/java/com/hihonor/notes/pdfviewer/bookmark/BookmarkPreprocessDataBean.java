/*
 * Holds the title and page number of one bookmark entry used in preprocessing; the page number can
 * be changed later, but the title cannot.
 */
package com.hihonor.notes.pdfviewer.bookmark;

/**
 * 书签预处理实体类
 */
public class BookmarkPreprocessDataBean {
    private String title;
    private int pageNum;

    /**
     * 构造函数
     */
    public BookmarkPreprocessDataBean(String title, int pageNum) {
        this.title = title;
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getTitle() {
        return title;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        return "BookmarkPreprocessDataBean{"
            + "title='" + title + '\''
            + ", pageNum=" + pageNum
            + '}';
    }

}
