package com.hihonor.notepad.notes.richedit.htmlconvert;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Turns the note text form back into the note's HTML: each element, written "type|content" and
 * joined by "<>><><<<", becomes an element tag of its type (Text, Bullet or Attachment), with
 * line breaks as br tags. It is the reverse of HtmlToHnTxtConverter.
 */
public class HnTxtToHtmlConverter {
    private static final String ELEMENTS_SPLITER = "<>><><<<";

    private static final char TYPE_SPLITER = '|';

    private static final String DEFAULT_TYPE = "Text";

    public String genHtmlFromHnTxt(String hnTxt) {
        StringBuilder html = new StringBuilder();
        if (TextUtils.isEmpty(hnTxt)) {
            return html.toString();
        }
        for (String element : hnTxt.split(Pattern.quote(ELEMENTS_SPLITER))) {
            int typeEnd = element.indexOf(TYPE_SPLITER);
            String type = typeEnd > 0 ? element.substring(0, typeEnd) : DEFAULT_TYPE;
            if (!"Text".equals(type) && !"Bullet".equals(type) && !"Attachment".equals(type)) {
                type = DEFAULT_TYPE;
                typeEnd = -1;
            }
            String content = typeEnd >= 0 ? element.substring(typeEnd + 1) : element;
            html.append("<element type=\"").append(type).append("\">")
                .append(TextUtils.htmlEncode(content).replace("\n", "<br>"))
                .append("</element>");
        }
        return html.toString();
    }
}
