/* Stand-in for the stylus feature layer's draft callback (outside code, not served): a draft element is shown or deleted; the app tells whether the stylus draft is active. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnDraftListener {
    void onDraftShow(String draftKey, String imageKey, String entryKey);

    void onDraftDelete(String draftKey, String imageKey, String entryKey);

    boolean isStylusActive();
}
