/*
 * Field-only note shape with the same fields, types and transient markings as EntityNote, but no
 * methods. EntityNote.syncFrom(EntityPartNote) copies most of it across.
 */
package com.hihonor.notes.db.entity;

public class EntityPartNote {
    public String uuid;
    /**
     * Defaults to an empty string, like EntityNote.title.
     */
    public String title = "";
    public String guid;
    public String folderUuid;
    public String accountUuid;
    public String summary;
    public int favorite;
    public int type;
    public int hasAttach;
    /**
     * defaultNote, dirty and the display fields at the end are transient, so serializers that
     * honor the modifier skip them.
     */
    public transient String defaultNote;
    public String unstructGuid;
    public transient int dirty;
    public int deleteFlag;
    public long createTime;
    public long modifyTime;
    public long deleteTime;
    public String firstAttachUuid;
    public int lockStatus;
    public String description;
    public int isTop;
    public String htmlContent;
    public String htmlContentUuid;
    public String searchContent;
    public int hasTodo;
    public int hasRecord;
    public int background;
    public int handwriteBackground;
    public String titleType;
    public int readonly;
    public int maxVersion;
    public String labelUuid;
    public String relateNoteUuid;
    /**
     * lockSecurityUuid, data4 to data10, id and noteDescription are not read by
     * EntityNote.syncFrom(EntityPartNote), so their values do not carry over.
     */
    public String lockSecurityUuid;
    public int lockVersion;
    public String asrContent;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    public transient int id;
    public transient String noteDescription;
    public transient int coordinateY;
    public transient boolean hasVideo;
    public transient boolean isFirstAttachVideo;
}
