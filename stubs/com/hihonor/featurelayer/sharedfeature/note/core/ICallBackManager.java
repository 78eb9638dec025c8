/* Stand-in for the stylus feature layer's page callback manager (outside code, not served): the app switches the note into edit mode when a page asks for it. */
package com.hihonor.featurelayer.sharedfeature.note.core;

public interface ICallBackManager {
    void switchToEditMode();
}
