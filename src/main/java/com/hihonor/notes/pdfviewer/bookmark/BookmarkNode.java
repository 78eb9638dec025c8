/*
 * Gson-mapped outline node that the preprocessor builds from embedded PDF bookmarks, one per
 * bookmark, and serializes as a JSON tree under the keys level, pageNum, title and children.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bookmark tree node
 */
public class BookmarkNode {
    @SerializedName("level")
    private int level;

    /**
     * Holds the PDF page first; remapping then overwrites it in place with the 1-based note page.
     */
    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("title")
    private String title;

    /**
     * For leaves, the preprocessor sets an empty list, not null, so each JSON leaf carries an
     * empty array.
     */
    @SerializedName("children")
    private List<BookmarkNode> children;

    public List<BookmarkNode> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getTitle() {
        return title;
    }

    public void setChildren(List<BookmarkNode> children) {
        this.children = children;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
