/*
 * Holds one node of a bookmark tree: a title, a target page number, an ordering value and a list
 * of child nodes of the same type, so nesting can go to any depth.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import java.util.List;

public class AIGCBookmark {
    private List<AIGCBookmark> children;
    private int order;
    private int pageNum;
    private String title;

    public List<AIGCBookmark> getChildren() {
        return this.children;
    }

    public int getOrder() {
        return this.order;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public String getTitle() {
        return this.title;
    }

    public void setChildren(List<AIGCBookmark> children) {
        this.children = children;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AIGCBookmark() {
    }

    /**
     * Stores the given children list reference as is; the no-argument constructor leaves children
     * null.
     */
    public AIGCBookmark(int order, int pageNum, String title, List<AIGCBookmark> children) {
        this.order = order;
        this.pageNum = pageNum;
        this.title = title;
        this.children = children;
    }
}
