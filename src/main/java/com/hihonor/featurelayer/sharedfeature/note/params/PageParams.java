/*
 * Describes one page of a note: its id, the id of the page before it, type, size, orientation, a
 * mark value, the ids and paths of two stored files, and a background content string. Type and
 * direction are plain ints, and their named values are the constants declared here. The copy
 * constructor builds a new object field by field.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

public class PageParams {

    /** 纸张方向：横向 */
    public static final int PAPER_DIRECTION_HORIZONTAL = 1;
    /** 纸张方向：纵向 */
    public static final int PAPER_DIRECTION_VERTICAL = 0;
    /** 普通页 */
    public static final int PAPER_TYPE_DEFAULT = 0;
    /** 标题页 */
    public static final int PAPER_TYPE_TITLE = 1;
    /** 纸张方向 */
    private int mDirection;
    /** 标记 */
    private int mIsMark;
    /** 页面类型 */
    private int mType;
    /** 元素文件id */
    private String mElementFileId;
    /** 元素文件地址 */
    private String mElementFilePath;
    /** Ent文件id */
    private String mEntFileId;
    /** Ent文件地址 */
    private String mEntFilePath;
    /** 高度 */
    private int mHeight;
    /** 页面id */
    private String mId;
    /** 上一页面id */
    private String mLastId;
    /** 宽度 */
    private int mWidth;
    /** 背景内容 */
    private String mBackgroundContent;

    public int getDirection() {
        return mDirection;
    }

    public String getElementFileId() {
        return mElementFileId;
    }

    public String getElementFilePath() {
        return mElementFilePath;
    }

    public String getEntFileId() {
        return mEntFileId;
    }

    public String getEntFilePath() {
        return mEntFilePath;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getId() {
        return mId;
    }

    public int getIsMark() {
        return mIsMark;
    }

    public String getLastId() {
        return mLastId;
    }

    public int getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getBackgroundContent() {
        return mBackgroundContent;
    }

    public void setBackgroundContent(String backgroundContent) {
        this.mBackgroundContent = backgroundContent;
    }

    /**
     * No range check is made. The named values are PAPER_DIRECTION_VERTICAL (0) and
     * PAPER_DIRECTION_HORIZONTAL (1), and any other int is stored exactly as given, so readers of
     * getDirection must tolerate unknown values.
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setElementFileId(String elementFileId) {
        this.mElementFileId = elementFileId;
    }

    public void setElementFilePath(String filePath) {
        this.mElementFilePath = filePath;
    }

    public void setEntFileId(String entFileId) {
        this.mEntFileId = entFileId;
    }

    public void setEntFilePath(String entFilePath) {
        this.mEntFilePath = entFilePath;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsMark(int isMark) {
        this.mIsMark = isMark;
    }

    public void setLastId(String lastId) {
        this.mLastId = lastId;
    }

    /**
     * Stored unchecked, like the direction. The named values are PAPER_TYPE_DEFAULT (0) and
     * PAPER_TYPE_TITLE (1).
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * Each field starts at its Java default: 0 for the ints and null for the strings. A new page
     * therefore reads as vertical and of the default type until a setter changes it.
     */
    public PageParams() {}

    public PageParams(PageParams pageParams) {
        // The strings are shared rather than duplicated, which is harmless because String is
        // immutable. After copying, each object can be changed through its own setters without
        // affecting the other.
        this.mId = pageParams.mId;
        this.mType = pageParams.mType;
        this.mWidth = pageParams.mWidth;
        this.mHeight = pageParams.mHeight;
        this.mDirection = pageParams.mDirection;
        this.mIsMark = pageParams.mIsMark;
        this.mEntFileId = pageParams.mEntFileId;
        this.mEntFilePath = pageParams.mEntFilePath;
        this.mElementFileId = pageParams.mElementFileId;
        this.mElementFilePath = pageParams.mElementFilePath;
        this.mBackgroundContent = pageParams.mBackgroundContent;
    }
}
