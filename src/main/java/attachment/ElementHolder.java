/*
 * Holds a note's element array, copying it on every read and write, along with a dirty flag that
 * the caller sets separately.
 */
package attachment;

import com.hihonor.notepad.notes.note.NoteElement;

/**
 * 笔记内容持有对象
 *
 */

public class ElementHolder {
    private NoteElement[] elements = new NoteElement[0];
    private boolean dirty = false;

    public NoteElement[] getElements() {
        return elements.clone();
    }

    public void setElements(NoteElement[] elements) {
        // A null array is ignored, so the previous elements stay in place, and the dirty flag is
        // never changed here.
        if (elements != null) {
            this.elements = elements.clone();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
