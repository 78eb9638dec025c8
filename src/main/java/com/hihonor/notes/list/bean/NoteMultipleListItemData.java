/*
 * Regular note card used in multi-select mode, type code 19, carrying its EntityNoteBean through
 * NoteItemData.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 * Note多选模式普通卡片数据
 */
public class NoteMultipleListItemData extends NoteItemData {
    public NoteMultipleListItemData(EntityNoteBean noteBean) {
        super(noteBean);
    }

    @Override
    public int getNoteDataType() {
        return 19;
    }
}
