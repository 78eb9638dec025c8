/*
 * Stand-in for the pen kit's rich-text HTML converter (outside code, not in the tree): a note element's text
 * goes to HTML and back through the framework's android.text.Html; IhnTxtContentHandler receives a converted
 * note text and its attachment list.
 */
package com.hihonor.penkit.impl.note.richedit;

import android.text.Spanned;

import java.util.List;

public class Html {
    public interface IhnTxtContentHandler {
        void onHnTxtParsed(CharSequence hnText);

        void onAttListParsed(List<String> attList);
    }

    private Html() {
    }

    public static String toHtml(Spanned text) {
        return android.text.Html.toHtml(text, android.text.Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    public static Spanned fromHtml(String source) {
        return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
