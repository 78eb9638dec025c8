/*
 * Bundles a note entity with its continuation extra state as two unchecked references, each set
 * and read directly.
 */
package com.hihonor.notes.supercontinue;

import com.hihonor.notes.db.entity.EntityNote;

public class ContinueTextDataBean {

    /*
     * 文本数据对象
     * */
    private EntityNote noteData;
    /*
     * 文本附加信息数据
     * */
    private ContinueExtraData statusData;

    public EntityNote getNoteData() {
        return noteData;
    }

    public ContinueExtraData getStatusData() {
        return statusData;
    }

    public void setNoteData(EntityNote noteData) {
        this.noteData = noteData;
    }

    public void setStatusData(ContinueExtraData statusData) {
        this.statusData = statusData;
    }
}
