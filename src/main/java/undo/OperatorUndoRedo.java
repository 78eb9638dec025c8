package undo;

import com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator.StylusPenOperator;
import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;

/**
 * One stroke step of a draft, handed to the note engine's undo history: the engine's undo and
 * redo step the draft's pen operator back and forth.
 */
public class OperatorUndoRedo extends AbsUndoRedoBaseTask {
    private final StylusPenOperator penOperator;

    public OperatorUndoRedo(StylusPenOperator penOperator) {
        this.penOperator = penOperator;
    }

    @Override
    public void undo() {
        penOperator.undo();
    }

    @Override
    public void redo() {
        penOperator.redo();
    }
}
