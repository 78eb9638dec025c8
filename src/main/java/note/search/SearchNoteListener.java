package note.search;

import android.content.Intent;

/**
 * This class only for search note listener.
 */
public interface SearchNoteListener {

    /**
     * Receives the Intent carrying the search result.
     */
    void dealSearchNote(Intent data);
}
