/*
 * Passes its color straight to ForegroundColorSpan; the separate class lets these spans be found
 * by type.
 */
package com.hihonor.android.notepad.richedit;

import android.text.style.ForegroundColorSpan;

/**
 * Foreground color search span helper
 */
public class ForegroudColorSearchSpan extends ForegroundColorSpan {

    public ForegroudColorSearchSpan(int color) {
        super(color);
    }
}
