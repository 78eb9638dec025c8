package com.hihonor.notepad.notes.richedit;

import android.text.Spanned;

import com.hihonor.notepad.notes.richedit.htmlconvert.HtmlConverter;
import com.hihonor.notepad.notes.richedit.htmlconvert.HtmlToHnTxtConverter;

import java.util.List;

/**
 * Reads a note's HTML: into styled text (with the note's own list, tab, font size and element
 * spans), or into the note text form with its attachment list.
 */
public class Html extends HnBaseHtml {
    /**
     * Receives a converted note text and the attachment names found in it.
     */
    public interface IhnTxtContentHandler {
        void onHnTxtParsed(CharSequence hnText);

        void onAttListParsed(List<String> attList);
    }

    private Html() {
    }

    public static Spanned fromHtml(String source) {
        return new HtmlConverter().convert(source);
    }

    public static String parseHnTxtContentFromHtml(String html) {
        return String.valueOf(new HtmlToHnTxtConverter().convert(html));
    }

    /**
     * The handler is told the text and the attachment list when the whole document is read.
     */
    public static void parseHnTxtContentFromHtml(IhnTxtContentHandler contentHandler, String html) {
        new HtmlToHnTxtConverter(contentHandler).convert(html);
    }
}
