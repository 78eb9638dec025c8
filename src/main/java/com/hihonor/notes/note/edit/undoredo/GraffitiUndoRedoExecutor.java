/*
 * Adapts a HandWritingLayout to UndoRedoable. Undo and redo each log, send a usage report with the
 * view's application context, and then delegate to the view. Both capability checks always answer
 * true, and focus requests and the in-progress flag are ignored. The count object starts with one
 * world item.
 */
package com.hihonor.notes.note.edit.undoredo;

import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

public class GraffitiUndoRedoExecutor implements UndoRedoable {
    private static final String TAG = "GraffitiUndoRedoExecutor";

    private HandWritingLayout graffitiView;

    private EditCount mEditCount = new EditCount();

    public GraffitiUndoRedoExecutor(HandWritingLayout graffitiView) {
        this.graffitiView = graffitiView;
        // The count is set once here and not changed again by this class, and getCount returns
        // this same instance each time.
        mEditCount.mWorldCount = 1;
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public boolean checkCanRedo() {
        return true;
    }

    @Override
    public boolean checkCanUndo() {
        return true;
    }

    @Override
    public boolean undo() {
        NotePadLog.info(TAG, "undo start");

        // With no view there is nothing to report or replay, so this returns false and sends no
        // report.
        if (graffitiView == null) {
            return false;
        }
        NotePadReporter.reportUndoSelectSubscription(graffitiView.getContext().getApplicationContext());
        graffitiView.undo();

        NotePadLog.info(TAG, "undo end");
        return true;
    }

    @Override
    public boolean redo() {
        NotePadLog.info(TAG, "redo start");
        if (graffitiView == null) {
            return false;
        }
        NotePadReporter.reportRedoSelectSubscription(graffitiView.getContext().getApplicationContext());
        graffitiView.redo();

        NotePadLog.info(TAG, "redo end");
        return true;
    }

    @Override
    public EditCount getCount() {
        return mEditCount;
    }

    @Override
    public void setIsUndoRedoning(boolean isUndoRedoning) {

    }
}
