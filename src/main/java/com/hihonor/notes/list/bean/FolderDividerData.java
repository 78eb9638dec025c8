/*
 * List title row for folder display, reporting fixed type code 7.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 文件夹显示list标题行数据
 *
 */
public class FolderDividerData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 7;
    }
}
