/*
 * Writes custom HTML-like tags into a StringBuilder for two span kinds. A TabSpan becomes a
 * tab_span element whose style attribute comes from TabStringer; a RelativeSizeSpan becomes an
 * hw_font element carrying its size factor. Other styles and null arguments write nothing. Start
 * and end calls must therefore receive the same style for tags to balance.
 */
package com.hihonor.penkit.impl.note.richedit;

import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;

import com.hihonor.penkit.impl.note.richedit.span.TabSpan;

/**
 * 机身自定义标签的样式转换类
 *
 */
public class HnBaseHtml {
    protected static void machParagraphStyleStart(StringBuilder out, ParagraphStyle style) {
        if (out == null || style == null) {
            return;
        }
        if (style instanceof TabSpan) {
            TabSpan tabStyle = (TabSpan) style;
            out.append("<tab_span style =\"");
            out.append(TabStringer.toTabSpanString(tabStyle));
            out.append("\">");
        }
    }

    protected static void machParagraphStyleEnd(StringBuilder out, ParagraphStyle style) {
        if (out == null || style == null) {
            return;
        }
        if (style instanceof TabSpan) {
            out.append("</tab_span>");
        }
    }

    protected static void machCharacterStyleStart(StringBuilder out, CharacterStyle style) {
        if (out == null || style == null) {
            return;
        }

        if (style instanceof RelativeSizeSpan) {
            // Example: a span with size change 1.5f writes <hw_font size ="1.5">.
            out.append("<hw_font size =\"").append(((RelativeSizeSpan) style).getSizeChange())
                    .append("\">");
        }
    }

    protected static void machCharacterStyleEnd(StringBuilder out, CharacterStyle style) {
        if (out == null || style == null) {
            return;
        }
        if (style instanceof RelativeSizeSpan) {
            out.append("</hw_font>");
        }
    }
}
