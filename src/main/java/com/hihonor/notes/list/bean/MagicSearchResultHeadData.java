/*
 * Header row shown above Magic search results, reporting type code 13.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * Magic 搜索头部显示
 *
 */
public class MagicSearchResultHeadData extends NoteBaseData {
    @Override
    public int getNoteDataType() {
        return 13;
    }
}
