package com.hihonor.notes.diagnosis;

import com.hihonor.notes.db.entity.EntityAttach;

/**
 * One attachment of a note as DiagnosisFragment writes it to a diagnosis file: its keys, type,
 * file name, size and hash.
 */
public class DiagnosisAttachBean {
    public String uuid;
    public String fileName;
    public int attachType;
    public String mimetype;
    public String contentUri;
    public String parentUuid;
    public int size;
    public String hash;
    public long createTime;

    public DiagnosisAttachBean() {
    }

    public DiagnosisAttachBean(EntityAttach attach) {
        syncTextNoteAttachBean(attach);
    }

    /** Copies the attachment's fields into this bean. */
    public void syncTextNoteAttachBean(EntityAttach attach) {
        this.uuid = attach.uuid;
        this.fileName = attach.fileName;
        this.attachType = attach.attachType;
        this.mimetype = attach.mimetype;
        this.contentUri = attach.contentUri;
        this.parentUuid = attach.parentUuid;
        this.size = attach.size;
        this.hash = attach.hash;
        this.createTime = attach.createTime;
    }
}
