/*
 * Header row of the selection list, holding the group title shown above its notes.
 */
package com.hihonor.notes.noteselect;

public class NoteSelectHeaderItem extends NoteSelectItem {
    private String title;

    public NoteSelectHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        // Type 0 makes the list adapter inflate the header layout and bind this title.
        return 0;
    }

    public String getTitle() {
        return title;
    }
}
