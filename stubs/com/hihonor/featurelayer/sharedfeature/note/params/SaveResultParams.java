/* Stand-in for the stylus feature layer's save result (outside code, not served): the note saved, how many pages were written, and the start page's thumbnail with the area its content covers. */
package com.hihonor.featurelayer.sharedfeature.note.params;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SaveResultParams {
    private final String noteId;
    private final int savePageNum;
    private final Bitmap startPageThumb;
    private final Rect startPageContentRect;

    public SaveResultParams(String noteId, int savePageNum, Bitmap startPageThumb, Rect startPageContentRect) {
        this.noteId = noteId;
        this.savePageNum = savePageNum;
        this.startPageThumb = startPageThumb;
        this.startPageContentRect = startPageContentRect;
    }

    public String getNoteId() {
        return noteId;
    }

    public int getSavePageNum() {
        return savePageNum;
    }

    public Bitmap getStartPageThumb() {
        return startPageThumb;
    }

    public Rect getStartPageContentRect() {
        return startPageContentRect;
    }
}
