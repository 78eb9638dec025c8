/*
 * Links the note engine's picture callback to PictureLoadManager, passing each page image request
 * to saveMergedBitmap; it does nothing when no manager was given.
 */
package com.hihonor.notes.pdfviewer.impl;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.view.PictureCallbackListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

/**
 * 长图
 */
public class PictureCallbackAdapter implements PictureCallbackListener {
    private PictureLoadManager loadManager;

    public PictureCallbackAdapter(PictureLoadManager loadManager) {
        this.loadManager = loadManager;
    }

    /**
     * True when IHnNoteEngine provides setPictureCallbackListener; NoteEngineManager registers
     * this adapter only then.
     */
    public static boolean isPictureCallbackSupported() {
        return Utils.checkFuntionValid("IHnNoteEngine", "setPictureCallbackListener");
    }

    @Override
    public void createPicture(String pageId, INoteEditor editor, String noteId) {
        if (loadManager != null) {
            loadManager.saveMergedBitmap(pageId, editor, noteId);
        }
    }
}
