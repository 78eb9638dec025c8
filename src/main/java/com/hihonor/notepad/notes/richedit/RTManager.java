/*
 * Runs the span cleanup that must happen before a range is deleted: tab spans are adjusted first,
 * then alignment spans. needDeleteSpan defers to the tab helper.
 */
package com.hihonor.notepad.notes.richedit;

import android.text.Editable;

import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;

public class RTManager {
    public static final String TAG = "RTManager";

    public static void beforeDeleteText(Editable editable, int start, int end) {
        TabSpanHelper.beforeDeleteText(editable, start, end);
        AlignSpanHelper.beforeDeleteAlianText(editable, start, end);
    }

    public static boolean needDeleteSpan(Editable editable, int start, int end) {
        return TabSpanHelper.needDeleteSpan(editable, start, end);
    }
}
