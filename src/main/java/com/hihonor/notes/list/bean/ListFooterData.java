/*
 * Footer tip row at the bottom of the list, reporting type code 17.
 */
package com.hihonor.notes.list.bean;

/**
 * list 底部提示
 */
public class ListFooterData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 17;
    }
}
