package com.hihonor.notepad.notes.richedit;

import android.text.Editable;

import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;

public class RTManager {
    public static final String TAG = "RTManager";

    /**
     * Tab spans are adjusted before alignment spans.
     */
    public static void beforeDeleteText(Editable editable, int i, int i2) {
        TabSpanHelper.beforeDeleteText(editable, i, i2);
        AlignSpanHelper.beforeDeleteAlianText(editable, i, i2);
    }

    public static boolean needDeleteSpan(Editable editable, int i, int i2) {
        return TabSpanHelper.needDeleteSpan(editable, i, i2);
    }
}
