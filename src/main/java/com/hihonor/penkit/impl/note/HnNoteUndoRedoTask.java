/*
 * Keeps a capped undo history and a redo history of note editing tasks, and moves a task between
 * them on each undo or redo before running it. Both lists are LinkedLists used as stacks whose
 * head is the newest task, through push, peek and pop. New tasks enter through addUndoTask, which
 * folds selection tasks into a selection group on top of the undo stack. Undo and redo hand tasks
 * between the stacks, mark the task's page as changed through the page adapter, report stack sizes
 * and the touched page to the observer, and then tell the action listener. Page removal and
 * clearing prune the stacks and report the sizes again.
 */
package com.hihonor.penkit.impl.note;

import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.element.undoredo.task.IUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.AbsEditModeUndoRedoTask;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * HnNoteUndoRedoTask
 *
 */
public class HnNoteUndoRedoTask {
    /**
     * Operation codes passed to the action listener and accepted by getCurrentOperatePageID: 0
     * means undo and 1 means redo.
     */
    private static final int UNDO_TYPE = 0;

    private static final int REDO_TYPE = 1;

    private static final String TAG = "HnNoteUndoRedoTask";

    /**
     * Most undo entries kept; once a push makes the list hold 51, addUndoTask drops the oldest
     * one, at the tail. The redo list has no cap.
     */
    private final int mMaxCount = 50;

    /**
     * The head is the most recent task; push and pop both work on the head, so pop returns the
     * last task pushed.
     */
    private final LinkedList<AbsUndoRedoBaseTask> mUndoList = new LinkedList<AbsUndoRedoBaseTask>();

    private final LinkedList<AbsUndoRedoBaseTask> mRedoList = new LinkedList<AbsUndoRedoBaseTask>();

    /**
     * Called at the end of undo and redo, and both dereference it without a null check, so it must
     * be set before either runs.
     */
    private UndoRedoActionListener mActionListener;

    private HnPageViewAdapter mPageViewAdapter;

    /**
     * Receives stack sizes and changed page ids; every notification is skipped while it is null.
     */
    private IUndoRedoObserver iUndoRedoObserver;

    /**
     * addRedoTask
     *
     * @param taskNode taskNode
     */
    public void addRedoTask(AbsUndoRedoBaseTask taskNode) {
        Log.i(TAG, "addRedoTask start");
        if (taskNode == null) {
            return;
        }
        mRedoList.push(taskNode);
        // The page is marked dirty only when the adapter and its data manager exist; the task is
        // stored either way.
        if (mPageViewAdapter != null && mPageViewAdapter.getDataManager() != null) {
            mPageViewAdapter.setPageChangedState(taskNode.getPageId(), true);
        }
        notifyObserver();
        notifyObserverPage(taskNode.getPageId());
    }

    /**
     * addUndoTask
     *
     * @param taskNode taskNode
     */
    public void addUndoTask(AbsUndoRedoBaseTask taskNode) {
        Log.i(TAG, "addUndoTask start");
        if (taskNode == null) {
            return;
        }
        Log.i(TAG, "addUndoTask taskNode: " + taskNode);
        // peek returns null on an empty stack, and then neither instanceof check below matches a
        // group.
        AbsUndoRedoBaseTask topTask = mUndoList.peek();
        // Selection tasks are not pushed on their own; they are appended to the selection group at
        // the top, so one undo reverts the whole group. With no group on top the task is logged
        // and not stored, though its page is still marked changed below.
        if (taskNode instanceof ISelectionUndoRedoTask) {
            if (topTask instanceof HnSelectionUndoRedoTask) {
                ((HnSelectionUndoRedoTask) topTask).addUnDoRedoTask(taskNode);
            } else {
                Log.i(TAG, "addUndoTask taskNode deal with lasso Tasks error!");
            }
        } else {
            // An empty selection group on top holds nothing to undo, so the new task replaces it
            // instead of being stacked above it.
            if (topTask instanceof HnSelectionUndoRedoTask && ((HnSelectionUndoRedoTask) topTask).isEmpty()) {
                mUndoList.pop();
            }
            mUndoList.push(taskNode);
        }
        if (mPageViewAdapter != null && mPageViewAdapter.getDataManager() != null) {
            mPageViewAdapter.setPageChangedState(taskNode.getPageId(), true);
        }
        // Example: with 50 entries a new push makes 51, so removeLast drops the oldest entry and
        // the sizes are reported. Otherwise no sizes are reported here, and callers such as redo
        // call notifyObserver themselves.
        if (mUndoList.size() > mMaxCount) {
            mUndoList.removeLast();
            notifyObserver();
        }
        notifyObserverPage(taskNode.getPageId());
    }

    /**
     * cleanRedoList
     */
    public void cleanRedoList() {
        Log.i(TAG, "cleanRedoList");
        mRedoList.clear();
        notifyObserver();
    }

    /**
     * cleanUndoList
     */
    public void cleanUndoList() {
        Log.i(TAG, "cleanUndoList");
        mUndoList.clear();
        notifyObserver();
    }

    /**
     * clear undo and redo lists
     */
    public void clear() {
        cleanUndoList();
        cleanRedoList();
        Log.d(TAG, "clear Note undo redo manager list");
    }

    /**
     * clearEditTask
     */
    public void clearEditTask() {
        Log.i(TAG, "clearEditTask");
        // Only top-level entries are checked, so edit-mode tasks held inside a selection group
        // stay.
        ListIterator<AbsUndoRedoBaseTask> undoIterator = mUndoList.listIterator();
        while (undoIterator.hasNext()) {
            IUndoRedoTask modeUndoTask = undoIterator.next();
            if (modeUndoTask instanceof AbsEditModeUndoRedoTask) {
                undoIterator.remove();
            }
        }
        ListIterator<AbsUndoRedoBaseTask> redoIterator = mRedoList.listIterator();
        while (redoIterator.hasNext()) {
            IUndoRedoTask modeUndoTask = redoIterator.next();
            if (modeUndoTask instanceof AbsEditModeUndoRedoTask) {
                redoIterator.remove();
            }
        }
        notifyObserver();
    }

    /**
     * getCurrentOperatePageID
     *
     * @param operateType operation type
     * @return String
     */
    public String getCurrentOperatePageID(int operateType) {
        // Returns the page of the task that the next undo (0) or redo (1) would act on, or null
        // when that stack is empty or the type is neither code.
        AbsUndoRedoBaseTask task = null;
        if (operateType == UNDO_TYPE) {
            task = mUndoList.peek();
        } else if (operateType == REDO_TYPE) {
            task = mRedoList.peek();
        } else {
            Log.i(TAG, "current task not allow operate");
        }
        return task == null ? null : task.getPageId();
    }

    /**
     * getHnPageViewAdapter
     *
     * @return HnPageViewAdapter
     */
    public HnPageViewAdapter getHnPageViewAdapter() {
        return this.mPageViewAdapter;
    }

    /**
     * isCanRedo
     *
     * @return boolean
     */
    public boolean isCanRedo() {
        if (mRedoList == null || mRedoList.isEmpty()) {
            Log.e(TAG, "mRedoList is null or empty,this should not occur");
            return false;
        }
        return true;
    }

    /**
     * isCanUndo
     *
     * @return boolean
     */
    public boolean isCanUndo() {
        if (mUndoList == null || mUndoList.isEmpty()) {
            Log.e(TAG, "mUndoList is null or empty,this should not occur");
            return false;
        }
        return true;
    }

    /**
     * isInTask
     *
     * @param pageId pageId
     * @return boolean
     */
    public boolean isInTask(final String pageId) {
        // A one-element array lets the anonymous consumers set the result, because they can only
        // capture effectively final locals. Both stacks are scanned to the end even after a match.
        // pageId must not be null, since equals is called on it.
        final boolean[] isIn = {false};
        mUndoList.forEach(new Consumer<AbsUndoRedoBaseTask>() {
            @Override
            public void accept(AbsUndoRedoBaseTask task) {
                if (pageId.equals(task.getPageId())) {
                    isIn[0] = true;
                }
            }
        });
        mRedoList.forEach(new Consumer<AbsUndoRedoBaseTask>() {
            @Override
            public void accept(AbsUndoRedoBaseTask task) {
                if (pageId.equals(task.getPageId())) {
                    isIn[0] = true;
                }
            }
        });
        return isIn[0];
    }

    /**
     * notifyObserver
     */
    public void notifyObserver() {
        if (iUndoRedoObserver != null) {
            // Both sizes are sent on every call, so the observer always receives the current count
            // of each stack.
            iUndoRedoObserver.onUndoTaskChanged(mUndoList.size());
            iUndoRedoObserver.onRedoTaskChanged(mRedoList.size());
        }
    }

    /**
     * notifyObserverPage
     *
     * @param pageId pageid
     */
    public void notifyObserverPage(String pageId) {
        if (iUndoRedoObserver != null) {
            iUndoRedoObserver.onUndoTaskChangedPage(pageId);
        }
    }

    /**
     * redo
     */
    public void redo() {
        Log.i(TAG, "redo");
        if (mRedoList.isEmpty()) {
            Log.e(TAG, "mRedoList is null or empty,this should not occur");
            return;
        }
        // The task moves to the undo stack before it runs. addUndoTask also marks its page changed
        // and may trim the oldest undo entry.
        AbsUndoRedoBaseTask task = mRedoList.pop();
        addUndoTask(task);
        task.redo();
        notifyObserver();
        mActionListener.onUndoRedoAction(REDO_TYPE);
    }

    /**
     * removePageUndoRedoList
     *
     * @param pageId pageId
     */
    public void removePageUndoRedoList(String pageId) {
        Log.i(TAG, "removePageUndoRedoList");
        // A null or empty pageId returns early and the observer is not notified.
        if (pageId == null || pageId.length() == 0) {
            Log.d(TAG, "pageId is null or empty,this should not occur");
            return;
        }
        ListIterator<AbsUndoRedoBaseTask> undoIterator = mUndoList.listIterator();
        while (undoIterator.hasNext()) {
            AbsUndoRedoBaseTask modeUndoTask = undoIterator.next();
            if (pageId.equals(modeUndoTask.getPageId())) {
                undoIterator.remove();
            }
        }
        ListIterator<AbsUndoRedoBaseTask> redoIterator = mRedoList.listIterator();
        while (redoIterator.hasNext()) {
            AbsUndoRedoBaseTask undoRedoBaseTask = redoIterator.next();
            if (pageId.equals(undoRedoBaseTask.getPageId())) {
                redoIterator.remove();
            }
        }
        notifyObserver();
    }

    /**
     * setHnPageViewAdapter
     *
     * @param pageViewAdapter pageViewAdapter
     */
    public void setHnPageViewAdapter(HnPageViewAdapter pageViewAdapter) {
        this.mPageViewAdapter = pageViewAdapter;
    }

    /**
     * setUndoRedoActionListener
     *
     * @param listener listener
     */
    public void setUndoRedoActionListener(UndoRedoActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * setUndoRedoObserver
     *
     * @param observer observer
     */
    public void setUndoRedoObserver(IUndoRedoObserver observer) {
        iUndoRedoObserver = observer;
    }

    /**
     * undo
     */
    public void undo() {
        Log.i(TAG, "undo");
        if (mUndoList.isEmpty()) {
            Log.e(TAG, "mUndoList is null or empty,this should not occur");
            return;
        }
        // The task moves to the redo stack first, so the page notification from addRedoTask
        // arrives before taskNode.undo changes the page.
        AbsUndoRedoBaseTask taskNode = mUndoList.pop();
        addRedoTask(taskNode);
        taskNode.undo();
        notifyObserver();
        mActionListener.onUndoRedoAction(UNDO_TYPE);
    }

    /**
     * UndoRedoActionListener
     */
    public interface UndoRedoActionListener {
        /**
         * onUndoRedoAction
         *
         * @param operateType operateType
         */
        void onUndoRedoAction(int operateType);
    }
}
