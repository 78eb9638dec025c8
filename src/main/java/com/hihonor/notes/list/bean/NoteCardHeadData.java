/*
 * Head row of the note list, identified by fixed type code 21.
 */
package com.hihonor.notes.list.bean;

/**
 * 便签头
 */
public class NoteCardHeadData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 21;
    }
}
