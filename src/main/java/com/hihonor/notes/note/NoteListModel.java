/*
 * Forwards the note table query to observers as the full list, but only when it really changed,
 * and holds back a refresh caused only by the note open in the editor. The last list seen is kept
 * between calls. onChanged compares the new list with it, first by size and then position by
 * position with compareNote, and setValue both publishes and records the list. The first emission
 * is only recorded, not published.
 */
package com.hihonor.notes.note;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityListNote;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.BaseListViewModel;

public class NoteListModel extends BaseListViewModel {
    private final MediatorLiveData<List<?>> mMediatorLiveData;

    public NoteListModel(Application application) {
        super(application);
        mMediatorLiveData = new MediatorLiveData<>();
        mMediatorLiveData.addSource(AppDatabase.getDatabase().noteDao().getAll(), new Observer<List<EntityListNote>>() {
            // Baseline for comparison; it stays null until a non-null list arrives, so a null
            // first emission leaves the next call still treated as the first.
            private List<EntityListNote> mLastList;

            @Override
            public void onChanged(List<EntityListNote> noteList) {
                // First emission only becomes the baseline.
                if (mLastList == null) {
                    mLastList = noteList;
                    return;
                }
                // Publishes an empty list, which also becomes the baseline, so the next non-empty
                // list differs in size and goes out.
                if (noteList == null) {
                    setValue(new ArrayList<>());
                    return;
                }
                int oldSize = mLastList.size();
                int newSize = noteList.size();
                // Any change in count, such as an added or removed note, publishes at once.
                if (oldSize != newSize) {
                    setValue(noteList);
                    return;
                }
                // Same size: notes are compared by position, so a reorder of otherwise identical
                // notes also counts as a change at the first moved index.
                for (int i = 0; i < newSize; i++) {
                    if (i >= mLastList.size() || i >= noteList.size()) {
                        setValue(noteList);
                        break;
                    }
                    EntityListNote oldNote = mLastList.get(i);
                    EntityListNote newNote = noteList.get(i);
                    if (compareNote(oldNote, newNote)) {
                        continue;
                    }
                    // 当前便签正在编辑，不响应列表刷新
                    if (!TextUtils.isEmpty(newNote.uuid)
                            && newNote.uuid.equals(CloudSyncWorkManager.getInstance(application).getCurrentNoteId())
                            && CloudSyncWorkManager.getInstance(application).getWebViewManager() != null
                            && CloudSyncWorkManager.getInstance(application).getWebViewManager().isEditingStatus()) {
                        continue;
                    }
                    // The first other difference publishes the whole list, so later positions need
                    // no check.
                    setValue(noteList);
                    break;
                }
                // The baseline advances even when nothing was published, so a held-back edit is
                // not counted again on the next emission.
                mLastList = noteList;
            }

            // True only when both notes are non-null and every listed field matches; a field not
            // listed here never counts as a change.
            private boolean compareNote(EntityListNote oldNote, EntityListNote newNote) {
                if (oldNote == null || newNote == null) {
                    return false;
                }
                return oldNote.id == newNote.id
                        && oldNote.favorite == newNote.favorite
                        && oldNote.type == newNote.type
                        && oldNote.hasAttach == newNote.hasAttach
                        && oldNote.dirty == newNote.dirty
                        && oldNote.deleteFlag == newNote.deleteFlag
                        && oldNote.createTime == newNote.createTime
                        && oldNote.modifyTime == newNote.modifyTime
                        && oldNote.deleteTime == newNote.deleteTime
                        && oldNote.lockStatus == newNote.lockStatus
                        && oldNote.isTop == newNote.isTop
                        && oldNote.hasTodo == newNote.hasTodo
                        && oldNote.hasRecord == newNote.hasRecord
                        && oldNote.background == newNote.background
                        && TextUtils.equals(oldNote.uuid, newNote.uuid)
                        && TextUtils.equals(oldNote.title, newNote.title)
                        && TextUtils.equals(oldNote.folderUuid, newNote.folderUuid)
                        && TextUtils.equals(oldNote.accountUuid, newNote.accountUuid)
                        && TextUtils.equals(oldNote.summary, newNote.summary)
                        && TextUtils.equals(oldNote.defaultNote, newNote.defaultNote)
                        && TextUtils.equals(oldNote.firstAttachUuid, newNote.firstAttachUuid)
                        && TextUtils.equals(oldNote.titleType, newNote.titleType)
                        && TextUtils.equals(oldNote.data2, newNote.data2);
            }

            // MediatorLiveData.setValue must run on the main thread, where addSource observers are
            // called. Recording the list here keeps the baseline right in the null branch, which
            // returns before the assignment at the end of onChanged.
            private void setValue(List<EntityListNote> list) {
                mMediatorLiveData.setValue(list);
                mLastList = list;
            }
        });
    }

    /**
     * Observers get the full note list, never a delta.
     */
    @Override
    public MediatorLiveData<List<?>> getLiveDataList() {
        return mMediatorLiveData;
    }
}
