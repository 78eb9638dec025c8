/*
 * One selectable note row: the note together with a mutable selection state that the list adapter
 * reads and changes.
 */
package com.hihonor.notes.noteselect;

import com.hihonor.notes.db.bean.EntityNoteBean;

public class NoteSelectNoteItem extends NoteSelectItem {
    private final EntityNoteBean note;
    /**
     * Starts at 0; the adapter sets 0 (unselected), 1 (selected) or 2 (already selected and not
     * clickable).
     */
    private int state;

    public NoteSelectNoteItem(EntityNoteBean note) {
        this.note = note;
    }

    @Override
    public int getItemType() {
        // Type 1 makes the adapter inflate and bind the note row layout.
        return 1;
    }

    public EntityNoteBean getNote() {
        return note;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
