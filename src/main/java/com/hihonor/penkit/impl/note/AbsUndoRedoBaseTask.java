/*
 * Abstract undo/redo task base that stores the page id a task belongs to, leaving the
 * IUndoRedoTask behaviour to subclasses.
 */
package com.hihonor.penkit.impl.note;

import com.hihonor.penkit.impl.note.element.undoredo.task.IUndoRedoTask;

/**
 * Undo/Redo 任务基类，默认实现PageId的存取逻辑
 *
 */
public abstract class AbsUndoRedoBaseTask implements IUndoRedoTask {
    /**
     * Null until setPageId is called.
     */
    private String mPageId;

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }
}
