/*
 * Holds a note together with its attachment list for display. syncFrom copies the note's stored
 * fields from an EntityNote, leaving searchContent, deleteTime and attList as they were. A null
 * source leaves the object unchanged.
 */
package com.hihonor.notes.db.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityWithContentListNote {
    public int id;

    public String uuid;

    public String title = "";

    public String guid;

    public String folderUuid;

    public String accountUuid;

    public String summary;

    public int favorite;

    public int type;

    public int hasAttach;

    public String firstAttachUuid;

    public String defaultNote;

    public int dirty;

    public int deleteFlag;

    public long createTime;

    public long modifyTime;

    public int lockStatus;

    public int isTop;

    public int hasTodo;

    public int hasRecord;

    public int background;

    public String titleType;

    public String searchContent;

    public long deleteTime;

    /**
     * attList starts as an empty list rather than null, and syncFrom never replaces it, so
     * attachments added here survive a later sync.
     */
    public List<EntityAttach> attList = new ArrayList<>();

    public String description;

    public String data1;
    public String data2;

    /**
     * This copies field by field, so a null title in the source replaces the default "" with null;
     * searchContent, deleteTime and attList are not copied.
     */
    public void syncFrom(EntityNote entity) {
        if (entity != null) {
            this.id = entity.id;
            this.uuid = entity.uuid;
            this.title = entity.title;
            this.guid = entity.guid;
            this.folderUuid = entity.folderUuid;
            this.accountUuid = entity.accountUuid;
            this.summary = entity.summary;
            this.favorite = entity.favorite;
            this.type = entity.type;
            this.hasAttach = entity.hasAttach;
            this.defaultNote = entity.defaultNote;
            this.dirty = entity.dirty;
            this.deleteFlag = entity.deleteFlag;
            this.createTime = entity.createTime;
            this.modifyTime = entity.modifyTime;
            this.firstAttachUuid = entity.firstAttachUuid;
            this.lockStatus = entity.lockStatus;
            this.isTop = entity.isTop;
            this.hasTodo = entity.hasTodo;
            this.hasRecord = entity.hasRecord;
            this.background = entity.background;
            this.titleType = entity.titleType;
            this.description = entity.description;
            this.data1 = entity.data1;
            this.data2 = entity.data2;
        }
    }
}
