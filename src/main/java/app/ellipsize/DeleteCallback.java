/*
 * Single-method callback that hands a list of Noteable notes to its implementer.
 */
package app.ellipsize;

import com.hihonor.notepad.db.data.Noteable;

import java.util.List;

public interface DeleteCallback {
    void onDeleteCallback(List<Noteable> deleteNoteList);
}
