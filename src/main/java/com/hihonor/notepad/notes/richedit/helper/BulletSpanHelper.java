/*
 * Lowers a list span by one level, or removes it at level 1, when the cursor sits at offset 0, and
 * builds a new list span for a requested class. The removal path reads the first line's bounds
 * from TabSpanHelper.getIndexList and changes the span found there. It then has
 * TabSpanHelper.checkTabSpan renumber from offset 0 before the line spacing is refreshed.
 */
package com.hihonor.notepad.notes.richedit.helper;

import android.text.Editable;
import android.text.Spannable;

import android.widget.EditText;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notepad.notes.richedit.span.ArabicSpan;
import com.hihonor.notepad.notes.richedit.span.CellSpan;
import com.hihonor.notepad.notes.richedit.span.HnBulletSpan;
import com.hihonor.notepad.notes.richedit.span.LetterSpan;
import com.hihonor.notepad.notes.richedit.span.NumberDawnSpan;
import com.hihonor.notepad.notes.richedit.span.NumberSpan;
import com.hihonor.notepad.notes.richedit.span.TabSpan;

public class BulletSpanHelper {
    public static final char ENTER = '\n';
    private static final String TAG = "BulletSpanHelper";

    /**
     * delete tab span if need
     *
     * @param editText   edit text
     * @return if delete success
     */
    public static boolean deleteSpanIfNeed(EditText editText) {
        if (editText == null) {
            return false;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        // only delete is need when cursor is start
        if (start != 0 || end != 0) {
            return false;
        }

        // get index list
        Integer[] indexList = TabSpanHelper.getIndexList(editText);
        // At offset 0 the list holds the first line's start and the offset past its newline, or
        // the text end; empty text gives an empty list and nothing changes.
        if (indexList == null || indexList.length != 2) {
            return false;
        }

        Editable editable = editText.getText();
        TabSpan[] spans = editable.getSpans(indexList[0], indexList[1], TabSpan.class);
        if (spans == null || spans.length == 0) {
            return false;
        }

        if (spans[0].getLevel() == 1) {
            editable.removeSpan(spans[0]);
        } else {
            // A deeper span is removed, lowered and set again over the same range, so the level
            // change goes through the Editable instead of only through the span object.
            int spanStart = editable.getSpanStart(spans[0]);
            int spanEnd = editable.getSpanEnd(spans[0]);
            editable.removeSpan(spans[0]);
            spans[0].setLevel(spans[0].getLevel() - 1);
            editable.setSpan(spans[0], spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int start1 = indexList[0];
        TabSpanHelper.checkTabSpan(editable, start1);
        RichTextUtils.refreshLineSpace(editText);
        return true;
    }

    /**
     * Any other class, TabSpan itself or null included, yields a plain TabSpan; each call builds a
     * new instance.
     */
    public static <T> TabSpan getTabSpan(Class<T> clazz) {
        if (HnBulletSpan.class == clazz) {
            return new HnBulletSpan();
        }
        if (CellSpan.class == clazz) {
            return new CellSpan();
        }
        if (NumberSpan.class == clazz) {
            return new NumberSpan();
        }
        if (LetterSpan.class == clazz) {
            return new LetterSpan();
        }
        if (ArabicSpan.class == clazz) {
            return new ArabicSpan();
        }
        if (NumberDawnSpan.class == clazz) {
            return new NumberDawnSpan();
        }
        return new TabSpan();
    }
}
