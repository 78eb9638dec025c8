/*
 * Stores a drag view's old and new positions at construction and applies one or the other through
 * setPosition: undo restores the old position and redo the new one. All three fields are final, so
 * the task always moves the same view between the same two positions.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.edit;

import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.view.DragView;

/**
 * 编辑模式下，记录view位置的改变
 */
public class PositionUndoRedoAble extends AbsEditModeUndoRedoTask {
    private final PositionBean mNewPosition;
    private final PositionBean mOldPosition;
    private final DragView dragView;

    public PositionUndoRedoAble(DragView dragView, PositionBean oldPosition, PositionBean newPosition) {
        this.dragView = dragView;
        this.mOldPosition = oldPosition;
        this.mNewPosition = newPosition;
    }

    /**
     * 重做
     */
    @Override
    public void redo() {
        this.dragView.setPosition(mNewPosition);
    }

    /**
     * 撤销
     */
    @Override
    public void undo() {
        this.dragView.setPosition(mOldPosition);
    }
}
