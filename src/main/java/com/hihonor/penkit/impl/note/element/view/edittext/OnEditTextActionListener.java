package com.hihonor.penkit.impl.note.element.view.edittext;

/**
 * edittext operation listener, include cut, copy.
 */
public interface OnEditTextActionListener {
    /**
     * Listener of cut
     *
     * @param uuid edittext uuid
     */
    void onCut(String uuid);

    /**
     * Listener of copy
     *
     * @param uuid edittext uuid
     */
    void onCopy(String uuid);
}
