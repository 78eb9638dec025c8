/*
 * Keeps two independent pairs of undo and redo stacks, one for hand mode and one for normal mode,
 * and a mode flag (hand by default) chooses which pair undo, redo, clear, remove and restore act
 * on. Tasks are added with push and taken with pop, both at the list head, so the newest task is
 * replayed first. Each change reports the sizes of the chosen pair to the observer. While
 * recording is set, every add method drops its task, but clears and removals still run. An undone
 * or redone graffiti task moves to the opposite stack, while other tasks are popped and run but
 * not re-added.
 */
package com.hihonor.notes.note.edit.undoredo;

import android.util.Log;

import logging2.NotePadLog;

import java.util.LinkedList;

public class JsUndoRedoTaskManager {
    private static final String TAG = "JsUndoRedoTaskManager";

    /**
     * When true, all add methods return without storing anything, so tasks produced during
     * recording never reach any stack.
     */
    private boolean mIsRecording = false;

    /**
     * Set by prohibitButton and cleared by restoreButton, so the prohibit callback fires only once
     * until the next restore.
     */
    private boolean isProhibitStatus = false;

    private final LinkedList<UndoRedoable> mUndoList = new LinkedList<>();
    private final LinkedList<UndoRedoable> mUndoHandList = new LinkedList<>();

    private final LinkedList<UndoRedoable> mRedoList = new LinkedList<>();
    private final LinkedList<UndoRedoable> mRedoHandList = new LinkedList<>();
    private final JsUndoRedoTaskObserver mJsUndoRedoObserver;

    /**
     * Starts true, so all routing uses the hand stacks until setIsHandUndoRedoMode(false) is
     * called.
     */
    private boolean mIsHandTask = true;

    public JsUndoRedoTaskManager(JsUndoRedoTaskObserver jsUndoRedoObserver) {
        mJsUndoRedoObserver = jsUndoRedoObserver;
    }

    private void addRedoHandTask(UndoRedoable undoRedoTaskNode) {
        NotePadLog.info(TAG, "addRedoHandTask start");
        if (undoRedoTaskNode == null) {
            NotePadLog.info(TAG, "undoRedoTaskNode is null.");
            return;
        }

        if (mIsRecording) {
            return;
        }
        mRedoHandList.push(undoRedoTaskNode);
        notifyHandObserver();
    }

    private boolean handUndo() {
        boolean isSuccess = false;
        NotePadLog.info(TAG, "handUndo start");
        if (mUndoHandList == null || mUndoHandList.isEmpty()) {
            NotePadLog.error(TAG, "mUndoHandList is null or empty,this should not occur");
            return false;
        }
        // pop takes the head, which is the last task pushed: after pushing A and then B the list
        // is [B, A], so B is undone.
        UndoRedoable undoTask = mUndoHandList.pop();

        if (undoTask instanceof GraffitiUndoRedoExecutor) {
            if (undoTask.checkCanUndo()) {
                undoTask.setIsUndoRedoning(true);
                isSuccess = undoTask.undo();
                undoTask.setIsUndoRedoning(false);
                // handUndo only runs in hand mode, so addRedoTask routes this to the hand redo
                // stack and the stroke can be redone; the task is dropped instead while recording.
                addRedoTask(undoTask);
            }
        } else {
            // Non-graffiti tasks are run, but this method places them on no redo stack.
            isSuccess = undoTask.undo();
        }

        notifyHandObserver();
        return isSuccess;
    }

    public void addHandUndoTask(UndoRedoable undoRedoTaskNode) {
        NotePadLog.info(TAG, "addHandUndoTask start:" + mUndoHandList.size());
        if (undoRedoTaskNode == null) {
            NotePadLog.info(TAG, "undoRedoTaskNode is null.");
            return;
        }

        if (mIsRecording) {
            return;
        }
        mUndoHandList.push(undoRedoTaskNode);
        Log.i(TAG, "addHandUndoTask: " + mUndoHandList.size());
        notifyHandObserver();
    }

    public void addRedoTask(UndoRedoable undoRedoTaskNode) {
        NotePadLog.info(TAG, "addRedoTask start");

        if (mIsRecording) {
            return;
        }
        // Hand mode sends the task to the hand redo stack, which does its own null check; the
        // normal path checks for null below.
        if (mIsHandTask) {
            addRedoHandTask(undoRedoTaskNode);
            return;
        }

        NotePadLog.info(TAG, "addRedoTask start");
        if (undoRedoTaskNode == null) {
            NotePadLog.info(TAG, "undoRedoTaskNode is null.");
            return;
        }
        mRedoList.push(undoRedoTaskNode);
        notifyObserver();
    }

    public void addUndoTask(UndoRedoable undoRedoTaskNode) {
        NotePadLog.info(TAG, "add normal UndoTask start");
        if (undoRedoTaskNode == null) {
            NotePadLog.info(TAG, "undoRedoTaskNode is null.");
            return;
        }

        if (mIsRecording) {
            return;
        }
        mUndoList.push(undoRedoTaskNode);
        notifyObserver();
    }

    /**
     * Clears only the active mode's stack, so the other mode's redo tasks survive.
     */
    public void clearRedoTask() {
        NotePadLog.info(TAG, "clearRedoTask:" + mIsHandTask);
        if (mIsHandTask) {
            mRedoHandList.clear();
            notifyHandObserver();
        } else {
            mRedoList.clear();
            notifyObserver();
        }
    }

    public void clearUndoTask() {
        NotePadLog.info(TAG, "clearUndoTask:" + mIsHandTask);
        if (mIsHandTask) {
            mUndoHandList.clear();
            notifyHandObserver();
        } else {
            mUndoList.clear();
            notifyObserver();
        }

    }

    /**
     * Returns the live hand undo list, so changes made through it skip the recording check and
     * observer notification.
     */
    public LinkedList<UndoRedoable> getmUndoHandList() {
        return mUndoHandList;
    }

    public boolean handRedo() {
        NotePadLog.info(TAG, "redo start");
        if (mRedoHandList == null || mRedoHandList.isEmpty()) {
            return false;
        }

        UndoRedoable undoTask = mRedoHandList.pop();
        boolean isSuccess = false;
        if (undoTask instanceof GraffitiUndoRedoExecutor) {
            undoTask.setIsUndoRedoning(true);
            isSuccess = undoTask.redo();
            undoTask.setIsUndoRedoning(false);
            // The redone stroke goes back onto the hand undo stack through addHandUndoTask, which
            // also notifies; while recording, it is dropped instead.
            addHandUndoTask(undoTask);
        } else {
            isSuccess = undoTask.redo();
        }

        notifyHandObserver();
        return isSuccess;
    }

    /**
     * Reports the undo count and then the redo count, always from the hand stacks, whatever the
     * current mode.
     */
    public void notifyHandObserver() {
        NotePadLog.info(TAG, "notifyHandObserver:" + mUndoHandList.size());
        if (mJsUndoRedoObserver != null) {
            mJsUndoRedoObserver.onUndoTaskChanged(mUndoHandList.size());
            mJsUndoRedoObserver.onRedoTaskChanged(mRedoHandList.size());
        }
    }

    public void notifyObserver() {
        NotePadLog.info(TAG, "notifyObserver:" + mUndoList.size());
        if (mJsUndoRedoObserver != null) {
            mJsUndoRedoObserver.onUndoTaskChanged(mUndoList.size());
            mJsUndoRedoObserver.onRedoTaskChanged(mRedoList.size());
        }
    }

    public void prohibitButton() {
        if (mJsUndoRedoObserver != null && !isProhibitStatus) {
            mJsUndoRedoObserver.prohibitButtonStatus();
            isProhibitStatus = true;
        }
    }

    public boolean redo() {
        NotePadLog.info(TAG, "redo start");

        if (mIsHandTask) {
            return handRedo();
        }

        if (mRedoList == null || mRedoList.isEmpty()) {
            return false;
        }

        UndoRedoable undoTask = mRedoList.pop();
        boolean isSuccess;
        if (undoTask instanceof GraffitiUndoRedoExecutor) {
            undoTask.setIsUndoRedoning(true);
            isSuccess = undoTask.redo();
            undoTask.setIsUndoRedoning(false);
            // Graffiti tasks return to the normal undo stack through addUndoTask; other tasks are
            // not re-added.
            addUndoTask(undoTask);
        } else {
            isSuccess = undoTask.redo();
        }

        notifyObserver();
        return isSuccess;
    }

    public void removeRedoFirstTask() {
        NotePadLog.info(TAG, "removeRedoFirstTask");
        if (mIsHandTask) {
            // removeFirst drops the head, which is the most recently pushed task, and throws
            // NoSuchElementException when the active list is empty.
            mRedoHandList.removeFirst();
            notifyHandObserver();
        } else {
            mRedoList.removeFirst();
            notifyObserver();
        }

    }

    public void removeUndoFirstTask() {
        NotePadLog.info(TAG, "removeUndoFirstTask");
        if (mIsHandTask) {
            mUndoHandList.removeFirst();
            notifyHandObserver();
        } else {
            mUndoList.removeFirst();
            notifyObserver();
        }
    }

    public void restoreButton() {
        // Restoring re-sends the active mode's sizes so the buttons match the stacks again;
        // without an earlier prohibit it does nothing.
        if (mJsUndoRedoObserver != null && isProhibitStatus) {
            isProhibitStatus = false;
            if (mIsHandTask) {
                notifyHandObserver();
            } else {
                notifyObserver();
            }
        }
    }

    public void setIsHandUndoRedoMode(boolean isHandFlag) {
        NotePadLog.info(TAG, "setIsHandUndoRedoMode:" + isHandFlag);
        mIsHandTask = isHandFlag;
    }

    /**
     * Sends no notification and only gates later add calls.
     */
    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public boolean undo() {
        NotePadLog.info(TAG, "undo start");
        if (mIsHandTask) {
            return handUndo();
        }

        // mUndoList is final and initialised, so only the emptiness test can trigger here; an
        // empty stack returns false with no notification.
        if (mUndoList == null || mUndoList.isEmpty()) {
            NotePadLog.error(TAG, "mUndoList is null or empty,this should not occur");
            return false;
        }
        boolean isSuccess = false;
        UndoRedoable undoTask = mUndoList.pop();
        if (undoTask instanceof GraffitiUndoRedoExecutor) {
            if (undoTask.checkCanUndo()) {
                undoTask.setIsUndoRedoning(true);
                isSuccess = undoTask.undo();
                undoTask.setIsUndoRedoning(false);
                addRedoTask(undoTask);
            }
        } else {
            isSuccess = undoTask.undo();
        }
        notifyObserver();
        return isSuccess;
    }


    /**
     * Receives the active stacks' sizes after each change, with onUndoTaskChanged always called
     * before onRedoTaskChanged; prohibitButtonStatus is called only from prohibitButton.
     */
    public interface JsUndoRedoTaskObserver {
        void onRedoTaskChanged(int undoTask);

        void onUndoTaskChanged(int undoTask);

        void prohibitButtonStatus();
    }
}
