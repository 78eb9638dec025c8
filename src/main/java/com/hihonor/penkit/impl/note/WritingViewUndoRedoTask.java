/*
 * Turns an entry in the note's undo history into an undo or redo on the writing view of the task's
 * page, which is found through the page adapter by page id.
 */
package com.hihonor.penkit.impl.note;

import android.util.Log;

import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;

/**
 * new undoRedoTask
 *  the task for undo and redo writing view
 */
public class WritingViewUndoRedoTask extends AbsUndoRedoBaseTask {

    private static final String TAG = "WritingViewUndoRedoTask";

    private HnPageViewAdapter mPageViewAdapter;

    /**
     * construct WritingViewUndoRedoTask
     *
     * @param pageViewAdapter pageViewAdapter
     */
    public WritingViewUndoRedoTask(HnPageViewAdapter pageViewAdapter) {
        mPageViewAdapter = pageViewAdapter;
    }

    /**
     * redo
     */
    @Override
    public void redo() {
        Log.i(TAG, "redo start");
        if (mPageViewAdapter == null) {
            return;
        }
        // The view is looked up on every call, so the task only needs its page id; a missing
        // adapter or view makes the call do nothing.
        HnNoteWritingView writingView = mPageViewAdapter.getWritingViewByPageId(getPageId());
        if (writingView == null) {
            return;
        }
        // If the view has nothing to redo the call does nothing, yet HnNoteUndoRedoTask still
        // moves this task between its stacks.
        if (writingView.canRedo()) {
            writingView.redo();
            Log.i(TAG, "redo end");
        }
    }

    /**
     * undo
     */
    @Override
    public void undo() {
        Log.i(TAG, "undo start");
        if (mPageViewAdapter == null) {
            return;
        }
        HnNoteWritingView writingView = mPageViewAdapter.getWritingViewByPageId(getPageId());
        if (writingView == null) {
            return;
        }
        if (writingView.canUndo()) {
            writingView.undo();
            Log.i(TAG, "undo end");
        }
    }
}
