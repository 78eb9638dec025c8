/*
 * Share types for notes, each carrying a fixed integer code: TEXT 0, PICTURE 1, EMAIL 2.
 */
package com.example.android.notepad.note.share;

/**
 * 记事本分享类型
 *
 */
public enum ShareType {
    TEXT(0),PICTURE(1),EMAIL(2);
    private int mValue;

    ShareType(int value) {
        this.mValue = value;
    }

    public int value() {
        return this.mValue;
    }
}
