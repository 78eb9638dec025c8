/* Stand-in for the stylus feature layer's ink restoration result callback (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnInkRestorationResultListener {
}
