/* Stand-in for the stylus feature layer's image edit callback (outside code, not served): the user asks to edit the image at path. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnImageEditListener {
    void onEdit(String path);
}
