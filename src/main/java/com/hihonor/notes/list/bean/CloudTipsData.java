/*
 * List row for the cloud backup tip, reporting fixed type code 6.
 */
package com.hihonor.notes.list.bean;

/**
 *  云备份提示
 */
public class CloudTipsData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 6;
    }
}
