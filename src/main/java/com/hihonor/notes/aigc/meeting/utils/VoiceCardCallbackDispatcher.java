/*
 * Fans note events out to a list of NoteEventListener instances while itself implementing
 * NoteEventListener, so it can be passed to code that expects a single listener. Each event goes
 * to every non-null registered listener in registration order. queryVoiceCardEntity instead asks
 * the listeners in turn and stops at the first non-null entity. All access to the list is
 * synchronized on the list, and callbacks run while that lock is held.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;

import task.AiTask;
import logging2.NotePadLog;
import note.callback.NoteEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatcher for voice card callbacks.
 */
public class VoiceCardCallbackDispatcher implements NoteEventListener {
    /**
     * Registration order is dispatch order; add keeps entries unique.
     */
    private final List<NoteEventListener> listeners = new ArrayList<>();

    @Override
    public void onTaskResultSaved(AiTask task) {
        notifyTaskResultSaved(task);
    }

    @Override
    public void updateNoteTitleUI(String json, String noteId, String folderId) {
        notifyNoteTitleUi(json, noteId, folderId);
    }

    @Override
    public void updateVoiceCardNameUi(String recordId, String name, String noteId) {
        notifyVoiceCardNameUi(recordId, name, noteId);
    }

    /**
     * As a listener this always answers null; lookups across listeners go through
     * queryVoiceCardEntity.
     */
    @Override
    public RecordVoiceCardEntity getVoiceCardEntity(String uuid, String noteId) {
        return null;
    }

    private void notifyTaskResultSaved(AiTask aiTask) {
        NotePadLog.info("VoiceCardInfoCallbackDispatcher", "notifyTaskResultSaved called");
        // Because the lock is held during dispatch, add and remove on other threads wait until
        // every listener has been called.
        synchronized (listeners) {
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (NoteEventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onTaskResultSaved(aiTask);
            }
        }
    }

    private void notifyNoteTitleUi(String json, String noteId, String folderId) {
        NotePadLog.info("VoiceCardInfoCallbackDispatcher", "notifyTaskResultSaved called");
        synchronized (listeners) {
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (NoteEventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.updateNoteTitleUI(json, noteId, folderId);
            }
        }
    }
    private void notifyVoiceCardNameUi(String recordId, String name, String noteId) {
        NotePadLog.info("VoiceCardInfoCallbackDispatcher", "notifyTaskResultSaved called");
        synchronized (listeners) {
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            for (NoteEventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.updateVoiceCardNameUi(recordId, name, noteId);
            }
        }
    }


    /**
     * Asks the registered listeners for the entity and returns the first non-null one.
     *
     * @param noteUUID   Note uuid
     * @param recordUUID Record uuid
     * @return Entity found, or null
     */
    public RecordVoiceCardEntity queryVoiceCardEntity(String noteUUID, String recordUUID) {
        // If either id is null or empty, the result is null and no listener is asked.
        if (TextUtils.isEmpty(noteUUID) || TextUtils.isEmpty(recordUUID)) {
            return null;
        }
        synchronized (listeners) {
            if (CollectionUtils.isEmpty(listeners)) {
                return null;
            }
            for (NoteEventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                // Example: with listeners A and B registered in that order, B is asked only if A
                // returns null.
                RecordVoiceCardEntity result = listener.getVoiceCardEntity(noteUUID, recordUUID);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Add listener.
     *
     * @param noteEventListener Listener instance
     */
    public void add(NoteEventListener noteEventListener) {
        if (noteEventListener == null) {
            NotePadLog.error("VoiceCardInfoCallbackDispatcher", "addEventListener null");
            return;
        }
        synchronized (listeners) {
            // contains compares with equals, so a listener equal to one already registered is not
            // added again.
            if (!listeners.contains(noteEventListener)) {
                listeners.add(noteEventListener);
            }
        }
    }

    /**
     * Remove listener.
     *
     * @param noteEventListener Listener instance
     */
    public void remove(NoteEventListener noteEventListener) {
        // A null is logged and ignored; removing an unregistered listener does nothing.
        if (noteEventListener == null) {
            NotePadLog.error("VoiceCardInfoCallbackDispatcher", "removeEventListener null");
            return;
        }
        synchronized (listeners) {
            listeners.remove(noteEventListener);
        }
    }
}
