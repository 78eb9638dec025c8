/*
 * Implements the database strategy by forwarding each note and attachment call to the DAOs of
 * AppDatabase, fetched through getDatabase on every call. Two anonymous implementations are built
 * once per instance and held in final fields, so noteDao and attachDao return the same objects
 * each time. Most methods pass arguments and results straight through. The exceptions are note
 * deletion, which also reports and removes alerts; the note lookups, which build EntityNote
 * objects from partial rows; and the two record lookups, which build wildcard patterns.
 */
package com.hihonor.notes.note.strategy;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.report.NotePadReporter;

import notes.database.NoteDbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库默认策略
 *
 */
public class DefaultDatabaseStrategy implements IDatabaseStrategy {

    /**
     * Note operations; this one instance serves every noteDao caller.
     */
    private final INoteStrategy noteDaoStragegy = new INoteStrategy() {

        @Override
        public void deleteAllNotesByUuID(String... uuid) {
            // Notes are deleted first. The deletion is then reported with the same uuids as a list
            // and their count, and finally alerts tied to those notes are removed. An exception in
            // an earlier step leaves the later ones undone.
            AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(uuid);
            NotePadReporter.reportDeleteNotes(104, Arrays.asList(uuid), uuid.length);
            //删除闹钟notification
            AppDatabase.getDatabase().alertsDao().deleteAlertsByNoteUuids(uuid);
        }

        @Override
        public List<EntityNote> getAllNoteByUuids(List<String> uuids) {
            // Stays null when the input list is empty, so callers get null rather than an empty
            // list for no input.
            List<EntityNote> listNote = null;
            if (CollectionUtils.isNotEmpty(uuids)) {
                List<EntityPartNote> noteList = AppDatabase.getDatabase().noteDao().getAllNoteByUuids(uuids);
                if (CollectionUtils.isEmpty(noteList)) {
                    // Also null when no row matches.
                    return null;
                }
                listNote = new ArrayList<>();
                for (EntityPartNote entity : noteList) {
                    // Null rows are skipped, so the result can be shorter than the query result.
                    if (entity == null) {
                        continue;
                    }
                    EntityNote note = new EntityNote();
                    // Copies each partial row into a new EntityNote via syncFrom.
                    note.syncFrom(entity);
                    listNote.add(note);
                }
            }
            return listNote;
        }

        @Override
        public EntityNote getNoteByUuid(String uuid) {
            // The full lookup goes through NoteDbUtils, passing this class's name as its second
            // argument.
            return NoteDbUtils.getNote(uuid, "DefaultDatabaseStrategy");
        }

        @Override
        public EntityNote getPartNoteByUuid(String noteUid) {
            // An empty or null uid returns null without querying. Otherwise a new EntityNote is
            // always returned, filled by syncFrom from whatever the query gives back.
            if (!TextUtils.isEmpty(noteUid)) {
                EntityPartNote entity = AppDatabase.getDatabase().noteDao().getPartNoteByUuid(noteUid);
                EntityNote entityNote = new EntityNote();
                entityNote.syncFrom(entity);
                return entityNote;
            }
            return null;
        }

        @Override
        public Long insertOrReplace(EntityNote note) {
            // Returns the DAO's Long result unchanged.
            return AppDatabase.getDatabase().noteDao().insertOrReplace(note);
        }

        // All six values go to the DAO as given; no note id is passed here.
        @Override
        public void updateAsrContent(int status, int recordingMode, long recordingTime, String recordingDir,
                String audioFile,
                String asrResult) {
            AppDatabase.getDatabase().noteDao()
                    .updateAsrContent(status, recordingMode, recordingTime, recordingDir, audioFile, asrResult);
        }

        @Override
        public void updateBackgroundByUuid(String backgroundType, int uid) {
            AppDatabase.getDatabase().noteDao().updateBackgroundByUuid(backgroundType, uid);
        }

        // Two overloads: this one passes the caller's modifiedTime, and the single-argument one
        // below passes only the uuid.
        @Override
        public void updateModifiedTimeAndDirty(String noteUid, long modifiedTime) {
            AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(noteUid, modifiedTime);
        }

        @Override
        public void updateSearchByUuid(String search, String uuid) {
            AppDatabase.getDatabase().noteDao().updateSearchByUuid(search, uuid);
        }

        @Override
        public void updateModifiedTimeAndDirty(String uuid) {
            AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(uuid);
        }
    };

    /**
     * Attachment operations; every method forwards to attachDao and returns its result where there
     * is one.
     */
    private final IAttachmentStrategy attachDaoStragegy = new IAttachmentStrategy() {

        @Override
        public int delete(EntityAttach entity) {
            return AppDatabase.getDatabase().attachDao().delete(entity);
        }

        @Override
        public void deleteAttachAsrMapFileByUuid(String id) {
            AppDatabase.getDatabase().attachDao().deleteAttachAsrMapFileByUuid(id);
        }

        @Override
        public void deleteAttachAudioMapFileByUuid(String id) {
            AppDatabase.getDatabase().attachDao().deleteAttachAudioMapFileByUuid(id);
        }

        @Override
        public void deleteAttachByParentUuid(String... uid) {
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uid);
        }

        @Override
        public void deleteAttachByUuid(String... uid) {
            AppDatabase.getDatabase().attachDao().deleteAttachByUuid(uid);
        }

        @Override
        public void deleteAttachByUuids(List<String> uuis) {
            AppDatabase.getDatabase().attachDao().deleteAttachByUuids(uuis);
        }

        @Override
        public void deleteAttachDisSpeakersAsrResFileByUuid(String id) {
            AppDatabase.getDatabase().attachDao().deleteAttachDisSpeakersAsrResFileByUuid(id);
        }

        @Override
        public void deleteGraffitiAttachByParentId(String uuid) {
            AppDatabase.getDatabase().attachDao().deleteGraffitiAttachByParentId(uuid);
        }

        @Override
        public void deleteMoreEntityAttach(EntityAttach... entityattach) {
            AppDatabase.getDatabase().attachDao().deleteMoreEntityAttach(entityattach);
        }

        @Override
        public List<EntityAttach> getAllAttachByUuid(List<String> uuids) {
            return AppDatabase.getDatabase().attachDao().getAllAttachByUuid(uuids);
        }

        @Override
        public List<String> getAllVoiceCardAttach(String uuid) {
            return AppDatabase.getDatabase().attachDao().getAllVoiceCardAttach(uuid);
        }

        @Override
        public List<EntityAttach> getAttachByParentUuid(String parentId) {
            return AppDatabase.getDatabase().attachDao().getAttachByParentUuid(parentId);
        }

        @Override
        public EntityAttach getAttachByUuid(String id) {
            return AppDatabase.getDatabase().attachDao().getAttachByUuid(id);
        }

        @Override
        public EntityAttach getByParentId(String noteId, int type) {
            return AppDatabase.getDatabase().attachDao().getByParentId(noteId, type);
        }

        @Override
        public List<EntityAttach> getEntityAttachInfoByParentId(String noteId) {
            return AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(noteId);
        }

        @Override
        public List<EntityAttach> getRecordAttachList(String id, int type) {
            // Wraps the id in % on both sides, the SQL wildcard for any run of characters, so a
            // LIKE match finds it anywhere in the column: id abc becomes %abc%. A % or _ inside
            // the id also acts as a wildcard.
            return AppDatabase.getDatabase().attachDao().getRecordAttachList("%" + id + "%", type);
        }

        @Override
        public EntityAttach getWatchRecordAttach(String fileName) {
            // Same wrapping for the file name, so a record whose matched column contains it
            // anywhere can be returned.
            return AppDatabase.getDatabase().attachDao().getWatchRecordAttach("%" + fileName + "%");
        }

        @Override
        public void insert(EntityAttach attach) {
            AppDatabase.getDatabase().attachDao().insert(attach);
        }

        @Override
        public void insertAll(EntityAttach... attach) {
            AppDatabase.getDatabase().attachDao().insertAll(attach);
        }

        @Override
        public void update(EntityAttach attach) {
            AppDatabase.getDatabase().attachDao().update(attach);
        }

        // List overload of delete. The varargs and list variants of delete, deleteMoreEntityAttach
        // and insertAll each forward to the matching DAO overload.
        @Override
        public int delete(List<EntityAttach> attach) {
            return AppDatabase.getDatabase().attachDao().delete(attach);
        }

        @Override
        public int deleteMoreEntityAttach(List<EntityAttach> entity) {
            return AppDatabase.getDatabase().attachDao().deleteMoreEntityAttach(entity);
        }

        @Override
        public void insertAll(List<EntityAttach> attach) {
            AppDatabase.getDatabase().attachDao().insertAll(attach);
        }
    };

    /**
     * Both accessors return the fields built at construction rather than new objects.
     */
    @Override
    public IAttachmentStrategy attachDao() {
        return attachDaoStragegy;
    }

    @Override
    public INoteStrategy noteDao() {
        return noteDaoStragegy;
    }

}
