/*
 * Only onChange(RecordState) must be implemented; the per-recording form with old and new states
 * does nothing by default.
 */
package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.entity.RecordState;

/**
 * Gets the state changes of recordings.
 */
public interface RecordStateListener {
    void onChange(RecordState recordState);

    default void onChange(String recordId, RecordState oldState, RecordState newState) {
    }
}
