/*
 * Gives the same fixed answers for Word export: exportWordDocument passes it to
 * ContentHandler.saveHtmlFile, which gets no graffiti flag and no export bitmap, and whose
 * large-file notice is dropped.
 */
package com.hihonor.notes.record;

import android.graphics.Bitmap;

import com.hihonor.notes.note.edit.NoteWebViewManager;

class ExportWordHtmlCallback implements NoteWebViewManager.ConvertHtmlInterface {
    final WebShareManagerForText owner;

    ExportWordHtmlCallback(WebShareManagerForText owner) {
        this.owner = owner;
    }

    @Override
    public void setHasLargeFile(boolean hasLargeFile) {

    }

    @Override
    public boolean isGraffiti() {
        return false;
    }

    @Override
    public Bitmap getExportWordBitmap() {
        return null;
    }
}
