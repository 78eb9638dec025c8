/*
 * Folder row in the list with type code 11, wrapping one EntityFolder that callers read or replace
 * through the getter and setter. The constructor stores whatever it is given, null included.
 */
package com.hihonor.notes.list.bean;

import com.hihonor.notes.db.entity.EntityFolder;

/**
 *
 *     文件夹list 显示bean
 *
 */
public class ListFolderData extends NoteBaseData {
    private EntityFolder mEntityFolder;

    public ListFolderData(EntityFolder entityFolder) {
        this.mEntityFolder = entityFolder;
    }

    public EntityFolder getEntityFolder() {
        return mEntityFolder;
    }

    public void setEntityFolder(EntityFolder entityFolder) {
        this.mEntityFolder = entityFolder;
    }

    @Override
    public int getNoteDataType() {
        return 11;
    }
}
