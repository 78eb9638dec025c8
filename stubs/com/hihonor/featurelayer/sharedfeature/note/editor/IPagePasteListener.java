/* Stand-in for the stylus feature layer's page paste callback (outside code, not served): an asynchronous page paste has finished. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface IPagePasteListener {
    void onFinishPaste();
}
