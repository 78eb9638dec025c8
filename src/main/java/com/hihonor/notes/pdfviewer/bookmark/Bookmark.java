/*
 * Models one outline entry of a PDF with a title, page number, nesting level, expand flag and
 * child entries, forming an in-memory tree. getDisplayChildren flattens the tree into the rows
 * shown for the current expand states, and updatePageLevel renumbers levels from the top down.
 * convertToEntity turns the tree into BookmarkEntity nodes that refer to pages by uuid instead of
 * by number. Equality rests on the uuid alone.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.hihonor.baselib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 书签章节内容实体
 */
public class Bookmark {
    /**
     * 章节uuid
     */
    private String uuid;
    /**
     * 章节标题
     */
    private String title;
    /**
     * 章节对应的pdf页码
     */
    private int pageNum;
    /**
     * 章节等级：0,1,2,3...
     */
    private int pageLevel;
    /**
     * 子章节
     */
    private List<Bookmark> children = new ArrayList<>();
    /**
     * 是否展开
     */
    private boolean isExpand = false;
    /**
     * 页码偏移量
     */
    private int pageNumOffSet = 0;

    /**
     * 构造函数
     */
    public Bookmark() {
    }

    /**
     * 构造函数
     *
     * @param title 章节标题
     * @param page 章节对应的pdf页码
     */
    public Bookmark(String title, int page) {
        this.title = title;
        this.pageNum = page;
    }

    @Override
    public String toString() {
        return "Bookmark{" +
            "uuid='" + uuid + '\'' +
            ", title='" + title + '\'' +
            ", pageNum=" + pageNum +
            ", pageLevel=" + pageLevel +
            ", children=" + children +
            ", isExpand=" + isExpand +
            ", pageNumOffSet=" + pageNumOffSet +
            '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bookmark)) {
            return false;
        }
        Bookmark bookmark = (Bookmark) obj;
        // Equality and hashCode use only the uuid, so two bookmarks with null uuids are equal, and
        // title or page changes do not affect set or map membership.
        return Objects.equals(getUuid(), bookmark.getUuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUuid());
    }

    /**
     * 添加子章节
     *
     * @param bookmark 子章节内容实体
     */
    public void addChild(Bookmark bookmark) {
        // Inserts at the front, so children added one at a time end up in the reverse order of the
        // calls.
        children.add(0, bookmark);
    }

    /**
     * 获取子章节列表
     *
     * @return 子章节列表
     */
    public List<Bookmark> getChildren() {
        // Returns the live list, so changes made through it alter this bookmark's children.
        return children;
    }

    /**
     * 获取当前章节的展示内容
     *
     * @return 当前章节的展示内容
     */
    public List<Bookmark> getDisplayChildren() {
        // Depth-first flattening that leaves out this bookmark and only descends into expanded
        // children: with children A (expanded, holding A1 and A2) and B, the result is A, A1, A2,
        // B.
        List<Bookmark> displayChildren = new ArrayList<>();
        List<Bookmark> childrenList = getChildren();
        if (!CollectionUtils.isEmpty(childrenList)) {
            for (Bookmark bookmark : childrenList) {
                displayChildren.add(bookmark);
                if (bookmark.isExpand()) {
                    displayChildren.addAll(bookmark.getDisplayChildren());
                }
            }
        }
        return displayChildren;
    }

    /**
     * 获取章节等级
     */
    public int getPageLevel() {
        return pageLevel;
    }

    /**
     * 获取章节对应的pdf页码
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * 获取章节对应的pdf页码偏移量
     */
    public int getPageNumOffSet() {
        return pageNumOffSet;
    }

    /**
     * 获取章节标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取章节uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 是否包含子章节
     *
     * @return 是否包含子章节
     */
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * 是否展开
     *
     * @return 是否展开
     */
    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置子章节内容
     *
     * @param children 子章节内容
     */
    public void setChildren(List<Bookmark> children) {
        // Stores the given list itself, not a copy.
        this.children = children;
    }

    /**
     * 设置是否展开
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * 设置章节等级
     */
    public void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    /**
     * 设置章节对应的pdf页码
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * 设置章节对应的pdf页码偏移量
     */
    public void setPageNumOffSet(int pageNumOffSet) {
        this.pageNumOffSet = pageNumOffSet;
    }

    /**
     * 设置章节标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置章节uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 更新当前章节及其子章节的 pageLevel
     *
     * @param parentLevel 当前章节要设置的等级
     */
    public void updatePageLevel(int parentLevel) {
        // Calling this with 0 on a root gives its children level 1 and its grandchildren level 2.
        this.setPageLevel(parentLevel);
        for (Bookmark child : this.getChildren()) {
            // 递归更新子章节
            child.updatePageLevel(this.getPageLevel() + 1);
        }
    }

    /**
     * Recursively converts to BookmarkEntity, looking up each page number in pageUuidMap; a null
     * title or a page number with no uuid anywhere in the tree throws IllegalArgumentException and
     * fails the whole conversion, and pageNumOffSet is not carried over.
     */
    public BookmarkEntity convertToEntity(Map<Integer, String> pageUuidMap) {
        if (this.getTitle() == null) {
            throw new IllegalArgumentException("Bookmark title cannot be null");
        }
        BookmarkEntity bookmarkEntity = new BookmarkEntity();
        bookmarkEntity.setUuid(this.getUuid());
        bookmarkEntity.setTitle(this.getTitle());
        bookmarkEntity.setPageLevel(this.getPageLevel());
        bookmarkEntity.setExpand(this.isExpand());
        String pageUuid = pageUuidMap.get(this.getPageNum());
        if (pageUuid == null) {
            throw new IllegalArgumentException("pageUuid cannot be null");
        }
        bookmarkEntity.setPageUuid(pageUuid);
        // Children are converted only when present; otherwise the entity keeps its own empty list.
        if (this.getChildren() != null && !this.getChildren().isEmpty()) {
            bookmarkEntity.setChildren(this.getChildren().stream().map(
                child -> child.convertToEntity(pageUuidMap)).collect(Collectors.toList()));
        }
        return bookmarkEntity;
    }

}
