/*
 * Manages AlignmentSpan paragraph alignment in a rich-text EditText. It applies, removes and reads
 * alignment over the ranges formed by consecutive entries of TabSpanHelper.getIndexList, and keeps
 * one span per merged paragraph when text is deleted or moved. The gravity constants 0, 1 and 2
 * also index the selection flags stored in the shared ALIGN_INFO. Left and right are mapped to
 * Layout.Alignment according to RTL mode, because ALIGN_NORMAL means the start side.
 */
package com.hihonor.penkit.impl.note.richedit;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;

import com.hihonor.android.widget.EditText;
import com.hihonor.penkit.impl.note.richedit.helper.TabSpanHelper;
import com.hihonor.penkit.impl.note.richedit.helper.TextStyleManager;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;

/**
 * Align Span Helper
 *
 */
public class AlignSpanHelper {
    public static final int LEFT_GRAVITY = 0;
    public static final int CENTER_GRAVITY = 1;
    public static final int RIGHT_GRAVITY = 2;
    /**
     * Shared mutable state written by both getAlignment and setGravitySelectedInfo.
     */
    public static final TextStyleManager.GlobalAlignInfo ALIGN_INFO = new TextStyleManager.GlobalAlignInfo();
    private static final String TAG = "AlignSpanHelper";
    private static final int INVALID_INDEX = -1;

    /**
     * Copies the alignment of the first span found in the new range onto the range from
     * originStart to that span's end. If originStart lies past that end, a newline is appended and
     * the caret moved. Example: span end 10, originStart 12 gives an appended '\n' and end 13.
     */
    public static void addAlinSpanFromOld(EditText editText,
            int originStart, int originEnd, int newStart, int newEnd) {
        if (editText != null
                && originStart >= 0
                && newStart >= 0
                && originEnd <= editText.length()
                && newEnd <= editText.length()) {
            Editable etable = editText.getText();
            AlignmentSpan[] spans = etable.getSpans(newStart, newEnd, AlignmentSpan.class);
            if (spans != null && spans.length > 0) {
                int end = etable.getSpanEnd(spans[0]);
                // getSpanEnd returns -1 for a detached span; the text length is used instead.
                end = end > INVALID_INDEX ? end : etable.length();
                if (originStart > end) {
                    etable.append('\n');
                    editText.setSelection(originStart);
                    end = originStart + 1;
                }
                etable.setSpan(new AlignmentSpan.Standard(spans[0].getAlignment()),
                        originStart,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Before [delStart, delEnd) is deleted, stretches the span at delStart to cover the paragraph
     * at delEnd, so the joined line keeps one alignment. Nothing happens if delEnd is at or past
     * the text end, or if either position has more than one span.
     */
    public static void beforeDeleteAlianText(
            Editable editable,
            int delStart,
            int delEnd) {
        if (editable == null || delStart > delEnd || delStart < 0) {
            return;
        }
        if (editable.length() <= delEnd) {
            return;
        }
        // Index of the first newline at or after delEnd, or -1 when the rest of the text has none.
        int lastEnd = editable.toString().indexOf('\n', delEnd);
        AlignmentSpan[] affectedSpans = editable.getSpans(
                delStart, delStart + 1, AlignmentSpan.class);
        AlignmentSpan[] spans = editable.getSpans(
                delEnd, delEnd + 1, AlignmentSpan.class);
        if (affectedSpans == null || spans == null) {
            Log.e(TAG, "spans is null ");
            return;
        }
        if (affectedSpans.length > 1 || spans.length > 1) {
            Log.e(TAG, "spans length is long");
            return;
        }
        // No alignment at the start position: the span at delEnd is dropped, so the merged
        // paragraph has none.
        if (affectedSpans.length == 0) {
            TabSpanHelper.removeSpans(editable, spans);
            return;
        }
        int spanS = editable.getSpanStart(affectedSpans[0]);
        // Example: length 20 with no later newline gives 19, then 20 after the increment (the text
        // end). A newline at 15 gives 16, including the newline. A span at delEnd overrides this
        // with its own end.
        int spanE = lastEnd < 0 ? editable.length() - 1 : lastEnd;
        spanE++;
        if (spans.length != 0) {
            spanE = editable.getSpanEnd(spans[0]);
        }
        TabSpanHelper.removeSpans(editable, spans);
        editable.setSpan(affectedSpans[0], spanS, spanE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Side effect: marks the requested gravity as selected in ALIGN_INFO without clearing the
     * others. In RTL, left maps to ALIGN_OPPOSITE because the normal side is the right.
     */
    private static Layout.Alignment getAlignment(int gravity, boolean isRTLMode) {
        ALIGN_INFO.setGravitySelect(gravity, true);
        switch (gravity) {
            case CENTER_GRAVITY:
                return Layout.Alignment.ALIGN_CENTER;
            case LEFT_GRAVITY:
                return isRTLMode ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            case RIGHT_GRAVITY:
                return isRTLMode ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    /**
     * Inverse of getAlignment. A null span or ALIGN_NORMAL counts as the start side: right in RTL
     * mode, left otherwise.
     */
    public static int getGravity(AlignmentSpan span, boolean rtl) {
        if (span == null) {
            return rtl ? RIGHT_GRAVITY : LEFT_GRAVITY;
        }
        if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
            return CENTER_GRAVITY;
        } else if (span.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
            return rtl ? LEFT_GRAVITY : RIGHT_GRAVITY;
        } else {
            return rtl ? RIGHT_GRAVITY : LEFT_GRAVITY;
        }
    }

    /**
     * Accepts only SpannableString instances, logging any other CharSequence, and removes every
     * AlignmentSpan across the whole text.
     */
    public static void removSpannableSpan(CharSequence text) {
        if (text == null || !(text instanceof SpannableString)) {
            Log.e(TAG, "removSpannableSpan param invalid");
            return;
        }
        SpannableString result = (SpannableString) text;
        AlignmentSpan[] spans = result.getSpans(0, text.length(), AlignmentSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        for (AlignmentSpan span : spans) {
            result.removeSpan(span);
        }
    }

    /**
     * With n index entries, n-1 ranges are scanned, so a single entry removes nothing.
     */
    public static void removeCurrentSpan(EditText editText) {
        if (editText == null) {
            return;
        }
        Integer[] idxArray = TabSpanHelper.getIndexList(editText);
        if (idxArray == null || idxArray.length == 0) {
            return;
        }
        for (int i = 0; i < idxArray.length - 1; i++) {
            int start = idxArray[i];
            int end = idxArray[i + 1];
            AlignmentSpan[] spans = editText.getText().getSpans(start, end, AlignmentSpan.class);
            if (spans != null && spans.length > 0) {
                for (AlignmentSpan span : spans) {
                    editText.getText().removeSpan(span);
                }
            }
        }
    }

    /**
     * A range with no span counts as the default side. All three flags are then rewritten,
     * replacing any earlier selection. Example: in LTR, one centered range and one unaligned range
     * give left and center true, right false.
     */
    public static void setGravitySelectedInfo(EditText editText, boolean isRTLMode) {
        if (ALIGN_INFO == null || editText == null) {
            return;
        }
        Editable editable = editText.getText();
        Integer[] idxArray = TabSpanHelper.getIndexList(editText);
        if (idxArray == null || idxArray.length == 0) {
            return;
        }
        // Indexed by LEFT_GRAVITY, CENTER_GRAVITY and RIGHT_GRAVITY.
        boolean[] selectedResult = new boolean[]{false, false, false};
        for (int i = 0; i < idxArray.length - 1; i++) {
            AlignmentSpan[] spans = editable.getSpans(
                    idxArray[i], idxArray[i + 1], AlignmentSpan.class);
            if (spans == null || spans.length == 0) {
                if (isRTLMode) {
                    selectedResult[RIGHT_GRAVITY] = true;
                } else {
                    selectedResult[LEFT_GRAVITY] = true;
                }
                continue;
            }
            for (AlignmentSpan span : spans) {
                selectedResult[getGravity(span, isRTLMode)] = true;
            }
        }
        for (int i = 0; i <= RIGHT_GRAVITY; i++) {
            ALIGN_INFO.setGravitySelect(i, selectedResult[i]);
        }
    }

    /**
     * Ranges holding TabSpans that TabSpanHelper.isTab rejects are skipped entirely. A range that
     * already has an AlignmentSpan keeps it, so this call does not change an aligned range.
     */
    public static void setGravitySpan(EditText editText, int gravity, boolean isRTLMode) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        Integer[] idxArray = TabSpanHelper.getIndexList(editText);
        if (idxArray == null || idxArray.length == 0) {
            return;
        }
        for (int i = 0; i < idxArray.length - 1; i++) {
            int start = idxArray[i];
            int end = idxArray[i + 1];
            // judge isTabSpan
            TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
            if (tabSpans != null && tabSpans.length > 0) {
                if (!TabSpanHelper.isTab(tabSpans)) {
                    continue;
                }
                // tab span and gravity span cannot co-exists
                TabSpanHelper.removeSpans(editable, tabSpans);
            }
            AlignmentSpan[] spans = editable.getSpans(start, end, AlignmentSpan.class);
            if (spans == null || spans.length == 0) {
                // Each span added here also marks the gravity as selected through getAlignment.
                editable.setSpan(new AlignmentSpan.Standard(
                                getAlignment(gravity, isRTLMode)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
