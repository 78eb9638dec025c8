/*
 * A ForegroundColorSpan subtype with no added behavior; its distinct class lets these spans be
 * queried by type apart from other color spans.
 */
package com.hihonor.penkit.impl.note.richedit;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class ForegroudColorSearchSpan extends ForegroundColorSpan {

    public ForegroudColorSearchSpan(int color) {
        super(color);
    }

    public ForegroudColorSearchSpan(Parcel src) {
        super(src);
    }
}
