/* Stand-in for the stylus feature layer's picture callback (outside code, not served): the engine asks the app to make the merged picture (long image) of a page. */
package com.hihonor.featurelayer.sharedfeature.note.view;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;

public interface PictureCallbackListener {
    void createPicture(String pageId, INoteEditor editor, String noteId);
}
