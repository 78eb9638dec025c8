/*
 * Lets the note engine ask the PDF editor to switch to edit mode. The request becomes a simulated
 * edit click on the presenter unless the manager was created read-only or without a presenter.
 */
package com.hihonor.notes.pdfviewer.impl;

import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;

public class EditModeCallbackManager implements ICallBackManager {
    private PdfUndoRedoPresenter editorHost;
    private Boolean readOnly = false;

    public EditModeCallbackManager(PdfUndoRedoPresenter editor,  boolean readOnly) {
        this.editorHost = editor;
        this.readOnly = readOnly;
    }

    /**
     * Returns without action in read-only mode or when no presenter was given; otherwise it reuses
     * the presenter's edit-click path.
     */
    @Override
    public void switchToEditMode() {
        if (editorHost == null || readOnly) {
            return;
        }
        editorHost.performEditClick();
    }
}
