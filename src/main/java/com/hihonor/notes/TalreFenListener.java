/*
 * Adapter that ExportManager calls for each exported note; it does no work itself and only queues
 * a TalreFenTask for that note on ThreadManager.
 */
package com.hihonor.notes;

import com.hihonor.baselib.thread.ThreadManager;

import talrefen.ExportListener;
import talrefen.Note;

class TalreFenListener implements ExportListener {
    private final HnNotePadApplication application;

    TalreFenListener(HnNotePadApplication hnNotePadApplication) {
        this.application = hnNotePadApplication;
    }

    @Override
    public void createNote(Note note) {
        ThreadManager.getInstance().submit(new TalreFenTask(note));
    }
}
