package com.hihonor.penkit.impl.note.element.undoredo.task.edit;

import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;

/**
 * 编辑模式下，对view需要进行更改属性信息的操作
 */
public abstract class AbsEditModeUndoRedoTask extends AbsUndoRedoBaseTask {
}
