/*
 * Passes the note engine's foreground-picture callback to PictureLoadManager. It also offers a
 * check for whether the engine supports registering this listener at all.
 */
package com.hihonor.notes.pdfviewer.impl;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.view.IForeGroundPictureListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

public class ForeGroundPictureListenerImpl implements IForeGroundPictureListener {
    private PictureLoadManager owner;

    public ForeGroundPictureListenerImpl(PictureLoadManager pictureLoadManager) {
        this.owner = pictureLoadManager;
    }

    /**
     * Uses Utils.checkFuntionValid to check that "IHnNoteEngine" exposes
     * "setForeGroundPictureListener"; callers can test this before registering the listener.
     */
    public static boolean isForeGroundPictureSupported() {
        return Utils.checkFuntionValid("IHnNoteEngine", "setForeGroundPictureListener");
    }

    /**
     * All arguments go unchanged to loadPictureIfMissing, and the call is ignored when no owner
     * was given.
     */
    @Override
    public void createForeGroundPictureWithType(String uid, INoteEditor editor, String picturePath, int type) {
        if (owner != null) {
            owner.loadPictureIfMissing(uid, editor,picturePath, type);
        }
    }
}
