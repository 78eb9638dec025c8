/*
 * Writes HTML fragments for note rich-text spans into a caller-supplied StringBuilder. A
 * RelativeSizeSpan becomes a font tag with a percentage size. A TabSpan becomes either an indented
 * div or a one-item ol/ul list. The start and end methods are called in pairs for the same span,
 * and the end method picks its closing tags from the same tab-span type that the start method
 * used. Indents are a fixed number of pixels per level, applied on the right when Utils reports an
 * Arabic language and on the left otherwise.
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;

import com.hihonor.penkit.impl.note.richedit.helper.HtmlHelper;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * convert note text to html
 *
 */
public class HnNewBaseHtml {
    private static final String HTML_STYLE_MARGIN_LEFT = "margin-left:";

    private static final String HTML_STYLE_MARGIN_RIGHT = "margin-right:";

    private static final String HTML_MARGIN_UNIT_PX = "px;";

    private static final String HTML_TAG_LIST_UL_START = "<ul>";

    private static final String HTML_TAG_LIST_UL_END = "</ul>";

    private static final String HTML_TAG_LIST_OL_START = "<ol>";

    private static final String HTML_TAG_LIST_OL_END = "</ol>";

    private static final String HTML_TAG_DISC = "disc";

    private static final String HTML_TAG_SQURE = "square";

    private static final String HTML_TAG_NUMBER = "1";

    private static final String HTML_TAG_LETTER = "a";

    private static final String HTML_TAG_DIV_END = "\">";

    /**
     * Pixels of margin per indent level, so a level-3 div gets 96px.
     */
    private static final int ONE_EM_WIDTH = 32;

    /**
     * Turns a RelativeSizeSpan factor into a percentage, so a factor of 1.5 becomes 150.
     */
    private static final int HANDROID_PECENT = 100; //100%

    private static final int SPAN_LEVEL_ONE = 1;

    /**
     * To handle special values for a sentence
     */
    protected static void machCharacterStyleEnd(StringBuilder html, CharacterStyle last) {
        if (html != null && last != null && last instanceof RelativeSizeSpan) {
            html.append("</font>");
        }
    }

    /**
     * Handles special values for the beginning of a word
     */
    protected static void machCharacterStyleStart(StringBuilder html, CharacterStyle last) {
        // A null builder, a null style or a non-RelativeSizeSpan style appends nothing, and
        // machCharacterStyleEnd checks the same condition, so the font tags stay balanced.
        if (html != null && last != null && last instanceof RelativeSizeSpan) {
            html.append("<font style =\"font-size:");
            // The float product is appended with its decimal part, so a factor of 1.5 writes
            // "font-size:150.0%;".
            html.append(((RelativeSizeSpan) last).getSizeChange() * HANDROID_PECENT);
            html.append("%;");
            html.append(HTML_TAG_DIV_END);
        }
    }

    /**
     * To handle special values the end of a paragraph
     */
    protected static void machParagraphStyleEnd(StringBuilder html, ParagraphStyle last) {
        if (html != null && last != null && last instanceof TabSpan) {
            int spanType = HtmlHelper.getTabSpanType((TabSpan) last);
            // Type 1 is the plain indent that machParagraphStyleStart opens as a div.
            if (spanType == SPAN_LEVEL_ONE) {
                html.append("</div>");
            } else {
                html.append("</li>");
                // types rendered with a number or letter are ordered lists
                if (spanType == 2 || spanType == 7 || spanType == 3 || spanType == 6) {
                    html.append(HTML_TAG_LIST_OL_END);
                } else {
                    html.append(HTML_TAG_LIST_UL_END);
                }
            }
        }
    }

    /**
     * Handles special values of the beginning of a paragraph
     */
    protected static void machParagraphStyleStart(StringBuilder html, ParagraphStyle last) {
        if (html != null && last != null && last instanceof TabSpan) {
            TabSpan tabSpan = (TabSpan) last;
            // Type 4 is a disc bullet, 5 a square bullet, 2 and 7 numbered, and 3 and 6 lettered;
            // any other type writes no opening tag.
            switch (HtmlHelper.getTabSpanType(tabSpan)) {
                case SPAN_LEVEL_ONE:
                    html.append("<div style =\"");
                    if (Utils.isArabicLanguage()) {
                        html.append(HTML_STYLE_MARGIN_RIGHT);
                    } else {
                        html.append(HTML_STYLE_MARGIN_LEFT);
                    }
                    // The indent is the level times 32, so level 2 gives 64px.
                    html.append(ONE_EM_WIDTH * tabSpan.getLevel());
                    html.append(HTML_MARGIN_UNIT_PX);
                    html.append(HTML_TAG_DIV_END);
                    break;
                case 4:
                    setTypeAndNumber(html, HTML_TAG_DISC, tabSpan);
                    break;
                case 5:
                    setTypeAndNumber(html, HTML_TAG_SQURE, tabSpan);
                    break;
                case 2:
                    setTypeAndNumber(html, HTML_TAG_NUMBER, tabSpan);
                    break;
                case 3:
                    setTypeAndNumber(html, HTML_TAG_LETTER, tabSpan);
                    break;
                case 6:
                    setTypeAndNumber(html, HTML_TAG_LETTER, tabSpan);
                    break;
                case 7:
                    setTypeAndNumber(html, HTML_TAG_NUMBER, tabSpan);
                default:
                    break;
            }
        }
    }

    /**
     * Opens a one-item list, using ol for the number or letter types and ul otherwise, then writes
     * an li whose type attribute is the marker and whose value attribute is the span's number.
     */
    protected static void setTypeAndNumber(StringBuilder html, String type, TabSpan tabSpan) {
        if (type.equals(HTML_TAG_NUMBER) || type.equals(HTML_TAG_LETTER)) {
            html.append(HTML_TAG_LIST_OL_START);
        } else {
            html.append(HTML_TAG_LIST_UL_START);
        }

        html.append("<li type =\"");
        html.append(type);
        html.append("\" ");
        html.append("value=\"");
        html.append(tabSpan.getNumber());
        // Level-1 items get no margin, and deeper items are indented one level less than a div, so
        // level 3 gives 64px.
        if (tabSpan.getLevel() != 1) {
            html.append("\"  style =\"");
            if (Utils.isArabicLanguage()) {
                html.append(HTML_STYLE_MARGIN_RIGHT);
            } else {
                html.append(HTML_STYLE_MARGIN_LEFT);
            }
            html.append(ONE_EM_WIDTH * (tabSpan.getLevel() - 1));
            html.append(HTML_MARGIN_UNIT_PX);
        }
        // Both branches leave an attribute quote open, and this closes it, so level 1 with number
        // 3 gives <ol><li type ="1" value="3">.
        html.append(HTML_TAG_DIV_END);
    }

}
