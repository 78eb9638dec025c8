/*
 * Holds one bookmark in Gson-serialisable form, pointing at its page by uuid and holding child
 * entities to any depth. convertToBookmark reverses Bookmark.convertToEntity, mapping each page
 * uuid back to a number and dropping entries whose page cannot be resolved. The constructor and
 * setters require a non-null title and page uuid. The children list is copied when set and handed
 * out read-only.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 书签实体类
 */
public class BookmarkEntity {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("title")
    private String title;

    @SerializedName("pageUuid")
    private String pageUuid;

    @SerializedName("pageLevel")
    private int pageLevel;

    @SerializedName("children")
    private List<BookmarkEntity> children = new ArrayList<>();

    @SerializedName("isExpand")
    private boolean isExpand = false;

    /**
     * 默认构造函数
     */
    public BookmarkEntity() {
    }

    /**
     * 构造函数
     *
     * @param title   书签标题
     * @param pageUuid 书签指向的页面uuid
     */
    public BookmarkEntity(String title, String pageUuid) {
        this.title = Objects.requireNonNull(title);
        this.pageUuid = Objects.requireNonNull(pageUuid);
    }

    /**
     * 添加子书签
     *
     * @param entity 子书签实体
     */
    public void addChild(BookmarkEntity entity) {
        // Appends, unlike Bookmark.addChild, which prepends.
        children.add(Objects.requireNonNull(entity));
    }

    /**
     * 转换为 Bookmark，将 pageUuid 转换为 pageNum
     *
     * @param pdfDataUuidPageMap 页面uuid与页码的映射
     * @return 转换后的 Bookmark，如果无效则返回 null
     */
    public Bookmark convertToBookmark(Map<String, Integer> pdfDataUuidPageMap) {
        Objects.requireNonNull(pdfDataUuidPageMap);
        Integer pageNum = pdfDataUuidPageMap.get(getPageUuid());
        // Pages are numbered from 1 up to the map's size: in a 10-page map, a uuid mapped to 0 or
        // 11 is rejected, and so is an unknown uuid.
        if (pageNum == null || pageNum <= 0 || pageNum > pdfDataUuidPageMap.size()) {
            return null;
        }
        Bookmark bookmark = new Bookmark();
        bookmark.setUuid(getUuid());
        bookmark.setTitle(getTitle());
        bookmark.setPageLevel(getPageLevel());
        bookmark.setExpand(isExpand());
        bookmark.setPageNum(pageNum);

        if (!children.isEmpty()) {
            // Each child converts on its own; a child that returns null is dropped with its whole
            // subtree, while its valid siblings stay.
            bookmark.setChildren(children.stream()
                .map(child -> child.convertToBookmark(pdfDataUuidPageMap))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
        }
        return bookmark;
    }

    /**
     * 获取子书签数量（包括所有后代节点）
     *
     * @return 子书签总数
     */
    public int getChildCount() {
        // Counts every descendant and skips null entries: two children, one of which has three
        // leaf children, gives 2 + 3 = 5.
        return children.stream()
            .filter(Objects::nonNull)
            .mapToInt(child -> 1 + child.getChildCount())
            .sum();
    }

    /**
     * 获取子书签列表
     *
     * @return 不可变的子书签列表
     */
    public List<BookmarkEntity> getChildren() {
        // A read-only view of the live list, so later addChild calls show through it.
        return Collections.unmodifiableList(children);
    }

    /**
     * 获取书签层级
     *
     * @return 书签层级
     */
    public int getPageLevel() {
        return pageLevel;
    }

    /**
     * 获取书签指向的页面uuid
     *
     * @return 页面uuid
     */
    public String getPageUuid() {
        return pageUuid;
    }

    /**
     * 获取书签标题
     *
     * @return 书签标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取书签uuid
     *
     * @return 书签uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 判断是否有子书签
     *
     * @return 是否有子书签
     */
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * 判断是否展开
     *
     * @return 是否展开
     */
    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置子书签列表
     *
     * @param children 子书签列表
     */
    public void setChildren(List<BookmarkEntity> children) {
        // Copies the argument so later edits to the caller's list do not reach this entity; null
        // becomes an empty list.
        this.children = children != null ? new ArrayList<>(children) : new ArrayList<>();
    }

    /**
     * 设置是否展开
     *
     * @param expand 是否展开
     */
    public void setExpand(boolean expand) {
        this.isExpand = expand;
    }

    /**
     * 设置书签层级
     *
     * @param pageLevel 书签层级
     */
    public void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    /**
     * 设置书签指向的页面uuid
     *
     * @param pageUuid 页面uuid
     */
    public void setPageUuid(String pageUuid) {
        this.pageUuid = Objects.requireNonNull(pageUuid);
    }

    /**
     * 设置书签标题
     *
     * @param title 书签标题
     */
    public void setTitle(String title) {
        this.title = Objects.requireNonNull(title);
    }

    /**
     * 设置书签uuid
     *
     * @param uuid 书签uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookmarkEntity)) {
            return false;
        }
        BookmarkEntity that = (BookmarkEntity) o;
        // Children and the expand flag are ignored, so entities with the same fields but different
        // subtrees are equal.
        return pageLevel == that.pageLevel && Objects.equals(uuid, that.uuid)
            && Objects.equals(title, that.title) && Objects.equals(pageUuid, that.pageUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, title, pageUuid, pageLevel);
    }

    @Override
    public String toString() {
        return "BookmarkEntity{"
            + "uuid='" + uuid + '\''
            + ", title='" + title + '\''
            + ", pageUuid='" + pageUuid + '\''
            + ", pageLevel=" + pageLevel
            + ", childrenSize=" + children.size()
            + ", isExpand=" + isExpand
            + '}';
    }
}
