/*
 * Ordinary note card row, type code 18, carrying its EntityNoteBean through the NoteItemData base.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 *
 *  便签普通卡片数据显示数据
 *
 */
public class NoteSimpleListItemData extends NoteItemData {

    public NoteSimpleListItemData(EntityNoteBean noteBean) {
        super(noteBean);
    }

    @Override
    public int getNoteDataType() {
        return 18;
    }
}
