/*
 * Declares a content handler contract: building a Noteable from one content sequence and a title,
 * and a boolean saveHtmlFile taking an entity, cache, path, secret flag, URLs, HTML text, database
 * strategy and conversion callback, plus shared separator constants.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;

import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface ContentHandler {
    String ELEMENTS_SPLITER_CONTENT = "<>><><<<";

    String ELEMENTS_SPLITER_TITLE_CONTENT = "\n";

    String SPACE = " ";

    String TYPE_CONTENT_SPLITER = "|";



    class Builder {
        /**
         * Each call returns a new DefaultContentHandler.
         */
        public ContentHandler build() {
            return new DefaultContentHandler();
        }
    }

    Noteable constructFromOneCharSequence(CharSequence content, CharSequence title);

    boolean saveHtmlFile(EntityNote entity, HashMap<String, String> cache, Context context, File path, boolean isSecret,
        List<String> urls, String html, IDatabaseStrategy strategy, NoteWebViewManager.ConvertHtmlInterface callback);
}
