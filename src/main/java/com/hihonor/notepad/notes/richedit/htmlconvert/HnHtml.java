/*
 * Writes a note element's styled text out as HTML or as plain lines. toHtml walks the runs where
 * the set of paragraph styles stays the same, and inside each run it walks the runs of character
 * styles. At each level it opens the spans in the order getSpans gives them and closes them in
 * reverse, before escape writes the characters. toTabContent works apart from toHtml: it splits
 * the text at newlines and puts a prefix built by tabPrefix before each line that has a TabSpan.
 */
package com.hihonor.notepad.notes.richedit.htmlconvert;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.hihonor.notepad.notes.richedit.HnBaseHtml;
import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.notepad.notes.richedit.span.TabSpan;

/**
 * Writes the styled text of a note element out: as the note's HTML (bold, italic, underline and
 * strike tags, font sizes as hw_font and list or tab paragraphs as tab_span, which HtmlConverter
 * reads back), or as plain text with each list paragraph led by its indent and marker.
 */
public class HnHtml extends HnBaseHtml {
    /**
     * Modulus for letter markers, so numbers past 26 wrap back to 'a'.
     */
    private static final int ALPHABET_SIZE = 26;

    private HnHtml() {
    }

    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return out.toString();
        }
        int len = text.length();
        int next;
        // nextSpanTransition returns the end of the run where no paragraph span starts or ends, so
        // each pass handles text under one fixed set of paragraph styles.
        for (int i = 0; i < len; i = next) {
            next = text.nextSpanTransition(i, len, ParagraphStyle.class);
            ParagraphStyle[] styles = text.getSpans(i, next, ParagraphStyle.class);
            for (ParagraphStyle style : styles) {
                machParagraphStyleStart(out, style);
            }
            withinParagraph(out, text, i, next);
            // Closing in reverse keeps the tags nested: spans A and B are written as open A, open
            // B, close B, close A.
            for (int j = styles.length - 1; j >= 0; j--) {
                machParagraphStyleEnd(out, styles[j]);
            }
        }
        return out.toString();
    }

    private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] styles = text.getSpans(i, next, CharacterStyle.class);
            for (CharacterStyle style : styles) {
                // openTag writes plain HTML tags only for StyleSpan, UnderlineSpan and
                // StrikethroughSpan; other spans get an empty string here and are left to the
                // matching hook.
                out.append(openTag(style));
                machCharacterStyleStart(out, style);
            }
            escape(out, text, i, next);
            for (int j = styles.length - 1; j >= 0; j--) {
                machCharacterStyleEnd(out, styles[j]);
                out.append(closeTag(styles[j]));
            }
        }
    }

    private static String openTag(CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int face = ((StyleSpan) style).getStyle();
            StringBuilder tags = new StringBuilder();
            // The face is tested bit by bit, so BOLD_ITALIC opens "<b><i>", and closeTag closes it
            // as "</i></b>".
            if ((face & Typeface.BOLD) != 0) {
                tags.append("<b>");
            }
            if ((face & Typeface.ITALIC) != 0) {
                tags.append("<i>");
            }
            return tags.toString();
        }
        if (style instanceof UnderlineSpan) {
            return "<u>";
        }
        if (style instanceof StrikethroughSpan) {
            return "<strike>";
        }
        return "";
    }

    private static String closeTag(CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int face = ((StyleSpan) style).getStyle();
            StringBuilder tags = new StringBuilder();
            if ((face & Typeface.ITALIC) != 0) {
                tags.append("</i>");
            }
            if ((face & Typeface.BOLD) != 0) {
                tags.append("</b>");
            }
            return tags.toString();
        }
        if (style instanceof UnderlineSpan) {
            return "</u>";
        }
        if (style instanceof StrikethroughSpan) {
            return "</strike>";
        }
        return "";
    }

    private static void escape(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '\n') {
                out.append("<br>");
            } else if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
                out.append("&#").append(Character.toCodePoint(c, text.charAt(i + 1))).append(';');
                i++;
            } else if (c > 0x7E || c < ' ') {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
    }

    /**
     * The text line by line; a line in a list or tab paragraph gets one tab for each level below
     * the first and its marker: the number, the letter or a bullet.
     */
    public static String toTabContent(Spanned text) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return out.toString();
        }
        int len = text.length();
        int start = 0;
        // The test uses <= so that a trailing newline gives one last empty line, and an empty text
        // still makes one pass.
        while (start <= len) {
            int end = start;
            while (end < len && text.charAt(end) != '\n') {
                end++;
            }
            TabSpan[] tabs = text.getSpans(start, Math.max(start, end), TabSpan.class);
            if (tabs.length > 0) {
                // Only the last span that getSpans returns for the line sets the prefix.
                out.append(tabPrefix(tabs[tabs.length - 1]));
            }
            out.append(text, start, end);
            // The newline is added back only between lines, so the line count stays the same.
            if (end < len) {
                out.append('\n');
            }
            start = end + 1;
        }
        return out.toString();
    }

    private static String tabPrefix(TabSpan tab) {
        StringBuilder prefix = new StringBuilder();
        // Level 1 gets no tab and level 3 gets two.
        for (int i = 1; i < tab.getLevel(); i++) {
            prefix.append('\t');
        }
        switch (HtmlHelper.getTabSpanType(tab)) {
            case HtmlHelper.TYPE_NUMBER:
            case HtmlHelper.TYPE_ARABIC:
            case HtmlHelper.TYPE_NUMBER_DAWN:
                prefix.append(tab.getNumber()).append(". ");
                break;
            case HtmlHelper.TYPE_LETTER:
                // Markers count from 1: number 27 gives floorMod(26, 26) = 0, which is 'a'. Number
                // 0 gives floorMod(-1, 26) = 25, which is 'z'.
                prefix.append((char) ('a' + Math.floorMod(tab.getNumber() - 1, ALPHABET_SIZE))).append(". ");
                break;
            case HtmlHelper.TYPE_BULLET:
                prefix.append("\u2022 ");
                break;
            default:
                // A type not listed gets one more tab and no marker.
                prefix.append('\t');
                break;
        }
        return prefix.toString();
    }
}
