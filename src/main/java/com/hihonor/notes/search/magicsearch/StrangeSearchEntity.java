/*
 * Mutable bean describing one note for search: id, type, title, content, description, folder,
 * times, pin flag, URLs, visibility, plus tag and attachment-info string lists. The list setters
 * append to the existing lists instead of replacing them. The array getters turn each list into a
 * new String array.
 */
package com.hihonor.notes.search.magicsearch;

import java.util.ArrayList;
import java.util.List;

public class StrangeSearchEntity {

    private String noteType;//笔记类型
    private Long noteModifiedTime;//笔记修改时间
    private String title;//笔记标题
    private String conttent;//笔记内容

    public String getConttent() {
        return conttent;
    }



    private String id;
    private Long createTime; //创建时间
    private String noteDescription; //笔记描述
    private String folderId; //文件夹ID
    private int isTop; //置顶标识
    private String thumbnailUrl; //缩略图地址
    private String UrL;
    /**
     * Both lists are created here and never reassigned, so their getters never return null.
     */
    private List<String> noteCategory = new ArrayList<>();//标签
    private List<String> noteAttachInfos = new ArrayList<>();


    private boolean visible;

    /**
     * Copies the tags into a new array sized to the list, e.g. ["a","b"] gives a length 2 array.
     * It returns a zero-length array rather than null when there are none.
     */
    public String[] getCategoryArray() {
        if (noteCategory != null && noteCategory.size() > 0) {
            return noteCategory.toArray(new String[noteCategory.size()]);
        }
        return new String[0];
    }


    /**
     * Same conversion for attachment infos; an empty list yields new String[0].
     */
    public String[] getAttachInfoArray() {
        if (noteAttachInfos != null && noteAttachInfos.size() > 0) {
            return noteAttachInfos.toArray(new String[noteAttachInfos.size()]);
        }
        return new String[0];
    }

    /**
     * Returns the live list, so changes the caller makes appear in this entity.
     */
    public List<String> getNoteCategory() {
        return noteCategory;
    }

    public List<String> getNoteAttachInfos() {
        return noteAttachInfos;
    }


    /**
     * Boxed Long, so it is null until set; unboxing it unset throws NullPointerException.
     */
    public Long getNoteModifiedTime() {
        return noteModifiedTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getIsTop() {
        return isTop;
    }

    public String getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getNoteDescription() {
        return noteDescription;
    }

    public String getNoteType() {
        return noteType;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isVisible() {
        return visible;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrL() {
        return UrL;
    }


    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * Appends without clearing or deduplicating: calling it twice with ["a"] leaves ["a","a"]. A
     * null or empty argument changes nothing, so this setter cannot empty the list.
     */
    public void setNoteCategory(List<String> noteCategory) {
        if (noteCategory != null && noteCategory.size() > 0) {
            this.noteCategory.addAll(noteCategory);
        }
    }

    /**
     * Same append rule as setNoteCategory: earlier entries stay, duplicates are kept, and null or
     * empty input is ignored.
     */
    public void setNoteAttachInfos(List<String> noteAttachInfos) {
        if (noteAttachInfos != null && noteAttachInfos.size() > 0) {
            this.noteAttachInfos.addAll(noteAttachInfos);
        }
    }


    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNoteDescription(String noteDescription) {
        this.noteDescription = noteDescription;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrL(String urL) {
        UrL = urL;
    }

    /**
     * Boxed Long, so null is accepted and stored as is.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setConttent(String conttent) {
        this.conttent = conttent;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNoteModifiedTime(Long noteModifiedTime) {
        this.noteModifiedTime = noteModifiedTime;
    }

    public String getTitle() {
        return title;

    }
}
