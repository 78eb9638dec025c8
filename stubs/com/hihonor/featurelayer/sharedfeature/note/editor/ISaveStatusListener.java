/* Stand-in for the stylus feature layer's save status callback (outside code, not served): a note's pages start and finish saving. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface ISaveStatusListener {
    void onStartSave();

    void onFinishSave(String noteId, boolean isSuccess);
}
