/*
 * Grid-mode folder container row in the list, reporting type code 9.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 四宫格文件夹展示数据
 *
 */
public class GridModeFolderContainerData extends NoteBaseData {

    @Override
    public int getNoteDataType() {
        return 9;
    }
}
