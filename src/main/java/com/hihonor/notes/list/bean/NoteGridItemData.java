/*
 * Regular grid card for one note, type code 15; the note bean itself is held by NoteItemData.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 *
 * 便签四宫格普通卡片显示
 *
 */
public class NoteGridItemData extends NoteItemData {

    public NoteGridItemData(EntityNoteBean noteBean) {
        super(noteBean);
    }

    @Override
    public int getNoteDataType() {
        return 15;
    }
}
