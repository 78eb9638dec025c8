/*
 * Gives helpers the note screen's NoteManager and its quiteNote action.
 */
package app.ellipsize;

import com.hihonor.notepad.notes.note.NoteManager;

public interface NoteHost {


    void quiteNote();


    NoteManager getNoteManager();
}
