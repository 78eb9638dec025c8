package note.search;

import com.hihonor.notes.db.entity.EntityTask;

/**
 * Presenter operations the search screen calls on note data.
 */
public interface NotePresenterContract {

    /**
     * Delete the task note by the given task.
     *
     * @param needRemoveTask The task that should be remove.
     */
    void deleteTaskNoteByNoteable(EntityTask needRemoveTask);
}
