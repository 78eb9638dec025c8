/* Stand-in for the stylus feature layer's undo/redo observer (outside code, not served): the number of steps that can be undone or redone, and the page of the last undoable step. */
package com.hihonor.featurelayer.sharedfeature.note.view;

public interface IUndoRedoObserver {
    void onUndoTaskChanged(int count);

    void onRedoTaskChanged(int count);

    void onUndoTaskChangedPage(String pageTag);
}
