/*
 * Adds no behaviour to ForegroundColorSpan; its distinct class lets getSpans select these spans
 * alone.
 */
package com.hihonor.notepad.notes.richedit;

import android.text.style.ForegroundColorSpan;

public class ForegroudColorSearchSpan extends ForegroundColorSpan {
    public ForegroudColorSearchSpan(int color) {
        super(color);
    }
}
