/* Stand-in for the stylus feature layer's element editor (outside code, not served): the edit mode of the element under edit, its text editor, and the listeners of edit mode and ink restoration. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface IElementEditor {
    int getElementEditMode();

    ITextEditor getTextEditor();

    void setElementEditModeListener(IElementEditModeListener elementEditModeListener);

    /**
     * Listens to ink restoration on the element; an optional editor function (callers check that
     * the editor has it), so an editor without ink restoration tells no one.
     */
    default void setInkRestorationOperatorListener(OnInkRestorationOperatorListener listener) {
    }
}
