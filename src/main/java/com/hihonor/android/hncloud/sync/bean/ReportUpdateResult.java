/*
 * Holds the change counts the server returns after an update report for one data category: added,
 * modified and deleted counts, a recycle flag and two recycle counts. All counts are plain ints
 * with no checks, so zero is both the default and a valid value. Nothing ties the recycle counts
 * to the main ones.
 */
package com.hihonor.android.hncloud.sync.bean;

/**
 * 服务端返回更新结果参数
 *
 */
public class ReportUpdateResult {
    private int addedSize;

    private String dataCategory;

    private int deletedSize;

    /**
     * The getter and setter are isRecycle and setRecycle, the bean form for a boolean property
     * named recycle.
     */
    private boolean isRecycle;

    private int modifiedSize;

    /**
     * The recycle counts have no deleted counterpart; only added and modified are kept.
     */
    private int recycleAddedSize;

    private int recycleModifiedSize;

    public int getAddedSize() {
        return this.addedSize;
    }

    public String getDataCategory() {
        return this.dataCategory;
    }

    public int getDeletedSize() {
        return this.deletedSize;
    }

    public int getModifiedSize() {
        return this.modifiedSize;
    }

    /**
     * isRecycle
     *
     * @return boolean
     */
    public boolean isRecycle() {
        return this.isRecycle;
    }

    /**
     * get RecycleAddedSize
     *
     * @return int
     */
    public int getRecycleAddedSize() {
        return this.recycleAddedSize;
    }

    /**
     * get RecycleModifiedSize
     *
     * @return int
     */
    public int getRecycleModifiedSize() {
        return this.recycleModifiedSize;
    }

    public void setAddedSize(int addedSize) {
        this.addedSize = addedSize;
    }

    public void setDataCategory(String dataCategory) {
        this.dataCategory = dataCategory;
    }

    public void setDeletedSize(int deletedSize) {
        this.deletedSize = deletedSize;
    }

    public void setModifiedSize(int modifiedSize) {
        this.modifiedSize = modifiedSize;
    }

    /**
     * setRecycle
     *
     * @param recycle boolean
     */
    public void setRecycle(boolean recycle) {
        this.isRecycle = recycle;
    }

    /**
     * set RecycleAddedSize
     *
     * @param recycleAddedSize int
     */
    public void setRecycleAddedSize(int recycleAddedSize) {
        this.recycleAddedSize = recycleAddedSize;
    }

    /**
     * set RecycleModifiedSize
     *
     * @param recycleModifiedSize int
     */
    public void setRecycleModifiedSize(int recycleModifiedSize) {
        this.recycleModifiedSize = recycleModifiedSize;
    }

    @Override
    public String toString() {
        // Uses colon separators. For example, category photo, isRecycle false, 3 added, 1 modified
        // and 0 deleted gives ReportUpdateResult{dataCategory: 'photo', isRecycle: false,
        // addedSize: 3, modifiedSize: 1, deletedSize: 0, recycleAddedSize: 0, recycleModifiedSize:
        // 0}.
        return "ReportUpdateResult{"
                + "dataCategory: '"
                + this.dataCategory
                + '\''
                + ", isRecycle: "
                + this.isRecycle
                + ", addedSize: "
                + this.addedSize
                + ", modifiedSize: "
                + this.modifiedSize
                + ", deletedSize: "
                + this.deletedSize
                + ", recycleAddedSize: "
                + this.recycleAddedSize
                + ", recycleModifiedSize: "
                + this.recycleModifiedSize
                + '}';
    }
}
