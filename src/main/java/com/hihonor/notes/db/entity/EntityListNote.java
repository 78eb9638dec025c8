/*
 * Flat, list-oriented copy of a note row. Public fields hold the note's scalar columns plus lists
 * of attachments and pages. syncFrom fills the scalar fields from an EntityNote. The two lists
 * start empty and nothing here fills them, so code that builds a list entry has to add attachments
 * and pages itself after syncing.
 */
package com.hihonor.notes.db.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityListNote {
    public int id;
    public String uuid;
    /**
     * Starts as an empty string, but syncFrom overwrites it with the source title, which may be
     * null.
     */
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
    public String searchContent;
    public long deleteTime;
    public String titleType;
    public String data1;
    public String data2;
    public String data3;
    public int background;
    public List<EntityAttach> attList = new ArrayList<>();
    public List<EntityPage> pageList = new ArrayList<>();

    /**
     * Copies field by field from an EntityNote, and a null source returns early with this object
     * unchanged. searchContent, deleteTime, attList and pageList are never assigned, so they keep
     * whatever they held before the call.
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
        this.data3 = notes.data3;
    }
}
