/* Stand-in for the stylus feature layer's element edit mode callback (outside code, not served); no caller hears anything through it yet. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface IElementEditModeListener {
}
