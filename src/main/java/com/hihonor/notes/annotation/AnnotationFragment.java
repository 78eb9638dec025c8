package com.hihonor.notes.annotation;

import com.hihonor.notes.pdfviewer.PdfFragment;

/**
 * The annotation note screen of NoteEditorActivity: an annotation note is handwriting over a
 * background picture, shown and edited by the handwriting page viewer it extends.
 */
public class AnnotationFragment extends PdfFragment {

    /**
     * The back key leaves the note as the viewer's own back key does, saving unsaved strokes first.
     */
    public void handleBackKey() {
        onBackKeyPressed();
    }

    /**
     * When the window loses focus, unsaved strokes are saved as an auto save.
     */
    public void onWindowFocusLost() {
        onAutoSave();
    }
}
