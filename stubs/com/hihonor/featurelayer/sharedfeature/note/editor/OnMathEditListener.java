/* Stand-in for the stylus feature layer's math element edit callback (outside code, not served): the app opens the math editor for the element at the given place. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnMathEditListener {
    void onMathEdit(int x, int y, String mathId);
}
