/*
 * Holds the result of mapping one old tag to new folders during migration: a parent folder and an
 * optional child folder. Each side is paired with the old id it came from, whether it was found
 * among existing folders, whether it must be written because its delete flag was cleared, and a
 * modified time. MigrationFolder fills one side at a time through setParentFolder or
 * setChildFolder, and callers read the values back through the getters. The inherited EntityFolder
 * fields are not set by MigrationFolder.
 */
package com.hihonor.notepad.migration.folder;

import com.hihonor.notes.db.entity.EntityFolder;

/**
 * 迁移数据处理类
 *
 */
public class MigrateFolderData  extends EntityFolder {
    /**
     * 大分类
     */
    private EntityFolder mParentFolder;

    /**
     * 大分类原本的id
     */
    private String mParentOldId;

    /**
     * 是否已经存在
     */
    private boolean mIsParentExist = false;

    /**
     * 是否需要更新，需要更新是指删除标志需要更新为未删除
     */
    private boolean mIsParentUpdate = false;

    /**
     * 小分类，任务该字段为空
     */
    private EntityFolder mChildFolder;

    /**
     * 小分类原本的id，可能为空
     */
    private String mChildOldId;

    /**
     * 是否已经存在
     */
    private boolean mIsChildExist = false;

    /**
     * 是否需要更新，需要更新是指删除标志需要更新为未删除
     */
    private boolean mIsChildUpdate = false;

    /**
     * Both times start at the moment of construction, so a side that is never set still reports a
     * time. The set methods overwrite it with the source tag's time.
     */
    private long mParentModifiedTime = System.currentTimeMillis();

    private long mChildModifiedTime = System.currentTimeMillis();

    public EntityFolder getParentFolder() {
        return mParentFolder;
    }

    public String getParentOldId() {
        return mParentOldId;
    }

    public boolean isParentExist() {
        return mIsParentExist;
    }

    public boolean isParentNeedUpdate() {
        return mIsParentUpdate;
    }

    public EntityFolder getChildFolder() {
        return mChildFolder;
    }

    public String getChildOldId() {
        return mChildOldId;
    }

    public boolean isChildExist() {
        return mIsChildExist;
    }

    public boolean isChildNeedUpdate() {
        return mIsChildUpdate;
    }

    /**
     * All five parent values are replaced together, so a parent found earlier cannot leave stale
     * flags behind. Nothing is checked, and a null folder is stored as is.
     */
    public void setParentFolder(EntityFolder parentFolder, String oldId, boolean exist,
            boolean update, long time) {
        this.mParentFolder = parentFolder;
        this.mParentOldId = oldId;
        this.mIsParentExist = exist;
        this.mIsParentUpdate = update;
        this.mParentModifiedTime = time;
    }

    /**
     * Same contract as setParentFolder for the child side. When only a parent is mapped, this is
     * never called and getChildFolder returns null.
     */
    public void setChildFolder(EntityFolder childFolder, String oldId, boolean exist,
            boolean update, long time) {
        this.mChildFolder = childFolder;
        this.mChildOldId = oldId;
        this.mIsChildExist = exist;
        this.mIsChildUpdate = update;
        this.mChildModifiedTime = time;
    }

    public long getParentModifiedTime() {
        return mParentModifiedTime;
    }

    public long getChildModifiedTime() {
        return mChildModifiedTime;
    }

    /**
     * Changes only the time and leaves the folder, old id and flags as they were.
     */
    public void setParentModifiedTime(long parentModifiedTime) {
        this.mParentModifiedTime = parentModifiedTime;
    }

    public void setChildModifiedTime(long childModifiedTime) {
        this.mChildModifiedTime = childModifiedTime;
    }
}
