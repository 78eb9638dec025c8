/*
 * Maps an element type name, compared case-insensitively, to one of six integer type codes held in
 * mType. A name matching none of them is logged and leaves mType at 0.
 */
package com.hihonor.notepad.notes.richedit.span;

import logging2.NotePadLog;

public class ElementSpan {

    private static final String TAG = "ElementSpan";

    public static final int TYPE_TEXT = 0x1;

    public static final int TYPE_ATTACHMENT = 0x2;

    public static final int TYPE_BULLET = 0x3;

    public static final int TYPE_VIDEO = 0x4;

    public static final int TYPE_AUDIO = 0x5;

    public static final int TYPE_FILE = 0x6;

    /**
     * One of the TYPE_ constants, or 0 when the constructor got an unrecognized name.
     */
    public int mType;

    private int mSpanStart;

    /**
     * A null type matches no branch, since equalsIgnoreCase returns false for null, and ends in
     * the log call.
     */
    public ElementSpan(String type) {
        if ("Text".equalsIgnoreCase(type)) {
            mType = TYPE_TEXT;
        } else if ("Attachment".equalsIgnoreCase(type)) {
            mType = TYPE_ATTACHMENT;
        } else if ("Bullet".equalsIgnoreCase(type)) {
            mType = TYPE_BULLET;
        } else if ("Video".equalsIgnoreCase(type)) {
            mType = TYPE_VIDEO;
        } else if ("Audio".equalsIgnoreCase(type)) {
            mType = TYPE_AUDIO;
        } else if ("File".equalsIgnoreCase(type)) {
            mType = TYPE_FILE;
        } else {
            NotePadLog.error(TAG, "element type = " + mType);
        }
    }

    public int getSpanStart() {
        return mSpanStart;
    }
}
