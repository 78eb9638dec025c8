/*
 * Gives each note id a single HnNoteUndoRedoTask that lives until unRegisterTask, so repeated
 * registerTask calls for one id share the same task object.
 */
package com.hihonor.penkit.impl.note.manager;

import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;

import java.util.HashMap;
import java.util.Map;

/**
 * undoRedo管理类
 */
public class NoteUndoRedoTaskManager {
    private final Map<String, HnNoteUndoRedoTask> mUndoRedoMap = new HashMap<>();

    private static final class Singleton {
        private static final NoteUndoRedoTaskManager INSTANCE = new NoteUndoRedoTaskManager();
    }

    private NoteUndoRedoTaskManager() {
    }

    public static NoteUndoRedoTaskManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 注册undoRedo
     *
     * @param noteId id
     * @return {@link com.hihonor.penkit.impl.note.HnNoteUndoRedoTask}
     */
    public HnNoteUndoRedoTask registerTask(String noteId) {
        // A second call with the same id returns the existing instance rather than a new one.
        if (mUndoRedoMap.containsKey(noteId)) {
            return mUndoRedoMap.get(noteId);
        }
        HnNoteUndoRedoTask noteUndoRedoTask = new HnNoteUndoRedoTask();
        mUndoRedoMap.put(noteId, noteUndoRedoTask);
        return noteUndoRedoTask;
    }

    /**
     * 移除undoRedo
     *
     * @param noteId id
     */
    public void unRegisterTask(String noteId) {
        if (mUndoRedoMap.containsKey(noteId)) {
            HnNoteUndoRedoTask noteUndoRedoTask = mUndoRedoMap.get(noteId);
            // Passes null to setHnPageViewAdapter before dropping the task from the map. Unknown
            // ids are ignored.
            noteUndoRedoTask.setHnPageViewAdapter(null);
            mUndoRedoMap.remove(noteId);
        }
    }
}
