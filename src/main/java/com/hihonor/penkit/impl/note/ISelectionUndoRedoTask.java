package com.hihonor.penkit.impl.note;

/**
 * ISelectionUndoRedoTask
 */
public interface ISelectionUndoRedoTask {
}
