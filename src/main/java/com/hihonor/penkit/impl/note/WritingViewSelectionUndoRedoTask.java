package com.hihonor.penkit.impl.note;

import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;

/**
 * new undoRedoTask
 *  the task for undo and redo writing view
 */
public class WritingViewSelectionUndoRedoTask extends WritingViewUndoRedoTask implements ISelectionUndoRedoTask {
    /**
     * construct WritingViewSelectionUndoRedoTask
     *
     * @param pageViewAdapter pageViewAdapter
     */
    public WritingViewSelectionUndoRedoTask(HnPageViewAdapter pageViewAdapter) {
        super(pageViewAdapter);
    }
}
