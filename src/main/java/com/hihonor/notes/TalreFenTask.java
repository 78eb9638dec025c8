package com.hihonor.notes;

import logging2.NotePadLog;

import talrefen.Note;

/**
 * Background task for a note the export listener receives. talrefen.Note holds no content the
 * notepad could store, so the task only records that the note arrived.
 */
class TalreFenTask implements Runnable {
    private static final String TAG = "TalreFenTask";

    private final Note note;

    TalreFenTask(Note note) {
        this.note = note;
    }

    @Override
    public void run() {
        NotePadLog.info(TAG, "createNote: " + (note != null));
    }
}
