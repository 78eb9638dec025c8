/*
 * Same list-entry shape as EntityListNote: scalar note columns, searchContent, and empty lists of
 * attachments and pages, with syncFrom filling the scalars from an EntityNote. Unlike
 * EntityListNote it has no data3 field, so only data1 and data2 carry over.
 */
package com.hihonor.notes.db.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityListNoteForSearch {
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
    public String defaultNote;
    public int dirty;
    public int deleteFlag;
    public long createTime;
    public long modifyTime;
    public String description;
    public String firstAttachUuid;
    public int lockStatus;
    public int isTop;
    public int hasTodo;
    public int hasRecord;
    /**
     * syncFrom does not set this, so search text has to be assigned separately after syncing.
     */
    public String searchContent;
    public long deleteTime;
    public String titleType;
    public String data1;
    public String data2;
    public int background;
    /**
     * Starts as an empty list rather than null, so callers can add to it without a null check.
     */
    public List<EntityAttach> attList = new ArrayList<>();
    public List<EntityPage> pageList = new ArrayList<>();

    /**
     * A null source is ignored. Copies the same fields as EntityListNote.syncFrom except data3,
     * and searchContent, deleteTime and both lists keep their earlier values.
     */
    public void syncFrom(EntityNote notes) {
        if (notes == null) {
            return;
        }
        this.id = notes.id;
        this.uuid = notes.uuid;
        this.title = notes.title;
        this.guid = notes.guid;
        this.folderUuid = notes.folderUuid;
        this.accountUuid = notes.accountUuid;
        this.summary = notes.summary;
        this.favorite = notes.favorite;
        this.type = notes.type;
        this.hasAttach = notes.hasAttach;
        this.defaultNote = notes.defaultNote;

        this.dirty = notes.dirty;
        this.deleteFlag = notes.deleteFlag;
        this.createTime = notes.createTime;
        this.modifyTime = notes.modifyTime;
        this.description = notes.description;
        this.firstAttachUuid = notes.firstAttachUuid;
        this.lockStatus = notes.lockStatus;
        this.isTop = notes.isTop;
        this.hasTodo = notes.hasTodo;
        this.hasRecord = notes.hasRecord;

        this.background = notes.background;
        this.titleType = notes.titleType;

        this.data1 = notes.data1;
        this.data2 = notes.data2;
    }
}
