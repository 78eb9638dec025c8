/*
 * Declares how a note's old-format content becomes elements and how element lists render as HTML,
 * plain or tab-separated text, photo URIs or an HTML file, plus the separators these formats use.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.net.Uri;

import com.hihonor.notepad.db.data.Noteable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import attachment.ElementHolder;

public interface OldContentHandler {
    int DEFAULT_ARRAY_LENGTH = 20;

    String ELEMENTS_SPLITER_CONTENT = "<>><><<<";

    String ELEMENTS_SPLITER_TITLE_CONTENT = "\n";

    String TYPE_CONTENT_SPLITER = "|";

    String DIV_TAG = "<div>";

    String DIV_TAG_END = "</div>";

    String SPACE = " ";

    ElementHolder findElements(Noteable note, Context context);

    ArrayList<Uri> getPhotosUri(List<NoteElement> noteElements);

    NoteElement[] findElementsFromHtml(Noteable note, HashSet<NoteElement> loadElements);

    String getHtmlTxtAndPic(List<NoteElement> noteElements, Context context);

    String getHtmlTxt(List<NoteElement> noteElements);

    String getTxt(List<NoteElement> noteElements);

    String getTabTxt(List<NoteElement> noteElements);

    boolean saveHtmlFile(List<NoteElement> noteElements, Context context, File htmlFile);

    /**
     * Each build call returns a new OldDefaultContentHandler, so callers depend only on this
     * interface.
     */
    class Builder {
        public OldContentHandler build() {
            return new OldDefaultContentHandler();
        }
    }

}
