package com.hihonor.notepad.notes.richedit;

import android.text.Editable;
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
     * Before deleting [i, i2], extends the alignment span at i to cover the paragraph around i2
     * and drops the span at i2, so the merged line keeps the first alignment. Each position may
     * hold at most one span.
     */
    public static void beforeDeleteAlianText(Editable editable, int i, int i2) {
        if (editable != null && i <= i2 && i >= 0 && editable.length() > i2) {
            int indexOf = editable.toString().indexOf(10, i2);
            AlignmentSpan[] alignmentSpanArr = editable.getSpans(i, i + 1, AlignmentSpan.class);
            AlignmentSpan[] alignmentSpanArr2 = editable.getSpans(i2, i2 + 1, AlignmentSpan.class);
            if (alignmentSpanArr == null || alignmentSpanArr2 == null) {
                NotePadLog.error(TAG, "spans is null ");
            } else if (alignmentSpanArr.length <= 1 && alignmentSpanArr2.length <= 1) {
                if (alignmentSpanArr.length == 0) {
                    TabSpanHelper.removeSpans(editable, alignmentSpanArr2);
                    return;
                }
                int spanStart = editable.getSpanStart(alignmentSpanArr[0]);
                // Without a later span, the range reaches just past the next newline after i2, or
                // to the end of the text if there is none.
                int length = (indexOf >= 0 ? indexOf : editable.length() - 1) + 1;
                if (alignmentSpanArr2.length != 0) {
                    length = editable.getSpanEnd(alignmentSpanArr2[0]);
                }
                TabSpanHelper.removeSpans(editable, alignmentSpanArr2);
                editable.setSpan(alignmentSpanArr[0], spanStart, length, 33);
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
                    int intValue = indexList[i].intValue();
                    int i2 = i + 1;
                    int intValue2 = indexList[i2].intValue();
                    Editable text = editText.getText();
                    AlignmentSpan[] alignmentSpanArr = text.getSpans(intValue, intValue2, AlignmentSpan.class);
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
