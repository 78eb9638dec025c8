/*
 * Copies the page's fields one by one into public fields. Strings and primitives are copied by
 * value, so later changes to the EntityPage do not alter the bean. The no-argument constructor
 * leaves every field null or zero.
 */
package com.hihonor.notes.diagnosis;

import com.hihonor.notes.db.entity.EntityPage;

/**
 * One handwriting page of a note as DiagnosisFragment writes it to a diagnosis file.
 */
public class DiagnosisPageBean {
    public String uuid;
    public int type;
    public String lastPageId;
    public String dataFileUuid;
    public String backgroundUuid;
    public int importFileType;
    public String importFileUuid;
    public int importFilePage;
    public int bookmark;
    public String noteUuid;
    public long createTime;
    public long modifiedTime;
    public int dirty;

    public DiagnosisPageBean() {
    }

    /**
     * Reads every field of page without a null check, so page must not be null.
     */
    public DiagnosisPageBean(EntityPage page) {
        this.uuid = page.uuid;
        this.type = page.type;
        this.lastPageId = page.lastPageId;
        this.dataFileUuid = page.dataFileUuid;
        this.backgroundUuid = page.backgroundUuid;
        this.importFileType = page.importFileType;
        this.importFileUuid = page.importFileUuid;
        this.importFilePage = page.importFilePage;
        this.bookmark = page.bookmark;
        this.noteUuid = page.noteUuid;
        this.createTime = page.createTime;
        this.modifiedTime = page.modifiedTime;
        this.dirty = page.dirty;
    }
}
