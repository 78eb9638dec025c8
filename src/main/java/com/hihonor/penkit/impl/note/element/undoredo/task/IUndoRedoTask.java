package com.hihonor.penkit.impl.note.element.undoredo.task;

/**
 * 撤销/重做 任务界面
 */
public interface IUndoRedoTask {

    /**
     * 撤销
     *
     */
    void undo();

    /**
     * 重做
     *
     */
    void redo();
}
