/*
 * Groups selection undo tasks into one history entry, so a single undo or redo replays all of
 * them. Undo and redo both walk the children in the order they were added.
 */
package com.hihonor.penkit.impl.note;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HnSelectionUndoRedoTask
 */
public class HnSelectionUndoRedoTask extends AbsUndoRedoBaseTask {

    /**
     * Children in insertion order; the group's page id follows the child added most recently.
     */
    private List<AbsUndoRedoBaseTask> mUnDoRedoTasks = new ArrayList<>();

    /**
     * addUnDoRedoTask
     *
     * @param hnEditModeUndoRedoTaskChild hnEditModeUndoRedoTaskChild
     */
    public void addUnDoRedoTask(AbsUndoRedoBaseTask hnEditModeUndoRedoTaskChild) {
        mUnDoRedoTasks.add(hnEditModeUndoRedoTaskChild);
        setPageId(hnEditModeUndoRedoTaskChild.getPageId());
    }

    /**
     * isEmpty
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return mUnDoRedoTasks.isEmpty();
    }

    /**
     * redo
     */
    @Override
    public void redo() {
        Iterator<AbsUndoRedoBaseTask> iterator = mUnDoRedoTasks.iterator();
        while (iterator.hasNext()) {
            AbsUndoRedoBaseTask taskItem = iterator.next();
            taskItem.redo();
        }
    }

    /**
     * undo
     */
    @Override
    public void undo() {
        Iterator<AbsUndoRedoBaseTask> iterator = mUnDoRedoTasks.iterator();
        while (iterator.hasNext()) {
            AbsUndoRedoBaseTask taskItem = iterator.next();
            taskItem.undo();
        }
    }
}
