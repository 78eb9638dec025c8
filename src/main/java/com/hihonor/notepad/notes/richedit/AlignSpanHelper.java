package com.hihonor.notepad.notes.richedit;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import android.widget.EditText;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;

import logging2.NotePadLog;

public class AlignSpanHelper {
    public static final String BOTTOM_GRAVITY = "bottom";
    public static final String CENTER_GRAVITY = "center";
    public static final String JUSTIFY_GRAVITY = "justify";
    public static final String LEFT_GRAVITY = "left";
    public static final String MIDDLE_GRAVITY = "middle";
    public static final String RIGHT_GRAVITY = "right";
    private static final String TAG = "AlignSpanHelper";
    public static final String TOP_GRAVITY = "top";

    /**
     * Before deleting [delStart, delEnd], extends the alignment span at delStart to cover the
     * paragraph around delEnd and drops the span at delEnd, so the merged line keeps the first
     * alignment. Each position may hold at most one span.
     */
    public static void beforeDeleteAlianText(Editable editable, int delStart, int delEnd) {
        if (editable != null && delStart <= delEnd && delStart >= 0 && editable.length() > delEnd) {
            int nextNewline = editable.toString().indexOf(10, delEnd);
            AlignmentSpan[] startSpans = editable.getSpans(delStart, delStart + 1, AlignmentSpan.class);
            AlignmentSpan[] endSpans = editable.getSpans(delEnd, delEnd + 1, AlignmentSpan.class);
            if (startSpans == null || endSpans == null) {
                NotePadLog.error(TAG, "spans is null ");
            } else if (startSpans.length <= 1 && endSpans.length <= 1) {
                if (startSpans.length == 0) {
                    TabSpanHelper.removeSpans(editable, endSpans);
                    return;
                }
                int spanStart = editable.getSpanStart(startSpans[0]);
                // Without a later span, the range reaches just past the next newline after delEnd,
                // or to the end of the text if there is none.
                int spanEnd = (nextNewline >= 0 ? nextNewline : editable.length() - 1) + 1;
                if (endSpans.length != 0) {
                    spanEnd = editable.getSpanEnd(endSpans[0]);
                }
                TabSpanHelper.removeSpans(editable, endSpans);
                editable.setSpan(startSpans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                NotePadLog.error(TAG, "spans length is long");
            }
        }
    }

    /**
     * Removes alignment spans between each pair of adjacent indexes; a list of one index removes
     * nothing.
     */
    public static void removeCurrentSpan(EditText editText) {
        if (editText != null) {
            Integer[] indexList = TabSpanHelper.getIndexList(editText);
            if (indexList != null && indexList.length != 0) {
                for (int i = 0; i < indexList.length - 1; i++) {
                    int start = indexList[i].intValue();
                    int end = indexList[i + 1].intValue();
                    Editable text = editText.getText();
                    AlignmentSpan[] alignmentSpanArr = text.getSpans(start, end, AlignmentSpan.class);
                    if (alignmentSpanArr != null && alignmentSpanArr.length > 0) {
                        for (AlignmentSpan alignmentSpan : alignmentSpanArr) {
                            editText.getText().removeSpan(alignmentSpan);
                        }
                    }
                }
            }
        }
    }
}
