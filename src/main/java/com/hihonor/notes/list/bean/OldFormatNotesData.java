/*
 * Tip row about converting old-format notes, reporting type code 3.
 */
package com.hihonor.notes.list.bean;

/**
 * 老数据转换提示
 */
public class OldFormatNotesData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 3;
    }
}
