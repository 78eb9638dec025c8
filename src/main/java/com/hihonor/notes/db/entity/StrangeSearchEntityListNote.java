/*
 * Flat note record for search results, with public fields and no methods; it has the same fields
 * in the same order as EntityWithContentListNote, without attList, description, data1 or data2.
 */
package com.hihonor.notes.db.entity;

/**
 * 搜索对应的实体对象
 */

public class StrangeSearchEntityListNote {
    public int id;

    public String uuid;

    /**
     * title defaults to "" rather than null.
     */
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
}
