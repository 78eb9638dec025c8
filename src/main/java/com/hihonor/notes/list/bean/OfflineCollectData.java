/*
 * Offline collection row, type code 2, wrapping one CollectTask that callers read or swap through
 * the getter and setter; a null task is stored as given.
 */
package com.hihonor.notes.list.bean;

import app.collect2.CollectTask;

/**
 *
 * 离线收集数据
 *
 */
public class OfflineCollectData extends NoteBaseData {
    private CollectTask mCollectionTask;

    public OfflineCollectData(CollectTask collectionTask) {
        this.mCollectionTask = collectionTask;
    }

    public CollectTask getCollectionTask() {
        return mCollectionTask;
    }

    public void setCollectionTask(CollectTask collectionTask) {
        this.mCollectionTask = collectionTask;
    }

    @Override
    public int getNoteDataType() {
        return 2;
    }
}
