/*
 * Navigation header row within the note list, reporting type code 8.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 属于数据导航头
 *
 */
public class NoteDividerViewData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 8;
    }
}
