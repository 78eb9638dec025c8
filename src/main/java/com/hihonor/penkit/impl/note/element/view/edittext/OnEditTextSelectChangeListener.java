package com.hihonor.penkit.impl.note.element.view.edittext;

/**
 * onEditTextSelectChange callback
 */
public interface OnEditTextSelectChangeListener {
    /**
     * text being selected callback
     *
     * @param selStart Text select start.
     * @param selEnd Text select end.
     */
    void onEditTextSelectChange(int selStart, int selEnd);
}
