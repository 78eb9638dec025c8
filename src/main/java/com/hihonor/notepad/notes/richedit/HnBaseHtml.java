/*
 * Writes the opening and closing markers for two span types into a markup StringBuilder. A
 * RelativeSizeSpan opens an hw_font tag that carries its size change, so a span with factor 1.5
 * writes size ="1.5". A TabSpan opens a tab_span tag whose style attribute is produced by
 * TabStringer. Any other style, or a null argument, appends nothing. The caller has to pair each
 * start call with its matching end call.
 */
package com.hihonor.notepad.notes.richedit;

import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;

import com.hihonor.notepad.notes.richedit.span.TabSpan;

public class HnBaseHtml {
    protected static void machCharacterStyleEnd(StringBuilder sb, CharacterStyle characterStyle) {
        if (!(sb == null || characterStyle == null || !(characterStyle instanceof RelativeSizeSpan))) {
            sb.append("</hw_font>");
        }
    }

    protected static void machCharacterStyleStart(StringBuilder sb, CharacterStyle characterStyle) {
        if (!(sb == null || characterStyle == null || !(characterStyle instanceof RelativeSizeSpan))) {
            sb.append("<hw_font size =\"");
            sb.append(((RelativeSizeSpan) characterStyle).getSizeChange());
            sb.append("\">");
        }
    }

    protected static void machParagraphStyleEnd(StringBuilder sb, ParagraphStyle paragraphStyle) {
        if (!(sb == null || paragraphStyle == null || !(paragraphStyle instanceof TabSpan))) {
            sb.append("</tab_span>");
        }
    }

    /**
     * For example, a TabSpan of type 1, level 2 and number 3 gives the style string
     * type:1,level:2,number:3.
     */
    protected static void machParagraphStyleStart(StringBuilder sb, ParagraphStyle paragraphStyle) {
        if (!(sb == null || paragraphStyle == null || !(paragraphStyle instanceof TabSpan))) {
            sb.append("<tab_span style =\"");
            sb.append(TabStringer.toTabSpanString((TabSpan) paragraphStyle));
            sb.append("\">");
        }
    }
}
