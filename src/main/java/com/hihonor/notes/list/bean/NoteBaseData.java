/*
 * Common base of the list row beans; each concrete subclass here returns its own fixed integer
 * constant from getNoteDataType.
 */
package com.hihonor.notes.list.bean;

/**
 *  note 列表基础数据
 */
public abstract class NoteBaseData {
    private int mNoteDataType;

    public void setNoteDataType(int noteDataType) {
        this.mNoteDataType = noteDataType;
    }

    /**
     * 获取当前数据类型
     * @return 类型
     */
    public abstract int getNoteDataType();

}
