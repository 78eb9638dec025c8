/*
 * Runnable that stores the given folder's uuid as the folder of the adapter's note through the
 * note DAO, then marks the adapter dirty so flushPendingSave later records the change.
 */
package com.hihonor.notes.pdfviewer.main;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;

class FolderUpdateTask implements Runnable {
    final EntityFolder folder;
    final PdfAdapter adapter;

    FolderUpdateTask(PdfAdapter adapter, EntityFolder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void run() {
        AppDatabase.getDatabase().noteDao().updateNoteFolder(adapter.getNoteUuid(), folder.uuid);
        adapter.setDirty(true);
    }
}
