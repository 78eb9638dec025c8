/*
 * Connects a note's edit lifecycle to the shared text editor. The constructor registers an
 * undo/redo task for the note id and an edit listener with ElementEditManager. When an edit
 * starts, the view is remembered and, if it is a text view, handed to mEditTextEditor; when the
 * edit ends, the view is dropped, the text editor is detached and clearEditTask runs. Image calls
 * go to the current view and do nothing when no edit is running.
 */
package com.hihonor.penkit.impl.note.editor;

import android.graphics.Bitmap;

import com.hihonor.featurelayer.sharedfeature.note.editor.IElementEditModeListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IElementEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.element.view.DragView;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;
import com.hihonor.penkit.impl.note.element.view.edittext.image.DragImageView;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.NoteUndoRedoTaskManager;
import com.hihonor.penkit.impl.note.observer.IElementParamsObserver;

public class ElementEditor implements IElementEditor, IElementParamsObserver {
    private DragView mEditView;

    private HnNoteUndoRedoTask mHnNoteUndoRedoTask;
    private final EditTextEditor mEditTextEditor = new EditTextEditor();

    public ElementEditor(String noteId) {
        mHnNoteUndoRedoTask = NoteUndoRedoTaskManager.getInstance().registerTask(noteId);
        ElementEditManager.getInstance().registerEditListener(noteId, new ElementEditManager.ElementEditListener() {
            @Override
            public void onEditStart(DragView editView) {
                // mEditView takes any DragView, but the text editor is re-pointed only for text
                // views. A non-text edit that follows a text edit leaves it on the earlier view
                // unless onEditEnd ran in between.
                mEditView = editView;
                if (mEditView instanceof DragEditTextView) {
                    mEditTextEditor.setEditText((DragEditTextView) mEditView);
                }
            }

            @Override
            public void onEditEnd() {
                mEditView = null;
                mEditTextEditor.setEditText(null);
                // Runs after the text editor has detached, so no further edit-mode records are
                // added to the view once this is called.
                mHnNoteUndoRedoTask.clearEditTask();
            }
        });
    }

    public void addImage(Bitmap oriBitmap, ImageData data) {
        if (mEditView == null) {
            return;
        }
        mEditView.addImage(oriBitmap, data);
    }

    public void replaceEditImage(Bitmap pixelMap, ImageData imageData, float mPressX, float mPressY) {
        if (mEditView == null) {
            return;
        }
        // Only image views accept a replacement; for any other view being edited, the call is
        // dropped.
        if (mEditView instanceof DragImageView) {
            ((DragImageView) mEditView).replaceEditImage(pixelMap, imageData, false, mPressX, mPressY);
        }
    }

    @Override
    public int getElementEditMode() {
        // Always reports mode 0.
        return 0;
    }

    @Override
    public ITextEditor getTextEditor() {
        return mEditTextEditor;
    }

    @Override
    public void upDataElementParams(LayerMode layerMode) {

    }

    @Override
    public void setElementEditModeListener(IElementEditModeListener elementEditModeListener) {

    }
}
