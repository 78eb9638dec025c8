/*
 * Undo step for the creation of a drag view in edit mode: undo takes the view away again, calling
 * deleteSelf or removeSelf according to the flag given at construction, while redo does nothing.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.edit;

import com.hihonor.penkit.impl.note.element.view.DragView;

/**
 * 创建/删除edit view
 */
public class CreateEditViewTask extends AbsEditModeUndoRedoTask {
    private final DragView mDragView;
    private final boolean mIsEmptyElement;

    public CreateEditViewTask(DragView dragView, boolean isEmptyElement) {
        mDragView = dragView;
        mIsEmptyElement = isEmptyElement;
    }

    /**
     * 撤回 view的创建
     */
    @Override
    public void undo() {
        // The flag is final and captured when the task is built, so the branch chosen here follows
        // the element's state at creation, not its current content.
        if (mIsEmptyElement) {
            mDragView.deleteSelf();
        } else {
            mDragView.removeSelf();
        }
    }

    /**
     * 重做，此处为空实现
     */
    @Override
    public void redo() {
    }
}
