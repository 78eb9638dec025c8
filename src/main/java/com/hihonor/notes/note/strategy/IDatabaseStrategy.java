/*
 * Declares the note and attachment database operations as two nested interfaces, each reached
 * through one accessor. DefaultDatabaseStrategy implements both by forwarding to AppDatabase DAOs.
 */
package com.hihonor.notes.note.strategy;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;

import java.util.List;

/**
 * 数据库操作
 *
 */
public interface IDatabaseStrategy {

    /**
     * Returns the note operations; the default implementation hands back the same instance on
     * every call.
     */
    INoteStrategy noteDao();

    IAttachmentStrategy attachDao();

    /**
     * Note reads and writes keyed by uuid strings. In the default implementation getAllNoteByUuids
     * and getPartNoteByUuid can return null.
     */
    interface INoteStrategy {

        void deleteAllNotesByUuID(String... uuid);

        List<EntityNote> getAllNoteByUuids(List<String> uuids);

        EntityNote getNoteByUuid(String uuid);

        EntityNote getPartNoteByUuid(String noteUid);

        Long insertOrReplace(EntityNote note);

        void updateAsrContent(int status, int recordingMode, long recordingTime, String recordingDir,
                String audioFile, String asrResult);

        void updateBackgroundByUuid(String backgroundType, int uid);

        /**
         * Overloaded with and without an explicit modified time.
         */
        void updateModifiedTimeAndDirty(String noteUid, long modifiedTime);

        void updateSearchByUuid(String search, String uuid);

        void updateModifiedTimeAndDirty(String uuid);
    }

    /**
     * Attachment reads and writes. delete, deleteMoreEntityAttach and insertAll each come in a
     * varargs or single form and a list form. delete returns an int in both forms, while
     * deleteMoreEntityAttach returns one only in its list form.
     */
    interface IAttachmentStrategy {

        int delete(EntityAttach entity);

        void deleteAttachAsrMapFileByUuid(String id);

        void deleteAttachAudioMapFileByUuid(String id);

        void deleteAttachByParentUuid(String... uid);

        void deleteAttachByUuid(String... uid);

        void deleteAttachByUuids(List<String> uuis);

        void deleteAttachDisSpeakersAsrResFileByUuid(String id);

        void deleteGraffitiAttachByParentId(String uuid);

        void deleteMoreEntityAttach(EntityAttach... entityattach);

        List<EntityAttach> getAllAttachByUuid(List<String> uuids);

        List<String> getAllVoiceCardAttach(String uuid);

        List<EntityAttach> getAttachByParentUuid(String parentId);

        EntityAttach getAttachByUuid(String id);

        EntityAttach getByParentId(String noteId, int type);

        List<EntityAttach> getEntityAttachInfoByParentId(String noteId);

        /**
         * id here and fileName below are plain text; the default implementation wraps them in %
         * wildcards itself.
         */
        List<EntityAttach> getRecordAttachList(String id, int type);

        EntityAttach getWatchRecordAttach(String fileName);

        void insert(EntityAttach attach);

        void insertAll(EntityAttach... attach);

        void update(EntityAttach attach);

        int delete(List<EntityAttach> attach);

        int deleteMoreEntityAttach(List<EntityAttach> entity);

        void insertAll(List<EntityAttach> attach);
    }

}
