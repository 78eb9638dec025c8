/*
 * Keeps two LIFO stacks of undo/redo tasks. Adding a task clears the redo stack and pushes the
 * task onto the undo stack; undo moves the top undo task to the redo stack before running its
 * undo, and redo moves it back before running its redo. The undo stack is bounded by the count
 * given to the constructor, and the oldest entry is dropped when that bound is exceeded. An
 * optional listener is told after each add, undo and redo, with one of the codes in
 * OnChangeListener.
 */
package com.hihonor.penkit.impl.note.element.undoredo;

import android.util.Log;

import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;
import com.hihonor.penkit.impl.note.element.core.EditOperator;

import java.util.LinkedList;

public class UndoRedoTaskManager<T extends AbsUndoRedoBaseTask> {
    public interface OnChangeListener {
        /**
         * Codes passed as the type argument of OnChange.
         */
        int ADD = 3;

        int REDO = 2;

        int UNDO = 1;

        void OnChange(int type, AbsUndoRedoBaseTask t);
    }

    private static final String TAG = "UndoRedoTaskManager";

    /**
     * Undo stack limit; with a maxCount of 20, the 21st add drops the oldest task from the bottom.
     */
    private final int mMaxCount;

    private final LinkedList<T> mRedoList = new LinkedList<>();

    private final LinkedList<T> mUndoList = new LinkedList<>();

    private OnChangeListener mOnChangeListener;

    public UndoRedoTaskManager(EditOperator editEngineInner, int maxCount) {
        mMaxCount = maxCount;
    }

    private void addRedoTask(T undoRedoTaskNode) {
        Log.i(TAG, "addRedoTask start");
        if (undoRedoTaskNode == null) {
            Log.i(TAG, "undoRedoTaskNode is null.");
            return;
        }
        // push adds at the head, so pop returns the most recently added task.
        mRedoList.push(undoRedoTaskNode);
    }

    private void addUndoTask(T undoRedoTaskNode) {
        Log.i(TAG, "addUndoTask start");
        if (undoRedoTaskNode == null) {
            Log.i(TAG, "undoRedoTaskNode is null.");
            return;
        }
        mUndoList.push(undoRedoTaskNode);
    }

    private void cleanList(LinkedList<T> tasks) {
        if (tasks == null) {
            return;
        }
        // Each task goes through onDestroy before the list is emptied.
        for (T task : tasks) {
            onDestroy(task);
        }
        tasks.clear();
    }

    /**
     * add Undo task.
     *
     * @param task Undo task
     */
    public void addUndoRedo(T task) {
        if (task == null) {
            return;
        }
        Log.d("devTag", "addUndoRedo " + task.getClass().getSimpleName());
        // A new action ends the redo history, so pending redo tasks are dropped first.
        cleanList(mRedoList);
        mUndoList.push(task);
        // Each push adds one task, so at most one task can exceed the limit, and a single
        // removeLast restores the bound.
        if (mUndoList.size() > mMaxCount) {
            T removeLastTask = mUndoList.removeLast();
            onDestroy(removeLastTask);
        }
        if (this.mOnChangeListener != null) {
            this.mOnChangeListener.OnChange(OnChangeListener.ADD, task);
        }
    }

    /**
     * clear Undo task and redo task list.
     */
    public void clear() {
        cleanList(mRedoList);
        cleanList(mUndoList);
        Log.d("devTag", "clear() ");
    }

    /**
     * determine whether there is a redo task in the redo task list.
     *
     * @return true: redo task list is not empty;
     *         false: redo task list is empty
     */
    public boolean isCanRedo() {
        return !mRedoList.isEmpty();
    }

    /**
     * determine whether there is a undo task in the undo task list.
     *
     * @return true: undo task list is not empty;
     *         false: undo task list is empty
     */
    public boolean isCanUndo() {
        return !mUndoList.isEmpty();
    }

    /**
     * do redo.
     */
    public void redo() {
        Log.i(TAG, "redo start");
        // An empty redo stack returns without notifying the listener; callers can check isCanRedo
        // first.
        if (mRedoList.isEmpty()) {
            return;
        }
        T task = mRedoList.pop();
        // The task changes stacks before its redo runs.
        addUndoTask(task);
        task.redo();
        if (this.mOnChangeListener != null) {
            this.mOnChangeListener.OnChange(OnChangeListener.REDO, task);
        }
        Log.d("devTag", "redo " + task.getClass().getSimpleName());
    }

    private void onDestroy(T task) {
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    /**
     * do undo.
     */
    public void undo() {
        Log.i(TAG, "undo start");
        if (mUndoList.isEmpty()) {
            // An empty undo stack returns without notifying the listener; callers can check
            // isCanUndo first.
            Log.e(TAG, "mUndoList is null or empty,this should not occur");
            return;
        }
        T task = mUndoList.pop();
        addRedoTask(task);
        task.undo();
        if (this.mOnChangeListener != null) {
            this.mOnChangeListener.OnChange(OnChangeListener.UNDO, task);
        }
        Log.d("devTag", "undo " + task.getClass().getSimpleName());
    }
}
