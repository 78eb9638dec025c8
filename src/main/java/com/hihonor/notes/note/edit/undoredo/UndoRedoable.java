/*
 * Contract for the tasks the undo/redo manager replays, covering capability checks, focus, edit
 * counts and a progress flag.
 */
package com.hihonor.notes.note.edit.undoredo;

public interface UndoRedoable {
    void requestFocus();

    boolean checkCanRedo();

    boolean checkCanUndo();

    boolean undo();

    boolean redo();

    EditCount getCount();

    void setIsUndoRedoning(boolean isUndoRedoning);
}
