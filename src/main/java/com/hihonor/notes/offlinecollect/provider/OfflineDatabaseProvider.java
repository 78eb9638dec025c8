/*
 * Implements the notes database strategy without any storage, so code run against it reads nothing
 * and persists nothing. attachDao and noteDao each return a single instance created along with the
 * provider. Most list queries return a new empty list, but getRecordAttachList and
 * getAllNoteByUuids return null, as do all single-row lookups. Deletes report zero rows,
 * insertOrReplace reports row id 0, and the other writes do nothing.
 */
package com.hihonor.notes.offlinecollect.provider;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * collect database provider that stores nothing
 *
 */

public class OfflineDatabaseProvider implements IDatabaseStrategy {

    /**
     * Each list query except getRecordAttachList returns a fresh empty ArrayList, so callers can
     * iterate it without a null check.
     */
    private final IAttachmentStrategy attachStrategy = new IAttachmentStrategy() {
        @Override
        public List<EntityAttach> getAttachByParentUuid(String parentUuid) {
            return new ArrayList<>();
        }

        @Override
        public EntityAttach getByParentId(String parentId, int contentType) {
            return null;
        }

        @Override
        public List<EntityAttach> getAllAttachByUuid(List<String> uuids) {
            return new ArrayList<>();
        }

        @Override
        public EntityAttach getAttachByUuid(String uuid) {
            return null;
        }

        @Override
        public List<String> getAllVoiceCardAttach(String noteUuid) {
            return new ArrayList<>();
        }

        @Override
        public void deleteAttachByParentUuid(String... parentUuid) {
        }

        @Override
        public void deleteAttachByUuid(String... uuids) {
        }

        @Override
        public void deleteAttachByUuids(List<String> uuids) {
        }

        // Both delete overloads report zero rows affected, since nothing is stored.
        @Override
        public int delete(EntityAttach attach) {
            return 0;
        }

        @Override
        public int delete(List<EntityAttach> attachs) {
            return 0;
        }

        @Override
        public int deleteMoreEntityAttach(List<EntityAttach> entityAttaches) {
            return 0;
        }

        @Override
        public void deleteMoreEntityAttach(EntityAttach... entityAttaches) {

        }

        @Override
        public void update(EntityAttach attach) {
        }

        @Override
        public void insert(EntityAttach attach) {
        }

        @Override
        public void deleteAttachAudioMapFileByUuid(String uuid) {
        }

        @Override
        public void deleteAttachAsrMapFileByUuid(String uuid) {
        }

        @Override
        public void deleteAttachDisSpeakersAsrResFileByUuid(String uuid) {
        }

        @Override
        public void insertAll(List<EntityAttach> attachInfoList) {
        }

        @Override
        public void insertAll(EntityAttach... attachInfos) {

        }

        @Override
        public List<EntityAttach> getEntityAttachInfoByParentId(String parentId) {
            return new ArrayList<>();
        }

        // Unlike the other attachment list queries, this one returns null, so callers must check
        // the result before iterating.
        @Override
        public List<EntityAttach> getRecordAttachList(String noteUuid, int watch) {
            return null;
        }

        @Override
        public EntityAttach getWatchRecordAttach(String noteUuid) {
            return null;
        }

        @Override
        public void deleteGraffitiAttachByParentId(String parentUuid) {
        }
    };

    /**
     * Note lookups return null, including the list lookup getAllNoteByUuids, so callers have to
     * handle a missing result.
     */
    private final INoteStrategy noteStrategy = new INoteStrategy() {

        @Override
        public List<EntityNote> getAllNoteByUuids(List<String> uuids) {
            return null;
        }

        @Override
        public void updateBackgroundByUuid(String uuid, int background) {
        }

        @Override
        public void updateSearchByUuid(String uuid, String searchContent) {
        }

        @Override
        public void deleteAllNotesByUuID(String... uuids) {
        }

        // Returns row id 0 because no row is written.
        @Override
        public Long insertOrReplace(EntityNote entityNote) {
            return 0L;
        }

        @Override
        public void updateModifiedTimeAndDirty(String uuid) {
        }

        @Override
        public void updateModifiedTimeAndDirty(String uuid, long clickable) {
        }

        @Override
        public EntityNote getNoteByUuid(String uuid) {
            return null;
        }

        @Override
        public EntityNote getPartNoteByUuid(String uuid) {
            return null;
        }

        @Override
        public void updateAsrContent(int status, int progress, long convertedTime, String lyric,
            String detachNumber, String audioTrans) {
        }
    };

    /**
     * Returns the same attachment strategy instance on every call.
     */
    @Override
    public IAttachmentStrategy attachDao() {
        return attachStrategy;
    }

    @Override
    public INoteStrategy noteDao() {
        return noteStrategy;
    }
}
