/* Stand-in for the stylus feature layer's image edit touch callback (outside code, not served); the pen kit keeps it and hears nothing through it yet. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnImageEditTouchListener {
}
