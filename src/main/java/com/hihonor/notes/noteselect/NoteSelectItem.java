/*
 * Common base for the rows of the note-select list, distinguished by item type.
 */
package com.hihonor.notes.noteselect;

public abstract class NoteSelectItem {
    public abstract int getItemType();
}
