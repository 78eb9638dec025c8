/*
 * Card row for creating a new note, reporting fixed type code 14.
 */
package com.hihonor.notes.list.bean;

/**
 * 新建便签卡片
 */
public class NoteCardAddData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 14;
    }
}
