/* Stand-in for the stylus feature layer's foreground picture callback (outside code, not served): the engine asks the app to make a page's foreground picture of the given type. */
package com.hihonor.featurelayer.sharedfeature.note.view;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;

public interface IForeGroundPictureListener {
    void createForeGroundPictureWithType(String uid, INoteEditor editor, String picturePath, int type);
}
