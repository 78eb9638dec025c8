/*
 * Supplies ContentHandler.saveHtmlFile with fixed answers during plain HTML export: the large-file
 * flag is dropped, the content is reported as not graffiti, and no export bitmap is given.
 */
package com.hihonor.notes.record;

import android.graphics.Bitmap;

import com.hihonor.notes.note.edit.NoteWebViewManager;

class ExportHtmlCallback implements NoteWebViewManager.ConvertHtmlInterface {
    final WebShareManagerForText owner;

    ExportHtmlCallback(WebShareManagerForText owner) {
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
