package com.hihonor.notes.note.edit.webview;

/**
 * A key press sent to the editor page as JSON: the key code and the modifier keys held with it.
 */
public class HiKeyEvent {
    private boolean ctrlKey;
    private boolean altKey;
    private boolean shiftKey;
    private int code;

    public void setCtrlKey(boolean ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public void setAltKey(boolean altKey) {
        this.altKey = altKey;
    }

    public void setShiftKey(boolean shiftKey) {
        this.shiftKey = shiftKey;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
