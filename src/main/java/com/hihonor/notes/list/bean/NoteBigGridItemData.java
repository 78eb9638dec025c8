/*
 * Large grid card for one note, type code 16, the same code BigGridViewHolder sets as its item
 * type.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 *
 * 便签四宫格大卡片显示数据
 *
 */
public class NoteBigGridItemData extends NoteItemData {
    public NoteBigGridItemData(EntityNoteBean noteBean) {
        super(noteBean);
    }

    @Override
    public int getNoteDataType() {
        return 16;
    }
}
