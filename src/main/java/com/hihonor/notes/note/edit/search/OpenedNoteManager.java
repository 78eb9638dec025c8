/*
 * Tracks which notes are open, keyed by a caller-supplied tag, with each tag mapped to one bean
 * holding the note's uuid, type and status. One lazily created instance is shared through
 * getInstance. addOpenedNote drops the tag's entry and rebuilds it, while updateOpenedNote
 * rewrites the existing bean in place. isNoteOpened asks whether any tag holds a given uuid.
 */
package com.hihonor.notes.note.edit.search;

import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class OpenedNoteManager {
    private static final String TAG = "OpenedNoteManager";
    /**
     * Volatile for the double-checked lock in getInstance, so a thread that reads a non-null value
     * sees a fully built manager.
     */
    private static volatile OpenedNoteManager sInstance;

    /**
     * The same uuid may be stored under several tags, since nothing compares uuids across keys.
     */
    private Map<String, OpenedNoteBean> mOpenNoteMap = new HashMap<>();

    public static class OpenedNoteBean {
        private String uuid;
        private int noteType;
        private int currentStatus;

        public int getCurrentStatus() {
            return currentStatus;
        }

        public int getNoteType() {
            return noteType;
        }

        public String getUuid() {
            return uuid;
        }

        public void setCurrentStatus(int currentStatus) {
            this.currentStatus = currentStatus;
        }

        public void setNoteType(int noteType) {
            this.noteType = noteType;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    public static OpenedNoteManager getInstance() {
        if (sInstance == null) {
            synchronized (OpenedNoteManager.class) {
                if (sInstance == null) {
                    sInstance = new OpenedNoteManager();
                }
            }
        }
        return sInstance;
    }

    public void addOpenedNote(String tag, String uuid, int status) {
        NotePadLog.info(TAG, "add opened note: " + uuid + " , status: " + status);
        // The three-argument form always records note type 2.
        addOpenedNote(tag, uuid, 2, status);
    }

    public boolean isNoteOpened(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        // A linear scan over every entry is needed because the map is keyed by tag, not by uuid.
        for (Entry<String, OpenedNoteBean> entry : mOpenNoteMap.entrySet()) {
            String openedUUID = entry.getValue().getUuid();
            if (uuid.equals(openedUUID)) {
                return true;
            }
        }

        return false;
    }

    public void removeOpenedNote(String tag, String uuid) {
        NotePadLog.info(TAG, "remove opened note: " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        OpenedNoteBean openedNoteBean = mOpenNoteMap.get(tag);
        // Removal needs the tag's current uuid to match, so a call that carries an older uuid
        // leaves a newer note under the same tag in place.
        if (openedNoteBean != null && TextUtils.equals(uuid, openedNoteBean.getUuid())) {
            mOpenNoteMap.remove(tag);
            NotePadLog.info(TAG, "remove opened note success: " + tag);
        }
    }

    public void updateOpenedNote(String tag, String uuid, int status) {
        NotePadLog.info(TAG, "update opened note: " + uuid + " , status: " + status);
        updateOpenedNote(tag, uuid, 2, status);
    }

    public void addOpenedNote(String tag, String uuid, int noteType, int status) {
        NotePadLog.info(TAG, "add opened note: " + uuid + " , status: " + status);
        // Removing first makes the update build a fresh bean instead of reusing the old one. An
        // empty tag skips the removal, so that tag's bean is reused.
        removeOpenedNote(tag);
        updateOpenedNote(tag, uuid, noteType, status);
    }

    public void updateOpenedNote(String tag, String uuid, int extraStatus, int status) {
        NotePadLog.info(TAG, "update opened note: " + uuid + " , status: " + status);
        // An empty uuid leaves the map untouched.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        OpenedNoteBean openedNoteBean = mOpenNoteMap.get(tag);
        if (openedNoteBean == null) {
            openedNoteBean = new OpenedNoteBean();
        }
        openedNoteBean.setUuid(uuid);
        // extraStatus is stored as the note type.
        openedNoteBean.setNoteType(extraStatus);
        openedNoteBean.setCurrentStatus(status);
        mOpenNoteMap.put(tag, openedNoteBean);
    }

    public void removeOpenedNote(String tag) {
        NotePadLog.info(TAG, "remove opened note: " + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        mOpenNoteMap.remove(tag);
    }
}
