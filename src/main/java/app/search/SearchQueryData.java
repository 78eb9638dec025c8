/*
 * Holds a note id, a keyword and a set of text element ids; only the text elements can be read
 * back, and they start as an empty HashSet.
 */
package app.search;

import java.util.HashSet;
import java.util.Set;

/**
 * The getter returns null only if setTextElements was given null.
 */
public class SearchQueryData {
    private String noteId;
    private String keyword;
    private Set<String> textElements = new HashSet<>();

    public Set<String> getTextElements() {
        return textElements;
    }

    public void setTextElements(Set<String> textElements) {
        this.textElements = textElements;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
