/*
 * Gives each list span class an integer type code, checked by runtime class, and declares string
 * keys, values and an image placeholder character.
 */
package com.hihonor.notepad.notes.richedit.helper;

import com.hihonor.notepad.notes.richedit.span.ArabicSpan;
import com.hihonor.notepad.notes.richedit.span.CellSpan;
import com.hihonor.notepad.notes.richedit.span.HnBulletSpan;
import com.hihonor.notepad.notes.richedit.span.LetterSpan;
import com.hihonor.notepad.notes.richedit.span.NumberDawnSpan;
import com.hihonor.notepad.notes.richedit.span.NumberSpan;
import com.hihonor.notepad.notes.richedit.span.TabSpan;

/**
 * only use to help htlm transform
 */
public class HtmlHelper {
    public static final int TYPE_TAB = 0x1;
    public static final int TYPE_NUMBER = 0x2;
    public static final int TYPE_LETTER = 0x3;
    public static final int TYPE_BULLET = 0x4;
    public static final int TYPE_CELL = 0x5;
    public static final int TYPE_ARABIC = 0x6;
    public static final int TYPE_NUMBER_DAWN = 0x7;

    public static final String KEY_TYPE = "type";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_NUMBER = "number";

    public static final String VALUE_BULLET = "Bullet";
    public static final String VALUE_TEXT = "text";
    public static final String VALUE_ATTACH = "Attachment";

    /**
     * U+FFFC is the Unicode object replacement character, which marks where an embedded object
     * such as an image sits in the text.
     */
    public static final String IMAGE_STRING = "\uFFFC";

    /**
     * All members are static; the private constructor blocks instantiation.
     */
    private HtmlHelper() {
    }

    /**
     * Null and any unlisted class map to TYPE_TAB. The checks run in this order, so a span that is
     * an instance of several listed classes gets the earliest matching code.
     */
    public static int getTabSpanType(TabSpan span) {
        if (span == null) {
            return TYPE_TAB;
        }

        if (span instanceof NumberSpan) {
            return TYPE_NUMBER;
        }

        if (span instanceof LetterSpan) {
            return TYPE_LETTER;
        }

        if (span instanceof ArabicSpan) {
            return TYPE_ARABIC;
        }

        if (span instanceof HnBulletSpan) {
            return TYPE_BULLET;
        }

        if (span instanceof CellSpan) {
            return TYPE_CELL;
        }

        if (span instanceof NumberDawnSpan) {
            return TYPE_NUMBER_DAWN;
        }

        return TYPE_TAB;
    }
}
