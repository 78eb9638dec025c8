package com.hihonor.penkit.impl.note.element.undoredo.task.element;

import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;

/**
 * 操作AbsElement 元素的task
 */
public abstract class AbsElementUndoRedoTask extends AbsUndoRedoBaseTask {
}
