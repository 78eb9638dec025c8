/*
 * Header row shown above search results, reporting type code 12.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 搜索头部显示
 *
 */
public class SearchResultHeadData extends NoteBaseData {
    @Override
    public int getNoteDataType() {
        return 12;
    }
}
