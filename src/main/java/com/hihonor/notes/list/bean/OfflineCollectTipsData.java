/*
 * Top tip row for offline collection, reporting type code 1.
 */
package com.hihonor.notes.list.bean;

/**
 *
 * 离线收集顶部提示
 *
 */
public class OfflineCollectTipsData extends  NoteBaseData {
    @Override
    public int getNoteDataType() {
        return 1;
    }
}
