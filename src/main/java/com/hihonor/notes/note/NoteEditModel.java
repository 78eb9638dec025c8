/*
 * Turns each emission of the note table query into a delta list for observers: new or changed
 * notes, plus notes that vanished, which are flagged with the complete-delete marker. A map of the
 * previous emission, keyed by uuid, is the only state kept between calls. onChanged diffs against
 * that map, hands any result on through setValue, then rebuilds the map from the new list. The
 * first emission only seeds the map and produces nothing.
 */
package com.hihonor.notes.note;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityListNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.viewmodel.BaseListViewModel;

public class NoteEditModel extends BaseListViewModel {
    private final MediatorLiveData<List<?>> mMediatorLiveData;
    /**
     * Written into defaultNote of each note that is missing from the new emission, so observers
     * can tell removals apart from updates.
     */
    public static final String DEFAULT_NOTE_DELETE_KEY = "delete_completely";

    public NoteEditModel(Application application) {
        super(application);
        mMediatorLiveData = new MediatorLiveData<>();
        mMediatorLiveData.addSource(AppDatabase.getDatabase().noteDao().getAll(), new Observer<List<EntityListNote>>() {
            // Previous emission keyed by uuid; it is null only until the first call, since
            // setLastMap always creates it. A null uuid is a valid HashMap key, and with duplicate
            // uuids the later note wins.
            private Map<String, EntityListNote> mLastMap;

            @Override
            public void onChanged(List<EntityListNote> list) {
                // First emission: nothing is handed on, so observers of this model see no initial
                // list, only later changes.
                if (mLastMap == null) {
                    setLastMap(list);
                    return;
                }

                // A null list counts as everything gone: an empty list is handed on and the map
                // emptied, so the next non-null list goes out whole.
                if (list == null) {
                    setValue(new ArrayList<>());
                    setLastMap(null);
                    return;
                }

                // Nothing to diff against, because the previous list was empty or null, so the
                // whole list is handed on, even if it is itself empty.
                if (mLastMap.size() == 0) {
                    setValue(list);
                    setLastMap(list);
                    return;
                }

                // Example: previous {A, B, C} and new [A, B2, D], with B2 an edited B, gives temp
                // [B2, D, C], with C flagged for complete delete.
                List<EntityListNote> temp = new ArrayList<>();

                for (EntityListNote i : list) {
                    if (i == null) {
                        continue;
                    }
                    String key = i.uuid;
                    EntityListNote entityListNote = mLastMap.get(key);

                    // Uuid not present in the previous emission: a newly added note.
                    if (entityListNote == null) {
                        temp.add(i);
                        continue;
                    }

                    if (!compareNote(entityListNote, i)) {
                        temp.add(i);
                    }

                    // Removing each matched key leaves in the map exactly the notes absent from
                    // the new list.
                    mLastMap.remove(key);
                }

                // 剩余的便签已不在新列表中，标记为彻底删除
                if (mLastMap.size() > 0) {
                    Iterator<EntityListNote> iterator = mLastMap.values().iterator();
                    while (iterator.hasNext()) {
                        EntityListNote next = iterator.next();
                        if (next == null) {
                            continue;
                        }
                        // This writes to the entity object held from the previous emission; the
                        // order of these entries follows HashMap iteration and is unspecified.
                        next.defaultNote = DEFAULT_NOTE_DELETE_KEY;
                        temp.add(next);
                    }
                }

                // When nothing changed, nothing is handed on at all.
                if (CollectionUtils.isNotEmpty(temp)) {
                    setValue(temp);
                }

                // Rebuilt only after the diff, because the map's leftovers are read above;
                // clearing it here also drops the entries flagged for deletion.
                setLastMap(list);
            }

            // True only when both notes are non-null and every listed field matches; a field not
            // listed here never counts as a change.
            private boolean compareNote(EntityListNote entityListNote, EntityListNote i) {
                if (entityListNote == null || i == null) {
                    return false;
                }

                return entityListNote.id == i.id &&
                        entityListNote.favorite == i.favorite &&
                        entityListNote.type == i.type &&
                        entityListNote.hasAttach == i.hasAttach &&
                        entityListNote.dirty == i.dirty &&
                        entityListNote.deleteFlag == i.deleteFlag &&
                        entityListNote.createTime == i.createTime &&
                        entityListNote.modifyTime == i.modifyTime &&
                        entityListNote.deleteTime == i.deleteTime &&
                        entityListNote.lockStatus == i.lockStatus &&
                        entityListNote.isTop == i.isTop &&
                        entityListNote.hasTodo == i.hasTodo &&
                        entityListNote.hasRecord == i.hasRecord &&
                        entityListNote.background == i.background &&
                        TextUtils.equals(entityListNote.uuid, i.uuid) &&
                        TextUtils.equals(entityListNote.title, i.title) &&
                        TextUtils.equals(entityListNote.folderUuid, i.folderUuid) &&
                        TextUtils.equals(entityListNote.accountUuid, i.accountUuid) &&
                        TextUtils.equals(entityListNote.summary, i.summary) &&
                        TextUtils.equals(entityListNote.defaultNote, i.defaultNote) &&
                        TextUtils.equals(entityListNote.firstAttachUuid, i.firstAttachUuid) &&
                        TextUtils.equals(entityListNote.titleType, i.titleType) &&
                        TextUtils.equals(entityListNote.data2, i.data2);
            }

            // Every output of this observer goes through here.
            private void setValue(List<EntityListNote> list) {
                mMediatorLiveData.o(list);
            }

            // Reuses the map once it exists; an empty or null list leaves it empty, which the size
            // check in onChanged then treats as nothing to diff against.
            private void setLastMap(List<EntityListNote> list) {
                if (mLastMap != null) {
                    mLastMap.clear();
                } else {
                    mLastMap = new HashMap<>();
                }

                if (CollectionUtils.isEmpty(list)) {
                    return;
                }

                for (EntityListNote i : list) {
                    if (i == null) {
                        continue;
                    }
                    mLastMap.put(i.uuid, i);
                }
            }
        });
    }

    /**
     * Observers receive the delta lists built above, not the full note list, except after an empty
     * or null previous emission.
     */
    @Override
    public MediatorLiveData<List<?>> getLiveDataList() {
        return mMediatorLiveData;
    }
}
