/* Stand-in for the stylus feature layer's ink restoration animation callback (outside code, not served); the app hands it to the engine and hears nothing through it yet. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnInkStartAnimationListener {
}
