/*
 * Tip row for the quick note settings switch, reporting type code 5.
 */
package com.hihonor.notes.list.bean;

/**
 *  快捷便签提示开关
 */
public class QuickNoteSettingsTipsData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 5;
    }
}
