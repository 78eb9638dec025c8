/*
 * Old data conversion row, type code 4, matching ConvertHolder's item type.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 老数据转换
 *
 */
public class OldNotesConvertData extends NoteBaseData {
    @Override
    public int getNoteDataType() {
        return 4;
    }
}
