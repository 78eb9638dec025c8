package com.hihonor.notes.diagnosis;

import com.hihonor.notes.db.entity.EntityNote;

/**
 * The note row as DiagnosisFragment writes it to a diagnosis file: the note's keys, flags, times
 * and layout fields; the note's text (content, summary, search text) stays out of the file.
 */
public class DiagnosisNoteBean {
    public String uuid;
    public String guid;
    public String folderUuid;
    public int type;
    public int hasAttach;
    public int deleteFlag;
    public long createTime;
    public long modifyTime;
    public String firstAttachUuid;
    public int lockStatus;
    public String htmlContentUuid;
    public int hasTodo;
    public int hasRecord;
    public int background;
    public int handwriteBackground;
    public int readonly;
    public int maxVersion;

    public DiagnosisNoteBean() {
    }

    public DiagnosisNoteBean(EntityNote note) {
        this.uuid = note.uuid;
        this.guid = note.guid;
        this.folderUuid = note.folderUuid;
        this.type = note.type;
        this.hasAttach = note.hasAttach;
        this.deleteFlag = note.deleteFlag;
        this.createTime = note.createTime;
        this.modifyTime = note.modifyTime;
        this.firstAttachUuid = note.firstAttachUuid;
        this.lockStatus = note.lockStatus;
        this.htmlContentUuid = note.htmlContentUuid;
        this.hasTodo = note.hasTodo;
        this.hasRecord = note.hasRecord;
        this.background = note.background;
        this.handwriteBackground = note.handwriteBackground;
        this.readonly = note.readonly;
        this.maxVersion = note.maxVersion;
    }
}
