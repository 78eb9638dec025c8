/*
 * Contract for restoring a note from a history entry, with a callback for progress text.
 */
package notes.restore;

import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;

public interface NoteRestorer {
    void onProgress(String progress);

    EntityNote restore(EntityHistory entityHistory);
}
