/*
 * Estimates how much storage removable attachment data takes. Callers feed it note attachments,
 * image attachments carrying uuids, and files already judged unavailable. getAttachSize then adds
 * the lengths of the unavailable files to the on-disk sizes of note attachments that no image uuid
 * matches. The three sets live in one holder-created singleton, and every public method is
 * synchronized on it, so feeding, measuring and clearNoteAttach do not interleave. clearNoteAttach
 * resets all three sets between runs.
 */
package com.hihonor.baselib.util;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.db.entity.EntityAttach;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * the manager of EntityAttach
 */
public class EntityAttachManager {
    private static final String TAG = "EntityAttachManager";
    private Set<EntityAttach> noteAttaches = new HashSet<>();
    private Set<ImageAttach> imageAttaches = new HashSet<>();
    private Set<File> unavailableFiles = new HashSet<>();

    /**
     * getInstance
     *
     * @return return the instance of EntityAttachManager
     */
    public static EntityAttachManager getInstance() {
        // The nested holder class is initialized on first access, which gives lazy, thread-safe
        // creation without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    private void collectMatchingAttaches(String uuid, List<EntityAttach> unusedAttaches) {
        // An attach matches an image uuid when the uuid equals its uuid or attachGroup, or appears
        // inside its attachGroup or fileName. Null entries are skipped, and an attach that matches
        // several uuids is added once per match.
        for (EntityAttach attach : noteAttaches) {
            if (attach == null) {
                continue;
            }

            if (TextUtils.equals(uuid, attach.uuid) || TextUtils.equals(uuid, attach.attachGroup)
                    || (attach.attachGroup != null && attach.attachGroup.contains(uuid))
                    || (attach.fileName != null && attach.fileName.contains(uuid))) {
                unusedAttaches.add(attach);
            }
        }
    }

    private List<EntityAttach> getUnusedAttaches() {
        List<EntityAttach> unusedAttaches = new ArrayList<>();
        // Returns null, not an empty list, when either set is empty, so with no image attaches
        // registered getAttachSize counts only the unavailable files.
        if (CollectionUtils.isEmpty(noteAttaches)) {
            return null;
        }
        if (CollectionUtils.isEmpty(imageAttaches)) {
            return null;
        }
        for (ImageAttach imageAttach : imageAttaches) {
            if (imageAttach == null) {
                continue;
            }
            String uuid = imageAttach.getUuid();
            if (uuid == null || uuid.isEmpty()) {
                continue;
            }
            collectMatchingAttaches(uuid, unusedAttaches);
        }
        // The list built above holds the matched attaches, and the result is every note attach
        // left after removing them. Example: image uuid a1 with note files a1.jpg and b2.jpg
        // leaves only b2.jpg.
        List<EntityAttach> differenceList = new ArrayList<>(noteAttaches);
        if (CollectionUtils.isNotEmpty(unusedAttaches)) {
            differenceList.removeAll(unusedAttaches);
        }
        return differenceList;
    }

    private long getUnavailableFilesSize() {
        long size = 0L;
        if (CollectionUtils.isEmpty(unavailableFiles)) {
            return size;
        }
        // File.length returns 0 for a missing file, so files deleted after being added contribute
        // nothing to the sum.
        for (File file : unavailableFiles) {
            size += file.length();
        }

        return size;
    }

    /**
     * add NoteAttach
     *
     * @param noteAttach needed new attach
     */
    public synchronized void addNoteAttach(EntityAttach noteAttach) {
        NotePadLog.warn(TAG, "addNoteAttach added is obj");
        if (noteAttaches == null) {
            return;
        }
        if (noteAttach != null) {
            // Set semantics drop an attach equal to one already held.
            noteAttaches.add(noteAttach);
        }
        NotePadLog.error(TAG, "addNoteAttach size = " + noteAttaches.size());
    }

    /**
     * add NoteAttaches
     *
     * @param noteAttachList needed new attaches
     */
    public synchronized void addNoteAttaches(List<EntityAttach> noteAttachList) {
        NotePadLog.warn(TAG, "addNoteAttach added is list");
        if (noteAttaches == null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(noteAttachList)) {
            // A null or empty list changes nothing, and the size is logged either way.
            noteAttaches.addAll(noteAttachList);
        }
        NotePadLog.error(TAG, "addNoteAttach size = " + noteAttaches.size());
    }

    /**
     * add UnavailableFiles
     *
     * @param unavailableFile needed new files
     */
    public synchronized void addUnavailableFiles(List<File> unavailableFile) {
        NotePadLog.warn(TAG, "addUnavailableFile added is list");
        if (unavailableFiles == null) {
            return;
        }
        // A null or empty list returns before the size is logged.
        if (CollectionUtils.isEmpty(unavailableFile)) {
            return;
        }
        unavailableFiles.addAll(unavailableFile);
        NotePadLog.warn(TAG, "addUnavailableFile size = " + unavailableFiles.size());
    }

    /**
     * clear previous uuids
     */
    public synchronized void clearNoteAttach() {
        NotePadLog.warn(TAG, "clearNoteAttach");
        if (noteAttaches != null) {
            noteAttaches.clear();
        }
        if (imageAttaches != null) {
            imageAttaches.clear();
        }
        if (unavailableFiles != null) {
            unavailableFiles.clear();
        }
    }

    /**
     * getAttachSize
     *
     * @param filePath attach file Path
     * @return return unavailable File Size and unused EntityAttach Size
     */
    public synchronized long getAttachSize(String filePath) {
        // Unavailable files are summed first; then matched attaches are excluded and the remaining
        // ones are measured.
        long size = getUnavailableFilesSize();
        List<EntityAttach> unusedAttaches = getUnusedAttaches();
        if (CollectionUtils.isEmpty(unusedAttaches)) {
            return size;
        }

        for (EntityAttach attach : unusedAttaches) {
            // Each remaining attach is resolved against filePath, and only existing regular files
            // add their length.
            File file = NotesUtils.getAttachFile(filePath, attach);
            if (file.exists() && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * updateNoteAttachUuid
     *
     * @param list List
     */
    public synchronized void setImageAttaches(List<ImageAttach> list) {
        NotePadLog.warn(TAG, "updateNoteAttachUuids");
        if (imageAttaches == null) {
            return;
        }
        // Replaces the whole set only for a non-empty list. A null or empty list keeps the
        // previous uuids, so clearNoteAttach is the way to empty it.
        if (CollectionUtils.isNotEmpty(list)) {
            imageAttaches.clear();
            imageAttaches.addAll(list);
        }
        NotePadLog.warn(TAG, "updateNoteAttachUuids size = " + imageAttaches.size());
    }

    private static class InstanceHolder {
        public static final EntityAttachManager INSTANCE = new EntityAttachManager();
    }
}
