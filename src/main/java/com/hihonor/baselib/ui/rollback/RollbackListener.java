package com.hihonor.baselib.ui.rollback;

/**
 * Calls from the main list fragments back to the activity that hosts them: list state, search text,
 * bottom menu visibility and opening a note in the detail pane.
 */
public interface RollbackListener {
    /**
     * The list switched to another view state (all notes, edit mode, search ...).
     */
    void changeStateModel(int state);

    /**
     * The search text changed; true when it is empty.
     */
    void onSearchTextChange(boolean isEmpty);

    /**
     * Shows or hides the bottom menu of the note list.
     */
    void updateNoteBottomViewVisibility(boolean isVisible);

    /**
     * Opens the note with this local id in the detail pane.
     */
    void showNoteDetail(long id, boolean fromEditPage);

    /**
     * Opens the note with this uuid in the detail pane.
     */
    void showNoteDetail(String id, boolean doNotOpenInNewWindow);

    /**
     * Shows or hides the bottom menu of the to-do list.
     */
    void updateTodoBottomViewVisibility(boolean isVisible);

    /**
     * Opens the to-do with this uuid in the detail pane of a split layout.
     */
    void showSplitTodoDetail(String uuid, boolean isDetailOpen);
}
