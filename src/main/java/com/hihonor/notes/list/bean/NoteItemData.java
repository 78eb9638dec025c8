/*
 * Shared base for rows that display a single note. It holds one EntityNoteBean, and subclasses
 * only choose the type code that getNoteDataType returns.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.bean.EntityNoteBean;

/**
 *
 * 属于note 显示数据
 *
 */
public abstract class NoteItemData extends NoteBaseData {
    private EntityNoteBean mNoteBean;

    public NoteItemData(EntityNoteBean noteBean) {
        this.mNoteBean = noteBean;
    }

    public EntityNoteBean getNoteBean() {
        return mNoteBean;
    }

    public void setNoteBean(EntityNoteBean noteBean) {
        this.mNoteBean = noteBean;
    }
}
